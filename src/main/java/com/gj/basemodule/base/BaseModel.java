package com.gj.basemodule.base;

/**
 * MVP 中 Model 的基础接口
 */
public interface BaseModel {
}
