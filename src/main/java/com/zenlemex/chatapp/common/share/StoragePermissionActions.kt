/*
 * Callbacks for AndPermission storage requests. On denial, a StoragePermissionDialog with a
 * per-case message opens on the current top activity. On rationale, the request simply runs again
 * without any explanation. The singleton objects below bind one message per case, and the three
 * rationale objects share the same behaviour.
 */
package com.zenlemex.chatapp.common.share

import android.content.Context
import androidx.annotation.StringRes
import com.gj.basemodule.ui.dialog.StoragePermissionDialog
import com.tianmeng.lianai.R
import com.yanzhenjie.permission.Action
import com.yanzhenjie.permission.Rationale
import com.yanzhenjie.permission.RequestExecutor
import tv.zenlemex.core.util.UiUtils

/** 存储权限被拒：在当前页面弹出存储权限弹窗，说明 message */
open class StorageDeniedAction(@StringRes private val message: Int) : Action<List<String>> {
    override fun onAction(data: List<String>?) {
        // If there is no top activity, the denial is dropped and no dialog appears.
        val activity = UiUtils.getTopActivity() ?: return
        StoragePermissionDialog.Builder(activity)
            .setMessage(message)
            .setPositiveText(R.string.confirm)
            .create()
            .show()
    }
}

/** 之前拒绝过：继续申请 */
open class RequestAgainRationale : Rationale<List<String>> {
    override fun showRationale(context: Context?, data: List<String>?, executor: RequestExecutor?) {
        // A null executor means nothing is requested again.
        executor?.execute()
    }
}

/** QQ 分享时存储权限被拒 */
object QqDeniedAction : StorageDeniedAction(R.string.storage_permission_qq_share)

/** QQ 空间分享时存储权限被拒 */
object QzoneDeniedAction : StorageDeniedAction(R.string.storage_permission_qq_share)

/** 保存图片时存储权限被拒 */
object SaveDeniedAction : StorageDeniedAction(R.string.storage_permission_save)

object QqRationaleAction : RequestAgainRationale()

object QzoneRationaleAction : RequestAgainRationale()

object SaveRationaleAction : RequestAgainRationale()
