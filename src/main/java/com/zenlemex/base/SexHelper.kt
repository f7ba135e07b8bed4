/*
 * Compares a given sex code with the one stored in UserInfoConfig's instance.
 */
package com.zenlemex.base

import com.gj.basemodule.model.UserInfoConfig

object SexHelper {

    /** 和异性才显示“和 TA 聊天” */
    fun shouldShowChatWith(sex: Int): Boolean = sex != UserInfoConfig.getInstance().sex
}
