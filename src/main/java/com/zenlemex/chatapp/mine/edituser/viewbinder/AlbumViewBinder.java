/*
 * Shows one album photo in the edit-profile image row by loading the bean's URL into the shared
 * image item layout.
 */
package com.zenlemex.chatapp.mine.edituser.viewbinder;

import android.app.Activity;

import com.tianmeng.lianai.R;
import com.zenlemex.chatapp.friends.model.AlbumBean;

/**
 * 编辑资料页的相册图片
 */
public class AlbumViewBinder extends ImageItemViewBinder<AlbumBean> {

    public AlbumViewBinder(Activity activity, OnItemClickListener listener) {
        super(activity, listener, R.layout.item_edit_user_image);
    }

    @Override
    protected String imageUrl(AlbumBean item) {
        return item.getUrl();
    }
}
