package com.efeizao.feizao.common;

public class NumberUtils {

    /** 把 v 限制在 [min, max] 内 */
    public static int clamp(int v, int min, int max) {
        // For example, clamp(15, 0, 10) gives 10. If min > max, the result is always min.
        return Math.max(min, Math.min(max, v));
    }
}
