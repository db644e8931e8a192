/*
 * Acts as the entry point that a game's activity forwards its lifecycle to. Init stores the
 * product code and key in AppConfig, initialises Connect, flushes collected errors, requests
 * permissions and then initialises the channel adapter. Most other methods pass the same call to
 * the adapter's activity layer first and then fire the matching plugin hook. The class also holds
 * a static network-change receiver, the current activity, a privacy-consent gate and the channel
 * aid value. onRestart clears Payment's channelPaid flag, which ties the two singletons together.
 */
package com.velririx;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;

import com.velririx.apiadapter.IAdapterFactory;
import com.velririx.apiadapter.channel.check.PrivacyGuideDialog;
import com.velririx.ex.ExCollector;
import com.velririx.ex.ExNode;
import com.velririx.ex.ExUtils;
import com.velririx.net.Connect;
import com.velririx.permission.PermissionHelper;
import com.velririx.plugin.PluginManager;
import com.velririx.plugin.PluginNode;
import com.velririx.receiver.NetworkChangeReceiver;
import com.velririx.utility.AdapterFactoryLoader;
import com.velririx.utility.AppConfig;
import com.velririx.utility.ExitManager;
import com.velririx.utility.OaidHelper;
import com.velririx.utility.SdkUtils;

public class Sdk {

    private static final String TAG = "BaseLib.Sdk";

    private static Sdk instance = null;

    private IAdapterFactory adapterFactory = null;

    /**
     * Set by initSdk and by every onStart, so getActivity returns the most recently started
     * activity, or null before either has run.
     */
    private Activity currentActivity;

    /**
     * Context that the receiver was registered with, kept so that unregisterGlobalReceiver uses
     * the same one.
     */
    private Context context = null;

    private boolean firstInitPending = true;
    public boolean unusedFlagA = true;
    public boolean unusedFlagB = true;

    private boolean firstExitPending = true;
    private boolean firstRestartPending = true;
    private boolean firstStopPending = true;
    private boolean firstPayRestartPending = true;
    private boolean firstPayStopPending = true;

    /** 渠道aid*/
    private String  channelAid;

    /**
     * Static, so at most one receiver is registered at a time until it is unregistered and set
     * back to null.
     */
    private static NetworkChangeReceiver receiver;

    public static Sdk getInstance() {
        if (instance == null) {
            instance = new Sdk();
        }
        return instance;
    }

    private Sdk() {
        adapterFactory = AdapterFactoryLoader.getAdapterFactory();
    }

    /**
     * Uses the product code and key already held in AppConfig, with no override.
     */
    public void init(Activity activity) {
        initSdk(activity, AppConfig.getInstance().getProductCode(), AppConfig.getInstance().getProductKey());
    }

    public void init(Activity activity, String productCode, String productKey) {
        // Config values win when config holds a non-empty value and the channel type isn't 0. For
        // example, config code "A" with type 2 and argument "B" gives "A"; with type 0 or an empty
        // config code, "B" is used.
        productCode = (TextUtils.isEmpty(AppConfig.getInstance().getProductCode()) || AppConfig.getInstance().getChannelType() == 0) ? productCode : AppConfig.getInstance().getProductCode();
        productKey = (TextUtils.isEmpty(AppConfig.getInstance().getProductKey()) || AppConfig.getInstance().getChannelType() == 0) ? productKey : AppConfig.getInstance().getProductKey();
        initSdk(activity, productCode, productKey);
    }

