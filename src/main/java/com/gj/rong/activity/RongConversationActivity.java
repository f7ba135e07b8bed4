/*
 * Shows a one-to-one chat with a target user. The target id and nickname arrive as intent extras.
 * initWidgets fills a simple list with the messages ImService returns for that id. The send button
 * passes trimmed text to ImService.send and appends it to the same list. The send handler relies
 * on targetId and adapter having been set in initWidgets.
 */
package com.gj.rong.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gj.basemodule.base.BaseMFragmentActivity;
import com.tianmeng.lianai.R;
import com.zenlemex.stub.ImService;

/**
 * 与某个用户的私聊会话，标题为对方昵称
 */
public class RongConversationActivity extends BaseMFragmentActivity {

    public static final String EXTRA_TARGET_ID = "targetId";
    public static final String EXTRA_NICKNAME = "nickname";
    public static final String EXTRA_HEAD_PIC = "headPic";

    private String targetId;
    private ArrayAdapter<String> adapter;

    /**
     * The first three values go under the public constant keys; showMore, fromCall, from and
     * source go under literal keys of the same names.
     */
    public static void start(Activity activity, String id, String nickname, String headPic, boolean showMore,
                             boolean fromCall, int from, String source) {
        activity.startActivity(new Intent(activity, RongConversationActivity.class)
                .putExtra(EXTRA_TARGET_ID, id).putExtra(EXTRA_NICKNAME, nickname).putExtra(EXTRA_HEAD_PIC, headPic)
                .putExtra("showMore", showMore).putExtra("fromCall", fromCall).putExtra("from", from)
                .putExtra("source", source));
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_conversation;
    }

    @Override
    protected void initWidgets() {
        targetId = getIntent().getStringExtra(EXTRA_TARGET_ID);
        ((TextView) findViewById(R.id.tvTitle)).setText(getIntent().getStringExtra(EXTRA_NICKNAME));
        // The adapter wraps the message list ImService returns for this target, so each later
        // adapter.add appends a line at the bottom and refreshes the list.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, ImService.messages(targetId));
        ((ListView) findViewById(R.id.listView)).setAdapter(adapter);
    }

    @Override
    protected void setEventsListeners() {
        findViewById(R.id.rlBack).setOnClickListener(v -> finish());
        findViewById(R.id.tvSend).setOnClickListener(v -> {
            EditText input = findViewById(R.id.etInput);
            // Trimming makes whitespace-only input empty, and empty input is ignored: nothing is
            // sent, shown or cleared.
            String text = input.getText().toString().trim();
            if (TextUtils.isEmpty(text)) {
                return;
            }
            // Sends first, then echoes the text locally right away, without waiting for any reply.
            ImService.send(targetId, text);
            adapter.add(text);
            input.setText("");
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }
}
