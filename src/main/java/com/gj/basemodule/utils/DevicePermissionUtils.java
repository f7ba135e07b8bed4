/*
 * Checks the camera and microphone by actually opening each device and then releasing it. Any
 * runtime failure counts as unavailable.
 */
package com.gj.basemodule.utils;

import android.hardware.Camera;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

/**
 * 6.0 以下没有运行时权限，直接尝试打开设备判断是否可用
 */
public class DevicePermissionUtils {

    public static boolean isCameraAvailable() {
        try {
            // Camera.open returns null when there is no back-facing camera, and throws when the
            // camera is in use or denied.
            Camera camera = Camera.open();
            if (camera == null) return false;
            // Released at once so later users can open the camera.
            camera.release();
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    public static boolean isMicAvailable() {
        AudioRecord record = null;
        try {
            // An error value here makes the AudioRecord constructor throw, which is caught below
            // and gives false.
            int size = AudioRecord.getMinBufferSize(44100, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, 44100, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, size);
            record.startRecording();
            // Recording may fail without throwing, so the state is checked.
            return record.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING;
        } catch (RuntimeException e) {
            return false;
        } finally {
            // Released on every path, including the early returns.
            if (record != null) record.release();
        }
    }
}
