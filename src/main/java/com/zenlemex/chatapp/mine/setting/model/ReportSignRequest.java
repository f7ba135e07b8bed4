/*
 * Request body that holds, in num, how many upload signatures to ask for.
 */
package com.zenlemex.chatapp.mine.setting.model;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * 申请 num 个视频上传签名
 */
public class ReportSignRequest extends BaseRequest {
    public int num;
}
