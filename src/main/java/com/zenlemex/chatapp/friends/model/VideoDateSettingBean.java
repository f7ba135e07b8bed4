package com.zenlemex.chatapp.friends.model;

/**
 * 视频约会的设置
 */
public class VideoDateSettingBean {
}