    /**
     * BEFORE_INIT plugins run outside the try, so their exceptions reach the caller; everything
     * after that is caught and reported under ExNode.INIT.
     */
    private void initSdk(Activity activity, String gameID, String gameKey) {
        currentActivity = activity;
        PluginManager.getInstance().callPlugin(PluginNode.BEFORE_INIT, activity);

        try {
            Platform.getInstance().setIsLandScape(activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
            AppConfig.getInstance().setProductCode(gameID);
            AppConfig.getInstance().setProductKey(gameKey);

            AppConfig.getInstance().setSdkSubVersion(adapterFactory.adtSdk().getSdkSubVersion());
            AppConfig.getInstance().setChannelSdkVersion(adapterFactory.adtSdk().getChannelSdkVersion());
            if (firstInitPending) {
                firstInitPending = false;
            }

            // Adapter init runs last, after the code, key and versions above are stored and
            // Connect is initialised; an exception at any earlier step skips it.
            Connect.getInstance().init();
            ExCollector.flush();


            new PermissionHelper(currentActivity).requestPermissions();
            adapterFactory.adtSdk().init(currentActivity);
        } catch (Exception e) {
            Log.e(TAG, "=>init Exception = " + e.getMessage());
            ExUtils.printThrowableInfo(e);
            ExCollector.reportError(e, ExNode.INIT);
        }
    }

    public boolean isSDKShowExitDialog(){
        return adapterFactory.adtSdk().isShowExitDialog();
    }

    /**
     * Plugins and ExitManager run before the adapter's exit; failures are logged but, unlike in
     * init, not reported to ExCollector.
     */
    public void exit(Activity activity) {
        try {
            PluginManager.getInstance().callPlugin(PluginNode.BEFORE_EXIT, activity);
            ExitManager.getInstance().onExit();
            if (firstExitPending) {
                firstExitPending = false;
            }
            adapterFactory.adtSdk().exit(activity);
        } catch (Exception e) {
            Log.e(TAG, "exit Exception = " + e.getMessage());
            ExUtils.printThrowableInfo(e);
        }
    }

    public void onCreate(Activity activity) {
        adapterFactory.adtActivity().onCreate(activity);
        PluginManager.getInstance().callPlugin(PluginNode.ON_CREATE, activity);
    }

    public void onPause(Activity activity) {
        adapterFactory.adtActivity().onPause(activity);
        PluginManager.getInstance().callPlugin(PluginNode.ON_PAUSE, activity);
    }

    public void onResume(Activity activity) {
        adapterFactory.adtActivity().onResume(activity);
        PluginManager.getInstance().callPlugin(PluginNode.ON_RESUME, activity);
    }

    public void onStop(Activity activity) {
        if (firstStopPending) {
            firstStopPending = false;
        }
        if (Payment.getInstance().channelPaid) {
            if (firstPayStopPending) {
                firstPayStopPending = false;
            }
        }
        adapterFactory.adtActivity().onStop(activity);
        PluginManager.getInstance().callPlugin(PluginNode.ON_STOP, activity);
    }

    public void onRestart(Activity activity) {
        if (firstRestartPending) {
            firstRestartPending = false;
        }
        if (Payment.getInstance().channelPaid) {
            if (firstPayRestartPending) {
                firstPayRestartPending = false;
            }
        }
        // Cleared on every restart, so later lifecycle calls see channelPaid as true only if a new
        // channel payment started after this point.
        Payment.getInstance().channelPaid = false;
        adapterFactory.adtActivity().onRestart(activity);
        PluginManager.getInstance().callPlugin(PluginNode.ON_RESTART, activity);
    }

    public void onStart(Activity activity) {
        currentActivity = activity;
        adapterFactory.adtActivity().onStart(activity);
        PluginManager.getInstance().callPlugin(PluginNode.ON_START, activity);
    }

    public void onDestroy(Activity activity) {
        // The receiver is unregistered before the adapter's onDestroy runs.
        this.unregisterGlobalReceiver();
        adapterFactory.adtActivity().onDestroy(activity);
        PluginManager.getInstance().callPlugin(PluginNode.ON_DESTROY, activity);
    }

    public void registerGlobalReceiver(Context context) {
        // Does nothing for a null context or when a receiver is already registered; it listens for
        // the connectivity-change broadcast action.
        if (context != null && receiver == null) {
            this.context = context;
            receiver = new NetworkChangeReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            context.registerReceiver(receiver, filter);
        }
    }

    public void unregisterGlobalReceiver() {
        // The receiver is cleared even if unregistering throws, so registerGlobalReceiver can
        // register a fresh one afterwards.
        if (this.context != null && receiver != null) {
            try {
                this.context.unregisterReceiver(receiver);
                receiver = null;
            } catch (Exception e) {
                receiver = null;
            }
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        adapterFactory.adtActivity().onActivityResult(activity, requestCode, resultCode, data);
        PluginManager.getInstance().callPlugin(PluginNode.ON_ACTIVITY_RESULT, activity);
    }

    public void onNewIntent(Intent intent) {
        adapterFactory.adtActivity().onNewIntent(intent);
        // The plugin gets an empty string rather than the intent.
        PluginManager.getInstance().callPlugin(PluginNode.ON_NEW_INTENT, "");
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        adapterFactory.adtActivity().onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The adapter sees every result; only request code 1997 is also routed to
        // PermissionHelper.
        if (requestCode == 1997) {
            new PermissionHelper(activity).onRequestPermissionsResult(requestCode, grantResults);
        }
    }

    public void onConfigurationChanged(Configuration config) {
        adapterFactory.adtActivity().onConfigurationChanged(config);
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        adapterFactory.adtActivity().onWindowFocusChanged(hasFocus);
    }

    public ClassLoader getClassLoader() {
        return adapterFactory.adtActivity().getClassLoader();
    }

    public Resources getResources() {
        return adapterFactory.adtActivity().getResources();
    }

    public Activity getActivity() {
        return currentActivity;
    }

    public void startActivity(Intent intent) {
        adapterFactory.adtActivity().startActivity(intent);
    }

    public void startActivityForResult(Intent intent, int requestCode) {
        adapterFactory.adtActivity().startActivityForResult(intent, requestCode);
    }

    public void showPrivace(Activity activity, BaseCallBack callBack){
        // The dialog appears only when config isShowPrivate equals "true" ignoring case and the
        // showPrivace preference read by SdkUtils.getPref is empty; otherwise OAID registration
        // and onSuccess run at once.
        if(AppConfig.getInstance().getConfigValue("isShowPrivate").toLowerCase().equals("true") && SdkUtils.getPref(activity, "showPrivace").equals("")){
            PrivacyGuideDialog privacyDialog=new PrivacyGuideDialog.Builder(activity).setTitle("个人信息保护引导")
                    .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int i) {
                            dialog.dismiss();
                            // Agreeing stores "1" under showPrivace in the BaseLib preferences
                            // file, then registers OAID and reports success.
                            SharedPreferences sp = activity.getSharedPreferences("BaseLib", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sp.edit();
                            editor.putString("showPrivace", "1");
                            editor.apply();
                            OaidHelper.registerOaid(activity.getApplication());
                            callBack.onSuccess("");
                        }
                    }).setNegativeButton("不同意", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int i) {
                            // Declining registers nothing and stores nothing, then reports
                            // onFailed, so the same condition still holds on a later call.
                            dialog.dismiss();
                            callBack.onFailed("");
                        }
                    }).create();
            privacyDialog.setCancelable(false);
            privacyDialog.show();
        }else{
            OaidHelper.registerOaid(activity.getApplication());
            callBack.onSuccess("");
        }

    }

    public String getChannelAid() {
        return channelAid;
    }

    public void setChannelAid(String channelAid) {
        this.channelAid = channelAid;
    }
}
