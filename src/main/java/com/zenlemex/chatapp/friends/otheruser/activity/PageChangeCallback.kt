/*
 * Keeps the fragment in step with pager swipes. On each selection it stops playback, maps the
 * pager position to a real gallery index, and updates selection and indicator. With auto-play on,
 * it either posts a video start or stops auto-play. When scrolling goes idle on an end padding
 * page, it jumps to the matching real page without animation.
 */
package com.zenlemex.chatapp.friends.otheruser.activity

import androidx.viewpager2.widget.ViewPager2
import com.zenlemex.chatapp.R

class PageChangeCallback(val fragment: VideoAndImageDisplayFragment) : ViewPager2.OnPageChangeCallback() {
    override fun onPageSelected(position: Int) {
        super.onPageSelected(position)
        fragment.stopCurrentVideo()
        val realPos = fragment.getRealPosition(position)
        fragment.updateSelectedState(realPos)
        fragment.updateIndicator(realPos)
        if (fragment.isAutoPlayEnabled()) {
            fragment.realGallery?.let { list ->
                if (list[realPos].isVideo) {
                    fragment.requireView().findViewById<ViewPager2>(R.id.viewPager).post(PageSelectedVideoPlayRunnable(list, this, realPos, position))
                } else fragment.stopAutoPlay()
            }
        }
    }
    override fun onPageScrollStateChanged(state: Int) {
        super.onPageScrollStateChanged(state)
        if (state == ViewPager2.SCROLL_STATE_IDLE && !fragment.realGallery.isNullOrEmpty()) {
            val current = fragment.requireView().findViewById<ViewPager2>(R.id.viewPager).currentItem
            // Example: three real items give itemCount 5, so idle on page 0 jumps to 3 and idle on
            // page 4 jumps to 1.
            val total = fragment.pagerAdapter.itemCount
            // Jump from the padding page at either end to its real counterpart so the gallery loops
            if (current == 0) fragment.requireView().findViewById<ViewPager2>(R.id.viewPager).setCurrentItem(total - 2, false)
            else if (current == total - 1) fragment.requireView().findViewById<ViewPager2>(R.id.viewPager).setCurrentItem(1, false)
        }
    }
}
