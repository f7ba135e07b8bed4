/*
 * Copies selected view ids from R.id into int constants inside the nested Ids class. Comments
 * group them by the layout they come from: the invite share dialog and the video preview screen.
 * Code can then refer to these ids through one class. Nothing here looks up or touches views; each
 * field only holds a copied id value.
 */
package com.zenlemex.chatapp;

/**
 * 页面查找的控件 id（应用的 R.id）
 */
public final class AppIds {

    public static final class Ids {
        // 邀请分享弹窗 dialog_invite_share
        public static final int ivShare = R.id.ivShare;
        public static final int tvQQ = R.id.tvQQ;
        public static final int tvQZone = R.id.tvQZone;
        public static final int tvWechat = R.id.tvWechat;
        public static final int tvWechatCircle = R.id.tvWechatCircle;
        public static final int tvSave = R.id.tvSave;
        public static final int btnCancel = R.id.btnCancel;
        // 视频预览 activity_video_preview
        public static final int viewPager = R.id.viewPager;
        public static final int rlBack = R.id.rlBack;
        public static final int ivDelete = R.id.ivDelete;
        public static final int tvIndicator = R.id.tvIndicator;
    }
}
