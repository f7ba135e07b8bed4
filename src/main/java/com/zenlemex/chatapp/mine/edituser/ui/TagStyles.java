/*
 * Two parallel lookup tables, tag text colors and tag backgrounds, read with the same category
 * index so a tag's color and background always match.
 */
package com.zenlemex.chatapp.mine.edituser.ui;

import com.tianmeng.lianai.R;

/**
 * 兴趣标签按分类的样式：下标 2 运动、3 音乐、4 美食、5 电影、6 旅行
 */
public class TagStyles {

    /**
     * Indexes 0 and 1 hold the same color and background, so those two categories look alike.
     */
    public static int[] textColors = {R.color.color_7166F9, R.color.color_7166F9, R.color.tag_sport,
            R.color.tag_music, R.color.tag_food, R.color.tag_movie, R.color.tag_travel};

    public static int[] backgrounds = {R.drawable.bg_tag_4, R.drawable.bg_tag_4, R.drawable.bg_tag_sport,
            R.drawable.bg_tag_music, R.drawable.bg_tag_food, R.drawable.bg_tag_movie, R.drawable.bg_tag_travel};
}
