/*
 * Holds one person's profile fields, with every field defaulted so an empty instance can be built,
 * and makes it passable between Android components as a Parcelable.
 */
package com.zenlemex.chatapp.friends.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize
import kotlinx.android.parcel.RawValue

/**
 * Parcelize generates the parcel code from the constructor properties; because gallery is marked
 * RawValue, its items are written as generic values and must be types Parcel can write, or
 * parceling fails at runtime.
 */
@Parcelize
data class VideoDateBean(val uid: String? = null,
                            val nickname: String? = null,
                            val headPic: String? = null,
                            val remark: String? = null,
                            val age: Int = 0,
                            val sex: Int = 0,
                            val location: String? = null,
                            val coin: Int = 0,
                            val gallery: @RawValue List<GalleryBean>? = null) : Parcelable
