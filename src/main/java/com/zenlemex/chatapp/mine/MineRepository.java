/*
 * Singleton that builds the profile-editing network calls as RxJava streams. Each call builds a
 * request with its server path, sends it through NetworkClient, parses the answer and ends with
 * ResponseTransformer. Three of the four build their request inside fromCallable, so a new request
 * is made on each subscription. uploadAlbum builds its request when it is called. Album reordering
 * and deletion both use GalleryIdsRequest, which carries a list of image ids.
 */
package com.zenlemex.chatapp.mine;

import com.gj.basemodule.api.ApiUrls;
import com.gj.basemodule.net.bean.UploadResult;
import com.zenlemex.chatapp.friends.model.AlbumBean;
import com.zenlemex.chatapp.friends.model.UserVideoModel;
import com.zenlemex.chatapp.friends.otheruser.model.OtherUserModelImpl.UserRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.Observable;
import tv.zenlemex.core.network.NetworkClient;
import tv.zenlemex.core.network.request.BaseRequest;
import tv.zenlemex.core.network.response.ObjectResponseParser;
import tv.zenlemex.core.network.response.RawResponseParser;
import tv.zenlemex.core.network.response.SaveResult;
import tv.zenlemex.core.rx.ResponseTransformer;

/**
 * 编辑资料相关请求
 */
public class MineRepository {

    /**
     * Created eagerly when the class loads. The repository keeps no other state, so one shared
     * instance serves every caller.
     */
    private static final MineRepository instance = new MineRepository();

    public static MineRepository getInstance() {
        return instance;
    }

    /** 用户的约会视频列表（编辑资料的额外信息） */
    public Observable<UserVideoModel> getVideoList(String uid) {
        // Uses UserRequest with extraInfoPath and the given uid, and unwraps the parsed response
        // to its data, a UserVideoModel.
        return Observable.fromCallable(() -> new UserRequest(ApiUrls.extraInfoPath, uid))
                .flatMap(NetworkClient.getInstance()::send)
                .compose(new ObjectResponseParser<>(UserVideoModel.class))
                .map(response -> response.data)
                .compose(new ResponseTransformer<>());
    }

    /**
     * ids starts as an empty list. saveAlbums appends to it, while deleteAlbums replaces it with
     * the caller's own list object.
     */
    public static class GalleryIdsRequest extends BaseRequest {
        public List<Integer> ids = new ArrayList<>();
    }

    /** 上传一张相册图片，返回服务器保存的条目 */
    public Observable<AlbumBean> uploadAlbum(File file) {
        // Built at call time, not on subscription. The file goes up as a single multipart part
        // named "file".
        BaseRequest request = new BaseRequest();
        request.url = ApiUrls.serverUrl(ApiUrls.galleryUploadPath);
        return NetworkClient.getInstance().upload(request, "file", Collections.singletonList(file))
                .compose(new ObjectResponseParser<>(AlbumBean.class))
                .map(response -> response.data)
                .compose(new ResponseTransformer<>());
    }

    /** 按列表顺序保存相册 */
    public Observable<SaveResult> saveAlbums(List<AlbumBean> albums) {
        return Observable.fromCallable(() -> {
            GalleryIdsRequest request = new GalleryIdsRequest();
            request.url = ApiUrls.serverUrl(ApiUrls.resortPicPath);
            // Ids are added in list order, and that order is what gets saved. Albums with ids 7, 3
            // and 9 send [7, 3, 9], and an empty list sends an empty ids list.
            for (AlbumBean album : albums) {
                request.ids.add(album.getId());
            }
            return request;
        })
                .flatMap(NetworkClient.getInstance()::send)
                .compose(new RawResponseParser())
                .<SaveResult>map(response -> response)
                .compose(new ResponseTransformer<>());
    }

    /** 删除相册图片，返回资料完整度标记 */
    public Observable<UploadResult> deleteAlbums(List<Integer> ids) {
        return Observable.fromCallable(() -> {
            GalleryIdsRequest request = new GalleryIdsRequest();
            request.url = ApiUrls.serverUrl(ApiUrls.deletePicPath);
            // The caller's list object itself becomes the ids field; nothing is copied.
            request.ids = ids;
            return request;
        })
                .flatMap(NetworkClient.getInstance()::send)
                .compose(new ObjectResponseParser<>(UploadResult.class))
                .map(response -> response.data)
                .compose(new ResponseTransformer<>());
    }
}
