/*
 * Simulated channel SDK hooks: init builds the floating toolbar and reports success at once. exit
 * either shows a simulated channel exit dialog or finishes straight away, depending on the
 * platform's exit-dialog setting. A static flag, flipped from the toolbar menu through
 * setChannelHasExitDialog, is what isShowExitDialog reports. Both exit paths destroy the toolbar
 * before reporting success to the exit notifier, while the cancel button and cancelling the dialog
 * report failure with empty strings.
 */
package com.velririx.apiadapter.undefined;

import android.app.Activity;
import android.content.DialogInterface;
import android.util.Log;

import com.velririx.Platform;
import com.velririx.apiadapter.ISdkAdapter;
import com.velririx.apiadapter.channel.check.ChannelChecker;
import com.velririx.apiadapter.channel.check.ExitDialog;
import com.velririx.apiadapter.channel.check.FloatToolBar;

public class SdkAdapter implements ISdkAdapter {
    private final String tag = "quicksdk apiadapter.undefined";
    private ExitDialog exitDialog;
    /**
     * Static so the toolbar menu can change it without an adapter reference; it starts false,
     * meaning no channel exit dialog.
     */
    private static boolean channelHasExitDialog = false;

    @Override
    public void checkUpdate(Activity activity) {
        Log.d(tag, "checkUpdate");
    }

    @Override
    public void init(Activity activity) {
        Log.d(tag, "init");
        // This only builds the toolbar; ActivityAdapter.onResume shows it once a user is logged
        // in.
        FloatToolBar.init(activity);
        ChannelChecker.getInstance().onInit();
        // Success is reported synchronously, and this method has no failure path.
        if (Platform.getInstance().getInitNotifier() != null) {
            Platform.getInstance().getInitNotifier().onSuccess();
        }
    }

    @Override
    public boolean isShowExitDialog() {
        return channelHasExitDialog;
    }

    @Override
    public void exit(final Activity activity) {
        Log.d(tag, "exit");
        ChannelChecker.getInstance().onDestroyGame();
        // The setting is read through Platform, the same way the toolbar toggle reads it before
        // flipping it.
        if (Platform.getInstance().isShowExitDialog()) {
            exitDialog = new ExitDialog.ExitDialogBuilder(activity)
                .setTitle("QuickSDK退出").setMessage("模拟渠道退出框，通过悬浮框上的退出切换，可以设置渠道是否有退出框。当渠道有退出框时，应显示QuickSDK的退出框；当渠道没有退出框时，应显示游戏的退出框。")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (Platform.getInstance().getExitNotifier() != null) {
                            Platform.getInstance().getExitNotifier().onFailed("", "");
                        }
                    }
                }).setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Destroying first leaves no overlay attached by the time the game is told
                        // to exit.
                        FloatToolBar.destroy();
                        if (Platform.getInstance().getExitNotifier() != null) {
                            Platform.getInstance().getExitNotifier().onSuccess();
                        }
                    }
                }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                    // Cancelling is reported the same way as the cancel button, as a failure with
                    // empty strings.
                    public void onCancel(DialogInterface dialog) {
                        if (Platform.getInstance().getExitNotifier() != null) {
                            Platform.getInstance().getExitNotifier().onFailed("", "");
                        }
                    }
                }).create();
            exitDialog.show();
        } else {
            FloatToolBar.destroy();
            if (Platform.getInstance().getExitNotifier() != null) {
                Platform.getInstance().getExitNotifier().onSuccess();
            }
        }
    }

    public static void setChannelHasExitDialog(boolean has) {
        channelHasExitDialog = has;
    }

    @Override
    public String getSdkSubVersion() {
        return "0.0.1";
    }

    @Override
    public String getChannelSdkVersion() {
        return "0.0.2";
    }
}
