/*
 * Row of centred dots for a pager. setTotal rebuilds one dot view per page, and setSelectPosition
 * marks only the matching dot as selected so the dot drawable can style it.
 */
package com.efeizao.feizao.ui.widget.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.tianmeng.lianai.R;

/**
 * 轮播图指示器：每页一个圆点，当前页的圆点为选中状态
 */
public class PagerIndicator extends LinearLayout {

    public PagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public void setTotal(int total) {
        removeAllViews();
        // The dot edge is 6 dp in pixels. At density 2.0 that is 12 px, with 6 px margins on each
        // side, so neighbouring dots sit 12 px apart.
        int size = (int) (6 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < total; i++) {
            View dot = new View(getContext());
            dot.setBackgroundResource(R.drawable.bg_pager_indicator_dot);
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(size / 2, 0, size / 2, 0);
            addView(dot, params);
        }
    }

    public void setSelectPosition(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            // A position outside the current dots leaves every dot unselected.
            getChildAt(i).setSelected(i == position);
        }
    }
}
