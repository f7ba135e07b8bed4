/*
 * Shows a spinner-only AlertDialog that neither back press nor outside taps can close. It is
 * already showing when returned, so the caller must keep the reference and dismiss it.
 */
package com.efeizao.feizao.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.ProgressBar;

/**
 * 常用对话框
 */
public class DialogUtils {

    /** 显示不可取消的加载框 */
    public static AlertDialog showLoadingDialog(Activity activity) {
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setView(new ProgressBar(activity))
                .setCancelable(false)
                .create();
        dialog.show();
        return dialog;
    }
}
