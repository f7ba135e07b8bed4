/*
 * On click, asks at runtime for microphone and camera permissions for the fragment's current user,
 * and returns at once when the fragment has no user data. Grant, denial and rationale are each
 * routed through one shared PermissionCallbacks that wraps the fragment.
 */
package com.zenlemex.chatapp.friends.otheruser.activity

import android.view.View
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.runtime.Permission

/**
 * 视频聊天按钮：申请麦克风与相机权限，允许后向该用户发起视频通话
 */
class SaveClickListener(private val fragment: VideoAndImageDisplayFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        val bean = fragment.userData ?: return
        val callbacks = PermissionCallbacks(fragment)
        AndPermission.with(fragment)
            .runtime()
            .permission(Permission.RECORD_AUDIO, Permission.CAMERA)
            .onGranted(PermissionGrantedAction(bean, callbacks))
            .onDenied(PermissionDeniedAction(callbacks))
            .rationale(MicCameraRationaleListener(callbacks))
            .start()
    }
}
