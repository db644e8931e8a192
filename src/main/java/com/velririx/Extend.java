/*
 * Singleton facade that routes extension-function requests to a channel adapter factory, which is
 * loaded once when the instance is created. Most calls notify the plugin manager before the
 * adapter. Channel codes and extra settings come from AppConfig. Device id and OAID lookups log
 * any exception and return an empty string. This class answers REAL_NAME_REGISTER support itself.
 */
package com.velririx;

import android.app.Activity;
import android.util.Log;

import com.velririx.apiadapter.IAdapterFactory;
import com.velririx.net.Connect;
import com.velririx.plugin.PluginManager;
import com.velririx.plugin.PluginNode;
import com.velririx.utility.AdapterFactoryLoader;
import com.velririx.utility.AppConfig;
import com.velririx.utility.DeviceInfo;

/**
 * 扩展功能。
 */
public class Extend {
    /**
     * Created lazily by the first getInstance call, which is also when the adapter factory is
     * loaded.
     */
    private static Extend m_Instance = null;

    private IAdapterFactory adapterFactory = null;

    private Extend() {
        adapterFactory = AdapterFactoryLoader.load();
    }

    /**
     * 获取单例
     */
    public static Extend getInstance() {
        if (m_Instance == null) {
            m_Instance = new Extend();
        }
        return m_Instance;
    }

    public int getChannelType() {
        return AppConfig.getInstance().getChannelType();
    }

    public int getParentChannelType() {
        // An empty parent_channelcode falls back to the channel type; otherwise the value is
        // parsed, so a non-numeric value throws NumberFormatException.
        if(AppConfig.getInstance().getConfigValue("parent_channelcode").equals("")){
            return AppConfig.getInstance().getChannelType();
        }else{
            return Integer.valueOf(AppConfig.getInstance().getConfigValue("parent_channelcode"));
        }
    }

    public String getExtrasConfig(String key) {
        return AppConfig.getInstance().getConfigValue(key);
    }

    /**
     * 获取deviceID
     */
    public String getDeviceID(Activity activity) {
        // Stays empty if the device lookup throws; the exception is only logged.
        String result = "";
        try {
            result = DeviceInfo.getInstance(activity).getDeviceId();
        } catch (Exception e) {
            Log.e("quick", "getDeviceID erro" + e.toString());
        }
        return result;
    }

    /**
     * 获取OAID
     */
    public String getOAID(Activity activity) {
        String result = "";
        try {
            // Read from AppConfig; the activity parameter is not used.
            result = AppConfig.getInstance().getOaid();
        } catch (Exception e) {
            Log.e("quick", "getOaid erro" + e.toString());
        }
        return result;
    }


    /**
     * 判断是否支持某功能
     */
    public boolean isFunctionSupported(int funcType) {
        // REAL_NAME_REGISTER is reported supported without asking the adapter; every other type is
        // delegated.
        if (funcType == FuncType.REAL_NAME_REGISTER) {
            return true;
        } else {
            return adapterFactory.adtExtend().isFunctionSupported(funcType);
        }
    }


    public void uploadNode(Activity activity, String isOn, String event) {
        try {
            // Failures while sending the node are logged and not rethrown.
            Connect.getInstance().sendNode(activity, isOn, event);
        } catch (Exception e){
            Log.e("BaseLib","uploadNode ex:"+e.toString());
        }

    }

    /**
     * 调用自定义功能函数
     */
    public void callPlugin(Activity activity, int funcType, Object... args) {
        Log.d("channel.", "callPlugin  funcType : " + funcType);
        // Only notifies plugins; no adapter call is made.
        PluginManager.getInstance().invoke(PluginNode.AT_CALL_EXTEND_FUNCTION, activity, funcType, args);
    }

    public void callPlugin(Activity activity, int funcType, BaseCallBack callBack, Object... args) {
        Log.d("BaseLib", "callPlugin  funcType : " + funcType);
        // Passes callBack first, then the activity, type and args packed into one Object array.
        PluginManager.getInstance().invoke(PluginNode.AT_CALL_EXTEND_FUNCTION, callBack, new Object[]{activity, funcType, args});
    }

    /**
     * 调用自定义功能函数
     */
    public String callFunction(Activity activity, int funcType) {
        // Plugins are notified before the adapter, and the result is the adapter's string.
        PluginManager.getInstance().invoke(PluginNode.AT_CALL_EXTEND_FUNCTION, activity, funcType);
        return adapterFactory.adtExtend().callFunction(activity, funcType);
    }

    /**
     * 调用自定义功能函数
     */
    public void callFunctionWithParams(Activity activity, int funcType, Object... args) {
        PluginManager.getInstance().invoke(PluginNode.AT_CALL_EXTEND_FUNCTION, activity, funcType, args);
        adapterFactory.adtExtend().callFunctionWithParams(activity, funcType, args);
    }

    public void callFunctionWithParamsCallBack(Activity activity, int funcType, BaseCallBack callBack, Object... args) {
        PluginManager.getInstance().invoke(PluginNode.AT_CALL_EXTEND_FUNCTION, activity, funcType, args);
        if (funcType == FuncType.REAL_NAME_REGISTER) {
            // For REAL_NAME_REGISTER, a second plugin call with type 10087 carries the current
            // user info before the adapter handles the request.
            PluginManager.getInstance().invoke(PluginNode.AT_CALL_EXTEND_FUNCTION, activity, 10087, new Object[]{User.getInstance().getUserInfo()});
        }
        adapterFactory.adtExtend().callFunctionWithParamsCallBack(activity, funcType, callBack, args);
    }


}
