/*
 * Getter-only holder. With no constructor or setters here, its fields keep their defaults unless
 * something fills them reflectively, so getRoomId and getImages may return null.
 */
package com.zenlemex.chatapp.dynamic.model;

import java.util.List;

/**
 * 用户的直播状态、财富与魅力等级，及其动态里的图片
 */
public class DynamicInfo {
    private boolean showLevel;
    private int wealthLevel;
    private int charmLevel;
    private boolean living;
    private String roomId;
    private List<String> images;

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

    public List<String> getImages() {
        return images;
    }
}
