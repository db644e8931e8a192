/*
 * Keeps one draggable overlay button, held in a process-wide singleton, that floats over other
 * windows and opens a test menu. init creates the singleton and builds the layout and window
 * parameters. show and hide add and remove that layout through the WindowManager, and showing
 * records whether it is attached. destroy hides it and drops the singleton, so the next init
 * starts over. Dragging the button rewrites the shared window parameters on each move, and a click
 * opens a dialog whose items drive the check record, logout, account switch and exit-dialog
 * toggle; static calls made before init do nothing.
 */
package com.velririx.apiadapter.channel.check;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.velririx.Platform;
import com.velririx.apiadapter.undefined.SdkAdapter;
import com.velririx.apiadapter.undefined.UserAdapter;

public final class FloatToolBar {
    /**
     * The single instance: null before init and after destroy, and every static entry point
     * returns without effect while it is null.
     */
    private static FloatToolBar instance;
    private final String tag = "quicksdk ToolBar";
    /**
     * Taken from the first init and kept for building views, dialogs and toasts; a later init with
     * another activity does not replace it while the instance exists.
     */
    Activity activity;
    /**
     * Last raw screen position of a touch on the button, written by the touch listener on every
     * event.
     */
    float touchX;
    float touchY;
    private WindowManager windowManager;
    /**
     * Shared window parameters; the touch listener moves the window by changing x and y here and
     * passing them back to updateViewLayout.
     */
    private WindowManager.LayoutParams layoutParams;
    private LinearLayout floatLayout;
    private ActionDialog menuDialog;
    /**
     * Set only after addView succeeds in show and cleared by hide, so neither adds nor removes the
     * view twice.
     */
    private boolean showing = false;

    private FloatToolBar(Activity activity) {
        this.activity = activity;
    }

    /**
     * Only the first call builds the view; the view is not attached until show is called.
     */
    public static void init(Activity activity) {
        if (instance == null) {
            instance = new FloatToolBar(activity);
            instance.createFloatView();
        }
    }

    public static void hide() {
        if (instance != null && instance.showing) {
            if (instance.floatLayout == null) {
                Log.d(instance.tag, "mFloatLayout is null,maybe should restart application");
                return;
            }

            // Any exception from removeView is swallowed, and the toolbar is still marked hidden
            // afterwards.
            try {
                instance.windowManager.removeView(instance.floatLayout);
            } catch (Exception e) {
            }
            instance.showing = false;
        }
    }

    public static void show() {
        if (instance != null && !instance.showing) {
            if (instance.windowManager != null) {
                // Each show rebuilds the layout and parameters, so the button returns to the
                // top-left corner (x and y of 0) and the previous layout object is dropped.
                instance.createFloatView();
            }

            if (instance.floatLayout == null) {
                Log.d(instance.tag, "mFloatLayout is null,maybe should restart application");
                return;
            }
            try {
                // addView can fail, for example without overlay permission. Showing is then left
                // unset, so a later show tries again.
                instance.windowManager.addView(instance.floatLayout, instance.layoutParams);
                instance.showing = true;
            } catch (Exception e) {
            }
        }
    }

    public static void destroy() {
        // The view must be removed first: clearing the instance alone would leave the overlay
        // attached with no reference left to remove it.
        hide();
        instance = null;
    }

