/*
 * Granted-result action for the permission request: it starts a call to the bean's uid through
 * CallHelper. The activity is passed as the fragment's activity cast to BaseMFragmentActivity,
 * which is null if the cast fails.
 */
package com.zenlemex.chatapp.friends.otheruser.activity

import android.os.Build
import com.feizao.audiochat.onevone.common.CallHelper
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.utils.DevicePermissionUtils
import com.zenlemex.chatapp.friends.model.VideoDateBean
import com.yanzhenjie.permission.Action

class PermissionGrantedAction(private val bean: VideoDateBean, private val callbacks: PermissionCallbacks) : Action<List<String>> {
    override fun onAction(data: List<String>?) {
        startCallOnGranted(data)
    }

    fun startCallOnGranted(permissions: List<String>?) {
        // Above API 22, runtime grants suffice. On API 22 and below, the call starts only if
        // camera and mic both report available; otherwise nothing happens.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            CallHelper.getInstance().startCall(callbacks.fragment.mActivity as? BaseMFragmentActivity, bean.uid, 2)
        } else if (DevicePermissionUtils.isCameraAvailable() && DevicePermissionUtils.isMicAvailable()) {
            // Without runtime permissions, check device access directly before calling
            CallHelper.getInstance().startCall(callbacks.fragment.mActivity as? BaseMFragmentActivity, bean.uid, 2)
        }
    }
}
