/*
 * Builds a bottom-anchored list dialog in code. builder() must be called first because it creates
 * the dialog and its vertical item list, which the other methods use. Items are numbered in the
 * order they are added. show() appends a gray cancel row and displays the dialog. Choosing an item
 * dismisses the dialog before the item's listener runs.
 */
package com.gj.basemodule.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tianmeng.lianai.R;

/**
 * 底部选项菜单：若干选项加一个取消
 */
public class ActionSheetDialog {

    public enum SheetItemColor {
        /**
         * BLACK is the only color choice; it maps to a platform color int.
         */
        BLACK(Color.BLACK);

        final int color;

        SheetItemColor(int color) {
            this.color = color;
        }
    }

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    private final Activity activity;
    private Dialog dialog;
    private LinearLayout items;

    public ActionSheetDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * Creates a fresh item list and dialog each time, dropping any items added before.
     */
    public ActionSheetDialog builder() {
        items = new LinearLayout(activity);
        items.setOrientation(LinearLayout.VERTICAL);
        items.setBackgroundColor(Color.WHITE);
        dialog = new Dialog(activity, R.style.notitleDialog);
        dialog.setContentView(items);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        // Full width at the bottom, as tall as the items need.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return this;
    }

    public ActionSheetDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * @param listener 收到选项的序号（从 1 起）
     */
    public ActionSheetDialog addSheetItem(String text, SheetItemColor color, OnSheetItemClickListener listener) {
        // Numbered from 1 by the count of rows already present, e.g. the third added item gets 3.
        int which = items.getChildCount() + 1;
        TextView item = item(text, color.color);
        item.setOnClickListener(v -> {
            // Dismissed first, so the listener may open another dialog without this one still
            // showing.
            dialog.dismiss();
            listener.onClick(which);
        });
        items.addView(item);
        return this;
    }

    public void show() {
        // The cancel row is added only at show time, so it stays below all items added before it.
        TextView cancel = item(activity.getString(R.string.cancel_text), Color.GRAY);
        cancel.setOnClickListener(v -> dialog.dismiss());
        items.addView(cancel);
        dialog.show();
    }

    private TextView item(String text, int color) {
        TextView item = new TextView(activity);
        item.setText(text);
        item.setTextColor(color);
        item.setTextSize(16);
        item.setGravity(Gravity.CENTER);
        // 14 dp to pixels, e.g. density 3 gives 42 px above and below.
        int padding = (int) (14 * activity.getResources().getDisplayMetrics().density);
        item.setPadding(0, padding, 0, padding);
        return item;
    }
}
