package com.zenlemex.chatapp.match.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.utils.FragmentUtils
import com.zenlemex.chatapp.friends.model.VideoDateBean
import com.zenlemex.chatapp.friends.otheruser.fragment.VideoDateVerticalPagerFragment
import com.zenlemex.chatapp.match.widget.DateGuideDialog
import com.tianmeng.lianai.R
import tv.zenlemex.core.log.LogUtils
import tv.zenlemex.core.util.UiUtils

/**
 * 视频约会详情页 Activity
 */
class VideoDateDetailActivity : BaseMFragmentActivity() {

    companion object {
        const val KEY_VIDEO_URL = "key_video_url"
        const val EXTRA_DATA_LIST = "extra_data_list"
        const val EXTRA_POSITION = "extra_position"
        const val EXTRA_DATA = "extra_data"

        /**
         * 启动视频约会详情页（简单模式，只传递视频地址）
         */
        @JvmStatic
        fun startAction(context: Context?, videoUrl: String) {
            // A null context or a second tap within the fast-click window drops the launch
            // silently.
            if (context == null || UiUtils.isFastClick()) {
                return
            }

            LogUtils.d("VideoDateDetail", "启动Activity: videoUrl = $videoUrl")
            val intent = Intent(context, VideoDateDetailActivity::class.java)
            intent.putExtra(KEY_VIDEO_URL, videoUrl)
            context.startActivity(intent)
        }

        /**
         * 启动视频约会详情页（列表模式）
         */
        @JvmStatic
        fun startAction(context: Context?, dataList: ArrayList<VideoDateBean>, position: Int) {
            if (context == null || UiUtils.isFastClick()) {
                return
            }

            LogUtils.d("VideoDateDetail", "启动Activity: dataList.size = ${dataList.size}, position = $position")
            val intent = Intent(context, VideoDateDetailActivity::class.java)
            // The list travels inside the intent, so VideoDateBean must be Parcelable, and a long
            // list makes the intent larger.
            intent.putParcelableArrayListExtra(EXTRA_DATA_LIST, dataList)
            intent.putExtra(EXTRA_POSITION, position)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_date_detail)
    }

    override fun getLayoutRes(): Int = R.layout.activity_video_date_detail

    override fun initWidgets() {
        // The whole extras bundle becomes the fragment's arguments, so the EXTRA_ and KEY_ names
        // must match what the pager fragment reads. With no extras, no fragment is shown.
        intent.extras?.let { args ->
            val viewPagerFragment = VideoDateVerticalPagerFragment.newInstance()
            viewPagerFragment.arguments = args
            // Replace rather than add, so vFragment never holds more than one pager.
            FragmentUtils.replaceFragment(supportFragmentManager, viewPagerFragment, R.id.vFragment)
        }
    }

    override fun setEventsListeners() {

    }

    override fun initData(savedInstanceState: Bundle?) {
        showGuideDialogIfNeeded()
    }

    /**
     * 检查并显示引导弹窗
     */
    private fun showGuideDialogIfNeeded() {
        if (DateGuideDialog.shouldShow(this)) {
            DateGuideDialog(this).show()
        }
    }

}
