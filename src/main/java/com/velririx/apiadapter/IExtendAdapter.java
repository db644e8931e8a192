package com.velririx.apiadapter;

import android.app.Activity;

import com.velririx.BaseCallBack;

/**
 * 扩展接口
 */
public interface IExtendAdapter {

    /**
     * 功能是否支持
     * @param functionCode 功能名称
     * @return 是否支持
     */
    public boolean isFunctionSupported(int functionCode);
    /**
     * 调用一个功能
     * @param activity 当前Activity
     * @param functionCode 功能名称
     * @return 结果
     */
    public String callFunction(Activity activity, int functionCode);

    /**
     * 运行一个函数请求
     *
     * @param activity 环境activity
     * @param functionCode  功能代码
     * @param args 参数
     */
    public void callFunctionWithParams(Activity activity, int functionCode, Object... args);
    /**
     * 运行一个函数请求
     *
     * @param activity 环境activity
     * @param functionCode  功能代码
     * @param baseCallBack 结果回调
     * @param args 参数
     */
    public void callFunctionWithParamsCallBack(Activity activity, int functionCode, BaseCallBack baseCallBack, Object... args);
}
