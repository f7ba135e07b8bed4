/*
 * Binds MyLikeModel items into rows of a multitype RecyclerView list. onCreateViewHolder inflates
 * the row and gives the host activity to each ViewHolder. onBindViewHolder passes the model to
 * bind, which fills the avatar, nickname and bio, toggles the mutual-like and online indicators,
 * and sets a tap that opens the user's info page by userId.
 */
package com.zenlemex.chatapp.match.widget

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.image.ImageLoaderHelper
import com.zenlemex.chatapp.friends.otheruser.activity.OtherInfoActivity
import com.zenlemex.chatapp.match.model.MyLikeModel
import com.tianmeng.lianai.R
import kotlinx.android.extensions.CacheImplementation
import kotlinx.android.extensions.ContainerOptions
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_match_my_like.view.*
import me.drakeet.multitype.ItemViewBinder
import tv.zenlemex.core.util.UiUtils

class MatchMyLikeViewBinder(private val context: BaseMFragmentActivity) : ItemViewBinder<MyLikeModel, MatchMyLikeViewBinder.ViewHolder>() {
  override fun onBindViewHolder(holder: ViewHolder, user: MyLikeModel) {
    holder.bind(user)
  }

  override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
    val view = inflater.inflate(R.layout.item_match_my_like, parent, false )
    return ViewHolder(view, context)
  }

  /**
   * Synthetic view lookups made through this LayoutContainer are cached in a SparseArray.
   */
  @ContainerOptions(cache = CacheImplementation.SPARSE_ARRAY)
  inner class ViewHolder(override val containerView: View, val context: BaseMFragmentActivity) : RecyclerView.ViewHolder(containerView), LayoutContainer {


    fun bind(user: MyLikeModel) {
      // Both branches set visibility because holders are recycled; otherwise a reused row could
      // keep a stale badge.
      if (user.isBothLike) {
        itemView.ivBothLike.visibility = View.VISIBLE
      } else {
        itemView.ivBothLike.visibility = View.GONE
      }

      ImageLoaderHelper.getInstance().loadImage(itemView.context, itemView.ivAvatar, user.avatar,
        R.drawable.bg_head_default, R.drawable.bg_head_default)
      itemView.tvNickname.text = user.nickname
      itemView.tvBio.text = user.bio

      if (user.isOnline) {
        itemView.tvOnline.visibility = View.VISIBLE
      } else {
        itemView.tvOnline.visibility = View.GONE
      }

      // The listener is replaced on every bind, so it always captures the user now shown in the
      // row.
      itemView.setOnClickListener {
        // Taps that UiUtils reports as a fast double click are ignored, so repeated taps do not
        // open the page again and again.
        if (UiUtils.isFastDoubleClick()) {
          return@setOnClickListener
        }

        // Routes by ARouter path; the id goes under OtherInfoActivity.EXTRA_USER_ID.
        ARouter.getInstance().build("/chat/OtherInfoActivity")
            .withString(OtherInfoActivity.EXTRA_USER_ID, user.userId)
            .navigation()
      }
    }
  }

}
