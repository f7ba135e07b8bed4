/*
 * Single-screen editor for the profile's resume text. The box starts from the stored profile
 * content. On save the text is trimmed, an empty text is refused with a toast, and otherwise the
 * text is posted to saveProfilePath. The returned JSON object is stored whole in UserInfoConfig
 * under "profile" and the page closes, with no result passed back to the caller.
 */
package com.zenlemex.chatapp.mine.edituser.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import com.gj.basemodule.api.ApiUrls
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.model.UserInfoConfig
import com.gj.basemodule.observer.BaseObserver
import com.google.gson.JsonObject
import com.tianmeng.lianai.R
import tv.zenlemex.core.network.NetworkClient
import tv.zenlemex.core.network.request.BaseRequest
import tv.zenlemex.core.network.response.ObjectResponseParser
import tv.zenlemex.core.rx.ResponseTransformer
import tv.zenlemex.core.util.UiUtils

/**
 * 个人简历：编辑简历文字，保存后提交审核
 */
class EditIndividualResumeActivity : BaseMFragmentActivity() {

    companion object {
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, EditIndividualResumeActivity::class.java))
        }
    }

    /**
     * The url is set in init, so every instance targets saveProfilePath; content is the one field
     * the request declares.
     */
    class SaveProfileRequest(val content: String) : BaseRequest() {
        init {
            url = ApiUrls.serverUrl(ApiUrls.saveProfilePath)
        }
    }

    private lateinit var resumeView: EditText

    override fun getLayoutRes() = R.layout.activity_edit_resume

    override fun initWidgets() {
        findViewById<TextView>(R.id.tvTitle).setText(R.string.resume_title)
        resumeView = findViewById(R.id.etResume)
        // With no stored profile, ?. yields null and the box starts empty.
        resumeView.setText(UserInfoConfig.getInstance().profile?.content)
    }

    override fun setEventsListeners() {
        findViewById<TextView>(R.id.tvSave).setOnClickListener { save() }
        findViewById<android.view.View>(R.id.rlBack).setOnClickListener { finish() }
    }

    /**
     * Left empty because initWidgets already fills the text.
     */
    override fun initData(savedInstanceState: Bundle?) {
    }

    private fun save() {
        // Trimmed, so text made only of spaces counts as empty.
        val content = resumeView.text.toString().trim()
        if (content.isEmpty()) {
            UiUtils.showToast(R.string.resume_empty)
            return
        }
        NetworkClient.getInstance().send(SaveProfileRequest(content))
            .compose(ObjectResponseParser(JsonObject::class.java))
            .map { it.data }
            .compose(ResponseTransformer())
            .subscribe(object : BaseObserver<JsonObject>() {
                override fun onNext(profile: JsonObject) {
                    // The answer object is stored as its JSON text, not the text typed in the box.
                    UserInfoConfig.getInstance().updateFromMap(mapOf("profile" to profile.toString()))
                    UiUtils.showToast(R.string.resume_saved)
                    finish()
                }
            })
    }
}
