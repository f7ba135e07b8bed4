/*
 * Carries the profile-complete flag returned after editing an album.
 */
package com.gj.basemodule.net.bean;

/**
 * 相册编辑的结果：资料完整度标记
 */
public class UploadResult {
    public String full;
}
