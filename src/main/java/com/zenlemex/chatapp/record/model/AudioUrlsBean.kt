package com.zenlemex.chatapp.record.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * 保存后的语音介绍：地址与秒数
 */
@Parcelize
class AudioUrlsBean(val audioUrl: String? = null, val audioLength: Int = 0) : Parcelable
