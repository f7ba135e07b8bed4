package com.zenlemex.chatapp.friends.otheruser.activity

import androidx.recyclerview.widget.RecyclerView
import com.zenlemex.chatapp.R
import com.zenlemex.chatapp.friends.model.GalleryBean
import androidx.viewpager2.widget.ViewPager2

class PageSelectedVideoPlayRunnable(private val list: List<GalleryBean>, private val callback: PageChangeCallback, private val index: Int, private val position: Int) : Runnable {
    override fun run() {
        val viewPager = callback.fragment.requireView().findViewById<ViewPager2>(R.id.viewPager)
        // The holder is found at the page the pager shows now (a loop jump may have moved it off
        // the reported position), while index addresses the real gallery list.
        val holder = (viewPager.getChildAt(0) as? RecyclerView)?.findViewHolderForAdapterPosition(viewPager.currentItem) as? GalleryPagerAdapter.VideoViewHolder
        // Nothing plays when the page is not yet bound or is not a video page.
        if (holder != null) callback.fragment.startPlayVideo(list[index].videoUrl, holder)
    }
}
