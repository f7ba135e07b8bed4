/*
 * Wraps the match-related server endpoints as RxJava Observables through one shared, eagerly
 * created instance that keeps no state between calls. Each public method follows the same chain: a
 * static builder runs inside fromCallable to fill in the request and its server URL, NetworkClient
 * sends it, a parser turns the reply into the bean type, a static extractor pulls out the data
 * field (updateFlag skips this step), ResponseTransformer is applied, and ApiErrorHandler is
 * attached with the same path used for the URL. Nothing is sent until a caller subscribes.
 */
package com.zenlemex.chatapp.match.dating;

import com.gj.basemodule.api.ApiErrorHandler;
import com.gj.basemodule.api.ApiUrls;
import com.zenlemex.chatapp.friends.model.AlbumBean;
import com.zenlemex.chatapp.match.model.AlbumListRequest;
import com.zenlemex.chatapp.match.model.MatchDetailRequest;
import com.zenlemex.chatapp.match.model.MyLikeModel;
import com.zenlemex.chatapp.match.model.UpdateFlagRequest;
import com.zenlemex.chatapp.match.model.VideoInfoBean;

import io.reactivex.Observable;

import java.util.List;

import tv.zenlemex.core.network.NetworkClient;
import tv.zenlemex.core.network.request.BaseRequest;
import tv.zenlemex.core.network.request.PagedRequest;
import tv.zenlemex.core.network.response.CommonResponse;
import tv.zenlemex.core.network.response.ListResponseParser;
import tv.zenlemex.core.network.response.ObjectResponseParser;
import tv.zenlemex.core.network.response.PagedResponse;
import tv.zenlemex.core.network.response.RawResponseParser;
import tv.zenlemex.core.network.response.ResponseWrapper;
import tv.zenlemex.core.rx.ResponseTransformer;

public class MatchRepository {

    /**
     * Created when the class loads, and the private constructor leaves getInstance as the only way
     * to reach it, so all callers share this one object.
     */
    private static final MatchRepository instance = new MatchRepository();

    private MatchRepository() {
    }

    public static MatchRepository getInstance() {
        return instance;
    }

    public Observable<List<MyLikeModel>> getMatchList(int pager) {
        // Building the request inside fromCallable defers it to subscription time, so an exception
        // thrown while building the URL reaches the subscriber as onError instead of being thrown
        // to the caller.
        return Observable.fromCallable(() -> buildPagerRequest(pager))
                .flatMap(NetworkClient.getInstance()::send)
                .compose(new ListResponseParser<>(MyLikeModel.class))
                .map(MatchRepository::extractList)
                .compose(new ResponseTransformer<>())
                .doOnEach(new ApiErrorHandler(ApiUrls.myLovePath));
    }

    private static PagedRequest buildPagerRequest(int pager) throws Exception {
        String url = ApiUrls.serverUrl(ApiUrls.myLovePath);
        PagedRequest request = new PagedRequest();
        request.pager = pager;
        // Match list pages hold 20 items, while album pages hold 40. pager is passed through
        // unchanged with no range check.
        request.pagerSize = 20;
        request.url = url;
        return request;
    }

    /**
     * Returns the page's data list as it is. If data is null, RxJava's map rejects the null result
     * and the stream ends with an error instead.
     */
    private static <T> List<T> extractList(PagedResponse<T> response) throws Exception {
        return response.data;
    }

    public Observable<VideoInfoBean> getVideoInfo() {
        return Observable.fromCallable(() -> buildVideoInfoRequest())
                .flatMap(NetworkClient.getInstance()::send)
                .compose(new ObjectResponseParser<>(VideoInfoBean.class))
                .map(MatchRepository::extractVideoInfo)
                .compose(new ResponseTransformer<>())
                .doOnEach(new ApiErrorHandler(ApiUrls.matchListPath));
    }

    private static BaseRequest buildVideoInfoRequest() throws Exception {
        String url = ApiUrls.serverUrl(ApiUrls.matchListPath);
        BaseRequest request = new BaseRequest();
        request.url = url;
        return request;
    }

    /**
     * The cast is not checked against the parser's output. A mismatched type throws
     * ClassCastException inside map, which reaches the subscriber as onError.
     */
    private static VideoInfoBean extractVideoInfo(ResponseWrapper response) throws Exception {
        return (VideoInfoBean) response.data;
    }

    /**
     * The raw parser's output goes straight to the transformer typed as CommonResponse, with no
     * extractor. The flag is sent as an integer, so updateFlag(id, true) sends 1 and false sends
     * 0.
     */
    public Observable<CommonResponse> updateFlag(String flagUserId, boolean flag) {
        return Observable.fromCallable(() -> buildFlagRequest(flag, flagUserId))
                .flatMap(NetworkClient.getInstance()::send)
                .<CommonResponse>compose(new RawResponseParser())
                .compose(new ResponseTransformer<>())
                .doOnEach(new ApiErrorHandler(ApiUrls.lovePath));
    }

    private static UpdateFlagRequest buildFlagRequest(boolean flag, String flagUserId) throws Exception {
        String url = ApiUrls.serverUrl(ApiUrls.lovePath);
        UpdateFlagRequest request = new UpdateFlagRequest();
        request.url = url;
        request.flag = flag ? 1 : 0;
        request.userId = flagUserId;
        return request;
    }

    public Observable<List<AlbumBean>> getAlbumList(String userId, int pager) {
        return Observable.fromCallable(() -> buildAlbumRequest(pager, userId))
                .flatMap(NetworkClient.getInstance()::send)
                .compose(new ListResponseParser<>(AlbumBean.class))
                .map(MatchRepository::extractAlbumList)
                .compose(new ResponseTransformer<>())
                .doOnEach(new ApiErrorHandler(ApiUrls.galleryListPath));
    }

    private static AlbumListRequest buildAlbumRequest(int pager, String userId) throws Exception {
        AlbumListRequest request = new AlbumListRequest();
        request.url = ApiUrls.serverUrl(ApiUrls.galleryListPath);
        request.pager = pager;
        // Album pages are twice the size of match list pages: 40 against 20.
        request.pagerSize = 40;
        request.userId = userId;
        return request;
    }

    private static <T> List<T> extractAlbumList(PagedResponse<T> response) throws Exception {
        return response.data;
    }

    public Observable<MatchDetailRequest> getMatchDetail(MatchDetailRequest detailRequest) {
        return Observable.fromCallable(() -> buildDetailRequest(detailRequest))
                .flatMap(NetworkClient.getInstance()::send)
                .compose(new ObjectResponseParser<>(MatchDetailRequest.class))
                .map(MatchRepository::extractDetail)
                .compose(new ResponseTransformer<>())
                .doOnEach(new ApiErrorHandler(ApiUrls.videoMatchPath));
    }

    private static MatchDetailRequest buildDetailRequest(MatchDetailRequest detailRequest) throws Exception {
        // Copies only key and value into a new request, so the caller's object never gets the url
        // set on it. The server reply is parsed back into the same MatchDetailRequest type.
        MatchDetailRequest request = new MatchDetailRequest(detailRequest.getKey(), detailRequest.getValue());
        request.url = ApiUrls.serverUrl(ApiUrls.videoMatchPath);
        return request;
    }

    private static MatchDetailRequest extractDetail(ResponseWrapper response) throws Exception {
        return (MatchDetailRequest) response.data;
    }
}
