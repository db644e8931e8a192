/*
 * Collects a one-time snapshot of device properties into a process-wide singleton. The constructor
 * gathers the model, SDK level, language, CPU description, total and available memory in
 * megabytes, and screen metrics, and it fills the identifier fields with random MD5-based hex
 * strings rather than hardware values. getInstance stores the caller's Context in a static field
 * before construction, because the constructor and its helpers read that field. A persistent
 * device id is kept in the "com_qk" preferences, and the random identifiers are written to the
 * "quicksdk" preferences through putPref. After construction the getters return the stored values,
 * except that getImsi and getSessionId replace an empty value with a fresh random hash.
 */
package com.velririx.utility;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.Random;
import java.util.UUID;

public class DeviceInfo {
    private static final String PREFS_NAME = "quicksdk";
    /**
     * Created once, under the class lock in getInstance, and never replaced afterwards.
     */
    private static DeviceInfo instance;
    /**
     * Overwritten on every getInstance call, but the constructor and its helpers only use the
     * value present when the instance is first built.
     */
    private static Context context;

    /**
     * Replaced by loadDeviceId with the id read from or newly written to the "com_qk" preferences.
     */
    private String deviceId = "1";

    private String model = "";
    private String osName = "";
    private String sdkVersion = "";

    private String language = "";

    private String appFlag = "";

    /**
     * Holds a random uppercase MD5 hex string from the constructor, and the same value is stored
     * under several identifier keys in the preferences.
     */
    private String imsi = "";

    private String sessionId = "";

    private String userFlag = "";

    private String channelId = "";

    private String cpuInfo = "";
    private String memInfo = "";

    private String availMemory = "";

    /**
     * Set to true only when the constructor gets past the memory queries; an exception before that
     * point leaves it false.
     */
    private boolean ready;

    private String buildFlag = "";

    /**
     * The screen fields stay 0 if construction fails before the display metrics are read.
     */
    private int screenWidth;

    private int screenHeight;

    private float density;
    private boolean trialMode;


    /**
     * All steps run in order inside one try block. An exception stops at the failing step and is
     * logged, and every later field keeps its initializer value (empty string, 0 or false). The
     * object is still kept and returned as the singleton.
     */
    private DeviceInfo() {
        try {
            loadDeviceId();
            // A UUID with its dashes removed is hashed into hex, and the result also stands in for
            // the IMEI, IMSI, SIM serial, phone number and Wi-Fi MAC keys below.
            this.imsi = SdkUtils.md5HexUpper(UUID.randomUUID().toString().replace("-", ""));
            this.sessionId = "1";
            this.userFlag = "1";
            this.buildFlag = "1";
            this.channelId = "1";

            putPref(context, "IMEI", imsi);
            putPref(context, "IMSI", imsi);
            putPref(context, "SimSN", imsi);
            putPref(context, "MobileNo", imsi);
            putPref(context, "WifiMac", imsi);

            this.model = android.os.Build.MODEL;
            this.osName = "Android";
            this.sdkVersion = String.valueOf(android.os.Build.VERSION.SDK_INT);

            this.language = Locale.getDefault().getLanguage();

            this.appFlag = "1";
            this.cpuInfo = readCpuInfo();

            this.memInfo = readMemInfo();
            this.availMemory = DeviceInfo.queryAvailMemory(context);
            this.ready = true;
            this.trialMode = false;

            //获取屏幕分辨率
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            // getDefaultDisplay and getMetrics give the display size in pixels, which can exclude
            // system decorations and swaps width and height when the orientation changes.
            Display defaultDisplay = wm.getDefaultDisplay();
            DisplayMetrics metrics = new DisplayMetrics();
            defaultDisplay.getMetrics(metrics);
            this.screenWidth = metrics.widthPixels;
            this.screenHeight = metrics.heightPixels;
            this.density = metrics.density;
        } catch (Exception e) {
            Log.e("quick", "DeviceInfo Exception： " + e.toString());
        }
    }


    /**
     * The Context is stored before the lock is taken because construction reads it from the static
     * field. The lock makes sure only one instance is built when several threads call at once, and
     * later calls return that same instance whatever Context they pass.
     */
    public static DeviceInfo getInstance(Context inContext) {
        context = inContext;
        synchronized (DeviceInfo.class) {
            if (instance == null) {
                instance = new DeviceInfo();
            }
        }
        return instance;
    }

