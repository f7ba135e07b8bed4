package tv.zenlemex.core.util;

import java.io.File;

/**
 * 文件工具
 */
public class FileUtils {

    public static boolean isFileExist(String path) {
        return path != null && new File(path).isFile();
    }
}
