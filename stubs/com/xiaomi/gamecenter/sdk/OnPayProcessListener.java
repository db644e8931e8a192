// Stand-in for the Xiaomi game SDK's pay callback.
package com.xiaomi.gamecenter.sdk;

public interface OnPayProcessListener {
    /** 0 is paid; any other code is unpaid. */
    void finishPayProcess(int code);
}
