/*
 * Two Parcelable holders whose fields are all nullable and default to null, so they can travel in
 * an Intent or Bundle.
 */
package com.zenlemex.chatapp.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * 基础资料：每项的标题与选中的选项
 */
class BaseInfoModel {

    @Parcelize
    class BaseInfo(@JvmField var title: String? = null,
                   @JvmField var selectOptions: SelectOption? = null) : Parcelable

    @Parcelize
    class SelectOption(@JvmField var option: String? = null) : Parcelable
}
