package com.zenlemex.chatapp.model.response;

/**
 * 用户所在的部落
 */
public class FamilyCreateResponse {
}
