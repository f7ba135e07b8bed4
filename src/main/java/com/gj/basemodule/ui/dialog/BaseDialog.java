/*
 * Passes a theme resource straight to Dialog; it adds no behavior.
 */
package com.gj.basemodule.ui.dialog;

import android.app.Activity;
import android.app.Dialog;

import androidx.annotation.StyleRes;

public class BaseDialog extends Dialog {

    public BaseDialog(Activity context, @StyleRes int themeResId) {
        super(context, themeResId);
    }
}
