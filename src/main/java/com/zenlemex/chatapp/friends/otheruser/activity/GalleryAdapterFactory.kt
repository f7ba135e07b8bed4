/*
 * Builds a GalleryPagerAdapter whose play and play/pause callbacks both route back to this
 * factory's fragment.
 */
package com.zenlemex.chatapp.friends.otheruser.activity

class GalleryAdapterFactory(val fragment: VideoAndImageDisplayFragment) : () -> GalleryPagerAdapter {
    override fun invoke(): GalleryPagerAdapter {
        return GalleryPagerAdapter(VideoPlayCallback(this), PlaybackToggleCallback(this))
    }
}
