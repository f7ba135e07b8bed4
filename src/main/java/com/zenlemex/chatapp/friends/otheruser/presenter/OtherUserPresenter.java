/*
 * Connects one OtherUserView to one OtherUserModel for a single start call. It sets up the views
 * and shows the empty state for a null or empty id. Otherwise it asks the model to load and relays
 * loading, success and failure back to the view.
 */
package com.zenlemex.chatapp.friends.otheruser.presenter;

import android.text.TextUtils;

import com.zenlemex.chatapp.friends.otheruser.contract.OtherUserContract;

/**
 * 他人主页：从 Model 加载用户信息，交给 View 展示
 */
public class OtherUserPresenter {

    /**
     * Model 加载用户信息的回调
     */
    public interface OtherUserCallback {
        void onLoadingChanged(boolean loading);

        void onSuccess();

        void onFailure();
    }

    private final OtherUserContract.OtherUserView view;
    private final OtherUserContract.OtherUserModel model;

    public OtherUserPresenter(OtherUserContract.OtherUserView view, OtherUserContract.OtherUserModel model) {
        this.view = view;
        this.model = model;
    }

    public void start(String userId) {
        view.initViews();
        if (TextUtils.isEmpty(userId)) {
            view.showEmpty();
            return;
        }
        model.loadUserInfo(userId, new OtherUserCallback() {
            @Override
            public void onLoadingChanged(boolean loading) {
                // Each callback checks isActive first, because the load can finish after the view
                // is gone.
                if (view.isActive()) {
                    view.setLoading(loading);
                }
            }

            @Override
            public void onSuccess() {
                if (view.isActive()) {
                    // Content is made visible before refreshUserInfo fills it.
                    view.showContent();
                    view.refreshUserInfo();
                }
            }

            @Override
            public void onFailure() {
                if (view.isActive()) {
                    view.showError();
                }
            }
        });
    }
}
