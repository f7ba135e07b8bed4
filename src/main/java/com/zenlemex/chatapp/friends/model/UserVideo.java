/*
 * A video's cover image URL and video URL, exposed through getters only.
 */
package com.zenlemex.chatapp.friends.model;

/**
 * 用户的视频：封面和地址
 */
public class UserVideo {
    private String imgUrl;
    private String videoUrl;

    public String getImgUrl() {
        return imgUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }
}
