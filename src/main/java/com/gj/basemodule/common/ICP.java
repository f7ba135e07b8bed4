package com.gj.basemodule.common;

/**
 * 备案信息
 */
public class ICP {
}
