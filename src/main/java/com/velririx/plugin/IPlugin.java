/*
 * Declares the entry point a plugin implements, taking variable arguments and optionally a
 * callback.
 */
package com.velririx.plugin;

import com.velririx.BaseCallBack;

/**
 * 每个插件执行回调函数的入口
 */
public interface IPlugin
{
	public void callPlugin(Object ...argus) throws Exception;
	public void callPlugin(BaseCallBack cb, Object ...argus) throws Exception;
}
