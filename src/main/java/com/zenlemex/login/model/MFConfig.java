/*
 * Holds one shared, eagerly created configuration object whose public fields other code fills and
 * reads.
 */
package com.zenlemex.login.model;

/**
 * 登录后下发的配置
 */
public class MFConfig {

    private static final MFConfig instance = new MFConfig();

    /** 男用户视频约会按钮文字，为空时用默认文字 */
    public String maleDatingBtnName;
    /** 发动态的门槛：1 时女用户须先完成真人认证 */
    public int doorType;

    public static MFConfig getInstance() {
        return instance;
    }
}
