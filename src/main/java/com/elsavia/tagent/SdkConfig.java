package com.elsavia.tagent;

import android.util.Log;

/**
 * The agent's settings, handed to init. cacheLimit must not be 0.
 */
public class SdkConfig {
    /** The analytics server; stored events are kept per host of it. */
    public String baseUrl;
    /** Where stored events are posted. */
    public String uploadUrl;
    public String gameId;
    public String appKey;
    public String region;
    public String channel;
    /** Android log priority below which the agent's traces are dropped. */
    public int logLevel = Log.DEBUG;
    /** The first event and then every cacheLimit-th one trigger a flush and an upload. */
    public int cacheLimit = 50;
    /** How long an offline trigger waits before it flushes, in ms. */
    public long uploadDelay = 30000;

    @Override
    public String toString() {
        return "SdkConfig{baseUrl=" + baseUrl + ", uploadUrl=" + uploadUrl + ", gameId=" + gameId
                + ", region=" + region + ", channel=" + channel + ", logLevel=" + logLevel
                + ", cacheLimit=" + cacheLimit + ", uploadDelay=" + uploadDelay + "}";
    }
}
