/*
 * Plugin entry point: when the plugin manager asks for registrations, it logs and binds a new
 * SetGameRolePlugin to the SET_GAME_ROLE node.
 */
package com.qk.plugin.qkfx;

import android.util.Log;

import com.velririx.plugin.IPluginInit;
import com.velririx.plugin.PluginManager;
import com.velririx.plugin.PluginNode;

public class Manager implements IPluginInit
{
	public static final String TAG = "plugin.qkfx";
    public void registerPlugins(PluginManager manager)
    {
    	Log.d(TAG, "registerPlugins");
    	manager.registerPlugin(PluginNode.SET_GAME_ROLE, new SetGameRolePlugin());
    }
}
