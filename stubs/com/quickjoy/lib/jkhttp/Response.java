// Stand-in for the jkhttp library's response: the status code and the body text.
package com.quickjoy.lib.jkhttp;

import org.json.JSONArray;
import org.json.JSONException;

public class Response {
    private final int code;
    private final String body;

    Response(int code, String body) {
        this.code = code;
        this.body = body;
    }

    /** True for an HTTP 2xx status. */
    public boolean isSuccessful() {
        return code >= 200 && code < 300;
    }

    public String asString() {
        return body;
    }

    public JSONArray asJsonArray() throws JSONException {
        return new JSONArray(body);
    }
}
