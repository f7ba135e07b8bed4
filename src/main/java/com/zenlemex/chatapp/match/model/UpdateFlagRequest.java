/*
 * Request carrying the like flag and the target user's id as public fields.
 */
package com.zenlemex.chatapp.match.model;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * 喜欢（flag 1）或取消喜欢（flag 0）某个用户
 */
public class UpdateFlagRequest extends BaseRequest {
    public int flag;
    public String userId;
}
