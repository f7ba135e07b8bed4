/*
 * Shared base for the edit-profile image rows in a MultiType list. Each subclass picks a layout
 * and says which URL an item shows. This class inflates that layout, loads the URL into iv_image
 * and forwards clicks to the given listener.
 */
package com.zenlemex.chatapp.mine.edituser.viewbinder;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.gj.basemodule.image.ImageLoaderHelper;
import com.tianmeng.lianai.R;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 编辑资料页横向列表的一张图（iv_image），点击回调条目位置
 */
public abstract class ImageItemViewBinder<T> extends ItemViewBinder<T, ImageItemViewBinder.ViewHolder> {

    private final Activity activity;
    private final OnItemClickListener listener;
    private final int layoutId;

    /**
     * The constructor is package-private, so only binders in this package can extend this class;
     * layoutId must contain an iv_image view.
     */
    ImageItemViewBinder(Activity activity, OnItemClickListener listener, int layoutId) {
        this.activity = activity;
        this.listener = listener;
        this.layoutId = layoutId;
    }

    /** 条目显示的图片地址 */
    protected abstract String imageUrl(T item);

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(layoutId, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull T item) {
        ImageLoaderHelper.getInstance().loadImage(activity, holder.image, imageUrl(item));
        // The position is looked up when the click happens, not at bind time, so it follows later
        // moves in the list.
        holder.itemView.setOnClickListener(v -> listener.onItemClick(getPosition(holder)));
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;

        ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.iv_image);
        }
    }
}
