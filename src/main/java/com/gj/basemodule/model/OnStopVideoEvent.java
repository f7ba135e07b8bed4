package com.gj.basemodule.model;

/**
 * EventBus 事件：停止播放视频
 */
public class OnStopVideoEvent {
}
