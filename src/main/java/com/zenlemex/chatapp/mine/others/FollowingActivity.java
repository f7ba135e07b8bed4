/*
 * Lists the nicknames of the users that a given user follows, fetched from the server when the
 * page starts. The launching intent carries the user id, whether the list is the viewer's own, and
 * a from-type value. initData sends the id to listPath and refills a name list that an
 * ArrayAdapter shows directly. Subclasses can reuse the whole screen by overriding listPath and
 * titleRes and launching through intent with their own class.
 */
package com.zenlemex.chatapp.mine.others;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.gj.basemodule.api.ApiUrls;
import com.gj.basemodule.base.BaseMFragmentActivity;
import com.gj.basemodule.observer.BaseObserver;
import com.tianmeng.lianai.R;
import com.zenlemex.chatapp.friends.model.OtherUserBean;
import com.zenlemex.chatapp.friends.otheruser.model.OtherUserModelImpl;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import tv.zenlemex.core.network.NetworkClient;
import tv.zenlemex.core.network.response.ListResponseParser;
import tv.zenlemex.core.rx.ResponseTransformer;

/**
 * 某个用户关注的人
 */
public class FollowingActivity extends BaseMFragmentActivity {

    public static final String ATTENTION_LIST_PATH = "/user/attentionList";
    /**
     * The extra keys are protected so that subclasses read and write the same keys.
     */
    protected static final String EXTRA_USER_ID = "userId";
    protected static final String EXTRA_IS_SELF = "isSelf";
    protected static final String EXTRA_FROM_TYPE = "fromType";

    /**
     * The adapter holds this same list, so it is refilled in place rather than replaced.
     */
    private final List<String> names = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private TextView emptyView;

    public static void start(Activity activity, String userId, boolean isSelf, int fromType) {
        activity.startActivity(intent(activity, FollowingActivity.class, userId, isSelf, fromType));
    }

    /**
     * Takes the target class so that subclasses can build their own launch intent with the same
     * three extras.
     */
    protected static Intent intent(Activity activity, Class<?> type, String userId, boolean isSelf, int fromType) {
        return new Intent(activity, type).putExtra(EXTRA_USER_ID, userId)
                .putExtra(EXTRA_IS_SELF, isSelf).putExtra(EXTRA_FROM_TYPE, fromType);
    }

    /**
     * Subclasses override this to fetch a different list. It is called inside initData's request.
     */
    protected String listPath() {
        return ATTENTION_LIST_PATH;
    }

    protected int titleRes(boolean isSelf) {
        return isSelf ? R.string.my_following : R.string.ta_following;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_follow_list;
    }

    @Override
    protected void initWidgets() {
        ((TextView) findViewById(R.id.tvTitle)).setText(titleRes(getIntent().getBooleanExtra(EXTRA_IS_SELF, false)));
        emptyView = findViewById(R.id.tvEmpty);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names);
        ((ListView) findViewById(R.id.listView)).setAdapter(adapter);
    }

    @Override
    protected void setEventsListeners() {
        findViewById(R.id.rlBack).setOnClickListener(v -> finish());
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        String userId = getIntent().getStringExtra(EXTRA_USER_ID);
        // The request is built inside fromCallable, so listPath runs only on subscribe. A missing
        // userId extra arrives as null and is passed on unchanged.
        Observable.fromCallable(() -> new OtherUserModelImpl.UserRequest(listPath(), userId))
                .flatMap(NetworkClient.getInstance()::send)
                .compose(new ListResponseParser<>(OtherUserBean.class))
                .map(r -> r.data)
                .compose(new ResponseTransformer<>())
                .subscribe(new BaseObserver<List<OtherUserBean>>() {
                    @Override
                    public void onNext(List<OtherUserBean> users) {
                        // Clearing first means a repeated result replaces the names instead of
                        // appending to them. An empty result shows tvEmpty.
                        names.clear();
                        for (OtherUserBean user : users) {
                            names.add(user.nickname);
                        }
                        adapter.notifyDataSetChanged();
                        emptyView.setVisibility(names.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                });
    }
}
