/*
 * Declares the view and model halves of the MVP contract for viewing another user's profile. The
 * view covers loading, empty, content and error states, follow changes and message display. The
 * model loads user info and reports back through a presenter callback. It also exposes the loaded
 * user together with gifts, photos, videos, familiar rank, angel, family and dynamic data, plus
 * setters for online, blocked and follow state.
 */
package com.zenlemex.chatapp.friends.otheruser.contract;

import android.app.Activity;

import androidx.annotation.StringRes;

import com.gj.basemodule.base.BaseModel;
import com.gj.basemodule.base.BaseView;
import com.zenlemex.chatapp.dynamic.model.DynamicInfo;
import com.zenlemex.chatapp.friends.model.Angel;
import com.zenlemex.chatapp.friends.model.FamiliarRankBean;
import com.zenlemex.chatapp.friends.model.OtherUserBean;
import com.zenlemex.chatapp.friends.model.UserVideo;
import com.zenlemex.chatapp.friends.otheruser.presenter.OtherUserPresenter;
import com.zenlemex.chatapp.model.MyGiftModel;
import com.zenlemex.chatapp.model.response.FamilyCreateResponse;

import java.util.List;

/**
 * 查看他人信息界面（MVP）
 */
public interface OtherUserContract {

    interface OtherUserView extends BaseView {

        void setLoading(boolean show);
        boolean isActive();

        //初始化控件
        void initViews();

        //更新用户信息
        void refreshUserInfo();
        void showEmpty();

        //展示内容
        void showContent();

        //显示错误提示
        void showError();

        //关注状态切换
        void onFollowChanged();

        /**
         * Takes a string resource id rather than text.
         */
        void showMessage(@StringRes int messageId);

        void showLoading();
        void hideLoading();

        Activity getActivity();
    }

    /**
     * The getters take no arguments, so they expose state the model holds instead of fetching it
     * on each call.
     */
    interface OtherUserModel extends BaseModel {

        /**
         * 加载用户信息
         */
        void loadUserInfo(String userId, OtherUserPresenter.OtherUserCallback otherUserCallback);

        //设置在线状态
        void setOnline(boolean isOnline);

        OtherUserBean getUserBean();

        //设置用户拉黑状态
        void setBlocked(boolean isBlocked);
        //获取是否关注
        boolean isFollowing();

        //获取用户礼物墙
        List<MyGiftModel> getGifts();

        //获取用户相册
        List<String> getPhotos();

        void showLoadingState();
        void hideLoadingState();

        /**
         * Unlike setOnline and setBlocked, this one takes the target user id along with the new
         * flag.
         */
        void setFollowState(String userId, boolean isFollowing);

        List<FamiliarRankBean> getFamiliarRank();
        Angel getAngel();
        FamilyCreateResponse getFamily();

        DynamicInfo getDynamicInfo();

        //刷新数据
        void refreshData();

        List<UserVideo> getVideos();
    }
}
