/*
 * Reaches the OAID library's DeviceID and DeviceIdentifier classes only through reflection, so
 * this code compiles and runs without that library on the classpath. Each method catches the
 * resulting exceptions, so without the library a call prints a stack trace and yields false, null
 * or nothing. The asynchronous request connects the library's IGetter callback interface to the
 * local OaidCallback through a dynamic proxy.
 */
package com.velririx.utility;

import android.content.Context;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public final class OaidHelper {
    /**
     * 获取当前设备是否支持oaid
     */
    public static boolean isOaidSupported(Context context) {
        try {
            Class<?> deviceID = Class.forName("com.github.gzuliyujiang.oaid.DeviceID");
            Method supportedOAID = deviceID.getMethod("supportedOAID", Context.class);
            // The receiver is null because the method is static, and the Object result is unboxed
            // to boolean.
            return (boolean) supportedOAID.invoke(null, context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 注册的初始化方法，通过该方法从OAID SDK获取OAID
     */
    public static void registerOaid(Context context) {
        try {
            Class<?> deviceIdentifier = Class.forName("com.github.gzuliyujiang.oaid.DeviceIdentifier");
            Method register = deviceIdentifier.getMethod("register", Context.class);
            register.invoke(null, context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取ANDROID_ID，出错时返回null。
     */
    public static String getAndroidId(Context context) {
        try {
            Class<?> deviceIdentifier = Class.forName("com.github.gzuliyujiang.oaid.DeviceIdentifier");
            Method getAndroidId = deviceIdentifier.getMethod("getAndroidID", Context.class);
            return (String) getAndroidId.invoke(null, context);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 同步获取OAID，出错时返回null。
     */
    public static String getOaid(Context context) {
        try {
            Class<?> deviceIdentifier = Class.forName("com.github.gzuliyujiang.oaid.DeviceIdentifier");
            Method getOaid = deviceIdentifier.getMethod("getOAID", Context.class);
            return (String) getOaid.invoke(null, context);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Mirrors the library's IGetter callbacks so that callers need no compile-time dependency on
     * the library.
     */
    public interface OaidCallback {
        void onOAIDGetComplete(String oaid);
        void onOAIDGetError(Exception e);
    }

    /**
     * 异步获取OAID，并可以监听OAID获取的结果。
     */
    private static void requestOaid(Context context, OaidCallback callback) {
        try {
            Class<?> deviceID = Class.forName("com.github.gzuliyujiang.oaid.DeviceID");
            // getDeclaredMethod finds only a method declared on DeviceID itself whose parameter
            // types are exactly Context and IGetter.
            Method getOAID = deviceID.getDeclaredMethod("getOAID", Context.class, Class.forName("com.github.gzuliyujiang.oaid.IGetter"));
            Class<?> iGetter = Class.forName("com.github.gzuliyujiang.oaid.IGetter");
            // The proxy implements IGetter and is created with the library's class loader, so the
            // library accepts it as its own callback type.
            getOAID.invoke(null, context, Proxy.newProxyInstance(iGetter.getClassLoader(), new Class<?>[]{iGetter}, new InvocationHandler() {
                // Dispatches on the method name and casts the single argument to String or
                // Exception. It returns null because both callbacks return void.
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                    if (method.getName().equals("onOAIDGetComplete")) {
                        String oaid = (String) args[0];
                        System.out.println("OAID: " + oaid);
                        callback.onOAIDGetComplete(oaid);
                    } else if (method.getName().equals("onOAIDGetError")) {
                        Exception e = (Exception) args[0];
                        callback.onOAIDGetError(e);
                        e.printStackTrace();
                    }
                    return null;
                }
            }));
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
