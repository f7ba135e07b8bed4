/*
 * Lazily creates one shared AudioPlayer on the application context. The context passed on the
 * first call wins, and later contexts are ignored.
 */
package com.efeizao.feizao.common.player

import android.content.Context

/**
 * 全局唯一的语音播放器
 */
object AudioPlayerManager {

    private var player: AudioPlayer? = null

    fun getInstance(context: Context): AudioPlayer =
        player ?: AudioPlayer(context.applicationContext).also { player = it }
}
