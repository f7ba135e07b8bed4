package com.gj.basemodule.model;

/**
 * 标签（个性标签、兴趣标签）
 */
public class Tag {
    public String name;
}
