/*
 * Static helpers for the SDK: MD5 hex digests, AES/ECB text encryption carried as Base64, a
 * signature over sorted request parameters, query-string building, package metadata, and battery
 * and storage readings. They also convert full-width text and store strings in a private
 * preferences file. buildSignString hashes through md5Hex, and getAppSignature through md5OfBytes.
 * appendParams and appendParam ask hasQueryParams whether to join with "?" or "&". putPref and
 * getPref share the one preferences file named by REFERENCE_QUICKSDK_PREF_PATH, which is the only
 * state kept.
 */
package com.velririx.utility;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.velririx.ex.ExUtils;
import com.velririx.net.Connect;

import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class SdkUtils {
    /**
     * Serves both as the preferences file name and as a log tag.
     */
    private static final String REFERENCE_QUICKSDK_PREF_PATH = "BaseLib";

    /**
     * Hashes the bytes in the platform default charset and returns 32 uppercase hex characters, or
     * "" on any exception. It also prints the input and the digest to standard output.
     */
    public static String md5HexUpper(String s) {
        char hexDigits[] = {// 用来将字节转换成 16 进制表示的字符
                '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B',
                'C', 'D', 'E', 'F' };
        System.out.println("原文：" + s);
        try {
            byte[] bytes = s.getBytes();
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(bytes);
            byte[] digest = md5.digest();
            int j = digest.length;
            char str[] = new char[j * 2];
            int k = 0;
            for (int i = 0; i < j; i++) {
                byte b = digest[i];
                // The byte is sign-extended to int, so & 0xf keeps only the high nibble. For
                // example, byte 0xAB yields 'A' then 'B'.
                str[k++] = hexDigits[b >>> 4 & 0xf];
                str[k++] = hexDigits[b & 0xf];
            }
            System.out.println("密文：" + new String(str));
            return new String(str);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Hashes the UTF-8 bytes and returns lowercase hex with two characters per byte.
     */
    public static String md5Hex(String str) {

        MessageDigest md5 = null;
        try {
            md5 = MessageDigest.getInstance("MD5");
            md5.reset();
            md5.update(str.getBytes("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        byte[] digest = md5.digest();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < digest.length; i++) {
            // toHexString of a value from 0 to 255 gives one or two characters, so single digits
            // are zero-padded. For example, 0x0a becomes "0a", not "a".
            if (Integer.toHexString(0xFF & digest[i]).length() == 1) {
                sb.append("0").append(Integer.toHexString(0xFF & digest[i]));
            } else {
                sb.append(Integer.toHexString(0xFF & digest[i]));
            }
        }
        return sb.toString();
    }

    /**
     * Uses the same lowercase, zero-padded hex formatting as md5Hex, but over raw bytes. It
     * returns "" if MD5 is unavailable.
     */
    private static String md5OfBytes(byte[] bytes) {
        String hash = "";
        StringBuffer sb = new StringBuffer();
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.reset();
            md5.update(bytes);
            byte[] byteData = md5.digest();

            for (int i = 0; i < byteData.length; i++) {
                if (Integer.toHexString(0xFF & byteData[i]).length() == 1) {
                    sb.append("0").append(
                            Integer.toHexString(0xFF & byteData[i]));
                } else {
                    sb.append(Integer.toHexString(0xFF & byteData[i]));
                }
            }
            hash = sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return hash;
    }

    // 加密
    public static String aesEncrypt(String sSrc, String sKey) {
        byte[] encrypted = null;
        try {
            SecretKeySpec skeySpec = new SecretKeySpec(sKey.getBytes(), "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
            encrypted = cipher.doFinal(sSrc.getBytes());

        } catch (Exception e) {
            System.out.println(e.toString());
        }
        // 此处使用BASE64做转码
        return Base64.encodeToString(encrypted, Base64.DEFAULT);
    }

    // 解密
    public static String aesDecrypt(String sSrc, String sKey) {

        byte[] original;
        try {
            SecretKeySpec skeySpec = new SecretKeySpec(sKey.getBytes(), "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec);
            // 先用base64解码
            byte[] encrypted = Base64.decode(sSrc, Base64.DEFAULT);
            original = cipher.doFinal(encrypted);
        } catch (Exception ex) {
            ExUtils.printThrowableInfo(ex);
            original = null;
        }

        return original == null ? null : new String(original);

    }

    /**
     * Returns the lowercase MD5 hex of the first signing certificate, or "" when the package
     * lookup fails.
     */
    public static String getAppSignature(Context context) {

        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature my_sig = pi.signatures[0];
            return md5OfBytes(my_sig.toByteArray());

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Appends the lowercased literal to getSdkPrefix, with lowercasing done in the device's
     * default locale.
     */
    public static String getSdkName() {
        return getSdkPrefix() + "SDK".toLowerCase(Locale.getDefault());
    }

    public static String getSdkPrefix() {
        String prefix = "QU" + "IC";
        // substring(2, 3) takes the single third character of "SDK".
        return (prefix.toLowerCase(Locale.getDefault()) + "SDK".substring(2, 3).toLowerCase(Locale.getDefault()));
    }

    /**
     * Returns the application label, or "" when the package is not found.
     */
    public static String getAppName(Context context) {
        String appName = "";
        try {
            PackageManager packageManager = context.getApplicationContext().getPackageManager();
            ApplicationInfo applicationInfo = packageManager
                    .getApplicationInfo(context.getPackageName(), 0);
            appName = (String) packageManager
                    .getApplicationLabel(applicationInfo);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return appName;
    }

    /**
     * Exceptions from Connect are logged and swallowed, so callers never see a failed upload.
     */
    private static void uploadNode(final Context context, String key, String message) {
        try {
            Connect.getInstance().uploadNode(context, key, message);
        } catch (Exception e) {
            Log.e(REFERENCE_QUICKSDK_PREF_PATH, "uploadNode ex:" + e.toString());
        }
    }

    /**
     * Returns 0 when the package lookup fails.
     */
    public static int getVersionCode(Context context) {
        PackageManager packageManager = context.getPackageManager();
        int versionCode = 0;
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * The TreeMap sorts keys ascending, so the signature does not depend on the map's iteration
     * order. Keys must be non-null. Empty values are skipped, null values are written as key=0,
     * and blank-like values are written as key=. For example, {b:"2", a:"1", c:""} gives "a=1&b=2"
     * before the fixed suffix is appended and the MD5 is taken.
     */
    public static String buildSignString(Map<String, String> map) {
        SortedMap<String, String> p = new TreeMap<>(map);
        StringBuilder buff = new StringBuilder();
        for (String key : p.keySet()) {
            String val = p.get(key);
            if (val != null) {
                if (!val.isEmpty()) {
                    buff.append(key).append("=");
                    // Reached only for non-empty values, so whitespace-only text, "null" and
                    // "<null>" are written as an empty value.
                    if (isBlankOrNull(val)) {
                        val = "";
                    }
                    buff.append(val).append("&");
                }
            } else {
                Log.e(REFERENCE_QUICKSDK_PREF_PATH, "val=null :" + key);
                buff.append(key).append("=").append(0).append("&");
            }
        }
        String str = buff.toString();
        // Drops the trailing '&'. This requires that at least one pair was written.
        str = str.substring(0, str.length() - 1);
        return SdkUtils.md5Hex(str + "&YOUR_APP_SIGN_KEY");
    }

    /**
     * Trims before comparing, and the "null" checks ignore case.
     */
    private static boolean isBlankOrNull(String value) {
        if (value == null) {
            return true;
        }
        if ("".equals(value.trim())) {
            return true;
        }
        if ("null".equalsIgnoreCase(value.trim())) {
            return true;
        }
        if ("<null>".equalsIgnoreCase(value.trim())) {
            return true;
        }
        return false;
    }

    public static String appendParams(String url, Map<String, String> params) {
        if (!TextUtils.isEmpty(url)) {
            if (params != null && params.size() > 0) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    String key = entry.getKey();
                    String value = Uri.encode(entry.getValue());
                    if (TextUtils.isEmpty(url)) {
                        url = null;
                    } else if ((url.startsWith("http:") || url.startsWith("https:"))
                            && !TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                        url = hasQueryParams(url) ?
                                url + "&" + key + "=" + value : url + "?" + key + "=" + value;
                    }
                }
            }
        }
        return url;
    }

    /**
     * Adds a single pair without encoding the value. It returns null for an empty URL and leaves
     * non-http(s) URLs unchanged.
     */
    private static String appendParam(String url, String key, String value) {
        if (TextUtils.isEmpty(url)) {
            return null;
        } else {
            if ((url.startsWith("http:") || url.startsWith("https:"))
                    && !TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                url = hasQueryParams(url) ?
                        url + "&" + key + "=" + value : url + "?" + key + "=" + value;
            }
        }
        return url;
    }

    /**
     * Parses with java.net.URL. A malformed URL is logged and counted as having no query.
     */
    private static boolean hasQueryParams(String url) {
        try {
            URL objUrl = new URL(url);
            String query = objUrl.getQuery();
            return !TextUtils.isEmpty(query);
        } catch (Exception ex) {
            Log.e("quicksdk", "containsParams erro: " + ex.toString());
        }
        return false;
    }

    private static void doNothing() {

    }

    /**
     * Registering a null receiver returns the sticky battery intent without subscribing. Integer
     * division gives a percentage, so level 37 of scale 50 yields 74. Any exception yields -1.
     */
    public static int getBatteryLevel(Context context) {

        try {
            Intent batteryIntent = context.getApplicationContext()
                    .registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

            int level = batteryIntent.getIntExtra("level", 0);
            int scale = batteryIntent.getIntExtra("scale", 100);
            return (level * 100) / scale;
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Multiplies block size by block count for the data partition and floors to MiB. For example,
     * 4096 × 1,000,000 bytes gives 3906. It returns "0" on failure.
     */
    public static String getTotalStorageMb() {
        try {

            StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
            long blockSize = stat.getBlockSizeLong();
            long blockCount = stat.getBlockCountLong();
            return String.valueOf(blockSize * blockCount / 1024 / 1024);
        } catch (Exception e) {
            return "0";
        }
    }

    /**
     * Uses the same arithmetic as getTotalStorageMb but counts only blocks available to the app.
     */
    public static String getAvailableStorageMb() {
        try {

            StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
            long blockSize = stat.getBlockSizeLong();
            long availableBlocks = stat.getAvailableBlocksLong();
            return String.valueOf(blockSize * availableBlocks / 1024 / 1024);
        } catch (Exception e) {
            return "0";
        }
    }

    /**
     * U+3000 (12288), the ideographic space, becomes an ASCII space. U+FF01 to U+FF5E shift down
     * by 0xFEE0 (65248) to ASCII, so full-width 'Ａ' (65313) becomes 'A' (65). The input must be
     * non-null.
     */
    public static String toHalfWidth(String input) {

        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == 12288) {
                c[i] = 32;
                continue;
            }
            if (c[i] > 65280 && c[i] < 65375) {
                c[i] = (char) (c[i] - 65248);
            }
        }
        return new String(c);
    }

    /**
     * Resolves the label's string resource. It returns null when any step throws, such as when
     * there is no label resource.
     */
    public static String getAppLabelText(Context context) {
        String appLabelText = null;
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            int labelRes = packageInfo.applicationInfo.labelRes;
            appLabelText = context.getResources().getString(labelRes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appLabelText;
    }

    /**
     * apply() writes to disk asynchronously, but getPref in the same process sees the value at
     * once.
     */
    private static void putPref(Context context, String key, String value) {
        SharedPreferences mainPref = context.getSharedPreferences(
                REFERENCE_QUICKSDK_PREF_PATH, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = mainPref.edit();
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * Returns "" when the key is absent or the stored value cannot be read as a string.
     */
    public static String getPref(Context context, String key) {
        String ret = "";
        SharedPreferences mainPref = context.getSharedPreferences(
                REFERENCE_QUICKSDK_PREF_PATH, Context.MODE_PRIVATE);
        try {
            ret = mainPref.getString(key, "");
        } catch (Exception ex) {

        }
        return ret;
    }
}
