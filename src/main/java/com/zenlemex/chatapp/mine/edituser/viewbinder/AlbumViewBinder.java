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
import com.zenlemex.chatapp.friends.model.AlbumBean;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 编辑资料页的相册图片
 */
public class AlbumViewBinder extends ItemViewBinder<AlbumBean, AlbumViewBinder.ViewHolder> {

    private final Activity activity;
    private final OnItemClickListener listener;

    public AlbumViewBinder(Activity activity, OnItemClickListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_edit_user_image, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull AlbumBean item) {
        ImageLoaderHelper.getInstance().loadImage(activity, holder.image, item.getUrl());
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
