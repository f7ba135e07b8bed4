/*
 * Part of the video stand-ins (TXVideoInfoReader, TXVodPlayer): reads an MP4 file's length from
 * its movie header (moov/mvhd), found by walking the top-level boxes by their sizes, so the header
 * may stand before or after the media data.
 */
package com.zenlemex.stub;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

public class Mp4Header {

    /** The length in milliseconds; IOException when the stream isn't an MP4 with a movie header. */
    public static long durationMs(InputStream stream) throws IOException {
        DataInputStream in = new DataInputStream(stream);
        long moovEnd = -1;
        for (long position = 0; ; ) {
            long size = in.readInt() & 0xFFFFFFFFL;
            int type = in.readInt();
            int header = 8;
            if (size == 1) {
                size = in.readLong();
                header = 16;
            }
            if (size != 0 && size < header) {
                throw new IOException("not an MP4 box");
            }
            if (type == box("moov")) {
                moovEnd = size == 0 ? Long.MAX_VALUE : position + size;
            } else if (type == box("mvhd") && moovEnd > position) {
                boolean v1 = in.readInt() >>> 24 == 1;
                skip(in, v1 ? 16 : 8);
                long timescale = in.readInt() & 0xFFFFFFFFL;
                long duration = v1 ? in.readLong() : in.readInt() & 0xFFFFFFFFL;
                return timescale == 0 ? 0 : duration * 1000 / timescale;
            } else if (size == 0) {
                break;
            } else {
                skip(in, size - header);
            }
            position += type == box("moov") ? header : size;
        }
        throw new IOException("no movie header");
    }

    private static int box(String type) {
        return type.charAt(0) << 24 | type.charAt(1) << 16 | type.charAt(2) << 8 | type.charAt(3);
    }

    private static void skip(InputStream in, long count) throws IOException {
        while (count > 0) {
            long skipped = in.skip(count);
            if (skipped <= 0) {
                if (in.read() < 0) throw new EOFException();
                skipped = 1;
            }
            count -= skipped;
        }
    }
}
