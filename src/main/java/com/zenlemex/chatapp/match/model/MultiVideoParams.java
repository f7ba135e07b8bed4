/*
 * Plain fields for one entry of the saved video list, with no behaviour of their own.
 */
package com.zenlemex.chatapp.match.model;

/**
 * 保存视频列表中的一项：已有的视频只带 id，新上传的带地址
 */
public class MultiVideoParams {
    public int id;
    public String code;
    public String fileId;
    public String videoUrl;
    public String imgUrl;
}
