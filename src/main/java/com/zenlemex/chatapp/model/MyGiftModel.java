package com.zenlemex.chatapp.model;

/**
 * 礼物墙条目
 */
public class MyGiftModel {
}
