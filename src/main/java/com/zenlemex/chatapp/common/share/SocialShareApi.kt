/*
 * Shares one bitmap to another app. The bitmap is written to a PNG file and sent with an
 * ACTION_SEND intent aimed at that app's package, and optionally at one exact screen. Each public
 * method fixes a platform code and a package. share then reports onStart, followed by either
 * onError when nothing resolves or onSuccess after starting the target. setShareBitmap must be
 * called before a share gets past the resolve check, because the lateinit bitmap is read only
 * there.
 */
package com.zenlemex.chatapp.common.share

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import androidx.fragment.app.FragmentActivity
import com.gj.basemodule.danmu.ShareEntity
import com.gj.basemodule.utils.FileDirUtils
import com.yanzhenjie.permission.AndPermission
import java.io.File
import java.io.FileOutputStream

/**
 * 把分享图写成文件，用 ACTION_SEND 交给 QQ、QQ 空间或微信。
 * 平台代码：1 微信好友，2 微信朋友圈，4 QQ，5 QQ 空间。
 */
class SocialShareApi(
    private val activity: FragmentActivity,
    private val shareEntity: ShareEntity,
    private val miniApp: LiveMiniAppBean
) {
    private lateinit var bitmap: Bitmap

    fun setShareBitmap(bitmap: Bitmap) {
        this.bitmap = bitmap
    }

    fun shareToQq(callback: DefaultShareCallback) = share(4, "com.tencent.mobileqq", callback)

    fun shareToQzone(callback: DefaultShareCallback) = share(5, "com.qzone", callback)

    fun shareToWechat(callback: DefaultShareCallback) = share(1, "com.tencent.mm", callback, "com.tencent.mm.ui.tools.ShareImgUI")

    fun shareToWechatCircle(callback: DefaultShareCallback) = share(2, "com.tencent.mm", callback, "com.tencent.mm.ui.tools.ShareToTimeLineUI")

    /** 目标应用（或其指定的分享页）不在时回调 onError，交出图片后回调 onSuccess */
    private fun share(platform: Int, packageName: String, callback: DefaultShareCallback, screen: String? = null) {
        callback.onStart(platform)
        val intent = Intent(Intent.ACTION_SEND).setType("image/png").setPackage(packageName)
        // shareToWechat and shareToWechatCircle name an exact screen. Resolution then fails if
        // that screen is missing, even when the package is installed.
        screen?.let { intent.setClassName(packageName, it) }
        // The check runs before any file is written, so a missing target costs no disk work and
        // the bitmap is not touched.
        if (activity.packageManager.resolveActivity(intent, 0) == null) {
            callback.onError(platform, ActivityNotFoundException("$packageName is not installed"))
            return
        }
        // Every share overwrites the same file, share/share_image.png, under the directory
        // FileDirUtils returns. A share started while an earlier one is still being read replaces
        // that image.
        val file = File(FileDirUtils.getDirectory(activity), "share/share_image.png")
        file.parentFile?.mkdirs()
        // PNG is lossless, so the quality value 100 has no effect. use closes the stream even if
        // compress throws.
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        // The file is handed over as the URI from AndPermission.getFileUri, with read permission
        // granted on the intent, so the receiving app can open it.
        intent.putExtra(Intent.EXTRA_STREAM, AndPermission.getFileUri(activity, file))
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        activity.startActivity(intent)
        // onSuccess means only that the target activity was started, not that the user completed
        // the share.
        callback.onSuccess(platform)
    }
}
