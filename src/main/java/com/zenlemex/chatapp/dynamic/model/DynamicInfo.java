package com.zenlemex.chatapp.dynamic.model;

/**
 * 用户的直播状态和财富、魅力等级
 */
public class DynamicInfo {
    private boolean showLevel;
    private int wealthLevel;
    private int charmLevel;
    private boolean living;
    private String roomId;

    public boolean isShowLevel() {
        return showLevel;
    }

    public int getWealthLevel() {
        return wealthLevel;
    }

    public int getCharmLevel() {
        return charmLevel;
    }

    public boolean isLiving() {
        return living;
    }

    public String getRoomId() {
        return roomId;
    }
}
