/*
 * Stand-in for the UGC video SDK's constants holder (com.tencent.ugc, not served): only the video
 * file info that TXVideoInfoReader returns.
 */
package com.tencent.ugc;

import android.graphics.Bitmap;

public class TXVideoEditConstants {

    public static class TXVideoInfo {
        /** The first frame, used as the cover. */
        public Bitmap coverImage;
        /** Length in milliseconds. */
        public long duration;
    }
}
