package com.gj.basemodule.common;

/**
 * 服务器地址配置：运行时设置，指向后端服务
 */
public class Consts {
    public static String BASE_URL_SERVER = "";
    public static String BASE_STAT_URL_SERVER = "";
    public static String BASE_M_URL_SERVER = "";
}
