/*
 * Contract between the edit-profile presenter and its view. The presenter loads albums, posts and
 * videos and saves the profile, answering through the view methods named in its comments. The view
 * also supplies isActive and a LifecycleOwner, so the presenter can drop results once the page is
 * gone.
 */
package com.zenlemex.chatapp.mine.edituser.contract;

import androidx.lifecycle.LifecycleOwner;

import com.zenlemex.chatapp.dynamic.model.DynamicInfo;
import com.zenlemex.chatapp.friends.model.AlbumBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 编辑资料页
 */
public interface EditUserInfoContract {

    /**
     * Every method is void: it starts network work and reports back later through
     * EditUserInfoView.
     */
    interface EditUserInfoPresenter {
        /** 我的相册 -> setAlbumList、showAlbums */
        void loadAlbums(String uid);

        /** 我的动态 -> showDynamics */
        void loadDynamics(String uid);

        /** 我的视频 -> showVideos */
        void loadVideos(String uid);

        /**
         * 有头像文件时先上传（-> onAvatarUploaded），再保存资料（-> onSaveSuccess、setFullFlag、setResultOk）
         *
         * @param headImgPath 新头像文件，不换头像时为 null
         * @param isSex       是否修改性别
         * @param isBirthday  是否修改生日
         */
        void saveUserInfo(String nickname, int sex, String signature, String birthday, String headImgPath, boolean isSex, boolean isBirthday);
    }

    interface EditUserInfoView {
        void setPresenter(EditUserInfoPresenter presenter);

        /**
         * Checked by the presenter before each callback; when it is false the result is dropped.
         */
        boolean isActive();

        void showAlbums(List<AlbumBean> list);

        void setAlbumList(ArrayList<AlbumBean> albumList);

        void onSaveSuccess(Map<String, String> params, int sex, boolean isSex, String avatarUrl);

        void setResultOk();

        void onAvatarUploaded(String avatarUrl);

        /**
         * The ON_DESTROY event of this owner disposes the presenter's running requests.
         */
        LifecycleOwner getLifecycleOwner();

        void showDynamics(DynamicInfo dynamicInfo);

        void showVideos(List<AlbumBean> list);

        void setFullFlag(String fullValue);
    }
}
