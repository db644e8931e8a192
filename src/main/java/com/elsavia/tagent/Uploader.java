package com.elsavia.tagent;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Posts the stored lines to uploadUrl as JSON, and drops them from the storage once the server
 * answers 200.
 */
final class Uploader {
    /** Told when an upload starts. */
    interface UploadListener {
        void onUploadStart();
    }

    /** Told the HTTP status that each upload got. */
    interface UploadCallback {
        void onUploadResult(int retcode);
    }

    UploadCallback callback;
    String uploadUrl;
    Context context;
    /** Set while an upload runs, so that uploads don't overlap. */
    boolean uploading;
    private UploadListener listener;
    private FileStorage storage;
    private final TagentBackend backend;

    Uploader(TagentBackend backend) {
        this.backend = backend;
    }

    void setUploadListener(UploadListener listener) {
        this.listener = listener;
    }

    void setStorage(FileStorage storage) {
        this.storage = storage;
    }

    /**
     * The config's names, the device facts of the last refresh and the stored lines as they are.
     */
    String buildPayload(List<String> lines) throws JSONException {
        return new JSONObject()
                .put("game_id", ConfigStore.get("game_id"))
                .put("app_key", ConfigStore.get("app_key"))
                .put("region", ConfigStore.get("region"))
                .put("channel", ConfigStore.get("channel"))
                .put("device_id", DeviceUtils.deviceId)
                .put("net_type", DeviceUtils.netType)
                .put("events", new JSONArray(lines))
                .toString();
    }

    /**
     * Throws when the server can't be reached; then nothing is dropped and no result is told.
     */
    void upload(String payload) throws IOException {
        listener.onUploadStart();
        HttpURLConnection connection = (HttpURLConnection) new URL(uploadUrl).openConnection();
        try {
            connection.setConnectTimeout(backend.timeout);
            connection.setReadTimeout(backend.timeout);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(payload.getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                storage.clear();
            }
            callback.onUploadResult(code);
        } finally {
            connection.disconnect();
        }
    }
}
