/*
 * Adds horizontal gaps between the items of a RecyclerView row. Two flags decide whether the outer
 * edges of the first and last items also get a gap.
 */
package com.efeizao.feizao.ui.widget.recyclerview;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 横向列表的条目间距；可在第一条之前、最后一条之后也留出间距
 */
public class HorizontalItemSpaceDecoration extends RecyclerView.ItemDecoration {

    private final int space;
    private final boolean spaceBeforeFirst;
    private final boolean spaceAfterLast;

    public HorizontalItemSpaceDecoration(int space, boolean spaceBeforeFirst, boolean spaceAfterLast) {
        this.space = space;
        this.spaceBeforeFirst = spaceBeforeFirst;
        this.spaceAfterLast = spaceAfterLast;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Every item gets the gap on its left, except the first when spaceBeforeFirst is false;
        // only the last item gets a right gap, and only when spaceAfterLast is set. Example: space
        // 10, flags false and true, three items give left gaps 0, 10, 10 and right gaps 0, 0, 10.
        outRect.left = position == 0 && !spaceBeforeFirst ? 0 : space;
        outRect.right = position == state.getItemCount() - 1 && spaceAfterLast ? space : 0;
    }
}
