/*
 * Lets the user photograph themselves and uploads that photo for review. Tapping the take-photo
 * view asks for the camera permission, then hands a FileProvider URI of a cache file to the camera
 * app. When the camera returns OK with a non-empty file, the file is posted as multipart field
 * "file". On success the returned isTPAuth value is stored in UserInfoConfig before the screen
 * closes.
 */
package com.zenlemex.realauth

import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.widget.TextView
import androidx.core.content.FileProvider
import com.gj.basemodule.api.ApiUrls
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.model.UserInfoConfig
import com.gj.basemodule.observer.BaseObserver
import com.google.gson.JsonObject
import com.tianmeng.lianai.R
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.runtime.Permission
import tv.zenlemex.core.network.NetworkClient
import tv.zenlemex.core.network.request.BaseRequest
import tv.zenlemex.core.network.response.ObjectResponseParser
import tv.zenlemex.core.rx.ResponseTransformer
import tv.zenlemex.core.util.UiUtils
import java.io.File

/**
 * 真人认证：用相机拍一张本人照片，上传审核
 */
class RealAuthActivity : BaseMFragmentActivity() {

    companion object {
        private const val REQUEST_CAMERA = 1
    }

    /**
     * One fixed path in the cache directory, reused by every attempt.
     */
    private val photoFile by lazy { File(cacheDir, "real_auth.jpg") }

    override fun getLayoutRes() = R.layout.activity_real_auth

    override fun initWidgets() {
        findViewById<TextView>(R.id.tvTitle).setText(R.string.real_auth_title)
    }

    override fun setEventsListeners() {
        findViewById<View>(R.id.rlBack).setOnClickListener { finish() }
        findViewById<View>(R.id.tvTakePhoto).setOnClickListener { requestCamera() }
    }

    override fun initData(savedInstanceState: Bundle?) {
    }

    private fun requestCamera() {
        AndPermission.with(this).runtime().permission(Permission.CAMERA)
            .onGranted { takePhoto() }
            .onDenied { UiUtils.showToast(R.string.real_auth_no_camera) }
            .start()
    }

    private fun takePhoto() {
        // Removing the previous photo first means the length check after capture only passes for a
        // picture written this time.
        photoFile.delete()
        // The authority must match a FileProvider declared for this package, or getUriForFile
        // throws.
        val uri = FileProvider.getUriForFile(this, "$packageName.fileprovider", photoFile)
        // The write grant lets the camera app write into this activity's file through the URI.
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, uri)
            .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        startActivityForResult(intent, REQUEST_CAMERA)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled capture or an empty file ends here without uploading.
        if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK && photoFile.length() > 0) {
            upload()
        }
    }

    private fun upload() {
        val request = BaseRequest()
        request.url = ApiUrls.serverUrl(ApiUrls.uploadAuthPicPath)
        // ResponseTransformer runs the request on an IO thread and delivers onNext on the main
        // thread, where the toast and finish run.
        NetworkClient.getInstance().upload(request, "file", listOf(photoFile))
            .compose(ObjectResponseParser(JsonObject::class.java))
            .map { it.data }
            .compose(ResponseTransformer())
            .subscribe(object : BaseObserver<JsonObject>() {
                override fun onNext(result: JsonObject) {
                    UserInfoConfig.getInstance().updateFromMap(mapOf("isTPAuth" to result.get("isTPAuth").asString))
                    UiUtils.showToast(R.string.real_auth_uploaded)
                    finish()
                }
            })
    }
}
