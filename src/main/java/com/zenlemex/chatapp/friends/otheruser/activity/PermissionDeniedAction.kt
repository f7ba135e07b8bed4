/*
 * Denied-result action for the permission request: whatever permissions are reported, it shows the
 * fragment's no-permission dialog with the mic-and-camera message.
 */
package com.zenlemex.chatapp.friends.otheruser.activity

import com.tianmeng.lianai.R
import com.yanzhenjie.permission.Action
import tv.zenlemex.core.util.UiUtils

class PermissionDeniedAction(private val callbacks: PermissionCallbacks) : Action<List<String>> {
    override fun onAction(data: List<String>?) {
        showMicCameraDeniedMessage(data)
    }

    fun showMicCameraDeniedMessage(data: List<String>?) {
        callbacks.fragment.showNoPermissionDialog(UiUtils.getString(R.string.call_no_mic_camera_permission))
    }
}
