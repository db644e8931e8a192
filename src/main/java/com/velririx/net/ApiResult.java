package com.velririx.net;

import com.quickjoy.lib.jkhttp.Response;

import org.json.JSONObject;

/**
 * A backend answer: {"status": true|false, "code": n, "message": "...", "data": {...}}. The
 * constructor throws when the body is no such JSON object, which postToServers takes as a failed
 * server.
 */
public class ApiResult<T> {
    private final boolean ok;
    private final int code;
    private final String message;
    private final T data;

    @SuppressWarnings("unchecked")
    public ApiResult(Response response) throws Exception {
        JSONObject json = new JSONObject(response.asString());
        ok = json.getBoolean("status");
        code = json.optInt("code");
        message = json.optString("message");
        data = (T) json.optJSONObject("data");
    }

    public boolean isOk() {
        return ok;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
