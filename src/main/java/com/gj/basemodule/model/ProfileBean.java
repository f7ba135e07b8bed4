/*
 * Holds a user's profile text and its review status, read through getters only.
 */
package com.gj.basemodule.model;

/**
 * 个人简历：status 0 审核中，1 通过，其他为未设置
 */
public class ProfileBean {
    private int status;
    private String content;

    public int getStatus() {
        return status;
    }

    public String getContent() {
        return content;
    }
}
