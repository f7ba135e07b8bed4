package com.zenlemex.chatapp.common.share

/** 直播间小程序的分享信息（邀请图分享不带小程序） */
class LiveMiniAppBean
