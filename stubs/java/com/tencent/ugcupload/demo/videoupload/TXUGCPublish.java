/*
 * Stand-in for the cloud vendor's demo upload source (TXUGCPublish; not an artifact, and its
 * cloud is a server that can't be had): uploads the video file and its cover to the backend
 * stand-in (Consts.BASE_URL_SERVER + UPLOAD_PATH) on a worker thread, reporting progress and the
 * result on the main thread: retCode 0 with the stored video's id, URL and cover URL, or a
 * non-zero retCode when the file can't be read or the upload fails. canclePublish stops it.
 */
package com.tencent.ugcupload.demo.videoupload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.gj.basemodule.common.Consts;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;

public class TXUGCPublish {

    public static final String UPLOAD_PATH = "/ugc/upload";
    /** retCode when the video file can't be read */
    public static final int ERR_FILE_NOT_READABLE = 1001;
    /** retCode when the upload fails */
    public static final int ERR_UPLOAD = 1002;

    private static final int CHUNK = 16 * 1024;

    private final Handler main = new Handler(Looper.getMainLooper());
    private TXUGCPublishTypeDef.ITXVideoPublishListener listener;
    private volatile boolean cancelled;

    public TXUGCPublish(Context context, String customKey) {
    }

    public void setListener(TXUGCPublishTypeDef.ITXVideoPublishListener listener) {
        this.listener = listener;
    }

    /** Starts the upload; 0 when it started. */
    public int publishVideo(TXUGCPublishTypeDef.TXPublishParam param) {
        if (param == null || param.videoPath == null) {
            return ERR_FILE_NOT_READABLE;
        }
        cancelled = false;
        new Thread(() -> upload(param), "TXUGCPublish").start();
        return 0;
    }

    public void canclePublish() {
        cancelled = true;
    }

    private void upload(TXUGCPublishTypeDef.TXPublishParam param) {
        TXUGCPublishTypeDef.TXPublishResult result = new TXUGCPublishTypeDef.TXPublishResult();
        byte[] body;
        try {
            // param.enableResume is ignored here. The real uploader can resume an interrupted
            // upload, and it stores the video in the vendor's cloud, not on the backend.
            String form = "signature=" + (param.signature == null ? "" : param.signature)
                    + "&file=" + Base64.getUrlEncoder().withoutPadding().encodeToString(Files.readAllBytes(new File(param.videoPath).toPath()))
                    + "&cover=" + cover(param.coverPath);
            body = form.getBytes(StandardCharsets.UTF_8);
        } catch (IOException | RuntimeException e) {
            result.retCode = ERR_FILE_NOT_READABLE;
            complete(result);
            return;
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(Consts.BASE_URL_SERVER + UPLOAD_PATH).openConnection();
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.setFixedLengthStreamingMode(body.length);
            try (OutputStream out = connection.getOutputStream()) {
                for (int sent = 0; sent < body.length; ) {
                    if (cancelled) {
                        connection.disconnect();
                        return;
                    }
                    int n = Math.min(CHUNK, body.length - sent);
                    out.write(body, sent, n);
                    sent += n;
                    long uploaded = sent;
                    main.post(() -> {
                        if (listener != null) listener.onPublishProgress(uploaded, body.length);
                    });
                }
            }
            JsonObject answer;
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                in.transferTo(bytes);
                answer = JsonParser.parseString(bytes.toString(StandardCharsets.UTF_8)).getAsJsonObject();
            }
            if (answer.get("code").getAsInt() != 0) {
                result.retCode = ERR_UPLOAD;
            } else {
                JsonObject data = answer.getAsJsonObject("data");
                result.videoId = data.get("videoId").getAsString();
                result.videoURL = data.get("videoURL").getAsString();
                result.coverURL = data.get("coverURL").getAsString();
            }
        } catch (IOException | RuntimeException e) {
            result.retCode = ERR_UPLOAD;
        }
        if (!cancelled) {
            complete(result);
        }
    }

    /** The cover image, when it can be read; a video without one is uploaded all the same. */
    private static String cover(String coverPath) {
        try {
            return coverPath == null ? "" : Base64.getUrlEncoder().withoutPadding().encodeToString(Files.readAllBytes(new File(coverPath).toPath()));
        } catch (IOException | RuntimeException e) {
            return "";
        }
    }

    private void complete(TXUGCPublishTypeDef.TXPublishResult result) {
        main.post(() -> {
            if (listener != null) listener.onPublishComplete(result);
        });
    }
}
