/*
 * Immutable event that carries the match status, fixed once in the constructor.
 */
package com.gj.basemodule.model;

/**
 * 视频速配状态变化：1 匹配中，0 未匹配
 */
public class OnVideoSpeedStatusEvent {
    private final int status;

    public OnVideoSpeedStatusEvent(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
