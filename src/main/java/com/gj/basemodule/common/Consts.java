/*
 * Holds server base addresses that are assigned at run time, and maps a sex code to a string
 * resource.
 */
package com.gj.basemodule.common;

import com.tianmeng.lianai.R;

/**
 * 服务器地址配置：运行时设置，指向后端服务
 */
public class Consts {
    public static String BASE_URL_SERVER = "";
    public static String BASE_STAT_URL_SERVER = "";
    public static String BASE_M_URL_SERVER = "";

    /**
     * @return 性别文字的字符串资源 id：1 男，其他为女
     */
    public static int getGender(int sex) {
        // Only 1 maps to male; 0, 2 or any other value gives female.
        return sex == 1 ? R.string.male : R.string.female;
    }
}
