package com.zenlemex.chatapp.dynamic.model.response;

/**
 * 视频上传签名 signature 与保存时用的 code
 */
public class VideoSignResponse {
    /**
     * Not the sign package's class of the same name; requestSign returns this one.
     */
    public String signature;
    public String code;
}
