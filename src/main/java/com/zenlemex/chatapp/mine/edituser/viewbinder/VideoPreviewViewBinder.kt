/*
 * Binds each AlbumBean into a row holding a TXCloudVideoView, a cover image and a play/pause icon.
 * On every bind the row's video view is passed to the created-listener, and clicks on it report
 * the row's position. A position-to-holder map lets outside code show or hide the cover and icon
 * by adapter position. Positions with no holder in the map are ignored by those calls.
 */
package com.zenlemex.chatapp.mine.edituser.viewbinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.zenlemex.chatapp.friends.model.AlbumBean
import com.tencent.rtmp.ui.TXCloudVideoView
import com.tianmeng.lianai.R
import me.drakeet.multitype.ItemViewBinder

/**
 * 视频预览
 */
class VideoPreviewViewBinder : ItemViewBinder<AlbumBean, VideoPreviewViewBinder.ViewHolder>() {

    private var onVideoViewClickListener: ((position: Int) -> Unit)? = null

    private var onVideoViewCreatedListener: ((position: Int, videoView: TXCloudVideoView) -> Unit)? =
        null

    /**
     * Holds only holders that are bound and not yet recycled, keyed by adapter position; at most
     * one key per holder.
     */
    private val holderMap = mutableMapOf<Int, ViewHolder>()

    fun setOnVideoViewClickListener(listener: (position: Int) -> Unit) {
        this.onVideoViewClickListener = listener
    }

    fun setOnVideoViewCreatedListener(listener: (position: Int, videoView: TXCloudVideoView) -> Unit) {
        this.onVideoViewCreatedListener = listener
    }

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): ViewHolder {
        val view = inflater.inflate(R.layout.item_video_preview, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: AlbumBean) {
        // A holder rebound at a new position drops its old key first.
        holderMap.values.remove(holder)
        holderMap[holder.adapterPosition] = holder
        // 加载封面
        if (!item.imgUrl.isNullOrEmpty()) {
            holder.ivVideoCover.visibility = View.VISIBLE
            Glide.with(holder.itemView.context)
                .load(item.imgUrl)
                .into(holder.ivVideoCover)
        } else {
            holder.ivVideoCover.visibility = View.GONE
        }
        // 显示播放按钮并设置点击事件
        holder.ivPlayPause.visibility = View.VISIBLE
        holder.videoView.setOnClickListener {
            // Reads the position at click time, so a row that moved after binding still reports
            // its current position.
            onVideoViewClickListener?.invoke(holder.adapterPosition)
        }
        // 通知外部 VideoView 已创建
        onVideoViewCreatedListener?.invoke(holder.adapterPosition, holder.videoView)
    }

    override fun onViewRecycled(holder: ViewHolder) {
        super.onViewRecycled(holder)
        // Removed by value, as by recycle time adapterPosition may already be NO_POSITION (-1).
        holderMap.values.remove(holder)
    }

    /**
     * 显示封面和播放按钮
     */
    fun showVideoCover(position: Int) {
        holderMap[position]?.apply {
            ivVideoCover.visibility = View.VISIBLE
            ivPlayPause.visibility = View.VISIBLE
        }
    }

    /**
     * 隐藏封面和播放按钮
     */
    fun hideVideoCover(position: Int) {
        // Hides the icon as well as the cover, while hidePlayPause hides only the icon.
        holderMap[position]?.apply {
            ivVideoCover.visibility = View.GONE
            ivPlayPause.visibility = View.GONE
        }
    }

    fun showPlayPause(position: Int) {
        holderMap[position]?.apply {
            ivPlayPause.visibility = View.VISIBLE
        }
    }

    fun hidePlayPause(position: Int) {
        holderMap[position]?.apply {
            ivPlayPause.visibility = View.GONE
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Views are looked up once per holder and reused across binds.
         */
        val videoView: TXCloudVideoView = itemView.findViewById(R.id.videoView)
        val ivVideoCover: ImageView = itemView.findViewById(R.id.ivVideoCover)
        val ivPlayPause: ImageView = itemView.findViewById(R.id.ivPlayPause)
    }
}
