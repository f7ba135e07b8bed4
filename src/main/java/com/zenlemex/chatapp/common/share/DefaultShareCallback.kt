/*
 * Base share listener whose four hooks are all empty, so a subclass overrides only the events it
 * needs.
 */
package com.zenlemex.chatapp.common.share

/** 分享结果回调，默认什么都不做；platform 为平台代码（见 SocialShareApi） */
open class DefaultShareCallback {

    open fun onStart(platform: Int) {
    }

    open fun onSuccess(platform: Int) {
    }

    open fun onError(platform: Int, t: Throwable?) {
    }

    open fun onCancel(platform: Int) {
    }
}
