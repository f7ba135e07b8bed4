/*
 * Level icon config with one list for users and one for moderators, each pairing a level with a
 * picture.
 */
package com.gj.basemodule.model;

import java.util.List;

/**
 * 用户、主播等级图标配置
 */
public class AppLevelIcon {
    public List<Icon> user;
    public List<Icon> moderator;

    public static class Icon {
        public int level;
        public String pic;
    }
}
