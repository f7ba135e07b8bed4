/*
 * Drives picking, signing, uploading and registering dating videos, and also offers plain request
 * Observables for multi-video signatures, dating settings and multi-video saves. One shared
 * instance holds the state of the current publish: the signature and code from the sign call, the
 * chosen video and cover paths, the upload result and a cancel flag. requestVideoSign fetches a
 * signature and then calls uploadVideo. A successful upload stores publishResult, and a later
 * submitVideo with every cached value set either uploads again or, once a result exists, passes it
 * to saveVideoInfo. A successful save clears the signature, code and result. cancelPublish sets a
 * flag that the progress listener and saveVideoInfo check.
 */
package com.zenlemex.chatapp.match.dating;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;

import com.gj.basemodule.api.ApiErrorHandler;
import com.gj.basemodule.api.ApiUrls;
import com.gj.basemodule.observer.BaseObserver;
import com.zenlemex.chatapp.event.VideoPublishEvent;
import com.zenlemex.chatapp.dynamic.repository.DynamicRepository;
import com.zenlemex.chatapp.dynamic.model.response.VideoSignResponse;
import com.zenlemex.chatapp.dynamic.model.MultiVideoSignBean;
import com.zenlemex.chatapp.friends.model.VideoDateSettingBean;
import com.zenlemex.chatapp.match.model.MultiVideoParams;
import com.zenlemex.chatapp.match.model.SaveMultiVideoRequest;
import com.zenlemex.chatapp.mine.setting.model.ReportSignRequest;
import com.tencent.ugcupload.demo.videoupload.TXUGCPublish;
import com.tencent.ugcupload.demo.videoupload.TXUGCPublishTypeDef;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.yanzhenjie.album.Action;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumFile;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import tv.zenlemex.core.log.LogUtils;
import tv.zenlemex.core.network.NetworkClient;
import tv.zenlemex.core.network.exception.NetworkException;
import tv.zenlemex.core.network.request.BaseRequest;
import tv.zenlemex.core.network.response.BaseResponse;
import tv.zenlemex.core.network.response.CommonResponse;
import tv.zenlemex.core.network.response.ObjectResponseParser;
import tv.zenlemex.core.network.response.RawResponseParser;
import tv.zenlemex.core.network.response.Response;
import tv.zenlemex.core.network.response.ResponseWrapper;
import tv.zenlemex.core.rx.ResponseTransformer;
import tv.zenlemex.core.util.JsonUtils;
import tv.zenlemex.core.util.UiUtils;

public class VideoDateRepository {

    /**
     * Signature and code come from the sign response in requestVideoSign and are cleared by a
     * successful saveVideoInfo. submitVideo does nothing but cache paths while either one is
     * empty.
     */
    private String signature;
    private String code;
    /**
     * These are cached only while one of the four cached values is empty. clearVideoPath resets
     * videoPath alone.
     */
    private String videoPath;
    private String coverPath;
    private String lastUrl;
    /**
     * Set by a successful upload, and cleared by a failed upload or a successful save. submitVideo
     * uses its presence to skip straight to saving.
     */
    private TXUGCPublishTypeDef.TXPublishResult publishResult;
    /**
     * Set by cancelPublish and reset at the start of submitVideo and requestVideoSign.
     */
    private boolean cancelled;

    private static final VideoDateRepository instance = new VideoDateRepository();

    private VideoDateRepository() {
    }

    public static VideoDateRepository getInstance() {
        return instance;
    }

    /**
     * Opens the album picker for a single video, in four columns and without a camera entry. With
     * a null callback, both the result and the cancel are dropped.
     */
    public void pickVideo(Activity activity, VideoSelectCallback callback) {
        Album.video(activity)
                .singleChoice()
                .columnCount(4)
                .camera(false)
                .onResult(new Action<ArrayList<AlbumFile>>() {
                    @Override
                    public void onAction(@NonNull ArrayList<AlbumFile> result) {
                        if (callback != null) {
                            callback.onSelected(result);
                        }
                    }
                })
                .onCancel(new Action<String>() {
                    @Override
                    public void onAction(@NonNull String result) {
                        if (callback != null) {
                            callback.onCancel(result);
                        }
                    }
                })
                .start();
    }


    public void submitVideo(FragmentActivity activity, String videoPath,
                            String coverPath, int videoTime, long videoSize,
                            boolean compress, PublishCallback callback) {
        cancelled = false;
        // All four cached values must be present before anything is sent. If any is empty, the new
        // paths are stored and the method returns without calling back, so the caller gets neither
        // success nor failure.
        if (TextUtils.isEmpty(this.videoPath) || TextUtils.isEmpty(this.coverPath) || TextUtils.isEmpty(signature) || TextUtils.isEmpty(code)) {
            this.videoPath = videoPath;
            this.coverPath = coverPath;
            return;
        }

        // With no stored result, the upload runs again with the cached paths, not the arguments.
        // With a result, it goes straight to registering the uploaded video with the server.
        if (publishResult == null) {
            uploadVideo(activity, signature, code, this.videoPath, this.coverPath, videoTime, callback);
        } else {
            saveVideoInfo(activity, code, publishResult.videoId, publishResult.videoURL, publishResult.coverURL, callback);
        }
    }

