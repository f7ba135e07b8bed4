/*
 * Base for profile fragments that splits setup into hooks. The base class's initViews calls
 * initPlayerAndBus and then bindViews. setupAudioPlayer runs in onCreateView once
 * super.onCreateView has returned, and it receives the saved state.
 */
package com.zenlemex.chatapp.friends.otheruser.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.gj.basemodule.base.BaseMvpFragment;

/**
 * 他人主页各部分的基类：创建布局后依次调用 initPlayerAndBus、bindViews、bindListeners、setupAudioPlayer
 */
public abstract class OtherUserBaseFragment extends BaseMvpFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        setupAudioPlayer(savedInstanceState);
        return view;
    }

    @Override
    protected void initViews() {
        initPlayerAndBus();
        bindViews();
    }

    protected abstract void initPlayerAndBus();

    protected abstract void bindViews();

    protected abstract void setupAudioPlayer(Bundle savedInstanceState);
}
