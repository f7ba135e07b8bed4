/*
 * Carries an unread message count as a plain event object.
 */
package com.gj.rong.event;

/**
 * 消息未读数
 */
public class IMUnreadCountEvent {
    public int count;

    public IMUnreadCountEvent(int count) {
        this.count = count;
    }
}
