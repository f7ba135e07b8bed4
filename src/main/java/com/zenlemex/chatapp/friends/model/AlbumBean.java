/*
 * Parcelable album entry that holds both an image view and a video view of the same item. The main
 * constructor copies url into imgUrl and path into videoUrl, so each pair starts equal and then
 * changes separately through setters. writeToParcel and the Parcel constructor use one fixed field
 * order: id, url, path, imgUrl, videoUrl, fileId, code, status, mediaType.
 */
package com.zenlemex.chatapp.friends.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 相册条目：图片（mediaType 1）或视频（mediaType 2）
 */
public class AlbumBean implements Parcelable {

    private int id;
    /** 图片地址；视频时为封面 */
    private String url;
    /** 视频地址或本地文件路径 */
    private String path;
    /** 视频封面 */
    public String imgUrl;
    private String videoUrl;
    /** 视频上传后的文件 id */
    public String fileId;
    /** 视频上传签名对应的 code */
    private String code;
    /** 视频：1 已上传，-1 上传失败 */
    private int status;
    private int mediaType;
    /** 上传后服务器给出的资料完整度标记 */
    private String full;

    /**
     * Leaves every object field null and every number 0.
     */
    public AlbumBean() {
    }

    /**
     * @param url 图片地址（视频为封面）
     * @param path 视频地址或本地文件路径
     */
    public AlbumBean(int id, String url, String path, Integer status, int mediaType) {
        this.id = id;
        this.url = url;
        // imgUrl and videoUrl start as copies of url and path. They change only through direct
        // field access or setVideoUrl.
        this.imgUrl = url;
        this.path = path;
        this.videoUrl = path;
        // A null status becomes 0, which is neither 1 (uploaded) nor -1 (failed).
        this.status = status == null ? 0 : status;
        this.mediaType = mediaType;
    }

    public int getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getPath() {
        return path;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getMediaType() {
        return mediaType;
    }

    /**
     * setUrl and setPath change only url and path; imgUrl and videoUrl keep their earlier values.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getFull() {
        return full;
    }

    /**
     * Reads in exactly the order writeToParcel writes. Reordering either side alone would shift
     * every later value into the wrong field.
     */
    protected AlbumBean(Parcel in) {
        id = in.readInt();
        url = in.readString();
        path = in.readString();
        imgUrl = in.readString();
        videoUrl = in.readString();
        fileId = in.readString();
        code = in.readString();
        status = in.readInt();
        mediaType = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(url);
        dest.writeString(path);
        dest.writeString(imgUrl);
        dest.writeString(videoUrl);
        dest.writeString(fileId);
        dest.writeString(code);
        dest.writeInt(status);
        dest.writeInt(mediaType);
    }

    @Override
    public int describeContents() {
        // 0 declares that the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Android uses CREATOR to rebuild entries from a Parcel, for example when they are passed
     * through intent extras or a Bundle.
     */
    public static final Creator<AlbumBean> CREATOR = new Creator<AlbumBean>() {
        @Override
        public AlbumBean createFromParcel(Parcel in) {
            return new AlbumBean(in);
        }

        @Override
        public AlbumBean[] newArray(int size) {
            return new AlbumBean[size];
        }
    };
}
