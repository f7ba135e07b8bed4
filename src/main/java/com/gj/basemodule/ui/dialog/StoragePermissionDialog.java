/*
 * Builds a white, rounded-corner dialog in two ways. build() with a caller's view uses that view.
 * create(), or build() without a view, inflates dialog_normal and fills its message and two
 * buttons. create() sets the inflated layout as the content view and then calls build(), which
 * then takes the custom-view path and applies the background, corner radius and width. A button
 * whose text is null is hidden. A button without a listener dismisses the dialog. String resources
 * are resolved at the moment they are set.
 */
package com.gj.basemodule.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.tianmeng.lianai.R;

/**
 * 圆角内容对话框，内容由调用方给出；或由 create() 做成一段文字加取消、确认按钮（未设文字的按钮不显示）
 */
public class StoragePermissionDialog extends Dialog {

    private StoragePermissionDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        /**
         * Given in dp; build() turns it into pixels.
         */
        private float radius;
        /**
         * Pixels or a LayoutParams constant; create() turns 0 into WRAP_CONTENT.
         */
        private int width;
        private View contentView;
        private String content;
        private CharSequence negativeText;
        private CharSequence positiveText;
        /**
         * Applied only on the create() path.
         */
        private boolean cancelable = true;
        private DialogInterface.OnClickListener negativeListener;
        private DialogInterface.OnClickListener positiveListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setRadius(float radius) {
            this.radius = radius;
            return this;
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setContentView(View contentView) {
            this.contentView = contentView;
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        /**
         * Resolves the resource now, so the builder stores only text.
         */
        public Builder setNegativeText(@StringRes int negativeText) {
            return setCancelText(context.getString(negativeText));
        }

        public Builder setPositiveText(@StringRes int positiveText) {
            return setConfirmText(context.getString(positiveText));
        }

        /**
         * Same as setContent; the message fills tvMessage in create().
         */
        public Builder setMessage(String message) {
            return setContent(message);
        }

        public Builder setCancelText(String cancelText) {
            negativeText = cancelText;
            return this;
        }

        public Builder setConfirmText(String confirmText) {
            positiveText = confirmText;
            return this;
        }

        /** 点击确认按钮时关闭弹窗并调用 */
        public Builder setOnConfirmListener(View.OnClickListener listener) {
            // Wraps the view listener as the positive listener, replacing any set earlier; it
            // dismisses first and then passes a null View.
            return setPositiveListener((dialog, which) -> {
                dialog.dismiss();
                listener.onClick(null);
            });
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /** 点击取消按钮时调用；未设置时点击关闭弹窗 */
        public Builder setNegativeListener(DialogInterface.OnClickListener listener) {
            negativeListener = listener;
            return this;
        }

        /** 点击确认按钮时调用；未设置时点击关闭弹窗 */
        public Builder setPositiveListener(DialogInterface.OnClickListener listener) {
            positiveListener = listener;
            return this;
        }

        public Builder setMessage(@StringRes int message) {
            return setContent(context.getString(message));
        }

        /** 只有确认按钮（否则还有取消） */
        public Builder setOnlyConfirm(boolean onlyConfirm) {
            // Always resets the confirm text to the standard string, so a custom confirm text must
            // be set after this call.
            setConfirmText(context.getString(R.string.confirm));
            // A null cancel text hides the cancel button in create().
            return setCancelText(onlyConfirm ? null : context.getString(R.string.cancel_text));
        }

        /**
         * The inflated layout is kept in contentView, so the next build() uses it instead of
         * inflating again.
         */
        public StoragePermissionDialog create() {
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_normal, null);
            ((TextView) view.findViewById(R.id.tvMessage)).setText(content);
            if (width == 0) {
                width = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            // contentView is now set, so build() takes the custom-view path and does not call
            // create() again.
            StoragePermissionDialog dialog = setContentView(view).build();
            // Set after build(), so the flag applies to the dialog that is returned.
            dialog.setCancelable(cancelable);
            bindButton(dialog, view.findViewById(R.id.tvCancel), negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
            bindButton(dialog, view.findViewById(R.id.tvConfirm), positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
            return dialog;
        }

        private static void bindButton(StoragePermissionDialog dialog, TextView button, CharSequence text,
                                       DialogInterface.OnClickListener listener, int which) {
            // Null hides the button; an empty string still shows it.
            button.setVisibility(text == null ? View.GONE : View.VISIBLE);
            button.setText(text);
            button.setOnClickListener(v -> {
                if (listener != null) {
                    // The listener is responsible for dismissing, because the dialog stays open
                    // when one is set.
                    listener.onClick(dialog, which);
                } else {
                    dialog.dismiss();
                }
            });
        }

        /** 未给内容时同 create() */
        public StoragePermissionDialog build() {
            if (contentView == null) {
                return create();
            }
            StoragePermissionDialog dialog = new StoragePermissionDialog(context);
            // Must come before setContentView, since window features cannot be requested after
            // content is added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(contentView);
            GradientDrawable background = new GradientDrawable();
            background.setColor(Color.WHITE);
            // dp to pixels, e.g. radius 8 at density 2 gives 16 px corners.
            background.setCornerRadius(radius * context.getResources().getDisplayMetrics().density);
            Window window = dialog.getWindow();
            window.setBackgroundDrawable(background);
            // Height always wraps the content; width comes from the builder.
            window.setLayout(width, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
            return dialog;
        }
    }
}
