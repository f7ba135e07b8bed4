/*
 * Resolves paths under app-private storage, preferring external storage.
 */
package com.gj.basemodule.utils;

import android.content.Context;

import java.io.File;

/**
 * 应用的文件目录
 */
public class FileDirUtils {

    /** 外部存储上的应用目录，不可用时为内部文件目录 */
    public static String getDirectory(Context context) {
        // getExternalFilesDir returns null when external storage is not available.
        File dir = context.getExternalFilesDir(null);
        return (dir != null ? dir : context.getFilesDir()).getAbsolutePath();
    }

    /** 应用目录下名为 name 的目录的路径（不创建） */
    public static String getDirPath(Context context, String name) {
        return new File(getDirectory(context), name).getAbsolutePath();
    }
}
