/*
 * Callback interface with variadic success and failure methods for asynchronous results.
 */
package com.velririx;

/**
 * 定义回调接口，返回调用的成功失败
 */
public interface BaseCallBack {
    public void onSuccess(Object... arg);public void onFailed(Object... arg);
}
