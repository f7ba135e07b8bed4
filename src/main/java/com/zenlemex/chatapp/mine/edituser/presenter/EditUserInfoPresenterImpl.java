/*
 * Turns the edit-profile view's requests into network calls and passes the results back to the
 * view. Every subscription goes through bindLifecycle, so it is disposed when the view's
 * LifecycleOwner reaches ON_DESTROY, and every callback is also gated on view.isActive().
 * saveUserInfo chains an optional avatar upload before the profile save. The uploaded address
 * fills the SaveRequest's headPic, and the view then gets onSaveSuccess, setFullFlag and
 * setResultOk in that order.
 */
package com.zenlemex.chatapp.mine.edituser.presenter;

import androidx.lifecycle.Lifecycle;

import com.gj.basemodule.api.ApiUrls;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.observer.BaseObserver;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.AutoDisposeConverter;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.zenlemex.chatapp.dynamic.model.DynamicInfo;
import com.zenlemex.chatapp.friends.model.AlbumBean;
import com.zenlemex.chatapp.friends.model.UserVideoModel;
import com.zenlemex.chatapp.friends.otheruser.model.OtherUserModelImpl;
import com.zenlemex.chatapp.match.dating.MatchRepository;
import com.zenlemex.chatapp.mine.MineRepository;
import com.zenlemex.chatapp.mine.edituser.contract.EditUserInfoContract;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import tv.zenlemex.core.network.NetworkClient;
import tv.zenlemex.core.network.request.BaseRequest;
import tv.zenlemex.core.network.response.ObjectResponseParser;
import tv.zenlemex.core.network.response.ResponseWrapper;
import tv.zenlemex.core.rx.ResponseTransformer;

/**
 * 编辑资料页：加载相册、动态、视频，上传头像并保存资料；只在页面还在时回调页面
 */
public class EditUserInfoPresenterImpl implements EditUserInfoContract.EditUserInfoPresenter {

    /**
     * Body of the profile save. headPic is left unset at build time and filled inside the chain
     * once the avatar step finishes.
     */
    public static class SaveRequest extends BaseRequest {
        public String nickname;
        public int sex;
        public String signature;
        public String birthday;
        public String headPic;
        public boolean isSex;
        public boolean isBirthday;
    }

    /**
     * Target of every callback, and also the source of the LifecycleOwner used for disposal.
     */
    private final EditUserInfoContract.EditUserInfoView view;

    public EditUserInfoPresenterImpl(EditUserInfoContract.EditUserInfoView view) {
        this.view = view;
    }

    /**
     * Builds a fresh converter on each call, reading view.getLifecycleOwner() at that moment, so
     * results arriving after ON_DESTROY are not delivered.
     */
    private <T> AutoDisposeConverter<T> bindLifecycle() {
        return AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY));
    }

    @Override
    public void loadAlbums(String uid) {
        MatchRepository.getInstance().getAlbumList(uid, 0).as(bindLifecycle()).subscribe(new BaseObserver<List<AlbumBean>>() {
            @Override
            public void onNext(List<AlbumBean> list) {
                if (view.isActive()) {
                    // setAlbumList gets its own copy, so edits to that list do not change the list
                    // passed to showAlbums.
                    view.setAlbumList(new ArrayList<>(list));
                    view.showAlbums(list);
                }
            }
        });
    }

    @Override
    public void loadDynamics(String uid) {
        // ResponseTransformer is applied before any unwrapping, so the observer receives the whole
        // ResponseWrapper and reads its data field itself.
        NetworkClient.getInstance().send(new OtherUserModelImpl.UserRequest(ApiUrls.userExtraInfoPath, uid))
                .compose(new ObjectResponseParser<>(DynamicInfo.class))
                .compose(new ResponseTransformer<>())
                .as(bindLifecycle())
                .subscribe(new BaseObserver<ResponseWrapper<DynamicInfo>>() {
                    @Override
                    public void onNext(ResponseWrapper<DynamicInfo> response) {
                        if (view.isActive()) {
                            view.showDynamics(response.data);
                        }
                    }
                });
    }

    @Override
    public void loadVideos(String uid) {
        MineRepository.getInstance().getVideoList(uid).as(bindLifecycle()).subscribe(new BaseObserver<UserVideoModel>() {
            @Override
            public void onNext(UserVideoModel model) {
                if (view.isActive()) {
                    // Only the model's getDvArr() list reaches the view.
                    view.showVideos(model.getDvArr());
                }
            }
        });
    }

    @Override
    public void saveUserInfo(String nickname, int sex, String signature, String birthday, String headImgPath, boolean isSex, boolean isBirthday) {
        SaveRequest request = new SaveRequest();
        request.url = ApiUrls.serverUrl(ApiUrls.editInfoPath);
        request.nickname = nickname;
        request.sex = sex;
        request.signature = signature;
        request.birthday = birthday;
        request.isSex = isSex;
        request.isBirthday = isBirthday;
        // Without a new head image the chain starts from an empty string and no upload is made.
        // With one, an upload error ends the chain before flatMap runs, so the save is never sent.
        Observable<String> avatar = headImgPath == null ? Observable.just("") : uploadAvatar(new File(headImgPath));
        avatar.flatMap(avatarUrl -> {
            // The empty string from the no-upload branch becomes null. headPic is therefore
            // non-null only when an upload returned a non-empty address.
            request.headPic = avatarUrl.isEmpty() ? null : avatarUrl;
            return NetworkClient.getInstance().send(request)
                    .compose(new ObjectResponseParser<>(Map.class))
                    .compose(new ResponseTransformer<>());
        }).as(bindLifecycle()).subscribe(new BaseObserver<ResponseWrapper<Map>>() {
            @Override
            @SuppressWarnings("unchecked")
            public void onNext(ResponseWrapper<Map> response) {
                if (view.isActive()) {
                    // The answer is read as a string-to-string map. The sex and isSex passed back
                    // are this call's own arguments, and headPic is read from the request, which
                    // now holds the uploaded address or null.
                    Map<String, String> saved = response.data;
                    view.onSaveSuccess(saved, sex, isSex, request.headPic);
                    // The answer's "full" value is passed on before setResultOk.
                    view.setFullFlag(saved.get("full"));
                    view.setResultOk();
                }
            }
        });
    }

    /**
     * 上传头像，答复里是头像地址和审核状态，存入 UserInfoConfig 后交给页面
     */
    @SuppressWarnings("unchecked")
    private Observable<String> uploadAvatar(File file) {
        // Multipart upload of one file, under the part name "headPic", to updateInfoPath.
        BaseRequest request = new BaseRequest();
        request.url = ApiUrls.serverUrl(ApiUrls.updateInfoPath);
        return NetworkClient.getInstance().upload(request, "headPic", Collections.singletonList(file))
                .compose(new ObjectResponseParser<>(Map.class))
                .compose(new ResponseTransformer<>())
                .map(response -> {
                    Map<String, String> avatar = response.data;
                    // The store is updated before the isActive check, so the new avatar is kept
                    // even when the page has already gone.
                    UserInfoConfig.getInstance().updateFromMap(avatar);
                    if (view.isActive()) {
                        view.onAvatarUploaded(avatar.get("headPic"));
                    }
                    // This same "headPic" value becomes the chain's result and feeds the profile
                    // save in saveUserInfo.
                    return avatar.get("headPic");
                });
    }
}
