/*
 * Groups listener interfaces; AudioPlayerListener receives AudioPlayer's completion and error
 * reports.
 */
package com.efeizao.feizao.common.player

class PlayerCallbacks {

    interface AudioPlayerListener {
        fun onCompletion()

        fun onError(e: Exception)
    }
}
