/*
 * Application subclass that sets up SDK state in startup order. attachBaseContext initializes
 * AppConfig, registers the SDK's global receiver and installs the exception collector, all before
 * the base context is attached to the parent. onCreate loads the channel adapter, runs its
 * application init, then initializes and notifies the plugins before the parent onCreate. Finally
 * it loads a native library if one is packaged.
 */
package com.velririx;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import com.velririx.apiadapter.IAdapterFactory;
import com.velririx.apiadapter.xiaomi.ChannelApplication;
import com.velririx.ex.ExCollector;
import com.velririx.plugin.PluginManager;
import com.velririx.plugin.PluginNode;
import com.velririx.plugin.PluginStatus;
import com.velririx.utility.AdapterFactoryLoader;
import com.velririx.utility.AppConfig;

import java.io.File;
import java.util.List;

public class GameApplication extends ChannelApplication {

    private IAdapterFactory channelAdapter = null;

    @Override
    protected void attachBaseContext(Context base) {
        Log.d("BaseLib", "QuickSdkApplication attachBaseContext");
        // Runs before super.attachBaseContext, so setup here uses the base context passed in, not
        // this application's own.
        AppConfig.getInstance().init(base);
        Sdk.getInstance().registerGlobalReceiver(base);

        //捕获异常设置
        ExCollector.init(base);

        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        Log.d("BaseLib", "QuickSdkApplication onCreate");

        channelAdapter = AdapterFactoryLoader.load();
        // The adapter's application init runs before the plugin manager is initialized and
        // notified.
        channelAdapter.adtActivity().onApplicationInit(this);
        PluginManager.getInstance().init(this);
        PluginManager.getInstance().invoke(PluginNode.ONAPPLICATION_ONCREATE,
                this, PluginStatus.ONAPPLICATION_ONCREATE);
        super.onCreate();
        loadLib();
    }

    /**
     * Looks in nativeLibraryDir for libqkcheck.so and calls loadLibrary only if that file exists,
     * so an APK without it starts without an UnsatisfiedLinkError.
     */
    public void loadLib() {
        //ABI的路径
        String abiLibPath = getApplicationInfo().nativeLibraryDir + File.separator + "libqkcheck.so";
        File abiLibFile = new File(abiLibPath);
        if (abiLibFile.exists()) {
            System.loadLibrary("qkcheck");
        }

    }

    /**
     * 获取当前进程名称
     */
    private static String getProcessName(Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfoList = am.getRunningAppProcesses();
            if (runningAppProcessInfoList == null) {
                return null;
            }
            for (ActivityManager.RunningAppProcessInfo info : runningAppProcessInfoList) {
                if (info.pid == android.os.Process.myPid() && info.processName != null) {
                    return info.processName;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

}
