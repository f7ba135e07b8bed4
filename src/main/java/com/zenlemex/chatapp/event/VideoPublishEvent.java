/*
 * Immutable event carrying a published video's id, code, video URL and cover URL. All four fields
 * are final and set in the constructor.
 */
package com.zenlemex.chatapp.event;

/**
 * 视频已上传并发布
 */
public class VideoPublishEvent {
    public final String videoId;
    public final String code;
    public final String videoURL;
    public final String coverURL;

    public VideoPublishEvent(String videoId, String code, String videoURL, String coverURL) {
        this.videoId = videoId;
        this.code = code;
        this.videoURL = videoURL;
        this.coverURL = coverURL;
    }
}
