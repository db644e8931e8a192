/*
 * Lazily created singleton filled from three sources: the asset config maps, product and channel
 * fields, and runtime values that other classes set. init stores the context and reads
 * product_code, product_key and channel_type right after ChannelConfigLoader.loadConfig returns,
 * so keys added later do not reach those fields. SDK version and debug mode come from BuildInfo,
 * and landscape comes from Platform. Session ID and version code use the context stored by init,
 * which is null before init runs.
 */
package com.velririx.utility;

import android.content.Context;
import android.text.TextUtils;

import com.velririx.Platform;
import com.velririx.buildinfo.BuildInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds the channel config read from assets, and the product and runtime values that the SDK sets
 * while it runs. getConfigValue of an absent key is "".
 */
public final class AppConfig {
    private static AppConfig instance;

    /**
     * Keyed config text; a later put for the same key replaces the earlier value.
     */
    private final HashMap<String, String> configValues = new HashMap<String, String>();
    private final HashMap<String, List<String>> configArrays = new HashMap<String, List<String>>();
    private Context context;
    private String productCode = "";
    private String productKey = "";
    private int channelType = 0;
    private String sdkSubVersion = "";
    private String channelSdkVersion = "";
    /**
     * Starts at 0 and is updated through setNetType.
     */
    private int netType = 0;
    /**
     * The server counts as open until setCloseServer is called.
     */
    private boolean isCloseServer = false;
    private String colseServerMsg = "";

    public static AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }

    /**
     * Reads the channel config; product_code, product_key and channel_type become the starting
     * values of their fields.
     */
    public void init(Context context) {
        this.context = context;
        ChannelConfigLoader.loadConfig(context);
        // Absent keys give "" through getConfigValue, so product code and key are never null after
        // init.
        productCode = getConfigValue("product_code");
        productKey = getConfigValue("product_key");
        String type = getConfigValue("channel_type");
        // An empty or absent value gives 0. A non-numeric value such as "abc" makes
        // Integer.parseInt throw NumberFormatException, which leaves init at this step.
        channelType = TextUtils.isEmpty(type) ? 0 : Integer.parseInt(type);
    }

    public void addConfigValue(String key, String value) {
        configValues.put(key, value);
    }

    /**
     * Replaces any list already stored under the key.
     */
    public void addConfigArrays(String key, List<String> values) {
        configArrays.put(key, values);
    }

    public String getConfigValue(String key) {
        String value = configValues.get(key);
        // Mapping null to "" makes an absent key and a key stored with "" look the same to
        // callers.
        return value == null ? "" : value;
    }

    public List<String> getConfigArray(String key) {
        List<String> values = configArrays.get(key);
        // Returns the stored list itself, so a caller that changes it changes the config. An
        // absent key gives a new empty list on each call, and changes to that list are not kept.
        return values == null ? new ArrayList<String>() : values;
    }

    public List<String> getAPIServers() {
        return getConfigArray("api_servers");
    }

    public String getServerIPConfigURL() {
        return getConfigValue("server_list_url");
    }

    public String getProductCode() {
        return productCode;
    }

    /**
     * Overrides the value init read; calling init again resets it from the config.
     */
    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getProductKey() {
        return productKey;
    }

    public void setProductKey(String productKey) {
        this.productKey = productKey;
    }

    public int getChannelType() {
        return channelType;
    }

    public void setChannelType(int channelType) {
        this.channelType = channelType;
    }

    public String getSdkVersion() {
        return BuildInfo.sdkVersion;
    }

    public String getSdkSubVersion() {
        return sdkSubVersion;
    }

    public void setSdkSubVersion(String sdkSubVersion) {
        this.sdkSubVersion = sdkSubVersion;
    }

    public String getChannelSdkVersion() {
        return channelSdkVersion;
    }

    public void setChannelSdkVersion(String channelSdkVersion) {
        this.channelSdkVersion = channelSdkVersion;
    }

    public String getSessionID() {
        // Uses the context from init; call init first.
        return DeviceInfo.getInstance(context).getSessionId();
    }

    public int getProductVersionCode() {
        return SdkUtils.getVersionCode(context);
    }

    public boolean getDebugMode() {
        return BuildInfo.debugMode;
    }

    public int getNetType() {
        return netType;
    }

    public void setNetType(int netType) {
        this.netType = netType;
    }

    public boolean getIsCloseServer() {
        return isCloseServer;
    }

    public String getColseServerMsg() {
        return colseServerMsg;
    }

    /**
     * Set from the init answer.
     */
    public void setCloseServer(boolean isCloseServer, String message) {
        this.isCloseServer = isCloseServer;
        this.colseServerMsg = message;
    }

    public boolean isLandScape() {
        return Platform.getInstance().isLandScape();
    }

    /**
     * Reads the OAID, when the OAID library is there and supports this device, and keeps it as
     * the config's "oaid".
     */
    public void initOaidwithSDK(Context context) {
        if (OaidHelper.isOaidSupported(context)) {
            // getOaidwithSDK turns null into "", so a stored "oaid" is never null. When the OAID
            // is not supported nothing is stored and getOaid returns "".
            addConfigValue("oaid", getOaidwithSDK(context));
        }
    }

    public String getOaid() {
        return getConfigValue("oaid");
    }

    public String getOaidwithSDK(Context context) {
        String value = OaidHelper.getOaid(context);
        // Null becomes "", so callers can use the result without a null check.
        return value == null ? "" : value;
    }

    public String getAndroidIDwithSDK(Context context) {
        String value = OaidHelper.getAndroidId(context);
        return value == null ? "" : value;
    }
}
