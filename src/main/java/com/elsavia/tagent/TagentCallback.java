package com.elsavia.tagent;

import android.content.Context;

import java.util.HashMap;

/**
 * What a game calls on the analytics agent: init once with its config, then track events.
 */
public interface TagentCallback {

    void init(Context context, SdkConfig config);

    /**
     * Counts one event, named by its label and data.
     */
    void track(String label, HashMap<String, String> data);
}
