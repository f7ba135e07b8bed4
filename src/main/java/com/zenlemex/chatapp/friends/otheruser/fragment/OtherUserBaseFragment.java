package com.zenlemex.chatapp.friends.otheruser.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * 他人主页各部分的基类：创建布局后依次调用 initPlayerAndBus、bindViews、bindListeners、setupAudioPlayer
 */
public abstract class OtherUserBaseFragment extends Fragment {

    protected View rootView;
    protected Activity activity;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        activity = requireActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        initPlayerAndBus();
        bindViews();
        bindListeners();
        setupAudioPlayer(savedInstanceState);
        return rootView;
    }

    protected abstract int getLayoutId();

    protected abstract void initPlayerAndBus();

    protected abstract void bindViews();

    protected abstract void bindListeners();

    protected abstract void setupAudioPlayer(Bundle savedInstanceState);
}
