/*
 * Pages a gallery list in a RecyclerView and picks a video or an image layout for each item from
 * GalleryBean.isVideo. Playback happens outside this adapter. The play button passes the URL and
 * the page holder to onPlay. A tap on a video page passes onToggle two callbacks, one that shows
 * the play button and one that hides it. setData replaces the whole list, and an optional bind
 * listener is told about each video page as it is bound.
 */
package com.zenlemex.chatapp.friends.otheruser.activity

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.gj.basemodule.image.ImageLoaderHelper
import com.tencent.rtmp.ui.TXCloudVideoView
import com.tianmeng.lianai.R
import com.zenlemex.chatapp.friends.model.GalleryBean

/**
 * 相册分页：图片页显示图片；视频页显示封面与播放按钮，点播放按钮开始播放，点画面暂停或继续
 *
 * @param onPlay 播放视频（地址，所在页）
 * @param onToggle 暂停或继续（是否视频，暂停后回调，继续后回调）
 */
class GalleryPagerAdapter(
    private val onPlay: (String?, VideoViewHolder) -> Unit,
    private val onToggle: (Boolean, () -> Unit, () -> Unit) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Only changed through setData, which clears and refills it, then redraws every page.
     */
    private val data = ArrayList<GalleryBean>()
    private var onBindVideoListener: ((position: Int, holder: VideoViewHolder) -> Unit)? = null

    class VideoViewHolder(val containerView: View) : RecyclerView.ViewHolder(containerView) {
        val videoView: TXCloudVideoView = containerView.findViewById(R.id.videoView)
        val coverImage: ImageView = containerView.findViewById(R.id.ivCover)
        val playButton: ImageView = containerView.findViewById(R.id.ivPlay)
    }

    class ImageViewHolder(val imageView: ImageView) : RecyclerView.ViewHolder(imageView)

    fun setOnBindVideoListener(listener: (position: Int, holder: VideoViewHolder) -> Unit) {
        onBindVideoListener = listener
    }

    fun setData(list: List<GalleryBean>) {
        data.clear()
        data.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount() = data.size

    /**
     * An item with a non-empty videoUrl gets TYPE_VIDEO. Every other item gets TYPE_IMAGE,
     * including one with neither URL.
     */
    override fun getItemViewType(position: Int) = if (data[position].isVideo) TYPE_VIDEO else TYPE_IMAGE

    /** 视频类型时创建视频页，其他类型为 null */
    fun createVideoViewHolder(parent: ViewGroup, viewType: Int): VideoViewHolder? =
        if (viewType == TYPE_VIDEO) {
            VideoViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_gallery_video, parent, false))
        } else null

    /**
     * Any view type other than TYPE_VIDEO falls through to an image page, and the cast needs the
     * root of item_gallery_image to be an ImageView.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        createVideoViewHolder(parent, viewType)
            ?: ImageViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_gallery_image, parent, false) as ImageView)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = data[position]
        if (holder is VideoViewHolder) {
            ImageLoaderHelper.getInstance().loadImage(holder.containerView.context, holder.coverImage, item.imgUrl)
            // Cover and play button are made visible again on each bind, because a reused holder
            // may still show the state of an earlier page.
            holder.coverImage.visibility = View.VISIBLE
            holder.playButton.visibility = View.VISIBLE
            holder.playButton.setOnClickListener { onPlay(item.videoUrl, holder) }
            holder.containerView.setOnClickListener {
                // item.isVideo is true for items bound here, since only video items get this
                // holder. The first callback shows the play button and the second hides it.
                onToggle(item.isVideo, { holder.playButton.visibility = View.VISIBLE },
                    { holder.playButton.visibility = View.GONE })
            }
            // Called last, after the cover, button and click handlers are set, so the listener
            // sees the page fully bound.
            onBindVideoListener?.invoke(position, holder)
        } else if (holder is ImageViewHolder) {
            // Image pages use bg_head_default as both the placeholder and the error image.
            ImageLoaderHelper.getInstance().loadImage(holder.imageView.context, holder.imageView, item.imgUrl,
                R.drawable.bg_head_default, R.drawable.bg_head_default)
        }
    }

    companion object {
        const val TYPE_IMAGE = 0
        const val TYPE_VIDEO = 1
    }
}
