/*
 * Holds a list of AlbumBean entries, returned as is by getDvArr.
 */
package com.zenlemex.chatapp.friends.model;

import java.util.List;

/**
 * 用户的约会视频列表
 */
public class UserVideoModel {
    private List<AlbumBean> dvArr;

    public List<AlbumBean> getDvArr() {
        return dvArr;
    }
}
