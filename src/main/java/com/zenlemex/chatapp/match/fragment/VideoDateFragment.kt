/*
 * Shows video-date users in a two-column grid and opens the detail screen at the tapped user. The
 * list for the given type is fetched from FriendsRepository in onViewCreated and disposed with the
 * view's lifecycle. The adapter is bound to the fragment's users list, which each response
 * replaces. The arguments bundle comes in through the constructor and is set in init.
 */
package com.zenlemex.chatapp.match.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gj.basemodule.image.ImageLoaderHelper
import com.gj.basemodule.observer.BaseObserver
import com.gj.basemodule.utils.NameUtils
import com.tianmeng.lianai.R
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import com.zenlemex.chatapp.friends.FriendsRepository
import com.zenlemex.chatapp.friends.model.VideoDateBean
import com.zenlemex.chatapp.match.activity.VideoDateDetailActivity
import me.drakeet.multitype.ItemViewBinder
import me.drakeet.multitype.MultiTypeAdapter

/**
 * 视频约会用户列表，点击进入详情页
 *
 * @param args 页面参数
 * @param type 列表类型
 */
class VideoDateFragment(args: Bundle?, private val type: Int) : Fragment() {

    private val users = ArrayList<VideoDateBean>()
    private val adapter = MultiTypeAdapter()

    init {
        // A null args leaves the fragment without an arguments bundle.
        arguments = args
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_video_date, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = GridLayoutManager(context, 2)
        adapter.register(VideoDateBean::class.java, UserBinder())
        // The adapter shares this list, so onNext refills it in place before notifying.
        adapter.items = users
        recyclerView.adapter = adapter
        // The list is fetched each time the view is created, so a view rebuilt from the back stack
        // loads again. The subscription ends at the view's ON_DESTROY, not the fragment's.
        FriendsRepository.getInstance().fetchVideoDateList(0, type)
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(viewLifecycleOwner, Lifecycle.Event.ON_DESTROY)))
            .subscribe(object : BaseObserver<List<VideoDateBean>>() {
                override fun onNext(t: List<VideoDateBean>) {
                    users.clear()
                    users.addAll(t)
                    adapter.notifyDataSetChanged()
                    // Shown only when the response is empty; a failed request leaves the grid and
                    // the empty view unchanged.
                    view.findViewById<View>(R.id.tvEmpty).visibility = if (t.isEmpty()) View.VISIBLE else View.GONE
                }
            })
    }

    /**
     * An inner class, so its click handler can reach users and activity.
     */
    private inner class UserBinder : ItemViewBinder<VideoDateBean, UserBinder.Holder>() {

        inner class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val ivAvatar: ImageView = itemView.findViewById(R.id.ivAvatar)
            val tvNickname: TextView = itemView.findViewById(R.id.tvNickname)
            val tvInfo: TextView = itemView.findViewById(R.id.tvInfo)
        }

        override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup) =
            Holder(inflater.inflate(R.layout.item_video_date, parent, false))

        override fun onBindViewHolder(holder: Holder, item: VideoDateBean) {
            ImageLoaderHelper.getInstance().loadImage(holder.itemView.context, holder.ivAvatar, item.headPic,
                R.drawable.bg_head_default, R.drawable.bg_head_default)
            holder.tvNickname.text = NameUtils.getDisplayName(item.nickname, item.remark)
            // Joins age and a non-blank location with " · ", so age 24 with location Paris gives
            // "24 · Paris", while a null or blank location leaves just "24".
            holder.tvInfo.text = listOfNotNull(item.age.toString(), item.location?.takeIf { it.isNotBlank() }).joinToString(" · ")
            holder.itemView.setOnClickListener {
                // A copy of the current list is passed, so later changes to users do not reach the
                // detail screen; the position is read when the click happens.
                VideoDateDetailActivity.startAction(activity, ArrayList(users), getPosition(holder))
            }
        }
    }
}
