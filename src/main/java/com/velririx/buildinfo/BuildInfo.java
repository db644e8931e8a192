/*
 * Holds build-wide constants: version, build type, debug flag, directory, charset, key names and
 * library tag. It also holds three mutable static strings that start empty.
 */
package com.velririx.buildinfo;

/**
 * The static final String, int and boolean fields are compile-time constants that javac copies
 * into classes that use them, so changing one needs those classes recompiled.
 */
public final class BuildInfo {
    // 版本相关
    public static final String sdkVersion = "2.8.1";
    public static final int buildType = 1;
    public static final boolean debugMode = false;

    public static final String ucDirectory = "UcQkDir";
    public static final String charset = "UTF-8";
    public static final String packagePrefix = "com_qk";
    public static final String deviceIdKey = "device_id";
    public static final String defaultFlag = "1";
    public static final String nullMarker = "null";
    public static final String statusCode = "30001";

    public static final String libName = "BaseLib";

    public static final String encodedValueA = "cAP+kwTmSnuQ9hp59PrQfa2Qk6MJWoFtAO4xCoc8tYY=";
    public static final String encodedValueB = "o6zLUqzCbisZMvcpx6b01a2Qk6MJWoFtAO4xCoc8tYY=";
    public static final String encodedValueC = "kBfZgm5VQfHTwaJNiJ0iUK2Qk6MJWoFtAO4xCoc8tYY=";

    // 运行时状态
    public static String runtimeStateA = "";
    public static String runtimeStateB = "";
    public static String runtimeStateC = "";
}
