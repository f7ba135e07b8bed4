/*
 * Holds the argument key under which a URL is passed.
 */
package com.zenlemex.chatapp.common.share

/** 分享弹窗的参数名 */
object ShareArgs {
    const val urlKey = "url"
}
