package com.zenlemex.chatapp.friends.model;

/**
 * 用户的统计信息
 */
public class StatisticsBean {
}
