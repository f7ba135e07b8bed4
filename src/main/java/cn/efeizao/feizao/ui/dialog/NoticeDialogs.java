/*
 * Shows the app's prompt dialogs with NormalDialog. The three fixed tips each pass a string
 * resource to the private show helper. showConfirmDialog instead takes ready-made text, uses the
 * confirm and cancel layout, and forwards each button press to a DialogCallback.
 */
package cn.efeizao.feizao.ui.dialog;

import android.app.Activity;
import android.content.Context;

import com.gj.basemodule.ui.dialog.NormalDialog;
import com.tianmeng.lianai.R;

/**
 * 常用提示弹窗
 */
public class NoticeDialogs {

    /** 审核模式下的真人认证提示 */
    public static void showVerifyTipsInCheckMode(Activity activity) {
        show(activity, R.string.verify_tips_check_mode);
    }

    /** 需先完成真人认证的提示 */
    public static void showVerifyTips(Activity activity) {
        show(activity, R.string.verify_tips);
    }

    /** 发动态需通过审核的提示 */
    public static void showAuditTips(Context context) {
        show(context, R.string.audit_tips);
    }

    /** 带取消、确认的提示 */
    public static void showConfirmDialog(Context context, String message, DialogCallback callback) {
        new NormalDialog.Builder(context).setMessage(message).setType(NormalDialog.TYPE_CONFIRM_CANCEL)
                .setConfirmListener(v -> callback.onConfirm())
                .setCancelListener((dialog, which) -> {
                    dialog.dismiss();
                    callback.onCancel();
                }).build().show();
    }

    private static void show(Context context, int message) {
        // The resource id is turned into text with the given context. No type is set here, unlike
        // the confirm dialog.
        new NormalDialog.Builder(context).setMessage(context.getString(message)).build().show();
    }
}
