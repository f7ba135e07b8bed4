/*
 * Binds GalleryBean thumbnails in a MultiType list. It loads each cover with a default
 * placeholder, marks videos, and shows isSelected through the item view's selected state. This
 * binder only reads isSelected; a click just passes the position and the item to onSelect.
 */
package com.zenlemex.chatapp.friends.viewbinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.gj.basemodule.image.ImageLoaderHelper
import com.tianmeng.lianai.R
import com.zenlemex.chatapp.friends.model.GalleryBean
import me.drakeet.multitype.ItemViewBinder

/**
 * 相册缩略图：选中项带边框，视频带播放标记；点击把位置交给 onSelect
 */
class VideoDateGalleryBinder(private val onSelect: (Int, GalleryBean) -> Unit) :
    ItemViewBinder<GalleryBean, VideoDateGalleryBinder.Holder>() {

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivThumb: ImageView = itemView.findViewById(R.id.ivThumb)
        val ivVideoMark: View = itemView.findViewById(R.id.ivVideoMark)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup) =
        Holder(inflater.inflate(R.layout.item_video_date_gallery, parent, false))

    override fun onBindViewHolder(holder: Holder, item: GalleryBean) {
        ImageLoaderHelper.getInstance().loadImage(holder.itemView.context, holder.ivThumb, item.imgUrl,
            R.drawable.bg_head_default, R.drawable.bg_head_default)
        holder.ivVideoMark.visibility = if (item.isVideo) View.VISIBLE else View.GONE
        // isSelected is read only at bind time, so a change shows once the item is bound again.
        holder.itemView.isSelected = item.isSelected
        // The position is read through getPosition when the click happens, so it follows item
        // moves; the item is the one captured at bind time.
        holder.itemView.setOnClickListener { onSelect(getPosition(holder), item) }
    }
}
