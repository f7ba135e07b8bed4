/*
 * Relative web paths that getFullWebMDomain joins onto BASE_M_URL_SERVER.
 */
package com.gj.basemodule.common;

/**
 * 网页地址：路径拼接到移动端服务器地址上
 */
public class WebConstants {

    /** 交友规范 */
    public static final String MAKEFRIENDS_NORMS = "/h5/makeFriendsNorms";
    /** 实名认证状态页，带 ?status= */
    public static final String REAL_NAME = "/h5/realName";

    public static String getFullWebMDomain(String path) {
        return Consts.BASE_M_URL_SERVER + path;
    }

    /** 实名认证提交页 */
    public static String getAuthentication() {
        // Returns only a path; pass it through getFullWebMDomain to get a full address.
        return "/h5/authentication";
    }
}
