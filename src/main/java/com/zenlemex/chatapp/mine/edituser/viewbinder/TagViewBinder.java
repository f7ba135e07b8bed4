/*
 * Binds plain URL strings into the edit-profile image row, passing each string through unchanged
 * as the image to load.
 */
package com.zenlemex.chatapp.mine.edituser.viewbinder;

import android.app.Activity;

import com.tianmeng.lianai.R;

/**
 * 编辑资料页的动态图片
 */
public class TagViewBinder extends ImageItemViewBinder<String> {

    public TagViewBinder(Activity activity, OnItemClickListener listener) {
        super(activity, listener, R.layout.item_edit_user_image);
    }

    @Override
    protected String imageUrl(String item) {
        return item;
    }
}