    /**
     * The local id starts empty, so the else branch runs. It reads "device_id" from the "com_qk"
     * preferences, and if that is absent or empty it generates a new id and commits it
     * synchronously so that later launches reuse it.
     */
    private void loadDeviceId() {
        try {
            String deviceId = "";

            if (!TextUtils.isEmpty(deviceId)) {
                if (deviceId.length() > 32) {
                    //如果传递的DeviceID过长，进行裁剪
                    deviceId = deviceId.substring(0, 32);

                    SharedPreferences.Editor editor = context.getSharedPreferences("com_qk", Context.MODE_PRIVATE).edit();
                    editor.putString("device_id", deviceId);
                    editor.commit();
                }
            } else {
                //如果传递的DeviceID为空则读取已保存的DeviceID，没有则创建
                SharedPreferences sp = context.getSharedPreferences("com_qk", Context.MODE_PRIVATE);
                deviceId = sp.getString("device_id", "");
                if (TextUtils.isEmpty(deviceId)) {
                    deviceId = generateDeviceId();
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString("device_id", deviceId);
                    editor.commit();
                }
            }

            this.deviceId = deviceId;
        } catch (Exception e) {
            // The local variable is out of scope here, so this assignment sets the field to a
            // freshly generated id that is not saved.
            deviceId = generateDeviceId();
        }
    }

    /**
     * Concatenates build properties with several random hashes and returns the uppercase hex MD5
     * of that string, so the result has 32 characters and differs on each call. It returns an
     * empty string if MD5 is unavailable or any step throws. As a side effect it writes the new
     * random values to the "quicksdk" preferences.
     */
    private String generateDeviceId() {
        String deviceUniqueId = "";
        try {
            MessageDigest digest;
            try {
                digest = MessageDigest.getInstance("MD5");
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
                return deviceUniqueId;
            }
            String m_szDevIDShort =
                    android.os.Build.BOARD + android.os.Build.BRAND + android.os.Build.CPU_ABI + android.os.Build.DEVICE
                            + android.os.Build.DISPLAY + android.os.Build.ID + android.os.Build.MANUFACTURER;
            SdkUtils.md5HexUpper(UUID.randomUUID().toString().replace("-", ""));
            String szIMEI = SdkUtils.md5HexUpper(UUID.randomUUID().toString().replace("-", ""));
            String szIMSI = SdkUtils.md5HexUpper(UUID.randomUUID().toString().replace("-", ""));
            String szSimSN = SdkUtils.md5HexUpper(UUID.randomUUID().toString().replace("-", ""));
            putPref(context, "IMEI", szIMEI);
            putPref(context, "IMSI", szIMSI);
            putPref(context, "SimSN", szSimSN);
            putPref(context, "MobileNo", imsi);
            putPref(context, "WifiMac", imsi);
            String androidID = SdkUtils.md5HexUpper(UUID.randomUUID().toString().replace("-", ""));
            if ("9774d56d682e549c".equals(androidID)) {
                Random rm = new Random();
                androidID = Integer.toHexString(rm.nextInt()) + Integer.toHexString(rm.nextInt())
                        + Integer.toHexString(rm.nextInt());

            }
            String blueAddress = SdkUtils.md5HexUpper(UUID.randomUUID().toString().replace("-", ""));
            String longDeviceId = "";

            // Empty hashes are replaced with the literal "null", so each part still adds text to
            // the combined string.
            if (TextUtils.isEmpty(szIMEI)) {
                szIMEI = "null";
            }
            if (TextUtils.isEmpty(szSimSN)) {
                szSimSN = "null";
            }
            if (TextUtils.isEmpty(szIMSI)) {
                szIMSI = "null";
            }
            if (TextUtils.isEmpty(androidID)) {
                androidID = "null";
            }
            if (TextUtils.isEmpty(blueAddress)) {
                blueAddress = "null";
            }
            longDeviceId = m_szDevIDShort + szIMEI + szSimSN + szIMSI + androidID + blueAddress;

            byte[] input = longDeviceId.getBytes();
            int len = longDeviceId.length();

            digest.update(input, 0, len);
            byte[] bResult = digest.digest();

            // Hex encoding: each byte is masked to 0–255 and padded to two digits. For example,
            // byte 0x0A gives temp 10, which is at most 0xF, so "0" and then "a" are appended, and
            // the pair is later uppercased to "0A".
            String sb = new String();
            for (byte aBResult : bResult) {
                int temp = aBResult & 0xff;
                if (temp <= 0xF) {
                    sb += "0";
                }
                sb += Integer.toHexString(temp);
            }

            deviceUniqueId = sb.toUpperCase(Locale.ENGLISH);

        } catch (Exception e) {
            Log.e("Baselib", "getDeviceUniqueId  Exception " + e.toString());
        }
        return deviceUniqueId;
    }


    /**
     * Uses only the first line of /proc/cpuinfo. It splits that line on whitespace and joins the
     * tokens from index 2 onward with single spaces, dropping the label and the colon; for
     * example, "Processor : AArch64 Processor rev 4" gives "AArch64 Processor rev 4". An
     * IOException leaves the result empty.
     */
    private static String readCpuInfo() {
        String result = "";
        try {
            FileReader fileReader = new FileReader("/proc/cpuinfo");
            BufferedReader buf = new BufferedReader(fileReader, 8192);

            String[] cpuinfo = buf.readLine().split("\\s+");

            for (int i = 2; i < cpuinfo.length; i++) {
                result = result + cpuinfo[i];// 横向显示
                if (i < cpuinfo.length - 1) {
                    result = result + " ";
                }
            }

            buf.close();
        } catch (IOException ex) {
        }

        return result;
    }

