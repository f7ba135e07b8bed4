/* Stand-in for the video player SDK's config (see TXVodPlayer): holds the settings the app makes. */
package com.tencent.rtmp

class TXVodPlayConfig {
    var maxCacheItems = 0
    var enableAccurateSeek = true
    var progressInterval = 0
    var alwaysRequestKeyFrame = false
    var autoAdjustCacheTime = false
        private set
    var maxAutoAdjustCacheTime = 0f
        private set
    var minAutoAdjustCacheTime = 0f
        private set

    fun setAutoAdjustCacheTime(enable: Boolean) {
        autoAdjustCacheTime = enable
    }

    fun setMaxAutoAdjustCacheTime(seconds: Float) {
        maxAutoAdjustCacheTime = seconds
    }

    fun setMinAutoAdjustCacheTime(seconds: Float) {
        minAutoAdjustCacheTime = seconds
    }
}
