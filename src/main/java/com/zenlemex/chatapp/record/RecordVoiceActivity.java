/*
 * Voice intro recorder. initData asks for the microphone permission and loads the template text.
 * The record button calls startRecording or stopRecording depending on whether a recorder exists.
 * stopRecording sets audioLength, which play and save both require to be non-zero. Recording and
 * playback share voiceFile, and save sends that file Base64-encoded, updates the cached user info
 * and returns the server's bean.
 */
package com.zenlemex.chatapp.record;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Base64;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.gj.basemodule.api.ApiUrls;
import com.gj.basemodule.base.BaseMFragmentActivity;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.observer.BaseObserver;
import com.google.gson.JsonObject;
import com.tianmeng.lianai.R;
import com.zenlemex.chatapp.record.model.AudioUrlsBean;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;
import tv.zenlemex.core.network.NetworkClient;
import tv.zenlemex.core.network.request.BaseRequest;
import tv.zenlemex.core.network.response.ObjectResponseParser;
import tv.zenlemex.core.rx.ResponseTransformer;
import tv.zenlemex.core.util.UiUtils;

/**
 * 录制语音介绍：先申请麦克风权限（拒绝则关闭），照着模板文字用 MediaRecorder 录音，可试听，
 * 上传保存后以 RESULT_OK 带回 "result"（AudioUrlsBean）
 */
public class RecordVoiceActivity extends BaseMFragmentActivity {

    private static final int REQUEST_MIC = 1;

    /** 语音保存（saveAudioPath）：audio 为录音文件的 Base64 */
    public static class SaveAudioRequest extends BaseRequest {
        /**
         * The whole recording as one Base64 string with no line breaks.
         */
        public String audio;
        public int audioLength;
    }

    private TextView templateView;
    private TextView lengthView;
    private Button recordButton;
    private Button playButton;
    private File voiceFile;
    /**
     * Stays open while recording because the recorder writes through its file descriptor;
     * releaseRecorder closes it.
     */
    private RandomAccessFile output;
    /**
     * Non-null only between a successful start and release, which is how the record button, play
     * and save tell whether recording is in progress.
     */
    private MediaRecorder recorder;
    private MediaPlayer player;
    /**
     * Taken after start succeeds, so the measured length leaves out setup time.
     */
    private long startTime;
    /** 录好的秒数，0 为还没有录音 */
    private int audioLength;

