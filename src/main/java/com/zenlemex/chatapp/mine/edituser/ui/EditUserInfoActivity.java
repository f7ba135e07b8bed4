/*
 * Hosts the edit-profile fragment in the content area and wires a presenter to it.
 */
package com.zenlemex.chatapp.mine.edituser.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.zenlemex.chatapp.mine.edituser.presenter.EditUserInfoPresenterImpl;

/**
 * 编辑资料页：放入 EditUserInfoFragment 并交给它 presenter；由页面发起的编辑页结果转交给它
 */
public class EditUserInfoActivity extends FragmentActivity {

    private EditUserInfoFragment fragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a recreation the fragment manager restores the old fragment, so it is looked up
        // first and added only when absent.
        fragment = (EditUserInfoFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
        if (fragment == null) {
            fragment = EditUserInfoFragment.newInstance();
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
        // A presenter is built only here, so a new one is attached on every onCreate, whether the
        // fragment is new or restored.
        fragment.setPresenter(new EditUserInfoPresenterImpl(fragment));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of requests started through this activity land here, so they are passed on to
        // the fragment.
        fragment.onActivityResult(requestCode, resultCode, data);
    }
}
