package com.velririx.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.velririx.utility.AppConfig;

/**
 * Registered by Sdk.registerGlobalReceiver for CONNECTIVITY_CHANGE. Keeps AppConfig's net type
 * current: the ConnectivityManager type of the active network (TYPE_MOBILE 0, TYPE_WIFI 1, ...),
 * or -1 with no connection.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {

    private static final String TAG = "BaseLib.Net";

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        int netType = (info != null && info.isConnected()) ? info.getType() : -1;
        Log.d(TAG, "netType = " + netType);
        AppConfig.getInstance().setNetType(netType);
    }
}
