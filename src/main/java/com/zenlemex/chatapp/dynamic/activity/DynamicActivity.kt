/*
 * Fetches one user's moments as a JSON array. Each moment is shown as a row with optional text and
 * a strip of square image thumbnails. The uid and nickname arrive as extras. initData sends a
 * MomentListRequest, replaces the moments list on success and refreshes MomentAdapter, which reads
 * the same list. The empty view changes only after a response arrives, so on failure it keeps its
 * layout state.
 */
package com.zenlemex.chatapp.dynamic.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gj.basemodule.api.ApiUrls
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.image.ImageLoaderHelper
import com.gj.basemodule.observer.BaseObserver
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.tianmeng.lianai.R
import tv.zenlemex.core.network.NetworkClient
import tv.zenlemex.core.network.request.BaseRequest
import tv.zenlemex.core.network.response.ObjectResponseParser
import tv.zenlemex.core.rx.ResponseTransformer

/**
 * 某个用户的动态列表（文字和图片），标题为其昵称
 */
class DynamicActivity : BaseMFragmentActivity() {

    companion object {
        private const val EXTRA_UID = "uid"
        private const val EXTRA_NICKNAME = "nickname"

        fun startForResult(activity: Activity, uid: String?, nickname: String?, requestCode: Int) {
            val intent = Intent(activity, DynamicActivity::class.java)
                .putExtra(EXTRA_UID, uid).putExtra(EXTRA_NICKNAME, nickname)
            activity.startActivityForResult(intent, requestCode)
        }
    }

    /**
     * userId is the request field that carries the uid; the URL is fixed once in init.
     */
    class MomentListRequest(val userId: String?) : BaseRequest() {
        init {
            url = ApiUrls.serverUrl(ApiUrls.momentListPath)
        }
    }

    /**
     * Shared by the network observer and MomentAdapter; only onNext changes its contents.
     */
    private val moments = mutableListOf<JsonObject>()

    override fun getLayoutRes() = R.layout.activity_dynamic

    override fun initWidgets() {
        findViewById<TextView>(R.id.tvTitle).text = getString(R.string.dynamic_title, intent.getStringExtra(EXTRA_NICKNAME))
        val list = findViewById<RecyclerView>(R.id.recyclerView)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = MomentAdapter()
    }

    override fun setEventsListeners() {
        findViewById<View>(R.id.rlBack).setOnClickListener { finish() }
    }

    override fun initData(savedInstanceState: Bundle?) {
        // The uid extra is sent as is, and a missing extra gives a null userId.
        NetworkClient.getInstance().send(MomentListRequest(intent.getStringExtra(EXTRA_UID)))
            .compose(ObjectResponseParser(JsonArray::class.java))
            .map { it.data }
            .compose(ResponseTransformer())
            .subscribe(object : BaseObserver<JsonArray>() {
                override fun onNext(list: JsonArray) {
                    // The list is cleared before adding, so a repeated load replaces the old rows
                    // instead of appending to them.
                    moments.clear()
                    // Every element must be a JSON object, because Gson's asJsonObject throws for
                    // any other element type.
                    list.forEach { moments.add(it.asJsonObject) }
                    // The RecyclerView is looked up again instead of being kept in a field.
                    // notifyDataSetChanged rebinds every row.
                    findViewById<RecyclerView>(R.id.recyclerView).adapter?.notifyDataSetChanged()
                    findViewById<View>(R.id.tvEmpty).visibility = if (moments.isEmpty()) View.VISIBLE else View.GONE
                }
            })
    }

    private inner class MomentAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * A bare anonymous holder: rows look up their views by id on each bind rather than caching
         * them.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_dynamic, parent, false)) {}

        override fun getItemCount() = moments.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val moment = moments[position]
            val content = holder.itemView.findViewById<TextView>(R.id.tvContent)
            // A missing "content" key gives null text, and the next line then hides the view.
            content.text = moment.get("content")?.asString
            content.visibility = if (content.text.isNullOrEmpty()) View.GONE else View.VISIBLE
            val images = holder.itemView.findViewById<LinearLayout>(R.id.llImages)
            // Recycled rows still hold the previous moment's thumbnails, so they are removed
            // before this moment's are added.
            images.removeAllViews()
            // The thumbnail is 96 dp in pixels. At density 3.0 that is 288 px, with a right margin
            // of 288 / 12 = 24 px, which is 8 dp.
            val size = (resources.displayMetrics.density * 96).toInt()
            // A missing "images" key skips the loop, leaving the strip empty. Each element is read
            // as a string address and loaded into its own view.
            moment.getAsJsonArray("images")?.forEach {
                val image = ImageView(this@DynamicActivity)
                image.scaleType = ImageView.ScaleType.CENTER_CROP
                // An opaque light grey shows while the image loads.
                image.setBackgroundColor(0xFFEEEEEE.toInt())
                val params = LinearLayout.LayoutParams(size, size)
                params.rightMargin = size / 12
                images.addView(image, params)
                ImageLoaderHelper.getInstance().loadImage(this@DynamicActivity, image, it.asString)
            }
        }
    }
}
