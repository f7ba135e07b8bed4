/*
 * Plays one audio address at a time, using a new MediaPlayer for each play call. play stops any
 * previous player first, then prepares the new one asynchronously and starts it when ready. On
 * completion or error the player is released through stop before the optional listener is told. A
 * failure while setting up also ends in stop and onError.
 */
package com.efeizao.feizao.common.player

import android.content.Context
import android.media.MediaPlayer
import android.net.Uri

/**
 * 用系统 MediaPlayer 播放一段音频地址，同一时间只播一段
 */
class AudioPlayer(private val context: Context) {

    private var mediaPlayer: MediaPlayer? = null
    private var listener: PlayerCallbacks.AudioPlayerListener? = null

    fun setListener(listener: PlayerCallbacks.AudioPlayerListener?) {
        this.listener = listener
    }

    fun play(url: String?) {
        stop()
        val player = MediaPlayer()
        mediaPlayer = player
        try {
            player.setDataSource(context, Uri.parse(url))
            player.setOnPreparedListener { it.start() }
            player.setOnCompletionListener {
                stop()
                listener?.onCompletion()
            }
            player.setOnErrorListener { _, what, extra ->
                stop()
                listener?.onError(IllegalStateException("audio error $what/$extra"))
                // Returning true marks the error as handled, so MediaPlayer does not also fire the
                // completion listener.
                true
            }
            player.prepareAsync()
        } catch (e: Exception) {
            stop()
            listener?.onError(e)
        }
    }

    fun stop() {
        mediaPlayer?.release()
        mediaPlayer = null
    }

    fun release() {
        stop()
        // After release, play still works, but nothing is reported until a new listener is set.
        listener = null
    }
}
