/*
 * Shows an invite image loaded from a URL and lets the user share it to QQ, QQ Zone, WeChat or
 * WeChat Moments, save it to the album, or cancel. The image load fills inviteBitmap, and the QQ,
 * QQ Zone and save actions do nothing useful until it is set. QQ and QQ Zone first ask for the
 * storage permission group, then may show a confirm dialog through showJumpReminder before giving
 * the bitmap to shareApi. Their results come back through one ShareCallback, which shows toasts
 * and may close this dialog. Build it with newInstance so onCreate finds the URL in its arguments.
 */
package com.zenlemex.chatapp.common.share

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.gj.basemodule.common.AppConfig
import com.gj.basemodule.common.OperationHelper
import com.gj.basemodule.image.ImageLoadListener
import com.gj.basemodule.image.ImageLoaderHelper
import com.gj.basemodule.danmu.ShareEntity
import com.gj.basemodule.model.UserInfoConfig
import com.gj.basemodule.ui.dialog.StoragePermissionDialog
import com.gj.basemodule.utils.ChannelUtils
import com.gj.basemodule.utils.FileDirUtils
import com.gj.basemodule.utils.ImageSaver
import com.zenlemex.chatapp.AppIds
import com.tianmeng.lianai.R
import com.yanzhenjie.permission.Action
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.runtime.Permission
import tv.zenlemex.core.util.UiUtils

class InviteShareDialog : DialogFragment() {
    lateinit var url: String
    /**
     * Stays null until onLoaded runs, so a failed or slow load leaves the QQ, QQ Zone and save
     * actions without an image.
     */
    var inviteBitmap: Bitmap? = null
    /**
     * Per-user file path, evaluated when the dialog object is constructed; for user id 42 it ends
     * in /invite/invite_42.png.
     */
    var path = FileDirUtils.getDirectory(UiUtils.getContext()) + "/invite/invite_" + UserInfoConfig.getInstance().id + ".png"

    private lateinit var shareApi: SocialShareApi

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the argument is absent, toString on a null String gives the text "null", so url is
        // never a Kotlin null.
        url = arguments?.getString(ShareArgs.urlKey).toString()

        // activity!! throws if the fragment is not attached, which holds in onCreate.
        shareApi = SocialShareApi(activity!!, ShareEntity(), LiveMiniAppBean())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // A transparent window background means only the inflated layout's own drawing is visible.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return inflater.inflate(R.layout.dialog_invite_share, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The callback looks up the view again through view?., so if it arrives after the view is
        // gone, the image step is skipped while inviteBitmap is still set.
        ImageLoaderHelper.getInstance().load(UiUtils.getContext(), url, object :ImageLoadListener{
            override fun onLoaded(background: Drawable?) {
                inviteBitmap= ImageSaver.drawableToBitmap(background)
                this@InviteShareDialog.view?.findViewById<ImageView>(AppIds.Ids.ivShare)?.apply {
                    this.background = background
                }
            }

            // A failed load leaves inviteBitmap null, so save then shows the error toast.
            override fun onFailed(e: Exception?, drawable: Drawable?) {
            }

            override fun onPrepare(drawable: Drawable?) {
            }

            override fun onCleared(drawable: Drawable?) {
            }

        })


        // 按渠道隐藏QQ和QQ空间分享入口
        if (ChannelUtils.isHideShare()) {
            requireView().findViewById<TextView>(AppIds.Ids.tvQQ).visibility = View.GONE
            requireView().findViewById<TextView>(AppIds.Ids.tvQZone).visibility = View.GONE
        }

        // 分享到QQ
        requireView().findViewById<TextView>(AppIds.Ids.tvQQ).setOnClickListener {
            // Even with permission granted, nothing happens if the image has not loaded yet.
            AndPermission.with(this).runtime().permission(Permission.Group.STORAGE)
                .onGranted(
                    Action {
                        if (inviteBitmap != null) {
                            qqShare()
                        }
                    })
                .onDenied(QqDeniedAction)
                .rationale(QqRationaleAction)
                .start()

        }

