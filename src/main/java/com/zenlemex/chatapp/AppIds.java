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
    }
}
