/*
 * Carries a changed nickname and remark together in public, mutable fields.
 */
package com.efeizao.feizao.event;

/**
 * 用户昵称或备注变化
 */
public class UserNameChangedEvent {
    public String nickname;
    public String remark;

    public UserNameChangedEvent(String nickname, String remark) {
        this.nickname = nickname;
        this.remark = remark;
    }
}
