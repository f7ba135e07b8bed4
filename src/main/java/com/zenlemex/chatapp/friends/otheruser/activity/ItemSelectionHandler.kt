/*
 * Handles an item chosen by index: a valid index syncs the pager, and for video entries it stops
 * current playback and posts a delayed play.
 */
package com.zenlemex.chatapp.friends.otheruser.activity

import androidx.viewpager2.widget.ViewPager2
import com.zenlemex.chatapp.R
import com.zenlemex.chatapp.friends.model.GalleryBean

class ItemSelectionHandler(val fragment: VideoAndImageDisplayFragment) : (Int, GalleryBean) -> Unit {
    override fun invoke(position: Int, item: GalleryBean) {
        val list = fragment.realGallery
        if (list != null && position >= 0 && position < list.size) {
            fragment.syncViewPagerPosition(position)
            if (list[position].isVideo) {
                fragment.stopCurrentVideo()
                // Posting runs the play step later on the UI thread, after the sync call above has
                // returned.
                fragment.requireView().findViewById<ViewPager2>(R.id.viewPager).post(DelayedVideoPlayRunnable(list, this, position))
            }
        }
    }
}
