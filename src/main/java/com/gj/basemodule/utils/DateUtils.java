/*
 * Date helpers that return the current year, the zodiac sign for a month and day as a string
 * resource, and a time in milliseconds a number of years ago.
 */
package com.gj.basemodule.utils;

import com.tianmeng.lianai.R;

import java.util.Calendar;

public class DateUtils {

    /** 各星座开始的日子：1 月 20 日起为水瓶座，2 月 19 日起为双鱼座…… */
    private static final int[] CONSTELLATION_START_DAYS = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};
    /** 从摩羯座开始，按月份排列 */
    private static final int[] CONSTELLATIONS = {R.string.capricorn, R.string.aquarius, R.string.pisces,
            R.string.aries, R.string.taurus, R.string.gemini, R.string.cancer, R.string.leo, R.string.virgo,
            R.string.libra, R.string.scorpio, R.string.sagittarius, R.string.capricorn};

    public static int getCurrentYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /**
     * @return 星座名称的字符串资源 id
     */
    public static int getConstellation(int month, int day) {
        // month must be 1–12. Before the sign's start day the earlier sign applies: Jan 19 is
        // below 20, giving CONSTELLATIONS[0], capricorn; Jan 20 gives [1], aquarius. Dec 22 gives
        // [12], capricorn again, which is why the table has 13 entries.
        return day < CONSTELLATION_START_DAYS[month - 1] ? CONSTELLATIONS[month - 1] : CONSTELLATIONS[month];
    }

    /**
     * @return 当前时间往前推若干年的时间戳（毫秒）
     */
    public static long getTimeBeforeYears(int years) {
        Calendar calendar = Calendar.getInstance();
        // Calendar moves the date back by whole years, keeping the time of day.
        calendar.add(Calendar.YEAR, -years);
        return calendar.getTimeInMillis();
    }
}
