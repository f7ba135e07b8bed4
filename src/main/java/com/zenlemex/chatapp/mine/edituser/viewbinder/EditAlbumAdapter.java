/*
 * Backs the album or video editing grid with a list that sits one slot behind adapter positions,
 * because position 0 is always the add button. Callers fill the list through addData and can
 * switch videoMode. The mode changes cell size, which URL is loaded, the play icon and whether
 * pending uploads are labelled. Both calls rebind the whole grid.
 */
package com.zenlemex.chatapp.mine.edituser.viewbinder;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.gj.basemodule.image.ImageLoaderHelper;
import com.tianmeng.lianai.R;
import com.zenlemex.chatapp.friends.model.AlbumBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 编辑相册 / 视频的网格：位置 0 是添加按钮，其后是图片或视频（视频显示封面和播放图标），
 * 上传失败（-1）和待上传（-2）的条目标出状态
 */
public class EditAlbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_ADD = 0;
    private static final int TYPE_ITEM = 1;

    private final Activity mActivity;
    private final ArrayList<AlbumBean> data = new ArrayList<>();
    private boolean videoMode;

    public EditAlbumAdapter(Activity mActivity) {
        this.mActivity = mActivity;
    }

    /** 网格中的条目，不含添加按钮 */
    public ArrayList<AlbumBean> getData() {
        return data;
    }

    public void addData(List<AlbumBean> list) {
        data.addAll(list);
        notifyDataSetChanged();
    }

    public void setVideoMode(boolean videoMode) {
        this.videoMode = videoMode;
        notifyDataSetChanged();
    }

    /** 要保存的排序：已存到服务器的图片（id >= 0），按网格顺序 */
    public List<AlbumBean> getSaveParams() {
        List<AlbumBean> params = new ArrayList<>();
        for (AlbumBean bean : data) {
            if (bean.getId() >= 0) {
                params.add(bean);
            }
        }
        return params;
    }

    @Override
    public int getItemCount() {
        // The extra slot is the add button, so an empty list still shows one cell.
        return data.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_ADD : TYPE_ITEM;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Cell height is the parent's width divided by 3 in video mode or by 4 otherwise; a
        // 1080-pixel-wide parent gives 360 or 270.
        View view = LayoutInflater.from(mActivity).inflate(viewType == TYPE_ADD
                ? R.layout.item_edit_album_add : R.layout.item_edit_album, parent, false);
        // 正方形格子
        view.getLayoutParams().height = parent.getWidth() / (videoMode ? 3 : 4);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The add cell keeps its layout exactly as inflated.
        if (position == 0) {
            return;
        }
        // The index is shifted by one because position 0 is the add button.
        AlbumBean bean = data.get(position - 1);
        ImageView image = holder.itemView.findViewById(R.id.iv_album_image);
        // Video items show their cover imgUrl. Photos use the uploaded URL and fall back to the
        // local path while that URL is still empty.
        String url = videoMode ? bean.imgUrl : (TextUtils.isEmpty(bean.getUrl()) ? bean.getPath() : bean.getUrl());
        ImageLoaderHelper.getInstance().loadImage(mActivity, image, url, R.drawable.icon_loading, R.drawable.icon_loading);
        holder.itemView.findViewById(R.id.iv_album_play).setVisibility(videoMode ? View.VISIBLE : View.GONE);
        TextView status = holder.itemView.findViewById(R.id.tv_album_status);
        // Failed uploads are labelled in both modes, but the waiting label appears only in video
        // mode. Any other status hides the label, which also clears a label left on a recycled
        // cell.
        if (bean.getStatus() == -1) {
            status.setText(R.string.edit_upload_failed);
            status.setVisibility(View.VISIBLE);
        } else if (videoMode && bean.getStatus() == -2) {
            status.setText(R.string.edit_upload_waiting);
            status.setVisibility(View.VISIBLE);
        } else {
            status.setVisibility(View.GONE);
        }
    }
}
