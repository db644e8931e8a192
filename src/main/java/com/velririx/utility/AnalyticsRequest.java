/*
 * Builds two pieces of an analytics request. The first is a payload: device, app and configuration
 * fields are merged with the caller's parameters into one JSON object, DES-encrypted with the
 * product key and Base64-encoded. The second is a signature: an MD5 digest over the caller's
 * parameters sorted by key, with the product key appended. Both read the product key from the
 * AppConfig singleton, so that must be loaded before either call. Failures are logged, and the
 * payload builder returns an empty string instead of throwing.
 */
package com.velririx.utility;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.velririx.ex.ExUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

public final class AnalyticsRequest
{
    private static final String logTag = "BaseLib ARU";

    /**
     * Joins the entries as key=value with "&" between them, in natural String order of the keys,
     * so the same map always gives the same text. For example, {b=2, a=1} gives "a=1&b=2", and an
     * empty map gives "". A null value appears as the text "null" through string concatenation.
     */
    private static String buildQueryString(HashMap<String, String> hmParam) {
        List<String> keys = new ArrayList<String>(hmParam.keySet());
        // Sorting makes the result independent of HashMap iteration order, which the signature
        // depends on.
        Collections.sort(keys);

        String qs = "";
        for(int i=0; i<keys.size(); i++) {
            String key = keys.get(i);
            String value = hmParam.get(key);
            // The last pair gets no trailing "&", because signParams appends its own "&" before
            // the product key.
            if(i == keys.size()-1) {
                qs += key + "=" + value;
            } else {
                qs += key + "=" + value + "&";
            }
        }

        return qs;
    }


    // Collects device and app info as JSON, DES-encrypts it with the product key and returns it Base64-encoded.
    public static String buildAnalyticsPayload(Context ctx, HashMap<String, Object> hmParam) {
        // Stays "" when the context is null or encryption fails, so callers get an empty string
        // rather than null.
        String sRet = "";
        if(ctx == null) {
            Log.e(AnalyticsRequest.logTag, "ga context is null, return");
            return sRet;
        }
        JSONObject obj = new JSONObject();
        try {
            DeviceInfo deviceInfo = DeviceInfo.getInstance(ctx);
            String channelName = AppConfig.getInstance().getConfigValue(SdkUtils.getSdkName() + "_channel_name");
            // channel_code is "0" when no value is configured under "<sdkName>_channel_name";
            // otherwise it is the configured channel type.
            if(TextUtils.isEmpty(channelName)) {
                obj.put("channel_code", "0");
            } else {
                obj.put("channel_code", AppConfig.getInstance().getChannelType());
            }
            obj.put("platform", 1);
            obj.put("device_id", deviceInfo.getDeviceId());
            obj.put("device_os", deviceInfo.getOsName());
            obj.put("device_os_v", deviceInfo.getSdkVersion());
            obj.put("device_name", deviceInfo.getModel());
            obj.put("imei", deviceInfo.getImsi());
            obj.put("mid", !TextUtils.isEmpty(deviceInfo.getBuildFlag()) ? deviceInfo.getBuildFlag() : "0");
            obj.put("gameName", SdkUtils.getAppName(ctx));
            obj.put("sdk_v", AppConfig.getInstance().getSdkVersion());
            obj.put("sdk_sub_v", AppConfig.getInstance().getSdkSubVersion());
            obj.put("channel_sdk_v", AppConfig.getInstance().getChannelSdkVersion());
            obj.put("product_v", AppConfig.getInstance().getProductVersionCode());
            obj.put("session_id", AppConfig.getInstance().getSessionID());
            obj.put("debug", AppConfig.getInstance().getDebugMode() ? 1 : 0);
            obj.put("screen_height", deviceInfo.getScreenHeight());
            obj.put("screen_width", deviceInfo.getScreenWidth());
            obj.put("dpi", deviceInfo.getDensity());
            obj.put("net_type", AppConfig.getInstance().getNetType());
            obj.put("time", System.currentTimeMillis());
            obj.put("package_name", ctx.getPackageName());
            obj.put("sign_md5", SdkUtils.getAppSignature(ctx));

            // Caller entries are put after the built-in fields, and JSONObject.put replaces
            // existing keys, so a caller key such as "time" overrides the built-in value.
            Set<String> keys = hmParam.keySet();
            for (String key : keys) {
                obj.put(key, hmParam.get(key));
            }
        } catch (Exception e) {
            Log.e(AnalyticsRequest.logTag, "ga Exception");
            ExUtils.printThrowableInfo(e);
        }
        String oriStr = obj.toString();
        try{
            String productKey = AppConfig.getInstance().getProductKey();
            // Key bytes come from the product key in the platform default charset; a key the DES
            // cipher rejects lands in the catch below, and "" is returned.
            SecretKeySpec keySpec = new SecretKeySpec(productKey.getBytes(), "DES");
            Cipher cipher = Cipher.getInstance(DesCipher.TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, keySpec);
            byte[] cipherText = cipher.doFinal(oriStr.getBytes());

            sRet = Base64Codec.encode(cipherText);
            if(sRet == null || TextUtils.isEmpty(sRet)) {
                Log.e(AnalyticsRequest.logTag, "ga error");
            }
        } catch (Exception e) {
            Log.e(AnalyticsRequest.logTag, String.format("ga des Exception = %s", e.getMessage()));
            ExUtils.printThrowableInfo(e);
        }

        return sRet;
    }


    // Signs the sorted query string joined with the product key.
    public static String signParams(HashMap<String, String> hmParam) {
        // With {b=2, a=1} and product key K, the signed text is "a=1&b=2&K".
        String plainText = buildQueryString(hmParam);
        plainText = plainText + "&" + AppConfig.getInstance().getProductKey();

        // An empty digest is only logged and is still returned to the caller.
        String sRet = SdkUtils.md5HexUpper(plainText);
        if(TextUtils.isEmpty(sRet)) {
            Log.e(AnalyticsRequest.logTag, String.format("gs error sRet = %s", sRet));
        }
        return sRet;
    }
}
