/*
 * Stub for the extension entry points: each call only logs the function type, callFunction answers
 * with an empty string, and isFunctionSupported reports false for any type.
 */
package com.velririx.apiadapter.undefined;

import android.app.Activity;
import android.util.Log;

import com.velririx.BaseCallBack;
import com.velririx.apiadapter.IExtendAdapter;

public class ExtendAdapter implements IExtendAdapter {
    private final String tag = "quicksdk apiadapter.undefined";

    @Override
    public void callFunctionWithParams(Activity activity, int funcType, Object... objects) {
        Log.d(tag, "callFunctionWithParams funcType:" + funcType);
    }

    @Override
    public void callFunctionWithParamsCallBack(Activity activity, int funcType, BaseCallBack baseCallBack, Object... objects) {
        // The callback is never invoked, so a caller waiting on it gets no answer.
        Log.d(tag, "callFunctionWithParamsCallBack funcType:" + funcType);
    }

    @Override
    public String callFunction(Activity activity, int funcType) {
        Log.d(tag, "callFunction funcType:" + funcType);
        return "";
    }

    @Override
    public boolean isFunctionSupported(int funcType) {
        Log.d(tag, "isSupportedFunc funcType:" + funcType);
        return false;
    }
}
