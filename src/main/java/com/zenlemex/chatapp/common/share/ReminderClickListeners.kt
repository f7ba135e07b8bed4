/*
 * Dialog button listeners that dismiss the dialog and then pass the choice to a callback: false
 * for the negative button, true for the positive one. The dialog is closed before the callback
 * runs, even when the dialog reference is null-safe skipped.
 */
package com.zenlemex.chatapp.common.share

import android.content.DialogInterface

/** 跳转提醒的取消：关闭提醒，不跳转 */
class NegativeClickListener(private val type: Int, private val block: (Boolean) -> Unit) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
        block(false)
    }
}

/** 跳转提醒的立即前往：关闭提醒，跳转 */
class PositiveClickListener(private val type: Int, private val block: (Boolean) -> Unit) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
        block(true)
    }
}
