/*
 * Reports share results for InviteShareDialog through toasts. Errors and successes also close the
 * dialog, and a success logs an analytics event chosen by platform number.
 */
package com.zenlemex.chatapp.common.share

import com.gj.basemodule.common.OperationHelper
import com.tianmeng.lianai.R
import tv.zenlemex.core.util.UiUtils

class ShareCallback(private val dialog: InviteShareDialog) : DefaultShareCallback() {

    /**
     * Cancel and start only show a toast and leave the dialog open.
     */
    override fun onCancel(platform: Int) {
        UiUtils.showToast(R.string.cancel_share)
    }

    override fun onStart(platform: Int) {
        UiUtils.showToast(R.string.start_share)
    }

    override fun onError(platform: Int, t: Throwable?) {
        UiUtils.showToast(R.string.share_error)
        dialog.close()
    }

    override fun onSuccess(platform: Int) {
        UiUtils.showToast(R.string.share_success)
        dialog.close()
        // Only platforms 1 to 5 log an event; for example, 4 logs the QQ success event and any
        // other number logs nothing.
        when (platform) {
            1 -> OperationHelper.build().onEvent("ShareToWechatSuccessfulInBroadcastRoom")

            2 -> OperationHelper.build().onEvent("ShareToFriendsSuccessfulInBroadcastRoom")

            3 -> OperationHelper.build().onEvent("ShareToWeiboSuccessfulInBroadcastRoom")

            4 -> OperationHelper.build().onEvent("ShareToQQSuccessfulInBroadcastRoom")

            5 -> OperationHelper.build().onEvent("ShareToQQzoneSuccessfulInBroadcastRoom")
        }
    }
}
