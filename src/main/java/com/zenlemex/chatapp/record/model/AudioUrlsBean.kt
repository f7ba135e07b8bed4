package com.zenlemex.chatapp.record.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * 保存后的语音介绍：秒数
 */
@Parcelize
class AudioUrlsBean(val audioLength: Int = 0) : Parcelable
