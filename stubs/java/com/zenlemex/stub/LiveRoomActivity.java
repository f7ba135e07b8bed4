/*
 * Stand-in for the streaming (live) room, a video service that can't be had: a plain screen that
 * shows which room was opened.
 */
package com.zenlemex.stub;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class LiveRoomActivity extends Activity {

    public static final String EXTRA_ROOM_ID = "roomId";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setId(android.R.id.title);
        text.setGravity(Gravity.CENTER);
        text.setText("直播间 " + getIntent().getStringExtra(EXTRA_ROOM_ID));
        setContentView(text);
    }
}
