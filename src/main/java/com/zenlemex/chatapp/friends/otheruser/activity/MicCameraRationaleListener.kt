/*
 * Rationale handler for the microphone and camera permission request: when the library asks for a
 * rationale, it shows the fragment's no-permission dialog with the mic-and-camera message string.
 */
package com.zenlemex.chatapp.friends.otheruser.activity

import android.content.Context
import com.tianmeng.lianai.R
import com.yanzhenjie.permission.Rationale
import com.yanzhenjie.permission.RequestExecutor
import tv.zenlemex.core.util.UiUtils

class MicCameraRationaleListener(private val callbacks: PermissionCallbacks) : Rationale<List<String>> {
    override fun showRationale(context: Context?, data: List<String>?, executor: RequestExecutor?) {
        showMicCameraDeniedTip(context, data, executor)
    }

    fun showMicCameraDeniedTip(context: Context?, permissions: List<String>?, executor: RequestExecutor?) {
        callbacks.fragment.showNoPermissionDialog(UiUtils.getString(R.string.call_no_mic_camera_permission))
    }
}
