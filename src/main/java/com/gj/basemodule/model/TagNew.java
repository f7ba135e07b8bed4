package com.gj.basemodule.model;

import java.util.List;

/**
 * 按分类的兴趣标签：运动、音乐、美食、电影、旅行
 */
public class TagNew {
    public List<Tag> sport;
    public List<Tag> music;
    public List<Tag> food;
    public List<Tag> movie;
    public List<Tag> travel;
}
