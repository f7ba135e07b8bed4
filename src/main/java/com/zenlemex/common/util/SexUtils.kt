/*
 * Sex codes, plus a check that accepts only 1 and 2.
 */
package com.zenlemex.common.util

object SexUtils {
    const val MALE = 1
    const val FEMALE = 2

    /** 1 男 2 女，其余为未设置 */
    @JvmStatic
    fun isValidSex(sex: Int): Boolean = sex == MALE || sex == FEMALE
}
