/*
 * Implementations hand their plugins to the given PluginManager through one registration method.
 */
package com.velririx.plugin;

public interface IPluginInit
{
	public void registerPlugins(PluginManager pm);
}