    private void createFloatView() {
        layoutParams = new WindowManager.LayoutParams();
        windowManager = (WindowManager) activity.getApplication()
                .getSystemService(Context.WINDOW_SERVICE);
        // From Android 8.0 (API 26) overlay windows must use TYPE_APPLICATION_OVERLAY; older
        // releases use the system alert type.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        layoutParams.format = PixelFormat.RGBA_8888;
        // Not focusable, so key input still goes to the activity underneath.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // With left-top gravity, x and y are offsets from the screen's top-left corner, which the
        // drag arithmetic below relies on.
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams.x = 0;
        layoutParams.y = 0;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        floatLayout = new LinearLayout(activity);
        floatLayout.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        floatLayout.setOrientation(LinearLayout.HORIZONTAL);

        SdkLabelView sdkButton = new SdkLabelView(activity);
        floatLayout.addView(sdkButton);

        sdkButton.setOnTouchListener(new View.OnTouchListener() {
            float downX;
            float downY;

            public final boolean onTouch(View v, MotionEvent event) {
                touchX = event.getRawX();
                // Raw coordinates are screen-relative; the y value is shifted up by 25 pixels
                // before it is used for the window's top.
                touchY = event.getRawY() - 25;

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // getX and getY are relative to the button, so these hold where inside the
                        // button the finger landed.
                        downX = event.getX();
                        downY = event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Subtracting the grab offset keeps that point under the finger. Example:
                        // a down at (10, 8) and a move to raw (200, 333) gives x = 200 - 10 = 190
                        // and y = 333 - 25 - 8 = 300.
                        layoutParams.x = (int) (touchX - downX);
                        layoutParams.y = (int) (touchY - downY);
                        windowManager.updateViewLayout(floatLayout, layoutParams);
                        break;
                    case MotionEvent.ACTION_UP:
                        downX = 0;
                        downY = 0;
                        break;
                }
                // Returning false leaves the event unconsumed, so the view's own touch handling
                // still runs and can fire the click listener.
                return false;
            }
        });
        sdkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                showMenu();
            }
        });
    }

    private void showMenu() {
        // The dialog and its listener are built once and reused on later clicks.
        if (menuDialog == null) {
            menuDialog = new ActionDialog(activity);
            menuDialog.setItemClickListener(new AdapterView.OnItemClickListener() {
                public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Actions are chosen by item position: 0 shows the check record, 1 logs out, 2
                    // switches account, 3 flips the exit-dialog setting, and any other position
                    // does nothing.
                    switch (position) {
                        case 0:
                            Log.d(tag, "显示测试记录");
                            ChannelChecker.getInstance().showCheckDialog(activity);
                            break;

                        case 1:
                            Log.d(tag, "发送了注销账号的通知");
                            UserAdapter.getInstance().logout(activity);
                            break;

                        case 2:
                            Log.d(tag, "重新调用了登录");
                            UserAdapter.getInstance().switchAccount(activity);
                            break;

                        case 3:
                            Log.d(tag, "退出对话框切换");
                            // Flips the setting from its current value as read through Platform,
                            // then shows a toast naming the new state.
                            if (Platform.getInstance().isShowExitDialog()) {
                                showToast("设置为渠道没有退出框");
                                SdkAdapter.setChannelHasExitDialog(false);
                            } else {
                                showToast("设置为渠道有退出框");
                                SdkAdapter.setChannelHasExitDialog(true);
                            }
                            break;

                        default:
                            break;
                    }
                }
            });
            menuDialog.show();
        }

        // For a reused dialog, show it again only if it is not already on screen; on first
        // creation it is already showing and this is skipped.
        if (!menuDialog.isShowing()) {
            menuDialog.show();
        }
    }

    /**
     * Instance counterpart of hide, with the same checks.
     */
    private void removeFloatView() {
        if (showing) {
            if (floatLayout == null) {
                Log.d(tag, "mFloatLayout is null,maybe should restart application");
                return;
            }

            try {
                windowManager.removeView(floatLayout);
            } catch (Exception e) {
            }
            showing = false;
        }
    }

    /**
     * Instance counterpart of show: rebuilds the view when the window manager exists, then
     * attaches it.
     */
    private void addFloatView() {
        if (!showing) {
            if (windowManager != null) {
                createFloatView();
            }

            if (floatLayout == null) {
                Log.d(tag, "mFloatLayout is null,maybe should restart application");
                return;
            }
            try {
                windowManager.addView(floatLayout, layoutParams);
            } catch (Exception e) {
            }
            showing = true;
        }
    }

    /**
     * Posts to the UI thread so the toast is built and shown there, whatever thread the menu
     * callback runs on.
     */
    private void showToast(final String message) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                ToastUtils.makeToast(activity, message).show();
            }
        });
    }
}
