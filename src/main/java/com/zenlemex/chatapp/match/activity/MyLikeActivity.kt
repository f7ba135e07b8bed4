/*
 * Lists liked users in a MultiTypeAdapter backed by the activity's own users list, with
 * MatchMyLikeViewBinder binding each row. initWidgets wires the adapter to that list. initData
 * requests the match list from MatchRepository, replaces the list contents and toggles the empty
 * view. AutoDispose disposes the subscription at ON_DESTROY.
 */
package com.zenlemex.chatapp.match.activity

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.observer.BaseObserver
import com.tianmeng.lianai.R
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import com.zenlemex.chatapp.match.dating.MatchRepository
import com.zenlemex.chatapp.match.model.MyLikeModel
import com.zenlemex.chatapp.match.widget.MatchMyLikeViewBinder
import me.drakeet.multitype.MultiTypeAdapter

/**
 * 我的喜欢：当前用户喜欢的人，点击进入对方主页
 */
class MyLikeActivity : BaseMFragmentActivity() {

    private val users = ArrayList<MyLikeModel>()
    private val adapter = MultiTypeAdapter()

    override fun getLayoutRes(): Int = R.layout.activity_my_like

    override fun initWidgets() {
        findViewById<TextView>(R.id.tvTitle).setText(R.string.my_like)
        adapter.register(MyLikeModel::class.java, MatchMyLikeViewBinder(this))
        // The adapter holds this same list, so clearing and refilling it in onNext, then calling
        // notifyDataSetChanged, updates the rows.
        adapter.items = users
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
    }

    override fun setEventsListeners() {
        findViewById<View>(R.id.rlBack).setOnClickListener { finish() }
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Tying the request to ON_DESTROY means a result that arrives after the activity is
        // destroyed is not delivered.
        MatchRepository.getInstance().getMatchList(0)
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe(object : BaseObserver<List<MyLikeModel>>() {
                override fun onNext(t: List<MyLikeModel>) {
                    users.clear()
                    users.addAll(t)
                    adapter.notifyDataSetChanged()
                    // Shown only when the response is empty; no onError is overridden here, so a
                    // failed request leaves the list and the empty view as they were.
                    findViewById<View>(R.id.tvEmpty).visibility = if (t.isEmpty()) View.VISIBLE else View.GONE
                }
            })
    }
}
