/*
 * Stand-in for the cloud vendor's video-on-demand player (com.tencent.rtmp.TXVodPlayer), a
 * renderer that can't run in the host. A plain player: it keeps its state (playing, paused, loop,
 * mute), the view it is bound to, and fires the listener events the app handles on the main
 * looper: 2013 prepared and 2004 begin when the source exists, -2301 (can't connect) or -2303
 * (not found) when it does not, and 2006 when playback reaches the end. The length is read from
 * the MP4 header of the source (mvhd box).
 */
package com.tencent.rtmp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.tencent.rtmp.ui.TXCloudVideoView;
import com.zenlemex.stub.Mp4Header;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class TXVodPlayer {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable endRunnable = this::onEnd;
    private ITXVodPlayListener listener;
    private TXCloudVideoView playerView;
    private TXVodPlayConfig config;
    private boolean autoPlay = true;
    private boolean loop;
    private boolean mute;
    private int renderMode;
    private String url;
    private boolean prepared;
    private boolean playing;
    private long durationMs;
    private long remainingMs;
    private long startedAt;

    public TXVodPlayer(Context context) {
    }

    /**
     * Stored but never read; the real player applies these settings.
     */
    public void setConfig(TXVodPlayConfig config) {
        this.config = config;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    /**
     * Stored only. No picture or sound is produced, so render mode and mute have no effect here,
     * unlike the real player.
     */
    public void setRenderMode(int mode) {
        renderMode = mode;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public void setVodListener(ITXVodPlayListener listener) {
        this.listener = listener;
    }

    public void setPlayerView(TXCloudVideoView view) {
        playerView = view;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Reads the source before returning, on the calling thread; the real player loads
     * asynchronously.
     */
    public int startPlay(String url) {
        stopPlay(false);
        this.url = url;
        try {
            durationMs = readDurationMs(url);
        } catch (FileNotFoundException e) {
            post(TXLiveConstants.PLAY_ERR_FILE_NOT_FOUND);
            return 0;
        } catch (IOException | RuntimeException e) {
            post(TXLiveConstants.PLAY_ERR_NET_DISCONNECT);
            return 0;
        }
        prepared = true;
        post(TXLiveConstants.PLAY_EVT_VOD_PLAY_PREPARED);
        remainingMs = durationMs;
        if (autoPlay) {
            begin();
        }
        return 0;
    }

    public int stopPlay(boolean clearLastFrame) {
        handler.removeCallbacksAndMessages(null);
        prepared = false;
        playing = false;
        if (clearLastFrame) {
            url = null;
        }
        return 0;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void pause() {
        if (!playing) return;
        playing = false;
        handler.removeCallbacks(endRunnable);
        remainingMs = Math.max(0, remainingMs - (SystemClock.uptimeMillis() - startedAt));
    }

    public void resume() {
        if (prepared && !playing) {
            begin();
        }
    }

    private void begin() {
        playing = true;
        startedAt = SystemClock.uptimeMillis();
        post(TXLiveConstants.PLAY_EVT_PLAY_BEGIN);
        handler.postDelayed(endRunnable, remainingMs);
    }

    private void onEnd() {
        playing = false;
        remainingMs = durationMs;
        if (loop) {
            begin();
        } else {
            post(TXLiveConstants.PLAY_EVT_PLAY_END);
        }
    }

    private void post(int event) {
        handler.post(() -> {
            if (listener != null) listener.onPlayEvent(this, event, new android.os.Bundle());
        });
    }

    /** Length of an MP4 source from its movie header; FileNotFoundException when it is missing. */
    private static long readDurationMs(String url) throws IOException {
        if (url == null || url.isEmpty()) {
            throw new FileNotFoundException("no source");
        }
        InputStream in;
        if (url.startsWith("http://") || url.startsWith("https://")) {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(3000);
            connection.setReadTimeout(3000);
            if (connection.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
                connection.disconnect();
                throw new FileNotFoundException(url);
            }
            in = connection.getInputStream();
        } else {
            in = new FileInputStream(new File(url.startsWith("file://") ? url.substring(7) : url));
        }
        try (InputStream stream = in) {
            return Mp4Header.durationMs(stream);
        }
    }
}
