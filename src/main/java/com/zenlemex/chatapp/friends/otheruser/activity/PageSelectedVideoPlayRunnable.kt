package com.zenlemex.chatapp.friends.otheruser.activity

import androidx.recyclerview.widget.RecyclerView
import com.zenlemex.chatapp.R
import com.zenlemex.chatapp.friends.model.GalleryBean
import androidx.viewpager2.widget.ViewPager2

class PageSelectedVideoPlayRunnable(private val list: List<GalleryBean>, private val callback: PageChangeCallback, private val index: Int, private val position: Int) : Runnable {
    override fun run() {
        val recyclerView = callback.fragment.requireView().findViewById<ViewPager2>(R.id.viewPager).getChildAt(0) as? RecyclerView
        // The holder is found by the raw pager position, which includes padding pages, while index
        // addresses the real gallery list.
        val holder = recyclerView?.findViewHolderForAdapterPosition(position) as? GalleryPagerAdapter.VideoViewHolder
        // Nothing plays when the page is not yet bound or is not a video page.
        if (holder != null) callback.fragment.startPlayVideo(list[index].videoUrl, holder)
    }
}
