/*
 * Stand-in for the UGC video SDK's file reader (com.tencent.ugc.TXVideoInfoReader, a renderer
 * that is not served): the length is read from the MP4 file's movie header (mvhd box) and the
 * cover is a plain dark frame; null when the file is missing or isn't an MP4 video.
 */
package com.tencent.ugc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.zenlemex.stub.Mp4Header;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class TXVideoInfoReader {

    private static final TXVideoInfoReader instance = new TXVideoInfoReader();

    public static TXVideoInfoReader getInstance(Context context) {
        return instance;
    }

    public TXVideoEditConstants.TXVideoInfo getVideoFileInfo(String path) {
        if (path == null) {
            return null;
        }
        TXVideoEditConstants.TXVideoInfo info = new TXVideoEditConstants.TXVideoInfo();
        try (InputStream in = new FileInputStream(path)) {
            info.duration = Mp4Header.durationMs(in);
        } catch (IOException e) {
            return null;
        }
        // Fixed dark 320x180 frame; the real reader decodes the first frame.
        info.coverImage = Bitmap.createBitmap(320, 180, Bitmap.Config.ARGB_8888);
        info.coverImage.eraseColor(Color.DKGRAY);
        return info;
    }
}
