/*
 * Supplies one VideoAndImageDisplayFragment per VideoDateBean to a ViewPager2. An optional
 * callback is told when each page reaches ON_CREATE and receives the page's adapter position, the
 * same value stored in its arguments.
 */
package com.zenlemex.chatapp.friends.otheruser.adapter

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.zenlemex.chatapp.friends.model.VideoDateBean
import com.zenlemex.chatapp.friends.otheruser.activity.VideoAndImageDisplayFragment

/**
 * 视频约会详情的竖向分页：每个用户一页，页面参数 "position" 为其位置
 */
class VideoDatePagerAdapter(fragment: Fragment, private val list: MutableList<VideoDateBean>) :
    FragmentStateAdapter(fragment) {

    private var fragmentCreatedCallback: ((position: Int) -> Unit)? = null

    fun setFragmentCreatedCallback(callback: (position: Int) -> Unit) {
        fragmentCreatedCallback = callback
    }

    override fun getItemCount() = list.size

    override fun createFragment(position: Int): Fragment {
        val page = VideoAndImageDisplayFragment.newInstance(list[position])
        // The safe call skips this step when the new fragment has no arguments bundle.
        page.arguments?.putInt("position", position)
        // 页面加入后再通知，回调方才能在子 Fragment 中找到它
        page.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_CREATE) fragmentCreatedCallback?.invoke(position)
        })
        return page
    }
}