    // 多视频签名

    public Observable<MultiVideoSignBean> requestMultiVideoSign(int multiple){

        // multiple is sent as the count. Unlike getVideoDateSetting and saveMultiVideo, no
        // ApiErrorHandler is attached here, so errors reach only the subscriber.
        return Observable.fromCallable(() -> buildMultiVideoSignRequest(multiple))
                .flatMap(NetworkClient.getInstance()::send)
                .compose(new ObjectResponseParser<>(MultiVideoSignBean.class))
                .map(VideoDateRepository::extractSignResult)
                .compose(new ResponseTransformer<>());
    }

    private static ReportSignRequest buildMultiVideoSignRequest(int multiple)throws Exception{
        ReportSignRequest request = new ReportSignRequest();
        request.url = ApiUrls.serverUrl(ApiUrls.datingMultiVideoSignPath);
        request.num = multiple;
        return request;
    }

    private static MultiVideoSignBean extractSignResult(ResponseWrapper responseWrapper)throws Exception{
        return (MultiVideoSignBean) responseWrapper.data;
    }

    /**
     * Fetches a fresh signature and code, caches them, then starts uploadVideo with this call's
     * own paths. A failed sign call reports those paths through onFailure. The subscription is
     * disposed when the activity reaches ON_DESTROY.
     */
    public void requestVideoSign(FragmentActivity activity, String videoPath, String coverPath,
                                 int videoTime, long videoSize, boolean compress, PublishCallback callback) {
        cancelled = false;
        // Unlike submitVideo, the method goes on to the sign request whether or not the paths were
        // cached.
        if (TextUtils.isEmpty(this.videoPath) || TextUtils.isEmpty(this.coverPath)
                || TextUtils.isEmpty(signature) || TextUtils.isEmpty(code)) {
            this.videoPath = videoPath;
            this.coverPath = coverPath;
        }
        DynamicRepository.getInstance().requestSign(videoTime, videoSize, compress)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(activity, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new BaseObserver<VideoSignResponse>() {
                    @Override
                    public void onNext(VideoSignResponse response) {
                        // This logs the code held before this response, since code is assigned two
                        // lines below.
                        LogUtils.log("VideoSettingRepository----mCode---", code);
                        signature = response.signature;
                        code = response.code;
                        // videoTime fills uploadVideo's videoType slot, where the values 3 and 5
                        // decide whether a publish event is posted.
                        uploadVideo(activity, signature, code, videoPath, coverPath, videoTime, callback);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (callback != null) {
                            callback.onFailure(videoPath, coverPath);
                            LogUtils.log("", "接口调用失败了/mf/dating/videoSign");
                        }
                    }

                    @Override
                    protected boolean onNetworkError(NetworkException e) {
                        return false;
                    }
                });
    }

    /**
     * Each call creates a new publisher and starts uploading the video and cover with the given
     * signature. The outcome arrives later in onPublishComplete.
     */
    public void uploadVideo(FragmentActivity activity, String signature, String code, String videoPath, String coverPath, int videoType, PublishCallback callback) {
        TXUGCPublish publish = new TXUGCPublish(activity,"independence_android");
        publish.setListener(new TXUGCPublishTypeDef.ITXVideoPublishListener() {
            @Override
            public void onPublishProgress(long uploadBytes, long totalBytes) {
                // Cancellation is only noticed when a progress event arrives, and that event's
                // progress is still computed and logged.
                if (cancelled) {
                    // 已取消时停止上传
                    publish.canclePublish();
                }
                // For 512 of 2048 bytes this gives 25. If totalBytes is 0, the division gives NaN
                // or Infinity, which the int cast turns into 0 or Integer.MAX_VALUE.
                int progress = (int) (uploadBytes * 100.0 / totalBytes);
                LogUtils.log("", "progress:" + progress);
            }

            @Override
            public void onPublishComplete(TXUGCPublishTypeDef.TXPublishResult result) {
                // result.retCode 为 0 表示成功，其他为失败
                if (result.retCode == 0) {
                    // Storing the result lets a later submitVideo skip the upload and go straight
                    // to saveVideoInfo.
                    publishResult = result;
                    LogUtils.log("ContentValues", "视频上传到腾讯云成功, videoID:" + result.videoId);
                    LogUtils.log("ContentValues", "视频上传到腾讯云成功, videoUrl:" + result.videoURL);
                    LogUtils.log("ContentValues", "视频上传到腾讯云成功, coverUrl:" + result.coverURL);
                    if (callback != null) {
                        callback.onSuccess();
                    }
                    // Only a videoType of 3 or 5 posts a VideoPublishEvent. The event carries the
                    // instance's cached code rather than the code parameter.
                    if (videoType == 3 || videoType == 5) {
                        EventBus.getDefault().post(new VideoPublishEvent(publishResult.videoId,VideoDateRepository.this.code,publishResult.videoURL,publishResult.coverURL));
                    }
                } else {
                    // Clearing the result makes the next submitVideo upload again instead of
                    // saving an older result.
                    publishResult = null;
                    if (callback != null) {
                        callback.onFailure(videoPath, coverPath);
                    }
                    LogUtils.log("", "发布视频失败：上传到腾讯云失败了，retCode=" + result.retCode);
                }
            }
        });
        TXUGCPublishTypeDef.TXPublishParam param = new TXUGCPublishTypeDef.TXPublishParam();
        param.signature = signature;
        param.videoPath = videoPath;
        param.coverPath = coverPath;
        param.enableResume = true;

        // A non-zero code means publishVideo did not start the upload, so the failure is reported
        // right away with the local paths.
        int publishCode = publish.publishVideo(param);
        if (publishCode != 0) {
            LogUtils.log("", "上传失败 publishCode: " + publishCode);
            if (callback != null) {
                callback.onFailure(videoPath, coverPath);
            }
        }
    }


