/*
 * Fragment base class. It inflates getLayoutId into rootView and lets subclasses set up views and
 * listeners inside onCreateView.
 */
package com.gj.basemodule.base;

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
 * MVP 页面的 Fragment 基类：创建布局后依次调用 initViews、bindListeners
 */
public abstract class BaseMvpFragment extends Fragment {

    protected View rootView;
    protected Activity activity;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The fragment is attached at this point, so requireActivity returns the host.
        activity = requireActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        // Runs before onCreateView returns, while getView() is still null. Subclasses must look up
        // views through rootView.
        initViews();
        bindListeners();
        return rootView;
    }

    protected abstract int getLayoutId();

    protected abstract void initViews();

    protected abstract void bindListeners();
}
