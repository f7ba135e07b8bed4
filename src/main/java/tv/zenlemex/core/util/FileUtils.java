/*
 * isFileExist is true only for an existing regular file, never a directory or null path;
 * isImageFile looks only at the name, so "a.jpg" maps to image/jpeg and an unknown extension gives
 * false.
 */
package tv.zenlemex.core.util;

import java.io.File;
import java.net.URLConnection;

/**
 * 文件工具
 */
public class FileUtils {

    public static boolean isFileExist(String path) {
        return path != null && new File(path).isFile();
    }

    /**
     * 按文件名判断是否图片文件
     */
    public static boolean isImageFile(String path) {
        String type = path == null ? null : URLConnection.guessContentTypeFromName(path);
        return type != null && type.startsWith("image/");
    }
}
