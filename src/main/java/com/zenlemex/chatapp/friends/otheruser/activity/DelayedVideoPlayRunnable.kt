/*
 * Runnable posted by ItemSelectionHandler: after layout it finds the video holder on the pager's
 * current page and starts the chosen entry's video there.
 */
package com.zenlemex.chatapp.friends.otheruser.activity

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.zenlemex.chatapp.R
import com.zenlemex.chatapp.friends.model.GalleryBean

class DelayedVideoPlayRunnable(private val list: List<GalleryBean>, private val handler: ItemSelectionHandler, private val pos: Int) : Runnable {
    override fun run() {
        // ViewPager2 holds its pages in an inner RecyclerView at child 0; if that cast fails,
        // nothing plays.
        val recyclerView = handler.fragment.requireView().findViewById<ViewPager2>(R.id.viewPager).getChildAt(0) as? RecyclerView
        if (recyclerView != null) {
            val targetItemPosition = handler.fragment.requireView().findViewById<ViewPager2>(R.id.viewPager).currentItem
            val holder = recyclerView.findViewHolderForAdapterPosition(targetItemPosition) as? GalleryPagerAdapter.VideoViewHolder
            if (holder != null) handler.fragment.startPlayVideo(list[pos].videoUrl, holder)
        }
    }
}
