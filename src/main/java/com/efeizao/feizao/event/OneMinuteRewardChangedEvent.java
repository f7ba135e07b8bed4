package com.efeizao.feizao.event;

/**
 * 视频约会奖励配置变化
 */
public class OneMinuteRewardChangedEvent {
}
