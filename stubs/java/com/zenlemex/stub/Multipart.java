/*
 * Part of the backend stand-in (see BackendServer): reads a multipart/form-data request body.
 * Text parts go into the form parameters, file parts (those with a filename) into the files.
 */
package com.zenlemex.stub;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;

class Multipart {

    static void parse(byte[] body, String contentType, Map<String, String> params, Map<String, byte[]> files) {
        // Takes everything after "boundary=" as the boundary, with quotes removed, so any
        // parameter written after it in the Content-Type would become part of the boundary, which
        // a full multipart parser would not do.
        String boundary = contentType.substring(contentType.indexOf("boundary=") + "boundary=".length()).replace("\"", "");
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int partStart = start + delimiter.length + 2; // past "\r\n" (or "--" at the end)
            int next = indexOf(body, delimiter, partStart);
            if (next < 0) break;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), partStart);
            String headers = new String(body, partStart, headersEnd - partStart, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headersEnd + 4, next - 2); // less the "\r\n" before the delimiter
            String name = attribute(headers, "name");
            if (attribute(headers, "filename") == null) {
                params.put(name, new String(content, StandardCharsets.UTF_8));
            } else {
                String key = name;
                for (int i = 2; files.containsKey(key); i++) key = name + "#" + i;
                files.put(key, content);
            }
            start = next;
        }
    }

    private static String attribute(String headers, String attribute) {
        String marker = " " + attribute + "=\"";
        int at = headers.indexOf(marker);
        if (at < 0) marker = ";" + attribute + "=\"";
        at = headers.indexOf(marker);
        if (at < 0) return null;
        int from = at + marker.length();
        return headers.substring(from, headers.indexOf('"', from));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
