/*
 * Serves the Xiaomi channel's extension calls, of which only the real-name code is supported. All
 * three call entries send that code to getVerifiedInfoWork, and only the callback entry passes a
 * callback on. For a logged-in user it builds JSON from the adult flag and age stored by the two
 * setters. It gives that JSON to the callback if one exists, writes the real-name and age values
 * into the user's UserInfo, and passes that UserInfo to a plugin call.
 */
package com.velririx.apiadapter.xiaomi;

import android.app.Activity;
import android.util.Log;

import com.velririx.BaseCallBack;
import com.velririx.Extend;
import com.velririx.FuncType;
import com.velririx.apiadapter.IExtendAdapter;

import org.json.JSONException;
import org.json.JSONObject;

public class ExtendAdapter implements IExtendAdapter {

    private final String tag = "channel.xiaomi";
    /**
     * Stay false and 0 until the setters are called, and are read anew on each verification.
     */
    private boolean adultChannel;
    private int ageChannel;
    
    private static class AdapterHolder {
        private static ExtendAdapter adapter = new ExtendAdapter();
    }

    public ExtendAdapter() {
        super();
    }

    public void setAdultChannel(boolean adult) {
        adultChannel = adult;
        Log.d(tag, "adultChannel=======" + adult);
    }

    public void setAgeChannel(int age){
        ageChannel = age;
        Log.d(tag, "ageChannel=======" + age);
    }

    @Override
    public String callFunction(final Activity activity, int code) {
        Log.d(tag, "callFunction&&&&&&&&&&&&&&&&you use funcType===" + code);
        if (code == FuncType.REAL_NAME_REGISTER) {
            // 获取实名认证信息
            getVerifiedInfoWork(activity,null);
        }
        // Returns an empty string for every code, supported or not.
        return "";
    }

    @Override
    public boolean isFunctionSupported(int code) {
        Log.d(tag, "isSupportedFunc&&&&&&&&&&&&&&&&funcType===" + code);

        boolean supported = false;
        // REAL_NAME_REGISTER is the only code reported as supported.
        switch (code) {
            case FuncType.REAL_NAME_REGISTER:
                supported = true;
                break;
            default:
                supported = false;
                break;
        }

        return supported;
    }

    public static ExtendAdapter getInstance() {
        return AdapterHolder.adapter;
    }

    private void getVerifiedInfoWork(final Activity activity,final BaseCallBack callBack){
        Log.d(tag, "UserAdapter.getInstance().getUserInfo(activity)=========" + UserAdapter.getInstance()
                .getUserInfo(activity));
        // 未登录时不处理
        if (UserAdapter.getInstance().getUserInfo(activity) == null) {
            // Nothing is built, stored or called back before a login, so a waiting callback gets
            // no answer in that case.
            return;
        }

        // 是否是有实名认证的渠道
        boolean isReal = adultChannel;
        // 渠道年龄
        int age = ageChannel;
        // 是否继续游戏
        boolean resumeGame = true;
        JSONObject jsonObject = new JSONObject();
        // A JSONException is ignored, which leaves the object with only the keys added before it.
        try {
            jsonObject.put("uid", UserAdapter.getInstance().getUserInfo(activity).getUID());
            jsonObject.put("age", age);
            jsonObject.put("realName", isReal);
            jsonObject.put("resumeGame", resumeGame);
            jsonObject.put("other", "");
        } catch (JSONException e) {
        }
        Log.d(tag, jsonObject.toString());
        // Only callFunctionWithParamsCallBack supplies a callback; the other two entries pass
        // null.
        if(callBack != null){
            callBack.onSuccess(jsonObject);
        }
        // 存储数据到UserInfo里面去
        UserAdapter.getInstance().getUserInfo(activity).setRealName(isReal ? "1" : "0");
        // The age is reduced to two values: 20 gives "18", while 17 or the default 0 gives "0".
        UserAdapter.getInstance().getUserInfo(activity).setAge(age >= 18 ? "18" : "0");
        // The plugin receives the UserInfo after both values have been written into it.
        Extend.getInstance().callPlugin(activity, 10086, UserAdapter.getInstance()
                .getUserInfo(activity));
    }

    @Override
    public void callFunctionWithParams(Activity activity, int code, Object... objects) {
        Log.d(tag, "callFunctionWithParams&&&&&&&&&&&&&&&&you use funcType===" + code);
        if (code == FuncType.REAL_NAME_REGISTER) {
            // 获取实名认证信息
            getVerifiedInfoWork(activity,null);
        }
    }

    @Override
    public void callFunctionWithParamsCallBack(Activity activity, int code, BaseCallBack callBack, Object... objects) {
        Log.d(tag, "callFunctionWithParamsCallBack&&&&&&&&&&&&&&&&you use funcType===" + code);
        if (code == FuncType.REAL_NAME_REGISTER) {
            // 获取实名认证信息
            getVerifiedInfoWork(activity,callBack);
        }
    }
}
