// Stand-in for the jkhttp HTTP client library: a small working client over HttpURLConnection.
package com.quickjoy.lib.jkhttp;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class HttpClient {
    private final int connectTimeout;
    private final int readTimeout;

    private HttpClient(Builder builder) {
        connectTimeout = builder.connectTimeout;
        readTimeout = builder.readTimeout;
    }

    public Call newCall(Request request) {
        return new Call(request);
    }

    public static class Builder {
        private int connectTimeout;
        private int readTimeout;

        public Builder connectTimeout(int millis) {
            connectTimeout = millis;
            return this;
        }

        public Builder readTimeout(int millis) {
            readTimeout = millis;
            return this;
        }

        public HttpClient build() {
            return new HttpClient(this);
        }
    }

    /** One request, sent by excute(). */
    public class Call {
        private final Request request;

        private Call(Request request) {
            this.request = request;
        }

        /** POST sends the parameters form-encoded as the body; GET sends only the URL. */
        public Response excute() throws Exception {
            HttpURLConnection conn = (HttpURLConnection) new URL(request.url).openConnection();
            conn.setConnectTimeout(connectTimeout);
            conn.setReadTimeout(readTimeout);
            conn.setRequestMethod(request.method);
            try {
                if ("POST".equals(request.method)) {
                    String body = request.parameter == null ? "" : request.parameter.encode();
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    try (OutputStream out = conn.getOutputStream()) {
                        out.write(body.getBytes(StandardCharsets.UTF_8));
                    }
                }
                int code = conn.getResponseCode();
                InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
                String text = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
                return new Response(code, text);
            } finally {
                conn.disconnect();
            }
        }
    }
}
