package com.velririx.utility;

import android.util.Log;

/**
 * Called by Sdk.exit before the channel's exit. That exit may still be cancelled, so nothing the
 * game keeps using is released here.
 */
public class ExitManager {

    private static final String TAG = "BaseLib.Exit";

    private static ExitManager instance;

    public static ExitManager getInstance() {
        if (instance == null) {
            instance = new ExitManager();
        }
        return instance;
    }

    public void onExit() {
        Log.d(TAG, "onExit");
    }
}
