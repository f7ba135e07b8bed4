/*
 * Shows another user's profile as the view side of OtherUserContract. onViewCreated makes sure a
 * header child fragment exists, passes it the user id, and starts a new OtherUserPresenter with
 * this fragment's model. The presenter calls initViews first and then switches between loading,
 * content, error and empty states. refreshUserInfo reads every loaded value from the model and
 * hands it to the header.
 */
package com.zenlemex.chatapp.friends.otheruser.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.tianmeng.lianai.R;
import com.zenlemex.chatapp.friends.model.OtherUserBean;
import com.zenlemex.chatapp.friends.otheruser.contract.OtherUserContract;
import com.zenlemex.chatapp.friends.otheruser.model.OtherUserModelImpl;
import com.zenlemex.chatapp.friends.otheruser.presenter.OtherUserPresenter;

import tv.zenlemex.core.util.UiUtils;

/**
 * 他人主页：加载用户信息，交给头部（OtherUserHeaderFragment）展示
 */
public class OtherUserFragment extends Fragment implements OtherUserContract.OtherUserView {

    private static final String ARG_USER_ID = "user_id";
    private static final String ARG_TYPE = "type";

    /**
     * Created with the fragment and passed to each presenter; the getters used in refreshUserInfo
     * read back what it loaded.
     */
    private final OtherUserContract.OtherUserModel model = new OtherUserModelImpl();
    private OtherUserHeaderFragment headerFragment;
    private TextView titleView;
    private View contentView;
    private View loadingView;
    private View errorView;
    private View emptyView;
    /** 用户信息已展示过，再次刷新时不自动播放语音 */
    private boolean shown;

    public static OtherUserFragment newInstance(String userId, int type) {
        OtherUserFragment fragment = new OtherUserFragment();
        Bundle args = new Bundle();
        args.putString(ARG_USER_ID, userId);
        args.putInt(ARG_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_other_user, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A missing id becomes an empty string, which the presenter turns into the empty state
        // without loading anything.
        String userId = requireArguments().getString(ARG_USER_ID, "");
        // The header is looked up first, so a header the child fragment manager already holds is
        // reused instead of being added a second time.
        headerFragment = (OtherUserHeaderFragment) getChildFragmentManager().findFragmentById(R.id.flHeader);
        if (headerFragment == null) {
            headerFragment = new OtherUserHeaderFragment();
            // commitNow runs the add synchronously, so the header is attached before setUserId is
            // called on it.
            getChildFragmentManager().beginTransaction().add(R.id.flHeader, headerFragment).commitNow();
        }
        headerFragment.setUserId(userId);
        // Each call builds a new presenter, which calls initViews before any loading starts.
        new OtherUserPresenter(this, model).start(userId);
    }

    @Override
    public void initViews() {
        View root = requireView();
        titleView = root.findViewById(R.id.tvTitle);
        contentView = root.findViewById(R.id.svContent);
        loadingView = root.findViewById(R.id.pbLoading);
        errorView = root.findViewById(R.id.tvError);
        emptyView = root.findViewById(R.id.tvEmpty);
        root.findViewById(R.id.rlBack).setOnClickListener(v -> requireActivity().finish());
    }

    @Override
    public void setLoading(boolean show) {
        loadingView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean isActive() {
        // The presenter checks this before each callback, so results that arrive after the view is
        // gone are dropped.
        return isAdded() && getView() != null;
    }

    @Override
    public void refreshUserInfo() {
        // Needs a finished load with a non-null user; the presenter calls this only after the
        // model reports success.
        OtherUserBean user = model.getUserBean();
        titleView.setText(user.nickname);
        // Writes straight into the header's count views, so those views must already exist.
        headerFragment.followersCountView.setText(String.valueOf(user.followersNum));
        headerFragment.followingCountView.setText(String.valueOf(user.followingNum));
        // shown is false on the first call and true on every later one, because it is set only
        // after everything has been handed to the header.
        headerFragment.setUserInfo(user, shown);
        headerFragment.updateAngel(model.getAngel());
        headerFragment.setVideos(model.getVideos());
        headerFragment.updateLiveStatus(model.getDynamicInfo());
        shown = true;
    }

    @Override
    public void showEmpty() {
        show(emptyView);
    }

    @Override
    public void showContent() {
        show(contentView);
    }

    @Override
    public void showError() {
        show(errorView);
    }

    private void show(View view) {
        // After each call exactly one of content, error and empty is visible; the loading view is
        // handled separately and can overlap them.
        for (View v : new View[]{contentView, errorView, emptyView}) {
            v.setVisibility(v == view ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onFollowChanged() {
        OtherUserBean user = model.getUserBean();
        // Adjusts the count locally instead of reloading: following adds one and unfollowing
        // subtracts one, so 10 followers become 11 after a follow.
        user.followersNum += model.isFollowing() ? 1 : -1;
        headerFragment.followersCountView.setText(String.valueOf(user.followersNum));
    }

    @Override
    public void showMessage(int messageId) {
        UiUtils.showToast(messageId);
    }

    @Override
    public void showLoading() {
        // showLoading and hideLoading both go through setLoading.
        setLoading(true);
    }

    @Override
    public void hideLoading() {
        setLoading(false);
    }
}