    public static void startForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, RecordVoiceActivity.class), requestCode);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_record_voice;
    }

    @Override
    protected void initWidgets() {
        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.record_voice_title);
        templateView = findViewById(R.id.tv_template);
        lengthView = findViewById(R.id.tv_length);
        recordButton = findViewById(R.id.btn_record);
        playButton = findViewById(R.id.btn_play);
    }

    @Override
    protected void setEventsListeners() {
        findViewById(R.id.rlBack).setOnClickListener(v -> finish());
        recordButton.setOnClickListener(v -> {
            if (recorder == null) startRecording();
            else stopRecording();
        });
        playButton.setOnClickListener(v -> play());
        findViewById(R.id.tvSave).setOnClickListener(v -> save());
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        voiceFile = new File(getCacheDir(), "voice_intro.m4a");
        // The permission request does not block: the template still loads, and a denial closes the
        // page in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_MIC);
        }
        BaseRequest request = new BaseRequest();
        request.url = ApiUrls.serverUrl(ApiUrls.audioTemplatePath);
        Observable.just(request)
                .flatMap(NetworkClient.getInstance()::send)
                .compose(new ObjectResponseParser<>(JsonObject.class))
                .map(r -> r.data)
                .compose(new ResponseTransformer<>())
                .subscribe(new BaseObserver<JsonObject>() {
                    @Override
                    public void onNext(JsonObject template) {
                        templateView.setText(template.get("content").getAsString());
                    }
                });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults, which Android gives when the request is interrupted, also counts
        // as a denial.
        if (requestCode == REQUEST_MIC && (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)) {
            UiUtils.showToast(R.string.record_need_mic);
            finish();
        }
    }

    private void startRecording() {
        // Playback is stopped first because the file being played is about to be truncated.
        stopPlaying();
        try {
            output = new RandomAccessFile(voiceFile, "rw");
            // Truncating removes any earlier take, so the new take leaves no trailing bytes from
            // it.
            output.setLength(0);
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(output.getFD());
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            releaseRecorder();
            UiUtils.showToast(R.string.record_fail);
            return;
        }
        startTime = SystemClock.elapsedRealtime();
        recordButton.setText(R.string.record_stop);
    }

    private void stopRecording() {
        // stop finalises the file; release afterwards frees the recorder and closes the
        // descriptor.
        recorder.stop();
        releaseRecorder();
        // whole seconds, at least one, so any recording counts
        audioLength = Math.max(1, Math.round((SystemClock.elapsedRealtime() - startTime) / 1000f));
        lengthView.setText(audioLength + "''");
        recordButton.setText(R.string.record_again);
    }

    /**
     * Handles the case where nothing is open, as after a failed start or in onDestroy; errors from
     * close are ignored.
     */
    private void releaseRecorder() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
        try {
            if (output != null) output.close();
        } catch (IOException ignored) {
        }
        output = null;
    }

    private void play() {
        // There is nothing to play while recording or before the first finished take.
        if (recorder != null || audioLength == 0) {
            UiUtils.showToast(R.string.record_first);
            return;
        }
        stopPlaying();
        player = new MediaPlayer();
        // When playback ends, the player is released and the button text is reset.
        player.setOnCompletionListener(mp -> stopPlaying());
        try {
            player.setDataSource(voiceFile.getPath());
            player.prepare();
            player.start();
            playButton.setText(R.string.record_playing);
        } catch (IOException | RuntimeException e) {
            stopPlaying();
            UiUtils.showToast(R.string.record_play_fail);
        }
    }

    private void stopPlaying() {
        if (player != null) {
            player.release();
            player = null;
        }
        playButton.setText(R.string.record_listen);
    }

    private void save() {
        // Saving during a recording stops the take first, so its file and length are final.
        if (recorder != null) stopRecording();
        if (audioLength == 0) {
            UiUtils.showToast(R.string.record_first);
            return;
        }
        stopPlaying();
        // Captured now so the request carries this take's length even if the field changes before
        // the callable runs.
        int length = audioLength;
        Observable.fromCallable(() -> {
                    // The whole file is read into memory; readFully throws if the file is shorter
                    // than expected, and the throw ends the observable with an error.
                    byte[] bytes = new byte[(int) voiceFile.length()];
                    try (DataInputStream in = new DataInputStream(new FileInputStream(voiceFile))) {
                        in.readFully(bytes);
                    }
                    SaveAudioRequest request = new SaveAudioRequest();
                    request.url = ApiUrls.serverUrl(ApiUrls.saveAudioPath);
                    request.audio = Base64.encodeToString(bytes, Base64.NO_WRAP);
                    request.audioLength = length;
                    return request;
                })
                .flatMap(NetworkClient.getInstance()::send)
                .compose(new ObjectResponseParser<>(AudioUrlsBean.class))
                .map(r -> r.data)
                .compose(new ResponseTransformer<>())
                .subscribe(new BaseObserver<AudioUrlsBean>() {
                    @Override
                    public void onNext(AudioUrlsBean bean) {
                        // a new voice intro is under review (audioStatus 0)
                        Map<String, String> map = new HashMap<>();
                        map.put("audioStatus", "0");
                        // The cached length comes from the server's reply, not from the value
                        // measured here.
                        map.put("audioLength", String.valueOf(bean.getAudioLength()));
                        UserInfoConfig.getInstance().updateFromMap(map);
                        // The caller receives the bean under the key result with RESULT_OK;
                        // leaving by any other path keeps Android's default RESULT_CANCELED.
                        setResult(RESULT_OK, new Intent().putExtra("result", bean));
                        finish();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases whatever is still open if the page closes during recording or playback; the
        // player is released directly rather than through stopPlaying.
        releaseRecorder();
        if (player != null) player.release();
    }
}
