package com.zenlemex.chatapp.match.model

/**
 * 我喜欢的用户
 */
class MyLikeModel(
    var userId: String? = null,
    var nickname: String? = null,
    var avatar: String? = null,
    var bio: String? = null,
    var isOnline: Boolean = false,
    /** 对方也喜欢我 */
    var isBothLike: Boolean = false
)
