package com.gj.basemodule.danmu;

/**
 * 分享内容（邀请图分享只带图片，不用其中的文字链接）
 */
public class ShareEntity {
}