    /**
     * Reads the first line of /proc/meminfo and returns the total as whole megabytes in a string,
     * or "0" when the file cannot be read.
     */
    private static String readMemInfo() {
        int memSize = 0;
        String firstLine = null;

        BufferedReader br = null;
        try {
            br = new BufferedReader(new FileReader("/proc/meminfo"), 8);
            String line = br.readLine();
            if (line != null) {
                firstLine = line;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // first line looks like "MemTotal:  123456 kB"; convert to MB
        if (firstLine != null) {
            // The number lies between the colon and the 'k' of the kB unit. For example,
            // "MemTotal:  3882340 kB" trims to "3882340", and 3882340 / 1024 gives 3791 because
            // integer division drops the remainder.
            int beginIndex = firstLine.indexOf(':');
            int endIndex = firstLine.indexOf('k');
            firstLine = firstLine.substring(beginIndex + 1, endIndex).trim();
            memSize = Integer.parseInt(firstLine) / 1024;
        }

        return memSize + "";
    }

    /**
     * Asks ActivityManager for the available system memory in bytes and divides by 1024*1024,
     * truncating to whole megabytes; for example, 2147483648 bytes gives "2048". Any exception
     * leaves the result at "0".
     */
    private static String queryAvailMemory(Context context) {
        long availMemory = 0L;
        try {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            manager.getMemoryInfo(memoryInfo);
            availMemory = memoryInfo.availMem / (1024 * 1024);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return availMemory + "";
    }

    public final String getDeviceId() {
        return deviceId;
    }

    private void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public final String getModel() {
        return model;
    }

    private void setModel(String model) {
        this.model = model;
    }

    public final String getOsName() {
        return osName;
    }

    private void setOsName(String osName) {
        this.osName = osName;
    }

    public final String getSdkVersion() {
        return sdkVersion;
    }

    private void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public final String getLanguage() {
        return language;
    }

    private void setLanguage(String language) {
        this.language = language;
    }

    public final String getAppFlag() {
        return appFlag;
    }

    private void setAppFlag(String appFlag) {
        this.appFlag = appFlag;
    }

    /**
     * Regenerates only when the field is the empty string, which happens if construction stopped
     * before the field was set; a null value would be returned unchanged.
     */
    public final String getImsi() {
        if (null != this.imsi && this.imsi.equals("")) {
            this.imsi = SdkUtils.md5HexUpper(UUID.randomUUID().toString().replace("-", ""));
        }
        return this.imsi;
    }

    private void setImsi(String imsi) {
        this.imsi = imsi;
    }

    /**
     * The constructor sets this field to "1", so a fresh random hash is produced only if
     * construction failed before that step and the field still holds its empty initializer.
     */
    public final String getSessionId() {
        if (null != this.sessionId && this.sessionId.equals("")) {
            this.sessionId = SdkUtils.md5HexUpper(UUID.randomUUID().toString().replace("-", ""));
        }
        return this.sessionId;
    }

    private void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    private String getUserFlag() {
        return userFlag;
    }

    private void setUserFlag(String userFlag) {
        this.userFlag = userFlag;
    }

    public final String getChannelId() {
        return channelId;
    }

    private void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public final String getCpuInfo() {
        return cpuInfo;
    }

    private void setCpuInfo(String cpuInfo) {
        this.cpuInfo = cpuInfo;
    }

    public final String getMemInfo() {
        return memInfo;
    }

    private void setMemInfo(String memInfo) {
        this.memInfo = memInfo;
    }

    public final String getAvailMemory() {
        return availMemory;
    }

    private void setAvailMemory(String availMemory) {
        this.availMemory = availMemory;
    }

    public final boolean isReady() {
        return ready;
    }

    private void setReady(boolean ready) {
        this.ready = ready;
    }

    public final String getBuildFlag() {
        return buildFlag;
    }

    private void setBuildFlag(String buildFlag) {
        this.buildFlag = buildFlag;
    }

    public final int getScreenWidth() {
        return screenWidth;
    }

    private void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public final int getScreenHeight() {
        return screenHeight;
    }

    private void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    public final float getDensity() {
        return density;
    }

    private void setDensity(float density) {
        this.density = density;
    }

    public final boolean isTrialMode() {
        return trialMode;
    }

    private void setTrialMode(boolean trialMode) {
        this.trialMode = trialMode;
    }

    /**
     * Writes one string to the "quicksdk" preferences with apply, which saves to disk
     * asynchronously, unlike the synchronous commit used for the device id.
     */
    private static void putPref(Context ctx, String key, String value) {
        SharedPreferences sp = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor e = sp.edit();
        e.putString(key, value);
        e.apply();
    }

    /**
     * Returns "-1" when the key is absent and an empty string if reading throws, so a caller can
     * tell the two cases apart.
     */
    private static String getPref(Context ctx, String key) {
        SharedPreferences sp = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String value = "";
        try {
            value = sp.getString(key, "-1");
        } catch (Exception ex) {
        }
        return value;
    }
}
