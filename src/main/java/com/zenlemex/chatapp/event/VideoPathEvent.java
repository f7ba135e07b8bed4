/*
 * Immutable event holding one file path, set once in the constructor.
 */
package com.zenlemex.chatapp.event;

/**
 * 选好的视频文件路径
 */
public class VideoPathEvent {

    private final String path;

    public VideoPathEvent(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
