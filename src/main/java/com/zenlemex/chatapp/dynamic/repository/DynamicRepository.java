/*
 * Singleton that builds video sign and video save requests and turns each into an Observable. Each
 * method builds its request inside fromCallable, so nothing is created or sent until subscription.
 * The request is then flatMapped into NetworkClient.send and passed through a parser and
 * ResponseTransformer. requestSign emits only the data part of the parsed reply, while saveVideo
 * emits the whole parsed common response.
 */
package com.zenlemex.chatapp.dynamic.repository;

import com.gj.basemodule.api.ApiUrls;
import com.zenlemex.chatapp.dynamic.model.response.VideoSignResponse;


import io.reactivex.Observable;
import tv.zenlemex.core.network.NetworkClient;
import tv.zenlemex.core.network.request.BaseRequest;
import tv.zenlemex.core.network.response.CommonResponse;
import tv.zenlemex.core.network.response.ObjectResponseParser;
import tv.zenlemex.core.network.response.RawResponseParser;
import tv.zenlemex.core.rx.ResponseTransformer;

/**
 * 视频发布：上传签名与保存上传好的视频
 */
public class DynamicRepository {

    private static final DynamicRepository instance = new DynamicRepository();

    public static DynamicRepository getInstance() {
        return instance;
    }

    /**
     * Public fields carry the sign parameters next to the url inherited from BaseRequest.
     */
    public static class SignRequest extends BaseRequest {
        public int videoTime;
        public long videoSize;
        public boolean compress;
    }

    public static class SaveVideoRequest extends BaseRequest {
        public int type;
        public String code;
        public String videoId;
        public String videoURL;
        public String coverURL;
        public String title;
        public String content;
    }

    public Observable<VideoSignResponse> requestSign(int videoTime, long videoSize, boolean compress) {
        // Each subscription builds a new request from the captured arguments, so subscribing again
        // sends the request again.
        return Observable.fromCallable(() -> {
            SignRequest request = new SignRequest();
            request.url = ApiUrls.serverUrl(ApiUrls.datingVideoSignPath);
            request.videoTime = videoTime;
            request.videoSize = videoSize;
            request.compress = compress;
            return request;
        })
                .flatMap(NetworkClient.getInstance()::send)
                .compose(new ObjectResponseParser<>(VideoSignResponse.class))
                .map(response -> response.data)
                .compose(new ResponseTransformer<>());
    }

    /**
     * All seven values are copied onto the request unchanged, with no checks for null or empty
     * values.
     */
    public Observable<CommonResponse> saveVideo(int type, String code, String videoId, String videoURL,
                                                String coverURL, String title, String content) {
        return Observable.fromCallable(() -> {
            SaveVideoRequest request = new SaveVideoRequest();
            request.url = ApiUrls.serverUrl(ApiUrls.datingSaveVideoPath);
            request.type = type;
            request.code = code;
            request.videoId = videoId;
            request.videoURL = videoURL;
            request.coverURL = coverURL;
            request.title = title;
            request.content = content;
            return request;
        })
                .flatMap(NetworkClient.getInstance()::send)
                .<CommonResponse>compose(new RawResponseParser())
                .compose(new ResponseTransformer<>());
    }
}
