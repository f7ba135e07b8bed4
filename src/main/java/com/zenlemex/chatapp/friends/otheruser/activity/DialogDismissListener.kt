/*
 * Dialog button listener that dismisses the dialog and does nothing when the dialog is null.
 */
package com.zenlemex.chatapp.friends.otheruser.activity

import android.content.DialogInterface

/**
 * 取消按钮：关闭弹窗
 */
class DialogDismissListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
    }
}
