package com.zenlemex.chatapp.common.share

import android.content.Context
import com.gj.basemodule.ui.dialog.StoragePermissionDialog
import com.tianmeng.lianai.R
import com.yanzhenjie.permission.Action
import com.yanzhenjie.permission.Rationale
import com.yanzhenjie.permission.RequestExecutor
import tv.zenlemex.core.util.UiUtils

/** QQ 分享时存储权限被拒：存储权限弹窗 */
object QqDeniedAction : Action<List<String>> {
    override fun onAction(data: List<String>?) = showStorageDialog(R.string.storage_permission_qq_share)
}

/** QQ 空间分享时存储权限被拒：存储权限弹窗 */
object QzoneDeniedAction : Action<List<String>> {
    override fun onAction(data: List<String>?) = showStorageDialog(R.string.storage_permission_qq_share)
}

/** 保存图片时存储权限被拒：存储权限弹窗 */
object SaveDeniedAction : Action<List<String>> {
    override fun onAction(data: List<String>?) = showStorageDialog(R.string.storage_permission_save)
}

/** 之前拒绝过：继续申请 */
object QqRationaleAction : Rationale<List<String>> {
    override fun showRationale(context: Context?, data: List<String>?, executor: RequestExecutor?) {
        executor?.execute()
    }
}

/** 之前拒绝过：继续申请 */
object QzoneRationaleAction : Rationale<List<String>> {
    override fun showRationale(context: Context?, data: List<String>?, executor: RequestExecutor?) {
        executor?.execute()
    }
}

/** 之前拒绝过：继续申请 */
object SaveRationaleAction : Rationale<List<String>> {
    override fun showRationale(context: Context?, data: List<String>?, executor: RequestExecutor?) {
        executor?.execute()
    }
}

private fun showStorageDialog(message: Int) {
    val activity = UiUtils.getTopActivity() ?: return
    StoragePermissionDialog.Builder(activity)
        .setContent(UiUtils.getString(message))
        .setPositiveText(R.string.confirm)
        .create()
        .show()
}
