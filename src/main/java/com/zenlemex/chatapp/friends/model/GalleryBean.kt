/*
 * A parcelable gallery item that counts as a video whenever videoUrl is non-empty. Its selection
 * flag is left out of the parcel, so it comes back false.
 */
package com.zenlemex.chatapp.friends.model

import android.os.Parcelable
import kotlinx.android.parcel.IgnoredOnParcel
import kotlinx.android.parcel.Parcelize

/**
 * 相册项：图片或视频（有视频地址时为视频，imgUrl 为其封面）
 */
@Parcelize
class GalleryBean(val imgUrl: String? = null, val videoUrl: String? = null) : Parcelable {

    val isVideo: Boolean
        get() = !videoUrl.isNullOrEmpty()

    @IgnoredOnParcel
    @Transient
    var isSelected = false
}
