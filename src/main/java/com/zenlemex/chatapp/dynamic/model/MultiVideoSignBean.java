/*
 * Wraps a list of per-video sign responses from the sign package; getSignList returns null if the
 * list was never set.
 */
package com.zenlemex.chatapp.dynamic.model;

import com.zenlemex.chatapp.dynamic.model.sign.VideoSignResponse;

import java.util.List;

/**
 * 多个视频的上传签名
 */
public class MultiVideoSignBean {
    private List<VideoSignResponse> signList;

    public List<VideoSignResponse> getSignList() {
        return signList;
    }
}
