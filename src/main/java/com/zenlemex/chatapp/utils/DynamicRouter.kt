/*
 * Starts LiveRoomActivity for a room id and does nothing when the context is null; a null roomId
 * is still passed along.
 */
package com.zenlemex.chatapp.utils

import android.content.Context
import android.content.Intent
import com.zenlemex.stub.LiveRoomActivity

/**
 * 打开用户的直播间
 */
object DynamicRouter {

    fun openDynamic(context: Context?, roomId: String?) {
        context ?: return
        context.startActivity(Intent(context, LiveRoomActivity::class.java).putExtra(LiveRoomActivity.EXTRA_ROOM_ID, roomId))
    }
}
