package com.zenlemex.chatapp.match.model;

/**
 * 缘分信息
 */
public class VideoInfoBean {
}
