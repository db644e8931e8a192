package com.elsavia.service.detect;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Ticks every interval ms on its looper from the first message sent to it until stop.
 */
public final class TimerHandler extends Handler {
    interface TickCallback {
        void onTimerTick();
    }

    public boolean isRunning;
    public long interval = 60000;
    private final TickCallback callback;

    TimerHandler(Looper looper, TickCallback callback) {
        super(looper);
        this.callback = callback;
    }

    @Override
    public void handleMessage(Message msg) {
        callback.onTimerTick();
        if (isRunning) {
            sendEmptyMessageDelayed(msg.what, interval);
        }
    }

    public void stop() {
        isRunning = false;
        removeCallbacksAndMessages(null);
    }
}
