package com.zenlemex.chatapp.friends.model;

/**
 * 亲密榜条目
 */
public class FamiliarRankBean {
}
