/*
 * Adapter play callback that forwards the URL and video holder straight to the fragment's
 * startPlayVideo.
 */
package com.zenlemex.chatapp.friends.otheruser.activity

class VideoPlayCallback(private val factory: GalleryAdapterFactory) : (String?, GalleryPagerAdapter.VideoViewHolder) -> Unit {
    override fun invoke(videoUrl: String?, holder: GalleryPagerAdapter.VideoViewHolder) {
        factory.fragment.startPlayVideo(videoUrl, holder)
    }
}
