/*
 * Stand-in for the UGC video SDK's file reader (com.tencent.ugc.TXVideoInfoReader, a renderer
 * that is not served): the length is read from the MP4 file's movie header (mvhd box) and the
 * cover is a plain dark frame; null when the file is missing or isn't an MP4 video.
 */
package com.tencent.ugc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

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
        byte[] head = new byte[65536];
        int length = 0;
        try (InputStream in = new FileInputStream(path)) {
            for (int n; length < head.length && (n = in.read(head, length, head.length - length)) > 0; ) {
                length += n;
            }
        } catch (IOException e) {
            return null;
        }
        for (int i = 4; i + 32 <= length; i++) {
            if (head[i] == 'm' && head[i + 1] == 'v' && head[i + 2] == 'h' && head[i + 3] == 'd') {
                boolean v1 = head[i + 4] == 1;
                int at = i + 8 + (v1 ? 16 : 8);
                long timescale = read(head, at, 4);
                long duration = read(head, at + 4, v1 ? 8 : 4);
                TXVideoEditConstants.TXVideoInfo info = new TXVideoEditConstants.TXVideoInfo();
                info.duration = timescale == 0 ? 0 : duration * 1000 / timescale;
                info.coverImage = Bitmap.createBitmap(320, 180, Bitmap.Config.ARGB_8888);
                info.coverImage.eraseColor(Color.DKGRAY);
                return info;
            }
        }
        return null;
    }

    private static long read(byte[] bytes, int at, int size) {
        long value = 0;
        for (int i = 0; i < size; i++) {
            value = (value << 8) | (bytes[at + i] & 0xFF);
        }
        return value;
    }
}
