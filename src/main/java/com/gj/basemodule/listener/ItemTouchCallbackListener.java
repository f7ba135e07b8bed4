/*
 * Drag-to-reorder rules for the album list. Item 0 is the add button and takes no part in
 * dragging. A successful move swaps the two entries in the adapter data, whose indices are shifted
 * by one, and then notifies the optional callback. Drags start only from code, because long-press
 * dragging is turned off here.
 */
package com.gj.basemodule.listener;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlemex.chatapp.mine.edituser.viewbinder.EditAlbumAdapter;

import java.util.Collections;

/**
 * 相册拖动排序：位置 0 是添加按钮，不能拖动，也不能被换到；拖动交换数据并通知 onItemMoved
 */
public class ItemTouchCallbackListener extends ItemTouchHelper.Callback {

    public interface Callback {
        void onItemMoved();
    }

    private final EditAlbumAdapter adapter;
    private Callback callback;

    public ItemTouchCallbackListener(EditAlbumAdapter adapter) {
        this.adapter = adapter;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        if (viewHolder.getAdapterPosition() == 0) {
            // Zero flags mean the add button can never be picked up.
            return 0;
        }
        // A grid allows drags in all four directions and a list only vertically. Swipe flags are
        // always 0, so swiping is off.
        int dragFlags = recyclerView.getLayoutManager() instanceof GridLayoutManager
                ? ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT
                : ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                          @NonNull RecyclerView.ViewHolder target) {
        int from = viewHolder.getAdapterPosition();
        int to = target.getAdapterPosition();
        // Refuses to move from or onto the add button, and also rejects NO_POSITION (-1).
        if (from <= 0 || to <= 0) {
            return false;
        }
        // 数据不含添加按钮：适配器位置减一
        Collections.swap(adapter.getData(), from - 1, to - 1);
        // For example, dragging adapter item 3 onto item 1 swaps data indices 2 and 0. The adapter
        // is then told about the same move so the views follow the data.
        adapter.notifyItemMoved(from, to);
        if (callback != null) {
            callback.onItemMoved();
        }
        return true;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // 长按由 OnItemTouchListener 处理，再调用 startDrag
        return false;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
    }
}
