/*
 * Click listeners that take the invite bitmap the dialog has already loaded and show the jump
 * reminder with platform code 1 or 2. Only when the user confirms do they build a SocialShareApi
 * and share.
 */
package com.zenlemex.chatapp.common.share

import android.view.View
import com.gj.basemodule.danmu.ShareEntity

/** 分享到微信好友（类型 1）：跳转提醒后把已加载的邀请图交给微信 */
class WechatShareListener(private val dialog: InviteShareDialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Until the invite bitmap has loaded, a click does nothing and no reminder appears.
        val bitmap = dialog.inviteBitmap ?: return
        dialog.showJumpReminder(1) { isJump ->
            if (isJump) wechatApi(dialog, bitmap).shareToWechat(ShareCallback(dialog))
        }
    }
}

/** 分享到微信朋友圈（类型 2）：跳转提醒后把已加载的邀请图交给微信 */
class WechatCircleShareListener(private val dialog: InviteShareDialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        val bitmap = dialog.inviteBitmap ?: return
        dialog.showJumpReminder(2) { isJump ->
            if (isJump) wechatApi(dialog, bitmap).shareToWechatCircle(ShareCallback(dialog))
        }
    }
}

/**
 * Each share gets a fresh SocialShareApi with an empty ShareEntity and LiveMiniAppBean.
 * setShareBitmap runs inside apply, so the bitmap is set before the share method reads it.
 */
private fun wechatApi(dialog: InviteShareDialog, bitmap: android.graphics.Bitmap) =
    SocialShareApi(dialog.requireActivity(), ShareEntity(), LiveMiniAppBean()).apply { setShareBitmap(bitmap) }
