/*
 * Clips an image view to an 8 dp rounded-rectangle outline.
 */
package com.gj.basemodule.ui.widget;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

/**
 * 圆角图片
 */
public class CornerImageView extends ImageView {

    public CornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fixed 8 dp radius, e.g. 24 px at density 3.
        float radius = 8 * getResources().getDisplayMetrics().density;
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // Reads the view's size each time the outline is asked for, so it follows resizes.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        // Without clipping, the outline would only shape shadows, not the drawn image.
        setClipToOutline(true);
    }
}
