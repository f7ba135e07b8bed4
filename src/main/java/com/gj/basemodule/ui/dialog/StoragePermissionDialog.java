package com.gj.basemodule.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.Window;

/**
 * 圆角内容对话框，内容由调用方给出
 */
public class StoragePermissionDialog extends Dialog {

    private StoragePermissionDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private float radius;
        private int width;
        private View contentView;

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

        public StoragePermissionDialog build() {
            StoragePermissionDialog dialog = new StoragePermissionDialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(contentView);
            GradientDrawable background = new GradientDrawable();
            background.setColor(Color.WHITE);
            background.setCornerRadius(radius * context.getResources().getDisplayMetrics().density);
            Window window = dialog.getWindow();
            window.setBackgroundDrawable(background);
            window.setLayout(width, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
            return dialog;
        }
    }
}
