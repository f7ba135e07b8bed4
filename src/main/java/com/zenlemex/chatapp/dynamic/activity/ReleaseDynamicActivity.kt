/*
 * Collects text and up to MAX_PICTURES local image paths, then hands them to
 * DynamicPublishManager. The screen closes with RESULT_OK once the publish succeeds. pictures is
 * the single source for both the thumbnail row and the publish call: pickPictures appends to it,
 * and showPictures rebuilds the row from it. While a publish runs, the button label changes and
 * further taps are ignored.
 */
package com.zenlemex.chatapp.dynamic.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.image.ImageLoaderHelper
import com.tianmeng.lianai.R
import com.yanzhenjie.album.Album
import com.zenlemex.chatapp.dynamic.DynamicPublishManager
import tv.zenlemex.core.util.UiUtils

/**
 * 发布动态：写文字、从相册选图片，发布时上传图片并保存动态
 */
class ReleaseDynamicActivity : BaseMFragmentActivity() {

    companion object {
        private const val MAX_PICTURES = 9

        fun startForResult(activity: Activity, requestCode: Int) {
            activity.startActivityForResult(Intent(activity, ReleaseDynamicActivity::class.java), requestCode)
        }
    }

    /**
     * Local file paths in pick order. Entries are only ever appended, never removed here.
     */
    private val pictures = ArrayList<String>()
    private lateinit var contentView: EditText

    override fun getLayoutRes() = R.layout.activity_release_dynamic

    override fun initWidgets() {
        findViewById<TextView>(R.id.tvTitle).setText(R.string.release_dynamic_title)
        contentView = findViewById(R.id.etContent)
    }

    override fun setEventsListeners() {
        findViewById<View>(R.id.rlBack).setOnClickListener { finish() }
        findViewById<View>(R.id.tvAddPicture).setOnClickListener { pickPictures() }
        findViewById<View>(R.id.tvPublish).setOnClickListener { publish() }
    }

    override fun initData(savedInstanceState: Bundle?) {
    }

    private fun pickPictures() {
        // Requests at most the remaining slots: with 3 pictures already picked, the album allows
        // up to 6 more.
        Album.image(this).multipleChoice().selectCount(MAX_PICTURES - pictures.size)
            .onResult { files ->
                files.forEach { pictures.add(it.path) }
                // Appends the new paths after earlier picks, then rebuilds the whole row.
                showPictures()
            }
            .start()
    }

    private fun showPictures() {
        val row = findViewById<LinearLayout>(R.id.llPictures)
        row.removeAllViews()
        // 64 dp square thumbnails with a right margin of size / 8, which is 8 dp.
        val size = (resources.displayMetrics.density * 64).toInt()
        for (path in pictures) {
            val image = ImageView(this)
            image.scaleType = ImageView.ScaleType.CENTER_CROP
            val params = LinearLayout.LayoutParams(size, size)
            params.rightMargin = size / 8
            row.addView(image, params)
            ImageLoaderHelper.getInstance().loadImage(this, image, path)
        }
        // The add button is hidden once 9 pictures are picked, so a pick with zero remaining slots
        // cannot start.
        findViewById<View>(R.id.tvAddPicture).visibility = if (pictures.size < MAX_PICTURES) View.VISIBLE else View.GONE
    }

    private fun publish() {
        // Taps are ignored while the shared manager reports an upload in progress, including one
        // started from an earlier instance of this screen.
        if (DynamicPublishManager.getInstance().isPublishing) {
            return
        }
        val content = contentView.text.toString().trim()
        // Text or at least one picture is enough to publish; only when both are empty is a toast
        // shown.
        if (content.isEmpty() && pictures.isEmpty()) {
            UiUtils.showToast(R.string.release_dynamic_empty)
            return
        }
        findViewById<TextView>(R.id.tvPublish).setText(R.string.release_dynamic_publishing)
        // On failure the label goes back to its publish text so the user can retry, and the picked
        // pictures stay in place.
        DynamicPublishManager.getInstance().publish(content, pictures) { published ->
            if (published) {
                // RESULT_OK tells whoever called startForResult that a moment was published.
                setResult(RESULT_OK)
                finish()
            } else {
                findViewById<TextView>(R.id.tvPublish).setText(R.string.release_dynamic_publish)
            }
        }
    }
}
