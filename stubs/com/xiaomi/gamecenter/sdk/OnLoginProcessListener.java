// Stand-in for the Xiaomi game SDK's sign-in callback.
package com.xiaomi.gamecenter.sdk;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

public interface OnLoginProcessListener {
    /** 0 with the signed-in account; any other code with none. */
    void finishLoginProcess(int code, MiAccountInfo account);
}
