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
 * 编辑资料页的动态图片
 */
public class TagViewBinder extends ItemViewBinder<String, TagViewBinder.ViewHolder> {

    private final Activity activity;
    private final OnItemClickListener listener;

    public TagViewBinder(Activity activity, OnItemClickListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_edit_user_image, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull String item) {
        ImageLoaderHelper.getInstance().loadImage(activity, holder.image, item);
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
