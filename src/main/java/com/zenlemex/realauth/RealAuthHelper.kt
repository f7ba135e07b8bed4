/*
 * Opens the real-person check screen from the application context, which needs
 * FLAG_ACTIVITY_NEW_TASK because that context is not an activity.
 */
package com.zenlemex.realauth

import android.content.Intent
import tv.zenlemex.core.util.UiUtils

/**
 * 真人认证入口：打开拍照认证页
 */
class RealAuthHelper {

    companion object {
        fun startRealAuth() {
            val context = UiUtils.getContext()
            context.startActivity(Intent(context, RealAuthActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }
}
