package com.gj.basemodule.utils;

import com.gj.basemodule.common.AppConfig;

/**
 * 渠道相关的开关
 */
public class ChannelUtils {

    /** 快手渠道（AppConfig.isKsChannel，未设置时为 false）隐藏 QQ 与 QQ 空间分享 */
    public static boolean isHideShare() {
        // The channel flag alone decides; no other condition applies.
        return AppConfig.getInstance().isKsChannel;
    }
}
