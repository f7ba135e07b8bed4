/*
 * Receives the button press from NoticeDialogs.showConfirmDialog, one method per button.
 */
package cn.efeizao.feizao.ui.dialog;

/**
 * 确认弹窗的按钮回调
 */
public interface DialogCallback {
    void onCancel();

    void onConfirm();
}
