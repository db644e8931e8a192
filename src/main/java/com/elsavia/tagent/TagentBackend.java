package com.elsavia.tagent;

/**
 * The analytics server's side of the agent: the key it shares for the stored (and so uploaded)
 * events, AES with 16, 24 or 32 bytes, and how long one upload request may take.
 */
public class TagentBackend {
    public final String key;
    public final int timeout;

    public TagentBackend(String key, int timeout) {
        this.key = key;
        this.timeout = timeout;
    }
}