    /**
     * Registers an uploaded video through DynamicRepository.saveVideo with type 2 and two empty
     * trailing fields. On success it shows the server message and clears the code, signature and
     * result, so the next publish needs a new sign request.
     */
    private void saveVideoInfo(FragmentActivity activity, String code, String videoId, String videoURL, String coverURL, PublishCallback callback) {
        // A cancelled publish is dropped here with no callback either way.
        if (cancelled) return;
        DynamicRepository.getInstance().saveVideo(2, code, videoId, videoURL, coverURL, "", "")
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(activity, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new BaseObserver<CommonResponse>() {
                    @Override
                    public void onNext(CommonResponse value) {
                        UiUtils.showToast(value.message);
                        if (callback != null) {
                            callback.onSuccess();
                        }
                        VideoDateRepository.this.code = null;
                        signature = null;
                        publishResult = null;
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (callback != null) {
                            // Here onFailure gets the remote URLs, not local paths. The cached
                            // values are kept, so a retry through submitVideo can save again.
                            callback.onFailure(videoURL, coverURL);
                        }
                    }

                    @Override
                    protected boolean onNetworkError(NetworkException e) {
                        return false;
                    }
                });
    }

    public void cancelPublish() {
        cancelled = true;
    }

    /**
     * Only videoPath is cleared. While it is empty, the next submitVideo stores the new paths and
     * returns instead of uploading.
     */
    public void clearVideoPath() {
        videoPath = null;
    }

    public TXUGCPublishTypeDef.TXPublishResult getPublishResult() {
        return publishResult;
    }

    public String getCode() {
        return code;
    }

    public Observable<VideoDateSettingBean> getVideoDateSetting() {
        return Observable.fromCallable(() -> buildVideoDateSettingRequest())
                .flatMap(NetworkClient.getInstance()::send)
                .compose(new ObjectResponseParser<>(VideoDateSettingBean.class))
                .map(VideoDateRepository::extractVideoDateSetting)
                .compose(new ResponseTransformer<>())
                .doOnEach(new ApiErrorHandler(ApiUrls.datingConfigPath));
    }

    private static BaseRequest buildVideoDateSettingRequest() throws Exception {
        BaseRequest request = new BaseRequest();
        request.url = ApiUrls.serverUrl(ApiUrls.datingConfigPath);
        return request;
    }

    private static VideoDateSettingBean extractVideoDateSetting(ResponseWrapper response) throws Exception {
        return (VideoDateSettingBean) response.data;
    }
    // 发布视频接口 ---》 多视频发布

    public Observable<BaseResponse<Response>> saveMultiVideo(List<MultiVideoParams> params){

        return Observable.fromCallable(() -> buildSaveMultiVideoRequest(params))
                .flatMap(NetworkClient.getInstance()::send)
                .compose(new RawResponseParser())
                .compose(new ResponseTransformer<>())
                .doOnEach(new ApiErrorHandler(ApiUrls.saveMultiVideoPath));
    }

    private static SaveMultiVideoRequest buildSaveMultiVideoRequest(List params)throws Exception{
        SaveMultiVideoRequest request = new SaveMultiVideoRequest();
        request.url = ApiUrls.serverUrl(ApiUrls.saveMultiVideoPath);
        // The whole list is sent as one JSON string in the videos field. The raw List parameter
        // type means element types are not checked here.
        request.setVideos(JsonUtils.getInstance().toJson(params));
        return request;
    }



    /**
     * onFailure receives local file paths when the sign or upload step fails, and remote URLs when
     * saving fails.
     */
    public interface PublishCallback {
        void onSuccess();

        void onFailure(String videoPath, String coverPath);
    }

    public interface VideoSelectCallback {
        void onCancel(@NonNull String result);

        void onSelected(ArrayList<AlbumFile> result);
    }
}
