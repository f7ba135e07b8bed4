/*
 * Stand-in for the cloud vendor's video player SDK (com.tencent.rtmp): a renderer that can't run
 * in the host. Only the constants the app uses, with the SDK's values.
 */
package com.tencent.rtmp;

public class TXLiveConstants {
    public static final int PLAY_EVT_PLAY_BEGIN = 2004;
    public static final int PLAY_EVT_PLAY_END = 2006;
    public static final int PLAY_EVT_VOD_PLAY_PREPARED = 2013;
    public static final int PLAY_ERR_NET_DISCONNECT = -2301;
    public static final int PLAY_ERR_FILE_NOT_FOUND = -2303;
    public static final int PLAY_ERR_HLS_KEY = -2305;
    public static final int RENDER_MODE_FULL_FILL_SCREEN = 0;
}