        // 分享到QQ空间
        requireView().findViewById<TextView>(AppIds.Ids.tvQZone).setOnClickListener {
            AndPermission.with(this).runtime().permission(Permission.Group.STORAGE)
                .onGranted(
                    Action {
                        if (inviteBitmap != null) {
                            qzoneShare()
                        }
                    })
                .onDenied(QzoneDeniedAction)
                .rationale(QzoneRationaleAction)
                .start()
        }

        // 分享到微信好友
        requireView().findViewById<TextView>(AppIds.Ids.tvWechat).setOnClickListener(WechatShareListener(this))
        // 分享到微信朋友圈
        requireView().findViewById<TextView>(AppIds.Ids.tvWechatCircle).setOnClickListener(WechatCircleShareListener(this))
        // 保存图片到相册
        requireView().findViewById<TextView>(AppIds.Ids.tvSave).setOnClickListener { download() }
        // 取消
        requireView().findViewById<Button>(AppIds.Ids.btnCancel).setOnClickListener { close() }
    }


    /**
     * dismissAllowingStateLoss does not throw when the host state is already saved; the cancel
     * below only runs if the dialog is still showing.
     */
    internal fun close() {
        Log.d("TAG", "close() called")
        dismissAllowingStateLoss()
        if (dialog?.isShowing == true) {
            dialog?.cancel()
        }
    }

    private fun qzoneShare() {
        // Type 5 selects the QQ wording in the reminder; the share runs only when the block
        // receives true.
        showJumpReminder(5) { isJump ->
            if (isJump) {
                // The bitmap must be set on shareApi before the share call for the image to be
                // included.
                inviteBitmap?.let {
                    shareApi.setShareBitmap(it)
                }
                OperationHelper.build().onEvent("ClickShareToQQzoneOfBroadcastRoom")
                shareApi.shareToQzone(mShareCallback)
            }
        }

    }


    private fun qqShare() {
        showJumpReminder(4) { isJump ->
            if (isJump) {
                inviteBitmap?.let {
                    shareApi.setShareBitmap(it)
                }
                OperationHelper.build().onEvent("ClickShareToQQOfBroadcastRoom")
                shareApi.shareToQq(mShareCallback)
            }
        }
    }


    private val mShareCallback = ShareCallback(this)


    /** 下载图片到相册  */
    fun download() {
        // Checking the bitmap first shows the error toast without asking for permission.
        if (inviteBitmap != null) {
            AndPermission.with(this).runtime().permission(Permission.Group.STORAGE)
                .onGranted(Action {
                    ImageSaver.saveBitmap(activity, inviteBitmap)
                    UiUtils.showToast(R.string.invite_share_saved)
                }
                )
                .onDenied(SaveDeniedAction)
                .rationale(SaveRationaleAction)
                .start()
        } else {
            UiUtils.showToast(R.string.invite_share_save_err)
        }
    }

    /**
     * When the config flag is off, block runs at once with true; otherwise a non-cancelable dialog
     * hands type and block to its two listeners. If the activity is null, no dialog is shown and
     * block is never called.
     */
    fun showJumpReminder(type: Int, block: (Boolean) -> Unit) {
        val show: Boolean = AppConfig.getInstance().showInvitePopup
        if (!show) {
            block.invoke(true)
            return
        }

        activity?.let {
            // Maps the share type to a platform label for the hint, for example 4 or 5 gives QQ
            // and 7 falls to the default label.
            val shareMedia = when (type) {
                1, 2 -> "微信"

                4, 5 -> "QQ"

                3 -> "微博"

                else -> "其他应用"

            }
            StoragePermissionDialog.Builder(it)
                .setContent(UiUtils.getString(R.string.share_hint,shareMedia))
                .setNegativeText(R.string.cancel)
                .setCancelable(false)
                .setPositiveText(R.string.go_now)
                .setNegativeListener(NegativeClickListener(type,block))
                .setPositiveListener(PositiveClickListener(type,block))
                .create()
                .show()

        }
    }

    companion object {
        @JvmStatic
        fun newInstance(url: String): InviteShareDialog {
            val args = Bundle().apply {
                putString(ShareArgs.urlKey, url)
            }
            return InviteShareDialog().apply { arguments = args }
        }
    }

}
