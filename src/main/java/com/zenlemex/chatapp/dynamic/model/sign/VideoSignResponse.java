package com.zenlemex.chatapp.dynamic.model.sign;

/**
 * 一个视频的上传签名 sign 与保存时用的 token
 */
public class VideoSignResponse {
    /**
     * Element type of MultiVideoSignBean's signList.
     */
    public String sign;
    public String token;
}
