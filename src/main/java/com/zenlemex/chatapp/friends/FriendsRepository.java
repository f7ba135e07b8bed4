/*
 * Singleton that turns five calls into Observables: a gallery fetch, a paged video-date list, a
 * match status change and two on/off switches. Each method builds or prepares its request inside
 * fromCallable, so the work waits until subscription. The request is then flatMapped into
 * NetworkClient.send, its body parsed, and the result passed through ResponseTransformer. The
 * gallery, list and match calls emit the data part; the two switch calls go through switchStatus
 * and emit the whole parsed response.
 */
package com.zenlemex.chatapp.friends;

import com.gj.basemodule.api.ApiUrls;
import com.zenlemex.chatapp.friends.model.GalleryInfoBean;
import com.zenlemex.chatapp.friends.model.VideoDateBean;
import com.zenlemex.chatapp.match.model.MatchDetailRequest;

import java.util.List;

import io.reactivex.Observable;
import tv.zenlemex.core.network.NetworkClient;
import tv.zenlemex.core.network.request.BaseRequest;
import tv.zenlemex.core.network.request.PagedRequest;
import tv.zenlemex.core.network.response.ListResponseParser;
import tv.zenlemex.core.network.response.ObjectResponseParser;
import tv.zenlemex.core.network.response.RawResponseParser;
import tv.zenlemex.core.network.response.Response;
import tv.zenlemex.core.rx.ResponseTransformer;

/**
 * 交友相关请求：视频约会列表与用户相册，视频约会、速配与自动接听的开关
 */
public class FriendsRepository {

    /** 视频约会列表每页条数 */
    public static final int PAGE_SIZE = 20;

    private static final FriendsRepository instance = new FriendsRepository();

    public static FriendsRepository getInstance() {
        return instance;
    }

    /**
     * toUid names the user whose gallery is fetched.
     */
    public static class GalleryRequest extends BaseRequest {
        public String toUid;
    }

    public static class VideoDateListRequest extends PagedRequest {
        public int type;
    }

    /** 开关请求：status 1 开启，0 关闭 */
    public static class SwitchRequest extends BaseRequest {
        public int status;
    }

    public Observable<GalleryInfoBean> fetchGalleryInfo(String toUid) {
        return Observable.fromCallable(() -> {
            GalleryRequest request = new GalleryRequest();
            request.url = ApiUrls.serverUrl(ApiUrls.datingGalleryPath);
            request.toUid = toUid;
            return request;
        })
                .flatMap(NetworkClient.getInstance()::send)
                .compose(new ObjectResponseParser<>(GalleryInfoBean.class))
                .map(response -> response.data)
                .compose(new ResponseTransformer<>());
    }

    /**
     * page goes into pager unchanged, so the caller decides which number the first page uses. The
     * page size is always PAGE_SIZE.
     */
    public Observable<List<VideoDateBean>> fetchVideoDateList(int page, int type) {
        return Observable.fromCallable(() -> {
            VideoDateListRequest request = new VideoDateListRequest();
            request.url = ApiUrls.serverUrl(ApiUrls.datingListPath);
            request.pager = page;
            request.pagerSize = PAGE_SIZE;
            // type is passed through as given and filters the list on the server side of the
            // request.
            request.type = type;
            return request;
        })
                .flatMap(NetworkClient.getInstance()::send)
                .compose(new ListResponseParser<>(VideoDateBean.class))
                .map(response -> response.data)
                .compose(new ResponseTransformer<>());
    }

    /** 开始或停止视频速配，返回匹配状态 */
    public Observable<MatchDetailRequest> changeMatchStatus(MatchDetailRequest request) {
        // The caller's own request object is sent, with its url overwritten at subscription time.
        // The reply is parsed as MatchDetailRequest and its data part is emitted.
        return Observable.fromCallable(() -> {
            request.url = ApiUrls.serverUrl(ApiUrls.videoMatchPath);
            return request;
        })
                .flatMap(NetworkClient.getInstance()::send)
                .compose(new ObjectResponseParser<>(MatchDetailRequest.class))
                .map(response -> response.data)
                .compose(new ResponseTransformer<>());
    }

    /**
     * Both switches share switchStatus and differ only in the path they pass.
     */
    public Observable<Response> switchVideoDate(boolean open) {
        return switchStatus(ApiUrls.datingSwitchPath, open);
    }

    public Observable<Response> switchAutoCall(boolean open) {
        return switchStatus(ApiUrls.autoCallChangeStatusPath, open);
    }

    /**
     * The path is turned into a full URL through ApiUrls.serverUrl inside the callable, so the URL
     * is built at subscription time.
     */
    private Observable<Response> switchStatus(String path, boolean open) {
        return Observable.fromCallable(() -> {
            SwitchRequest request = new SwitchRequest();
            request.url = ApiUrls.serverUrl(path);
            request.status = open ? 1 : 0;
            return request;
        })
                .flatMap(NetworkClient.getInstance()::send)
                .<Response>compose(new RawResponseParser())
                .compose(new ResponseTransformer<>());
    }
}
