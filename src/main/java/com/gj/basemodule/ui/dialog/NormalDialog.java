/*
 * Builds an untitled message dialog from the dialog_normal layout. The builder holds message,
 * type, confirm text and listeners until build() applies them. Confirm always dismisses and then
 * calls its listener. Cancel is shown only for TYPE_CONFIRM_CANCEL, and it only calls its
 * listener.
 */
package com.gj.basemodule.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.tianmeng.lianai.R;

/**
 * 提示弹窗：一段文字与确认按钮；类型 TYPE_CONFIRM_CANCEL 另有取消按钮
 */
public class NormalDialog extends Dialog {

    /**
     * The only type value that shows the cancel button; any other value hides it.
     */
    public static final int TYPE_CONFIRM_CANCEL = 3;

    private NormalDialog(Context context) {
        super(context, R.style.notitleDialog);
    }

    public static class Builder {
        private final Context context;
        private String message;
        private int type;
        /**
         * Used when setConfirmText is not called.
         */
        private int confirmText = R.string.confirm;
        private View.OnClickListener confirmListener;
        private DialogInterface.OnClickListener cancelListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        public Builder setConfirmText(@StringRes int confirmText) {
            this.confirmText = confirmText;
            return this;
        }

        public Builder setConfirmListener(View.OnClickListener listener) {
            confirmListener = listener;
            return this;
        }

        public Builder setCancelListener(DialogInterface.OnClickListener listener) {
            cancelListener = listener;
            return this;
        }

        /**
         * Each call makes a new dialog from the current builder values.
         */
        public NormalDialog build() {
            NormalDialog dialog = new NormalDialog(context);
            dialog.setContentView(R.layout.dialog_normal);
            ((TextView) dialog.findViewById(R.id.tvMessage)).setText(message);
            TextView confirm = dialog.findViewById(R.id.tvConfirm);
            confirm.setText(confirmText);
            // Dismisses before the optional listener, so a null listener still closes the dialog.
            confirm.setOnClickListener(v -> {
                dialog.dismiss();
                if (confirmListener != null) {
                    confirmListener.onClick(v);
                }
            });
            View cancel = dialog.findViewById(R.id.tvCancel);
            // GONE also removes its space, so the confirm button takes the row alone.
            cancel.setVisibility(type == TYPE_CONFIRM_CANCEL ? View.VISIBLE : View.GONE);
            // Does not dismiss by itself; with no listener set, tapping cancel does nothing.
            cancel.setOnClickListener(v -> {
                if (cancelListener != null) {
                    // Passes the dialog with BUTTON_NEGATIVE so the listener can dismiss it.
                    cancelListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                }
            });
            return dialog;
        }
    }
}
