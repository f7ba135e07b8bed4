package com.zenlemex.chatapp.friends.model

/**
 * 视频约会用户的相册信息与在线状态（0 忙碌，1 在线，2 离线）
 */
class GalleryInfoBean(val onlineStatus: Int = 2,
                      val videos: List<GalleryBean>? = null,
                      val photos: List<GalleryBean>? = null) {

    /** 视频在前，图片在后 */
    fun getCombinedGallery(): List<GalleryBean> = videos.orEmpty() + photos.orEmpty()
}
