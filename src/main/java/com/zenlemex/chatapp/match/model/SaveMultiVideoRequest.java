/*
 * Declares one field, the videos JSON string, which is written only through setVideos and has no
 * getter.
 */
package com.zenlemex.chatapp.match.model;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * 保存约会视频列表：videos 为 MultiVideoParams 列表的 JSON
 */
public class SaveMultiVideoRequest extends BaseRequest {
    private String videos;

    public void setVideos(String videos) {
        this.videos = videos;
    }
}
