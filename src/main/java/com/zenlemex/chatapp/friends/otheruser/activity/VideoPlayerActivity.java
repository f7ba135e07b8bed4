/*
 * Plays one video full screen with a TXVodPlayer whose URL comes from the KEY_VIDEO_URL intent
 * extra. initWidgets creates the player and binds it to the video view, and initData relies on
 * that player to start playback. Player events and taps on the video drive the play button's
 * visibility, and onDestroy stops the player before the base class finishes.
 */
package com.zenlemex.chatapp.friends.otheruser.activity;

import android.os.Bundle;
import android.view.View;

import com.gj.basemodule.base.BaseMFragmentActivity;
import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tianmeng.lianai.R;

/**
 * 全屏播放一个视频（"key_video_url"）；点击画面暂停 / 继续，播完显示播放按钮
 */
public class VideoPlayerActivity extends BaseMFragmentActivity {

    public static final String KEY_VIDEO_URL = "key_video_url";

    private TXVodPlayer player;
    private View playButton;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_video_player;
    }

    @Override
    protected void initWidgets() {
        playButton = findViewById(R.id.vPlay);
        player = new TXVodPlayer(this);
        player.setPlayerView((TXCloudVideoView) findViewById(R.id.vTXCloudVideoView));
        player.setVodListener(new ITXVodPlayListener() {
            @Override
            public void onPlayEvent(TXVodPlayer p, int event, Bundle param) {
                // Play begin hides the button. Play end and any negative event code show it again,
                // so it reappears whenever playback stops.
                if (event == TXLiveConstants.PLAY_EVT_PLAY_BEGIN) {
                    playButton.setVisibility(View.GONE);
                } else if (event == TXLiveConstants.PLAY_EVT_PLAY_END || event < 0) {
                    playButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNetStatus(TXVodPlayer p, Bundle status) {
            }
        });
    }

    @Override
    protected void setEventsListeners() {
        findViewById(R.id.rlBack).setOnClickListener(v -> finish());
        findViewById(R.id.vTXCloudVideoView).setOnClickListener(v -> togglePlay());
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        player.startPlay(getIntent().getStringExtra(KEY_VIDEO_URL));
    }

    private void togglePlay() {
        // Pausing shows the button at once, while resuming leaves hiding it to the player's
        // events.
        if (player.isPlaying()) {
            player.pause();
            playButton.setVisibility(View.VISIBLE);
        } else {
            player.resume();
        }
    }

    @Override
    protected void onDestroy() {
        player.stopPlay(true);
        super.onDestroy();
    }
}
