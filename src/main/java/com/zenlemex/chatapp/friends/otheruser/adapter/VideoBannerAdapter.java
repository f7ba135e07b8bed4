/*
 * Pages through a user's album entries in a ViewPager, inflating either a video page or a picture
 * page for each entry. With more than one entry the page count is multiplied so swiping seems to
 * wrap around, and each pager position is mapped back to a real index by modulo. Video pages hand
 * their TXCloudVideoView to a listener for playback setup, and taps report the entry with its real
 * index. Both listeners are read when a page is built or tapped, so set them before the pager
 * creates pages.
 */
package com.zenlemex.chatapp.friends.otheruser.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.gj.basemodule.image.ImageLoaderHelper;
import com.zenlemex.chatapp.friends.model.AlbumBean;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tianmeng.lianai.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能作用：视频轮播图数据适配器
 */

public class VideoBannerAdapter extends PagerAdapter {

    /**
     * Example: 3 albums give a count of 300 pages, which cycle through the 3 entries.
     */
    private static final int LOOP_MULTIPLIER = 100;

    private final Context context;
    private final List<AlbumBean> albums;


    public VideoBannerAdapter(Context context, List<AlbumBean> albums) {
        this.context = context;
        // A null list becomes an empty one, giving a count of 0, so no page is ever built.
        this.albums = albums != null ? albums : new ArrayList<>();
    }

    @Override
    public int getCount() {
        // One entry gives a count of 1 and no wrap-around; zero entries give 0.
        return albums.size() > 1 ? albums.size() * LOOP_MULTIPLIER : albums.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the page view itself as its key, so the key and the view are
        // compared by identity.
        return view == object;
    }

    private ItemClickListener itemClickListener;

    public void setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    private VideoViewCreatedListener videoViewListener;

    public void setVideoViewListener(VideoViewCreatedListener listener) {
        this.videoViewListener = listener;
    }


    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Example: position 205 with 3 albums gives index 205 % 3 = 2.
        final int realPosition = position % albums.size();
        final AlbumBean album = albums.get(realPosition);

        View itemView = LayoutInflater.from(context).inflate(R.layout.item_banner_video_date_detail, container, false);

        ViewGroup videoPlayRoot = itemView.findViewById(R.id.vVideoPlayRoot);
        ImageView imageView = itemView.findViewById(R.id.vPicture);

        // 根据媒体类型设置不同的内容
        if (album.getMediaType() == 2) { // 视频类型
            bindVideoItem(videoPlayRoot, imageView, album, realPosition);
        } else { // 图片类型
            bindPictureItem(videoPlayRoot, imageView, album);
        }

        // 设置点击事件
        itemView.setOnClickListener(v -> dispatchItemClick(album, realPosition, v));

        container.addView(itemView);
        return itemView;
    }

    private void dispatchItemClick(AlbumBean album, int realPosition, View view) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(album, realPosition);
        }
    }

    /**
     * 绑定视频项
     */
    private void bindVideoItem(ViewGroup videoPlayRoot, ImageView imageView, AlbumBean album, int realPosition) {
        // 隐藏普通图片
        imageView.setVisibility(View.GONE);

        View videoContainer = View.inflate(context, R.layout.layout_video_play_view, null);
        // The tag uses the real index, so pages for the same entry in different loops share a tag:
        // with 3 albums, positions 1 and 4 both get "video_container_1".
        videoContainer.setTag("video_container_" + realPosition);
        videoPlayRoot.addView(videoContainer);

        ImageView ivPicture = videoContainer.findViewById(R.id.vPicture);

        // 图片封面
        if (!TextUtils.isEmpty(album.imgUrl)) {
            ImageLoaderHelper.getInstance().loadImage(context, ivPicture,
                    album.imgUrl,R.drawable.icon_loading,R.drawable.icon_loading);
        }

        // 视频播放配置
        if (videoViewListener != null) {
            TXCloudVideoView vodVideoView = videoContainer.findViewById(R.id.vTXCloudVideoView);
            videoViewListener.onVideoViewCreated(realPosition, vodVideoView);
        }
    }


    /**
     * 绑定图片项
     */
    private void bindPictureItem(ViewGroup videoPlayRoot, ImageView imageView, AlbumBean album) {
        videoPlayRoot.setVisibility(View.GONE);
        imageView.setVisibility(View.VISIBLE);

        String imgUrl = album.getUrl();
        if (!TextUtils.isEmpty(imgUrl)) {
            // 处理本地文件路径
            if (!imgUrl.contains("://")) {
                imgUrl = "file://" + imgUrl;
            }
            ImageLoaderHelper.getInstance().loadImage(context, imageView,
                    imgUrl,R.drawable.icon_loading,R.drawable.icon_loading);
        }
    }


    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Removes the page view that instantiateItem added to the container.
        container.removeView((View) object);
    }


    /**
     * 项目点击监听器
     */
    public interface ItemClickListener {
        void onItemClick(AlbumBean album, int realPosition);
    }

    /**
     * 视频视图创建监听器
     */
    public interface VideoViewCreatedListener {
        void onVideoViewCreated(int position, TXCloudVideoView videoView);
    }
}
