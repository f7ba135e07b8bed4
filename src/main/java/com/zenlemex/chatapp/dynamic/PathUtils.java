/*
 * Resolves named local directories through FileDirUtils, using the app context from UiUtils.
 */
package com.zenlemex.chatapp.dynamic;

import com.gj.basemodule.utils.FileDirUtils;

import tv.zenlemex.core.util.UiUtils;

/**
 * 动态 / 视频用到的本地目录
 */
public class PathUtils {

    /** 视频封面目录 */
    public static String getCoverDir() {
        return FileDirUtils.getDirPath(UiUtils.getContext(), "cover");
    }
}
