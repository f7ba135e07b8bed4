/*
 * Starts the three image-picking steps: the camera, a single-choice album picker, and the crop
 * screen. For the camera, the caller gets the target file before the camera opens and must keep it
 * to read the photo once the result for its requestCode arrives. Cropping always returns with
 * REQUEST_CROP.
 */
package com.gj.basemodule.select_photo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.yanzhenjie.album.Action;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumFile;

import java.io.File;
import java.util.ArrayList;

/**
 * 选图：拍照、从相册选一张、裁剪
 */
public class PhotoSelector {

    /** 裁剪结果的请求码，结果里 "image_path" 为裁好的图片文件 */
    public static final int REQUEST_CROP = 4128;

    /**
     * 拍照的照片文件在打开相机前交给 onPhotoFile
     */
    public abstract static class PhotoSelectCallback {
        /**
         * Kept for subclasses, which may need it when handling the photo file.
         */
        protected final Activity activity;

        public PhotoSelectCallback(Activity activity) {
            this.activity = activity;
        }

        public abstract void onPhotoFile(File file);
    }

    /**
     * 打开相机，照片写到缓存目录的新文件里
     */
    public static void takePhoto(Activity activity, PhotoSelectCallback callback, int requestCode) {
        // A new timestamped file in the cache directory for each photo.
        File file = new File(activity.getCacheDir(), "photo_" + System.currentTimeMillis() + ".jpg");
        // The authority must match a FileProvider configured for the cache directory; otherwise
        // getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Lets the camera app write to the content URI it was given.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // Called before starting the camera, so the file is known before any result can return.
        callback.onPhotoFile(file);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 从相册选一张图片
     */
    public static void selectFromAlbum(Activity activity, Action<ArrayList<AlbumFile>> callback) {
        // Only one image can be picked, and the album's own camera entry is hidden.
        Album.image(activity).singleChoice().camera(false).onResult(callback).start();
    }

    /**
     * 打开裁剪页，结果以 REQUEST_CROP 回到 activity
     *
     * @param square 裁成正方形
     */
    public static void cropImage(Activity activity, String path, boolean square) {
        Intent intent = new Intent(activity, CropImageActivity.class);
        intent.putExtra(CropImageActivity.EXTRA_SOURCE, path);
        intent.putExtra(CropImageActivity.EXTRA_SQUARE, square);
        // Callers read the result in onActivityResult under REQUEST_CROP, taking "image_path" from
        // the returned Intent.
        activity.startActivityForResult(intent, REQUEST_CROP);
    }
}
