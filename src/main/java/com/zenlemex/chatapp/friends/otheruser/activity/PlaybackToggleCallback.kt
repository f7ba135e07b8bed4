/*
 * Play/pause toggle handed to the adapter: for video items it pauses the fragment's player if it
 * is playing, else resumes it, then runs the matching UI callback. Non-video taps do nothing.
 */
package com.zenlemex.chatapp.friends.otheruser.activity

class PlaybackToggleCallback(private val factory: GalleryAdapterFactory) : (Boolean, () -> Unit, () -> Unit) -> Unit {
    override fun invoke(isVideo: Boolean, onPause: () -> Unit, onResume: () -> Unit) {
        if (isVideo) {
            if (factory.fragment.videoPlayer?.isPlaying == true) {
                factory.fragment.videoPlayer?.pause()
                onPause()
            } else {
                factory.fragment.videoPlayer?.resume()
                onResume()
            }
        }
    }
}
