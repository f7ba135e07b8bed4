/*
 * Holds a video-match request and the state returned for it. markStarted sets status to 1 before
 * sending the object on RxBus, so subscribers already see isMatching() as true.
 */
package com.zenlemex.chatapp.match.model

import com.gj.basemodule.common.RxBus
import tv.zenlemex.core.network.request.BaseRequest

/**
 * 视频速配：请求（action 为 start 开始匹配、stop 停止；key/value 为查询条件）、返回的匹配状态，
 * 以及状态变化时在 RxBus 上发出的事件
 */
class MatchDetailRequest(var action: String? = "stop") : BaseRequest() {
    var key: String? = null
    var value: String? = null

    /** 1 匹配中，0 未匹配 */
    var status: Int = 0

    /**
     * Passes a null action, so a query by key and value carries neither start nor stop.
     */
    constructor(key: String?, value: String?) : this(null) {
        this.key = key
        this.value = value
    }

    fun isMatching(): Boolean = status == 1

    /** 匹配已开始：通知订阅者 */
    fun markStarted() {
        status = 1
        RxBus.getInstance().send(this)
    }
}
