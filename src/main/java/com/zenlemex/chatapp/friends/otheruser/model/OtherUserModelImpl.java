/*
 * Loads and caches another user's profile data for the presenter. loadUserInfo sends four requests
 * at once: user info, dating videos, angel and extra info. Observable.zip combines them and stores
 * all four results only when every request succeeds, then the callback receives success or failure
 * and loading changes. The user id and callback are kept, so refreshData can repeat the same load,
 * and setFollowState changes the follow flag only for that id.
 */
package com.zenlemex.chatapp.friends.otheruser.model;

import com.gj.basemodule.api.ApiUrls;
import com.gj.basemodule.observer.BaseObserver;
import com.zenlemex.chatapp.dynamic.model.DynamicInfo;
import com.zenlemex.chatapp.friends.model.AlbumBean;
import com.zenlemex.chatapp.friends.model.Angel;
import com.zenlemex.chatapp.friends.model.FamiliarRankBean;
import com.zenlemex.chatapp.friends.model.OtherUserBean;
import com.zenlemex.chatapp.friends.model.UserVideo;
import com.zenlemex.chatapp.friends.otheruser.contract.OtherUserContract;
import com.zenlemex.chatapp.friends.otheruser.presenter.OtherUserPresenter;
import com.zenlemex.chatapp.model.MyGiftModel;
import com.zenlemex.chatapp.model.response.FamilyCreateResponse;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import tv.zenlemex.core.network.NetworkClient;
import tv.zenlemex.core.network.request.BaseRequest;
import tv.zenlemex.core.network.response.ListResponseParser;
import tv.zenlemex.core.network.response.ObjectResponseParser;
import tv.zenlemex.core.rx.ResponseTransformer;

/**
 * 他人主页的数据：用户信息、视频、天使、直播状态，加载后由各 getter 返回
 */
public class OtherUserModelImpl implements OtherUserContract.OtherUserModel {

    /** 按用户 id 查询的请求 */
    public static class UserRequest extends BaseRequest {
        public String userId;

        public UserRequest(String path, String userId) {
            // The request URL is the given path resolved against the server base through ApiUrls.
            this.url = ApiUrls.serverUrl(path);
            this.userId = userId;
        }
    }

    private String userId;
    private OtherUserPresenter.OtherUserCallback callback;
    private OtherUserBean userBean;
    /**
     * Starts empty, so getVideos has a list before the first load; each successful load replaces
     * it with what the list parser returns.
     */
    private List<UserVideo> videos = new ArrayList<>();
    private Angel angel;
    private DynamicInfo dynamicInfo;
    private boolean blocked;
    private boolean following;
    private final List<MyGiftModel> gifts = new ArrayList<>();
    private final List<FamiliarRankBean> familiarRank = new ArrayList<>();
    private FamilyCreateResponse family;

    /**
     * The request is built inside fromCallable, so nothing is sent until subscription. The
     * response is parsed as one object of the given type and unwrapped to its data field.
     */
    private static <T> Observable<T> fetch(String path, String userId, Class<T> type) {
        return Observable.fromCallable(() -> new UserRequest(path, userId))
                .flatMap(NetworkClient.getInstance()::send)
                .compose(new ObjectResponseParser<>(type))
                .map(r -> r.data);
    }

    @Override
    public void loadUserInfo(String userId, OtherUserPresenter.OtherUserCallback otherUserCallback) {
        // Stored before the request is sent, so refreshData and setFollowState can use them even
        // if this load fails.
        this.userId = userId;
        this.callback = otherUserCallback;
        // Loading is reported through the callback just stored, so the caller sees it before any
        // response arrives.
        showLoadingState();
        // zip emits only when all four requests succeed; if any one fails, no field is updated and
        // onError runs. The video request is written out here because it is parsed as a list
        // rather than one object.
        Observable.zip(fetch(ApiUrls.otherGetInfoPath, userId, OtherUserBean.class),
                Observable.fromCallable(() -> new UserRequest(ApiUrls.datingVideosPath, userId))
                        .flatMap(NetworkClient.getInstance()::send)
                        .compose(new ListResponseParser<>(UserVideo.class))
                        .map(r -> r.data),
                fetch(ApiUrls.showAngelPath, userId, Angel.class),
                fetch(ApiUrls.userExtraInfoPath, userId, DynamicInfo.class),
                (user, videoList, angelInfo, info) -> {
                    // The fields are written inside the zip function, before onNext runs, so the
                    // getters already return new data when onSuccess fires.
                    userBean = user;
                    videos = videoList;
                    angel = angelInfo;
                    dynamicInfo = info;
                    return user;
                })
                .compose(new ResponseTransformer<>())
                .subscribe(new BaseObserver<OtherUserBean>() {
                    @Override
                    public void onNext(OtherUserBean bean) {
                        hideLoadingState();
                        otherUserCallback.onSuccess();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The base observer sees the error first, and then loading is hidden and
                        // the failure is reported.
                        super.onError(e);
                        hideLoadingState();
                        otherUserCallback.onFailure();
                    }
                });
    }

    @Override
    public void setOnline(boolean isOnline) {
        // Ignored before the first successful load, while there is no user.
        if (userBean != null) {
            userBean.online = isOnline;
        }
    }

    @Override
    public OtherUserBean getUserBean() {
        return userBean;
    }

    @Override
    public void setBlocked(boolean isBlocked) {
        blocked = isBlocked;
    }

    @Override
    public boolean isFollowing() {
        return following;
    }

    @Override
    public List<MyGiftModel> getGifts() {
        return gifts;
    }

    @Override
    public List<String> getPhotos() {
        // Built fresh on each call from the URLs of the gallery's AlbumBean entries; the list is
        // empty when no user is loaded.
        List<String> photos = new ArrayList<>();
        if (userBean != null) {
            for (AlbumBean album : userBean.gallery) {
                photos.add(album.getUrl());
            }
        }
        return photos;
    }

    @Override
    public void showLoadingState() {
        // Both loading methods do nothing until loadUserInfo has stored a callback.
        if (callback != null) {
            callback.onLoadingChanged(true);
        }
    }

    @Override
    public void hideLoadingState() {
        if (callback != null) {
            callback.onLoadingChanged(false);
        }
    }

    @Override
    public void setFollowState(String userId, boolean isFollowing) {
        // Changes for other users are ignored: only a matching id updates the flag, and a null id
        // never matches.
        if (userId != null && userId.equals(this.userId)) {
            following = isFollowing;
        }
    }

    @Override
    public List<FamiliarRankBean> getFamiliarRank() {
        return familiarRank;
    }

    @Override
    public Angel getAngel() {
        return angel;
    }

    @Override
    public FamilyCreateResponse getFamily() {
        return family;
    }

    @Override
    public DynamicInfo getDynamicInfo() {
        return dynamicInfo;
    }

    @Override
    public void refreshData() {
        // Reloads with the last id and callback, and does nothing before the first load.
        if (userId != null && callback != null) {
            loadUserInfo(userId, callback);
        }
    }

    @Override
    public List<UserVideo> getVideos() {
        return videos;
    }
}
