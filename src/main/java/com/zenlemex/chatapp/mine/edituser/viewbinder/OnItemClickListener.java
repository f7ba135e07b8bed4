/*
 * Callback that the image binders use to report which list position was clicked.
 */
package com.zenlemex.chatapp.mine.edituser.viewbinder;

/**
 * 列表条目的点击，收到条目位置
 */
public interface OnItemClickListener {
    void onItemClick(int position);
}
