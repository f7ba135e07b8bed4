/*
 * Shows a video's cover in the edit-profile list by loading the bean's imgUrl into the video item
 * layout.
 */
package com.zenlemex.chatapp.mine.edituser.viewbinder;

import android.app.Activity;

import com.tianmeng.lianai.R;
import com.zenlemex.chatapp.friends.model.AlbumBean;

/**
 * 编辑资料页的视频封面
 */
public class UserVideoPreviewViewBinder extends ImageItemViewBinder<AlbumBean> {

    public UserVideoPreviewViewBinder(Activity activity, OnItemClickListener listener) {
        super(activity, listener, R.layout.item_edit_user_video);
    }

    @Override
    protected String imageUrl(AlbumBean item) {
        return item.imgUrl;
    }
}
