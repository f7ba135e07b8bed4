package com.zenlemex.chatapp.match.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.orhanobut.logger.Logger
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.utils.FragmentUtils
import com.gj.rong.event.IMUnreadCountEvent
import com.zenlemex.chatapp.match.fragment.VideoDateFragment
import com.tianmeng.lianai.R
import kotlinx.android.synthetic.main.activity_video_date.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import tv.zenlemex.core.util.UiUtils

/**
 * 视频约会页
 */
class VideoDateActivity : BaseMFragmentActivity() {

    companion object {
        @JvmStatic
        fun actionStart(context: Activity) {
            // 防抖
            if (UiUtils.isFastClick()) {
                return
            }
            // 跳转视频约会页
            val intent = Intent(context, VideoDateActivity::class.java)
            context.startActivity(intent)
        }
    }

    private var fragment: VideoDateFragment? = null

    private var isShowUnreadFirst = false

    override fun getLayoutRes() = R.layout.activity_video_date

    override fun initWidgets() {

        // After recreation the fragment manager restores the fragment already in the container.
        // Reusing it and adding only when none is found keeps two fragments from stacking in
        // flContainer.
        fragment = supportFragmentManager.findFragmentById(R.id.flContainer) as? VideoDateFragment
        if (fragment == null) {
            fragment =
                VideoDateFragment(
                    null,
                    1
                )
            fragment?.run {
                FragmentUtils.addFragment(supportFragmentManager, this, R.id.flContainer)
            }
        }
    }

    override fun setEventsListeners() {
        ivLeftImage.setOnClickListener {
            onBackPressed()
        }

        // The unread icon has no target of its own. Tapping it closes this page just like the back
        // arrow.
        ivUnreadChat.setOnClickListener {
            onBackPressed()
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        tvTitle.text = getString(R.string.video_dating)

        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register in initData so the bus holds no reference to a destroyed
        // activity.
        EventBus.getDefault().unregister(this)
    }

    /**
     * Because this is sticky, the last posted count arrives as soon as register runs in initData,
     * even if it was posted before this page opened.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: IMUnreadCountEvent) {
        Logger.d("消息未读数${event.count}")
        // Only the first count sets the icon's visibility. Later counts are logged but leave the
        // icon unchanged.
        if (!isShowUnreadFirst) {
            isShowUnreadFirst = true

            ivUnreadChat.visibility =
                if (event.count <= 0) View.GONE else View.VISIBLE
        }
    }

}
