/*
 * Process-wide singleton that uploads a moment's text and image files in one request and reports
 * the outcome through a callback. The publishing flag is set just before the upload starts and
 * cleared in doFinally, whether the upload succeeds, fails or is disposed. Callers such as the
 * release screen read isPublishing to refuse a second publish while one is running.
 */
package com.zenlemex.chatapp.dynamic;

import com.gj.basemodule.api.ApiUrls;
import com.gj.basemodule.observer.BaseObserver;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import tv.zenlemex.core.network.NetworkClient;
import tv.zenlemex.core.network.request.BaseRequest;
import tv.zenlemex.core.network.response.ObjectResponseParser;
import tv.zenlemex.core.rx.ResponseTransformer;

/**
 * 动态发布：上传图片并保存动态，离开发布页后仍继续；同一时间只发布一条
 */
public class DynamicPublishManager {

    private static final DynamicPublishManager instance = new DynamicPublishManager();

    /**
     * volatile so that a read from the UI sees the reset made in doFinally on whatever thread ends
     * the stream.
     */
    private volatile boolean publishing;

    public static DynamicPublishManager getInstance() {
        return instance;
    }

    public boolean isPublishing() {
        return publishing;
    }

    public static class PublishRequest extends BaseRequest {
        public String content;

        PublishRequest(String content) {
            this.url = ApiUrls.serverUrl(ApiUrls.momentSavePath);
            this.content = content;
        }
    }

    public interface PublishCallback {
        void onDone(boolean published);
    }

    /** 发布文字和图片（本地路径），结束时回调是否发布成功 */
    public void publish(String content, List<String> imagePaths, PublishCallback callback) {
        // Paths are wrapped as File objects without any existence check; an empty path list gives
        // an empty file list.
        List<File> images = new ArrayList<>();
        for (String path : imagePaths) {
            images.add(new File(path));
        }
        // The flag is raised before the request is built and subscribed, so isPublishing is
        // already true by the time publish returns.
        publishing = true;
        // The files go up under the part name "images", together with the PublishRequest fields.
        NetworkClient.getInstance().upload(new PublishRequest(content), "images", images)
                .compose(new ObjectResponseParser<>(JsonObject.class))
                .compose(new ResponseTransformer<>())
                .doFinally(() -> publishing = false)
                .subscribe(new BaseObserver<Object>() {
                    @Override
                    public void onNext(Object moment) {
                        // Any parsed response counts as success; the emitted body itself is not
                        // read.
                        callback.onDone(true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The base observer's error handling runs first, then the callback reports
                        // failure.
                        super.onError(e);
                        callback.onDone(false);
                    }
                });
    }
}
