package com.velririx.utility;

import android.text.TextUtils;

import com.velririx.apiadapter.IAdapterFactory;

/**
 * Builds the AdapterFactory of the channel that the config's "channel" names (the test channel
 * "undefined" when it names none) once, and hands the same factory to every caller.
 */
public final class AdapterFactoryLoader {
    private static IAdapterFactory adapterFactory;

    public static IAdapterFactory load() {
        if (adapterFactory == null) {
            String channel = AppConfig.getInstance().getConfigValue("channel");
            if (TextUtils.isEmpty(channel)) {
                channel = "undefined";
            }
            try {
                adapterFactory = (IAdapterFactory) Class.forName("com.velririx.apiadapter." + channel + ".AdapterFactory").newInstance();
            } catch (Exception e) {
                throw new IllegalStateException("no adapter factory for channel " + channel, e);
            }
        }
        return adapterFactory;
    }

    public static IAdapterFactory getAdapterFactory() {
        return load();
    }
}
