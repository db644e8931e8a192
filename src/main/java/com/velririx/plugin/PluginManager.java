/*
 * Plugins arrive either through init, which builds the IPluginInit classes the config names by
 * reflection, or through direct registerPlugin calls. The map from node to list is the only state.
 * callPlugin, callPlugins, dispatch and the plain invoke all behave the same, while the invoke
 * overload that takes a BaseCallBack passes the callback to each plugin along with the args.
 * release empties the map.
 */
package com.velririx.plugin;

import android.content.Context;
import android.util.Log;

import com.velririx.BaseCallBack;
import com.velririx.ex.ExUtils;
import com.velririx.utility.AppConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Keeps the plugins registered for each PluginNode and calls them in the order they were
 * registered. A plugin that throws is logged and the rest still run.
 */
public class PluginManager {
    private static final String TAG = "BaseLib.PluginManager";
    private static PluginManager instance;

    /**
     * A node's list is created on its first registration, so a node without plugins has no key.
     */
    private final HashMap<PluginNode, List<IPlugin>> plugins = new HashMap<PluginNode, List<IPlugin>>();

    public static PluginManager getInstance() {
        if (instance == null) {
            instance = new PluginManager();
        }
        return instance;
    }

    /**
     * Lets every IPluginInit class that the config's "plugins" array names register its plugins.
     */
    public void init(Context context) {
        for (String className : AppConfig.getInstance().getConfigArray("plugins")) {
            try {
                ((IPluginInit) Class.forName(className).newInstance()).registerPlugins(this);
            } catch (Exception e) {
                Log.e(TAG, "plugin init failed: " + className);
                ExUtils.printThrowableInfo(e);
            }
        }
    }

    public void registerPlugin(PluginNode node, IPlugin plugin) {
        List<IPlugin> list = plugins.get(node);
        if (list == null) {
            list = new ArrayList<IPlugin>();
            plugins.put(node, list);
        }
        // No duplicate check: a plugin registered twice for one node is kept twice and called
        // twice.
        list.add(plugin);
    }

    public void callPlugin(PluginNode node, Object... args) {
        List<IPlugin> list = plugins.get(node);
        if (list == null) {
            // Calling a node with no registered plugins does nothing.
            return;
        }
        // Iterating over a copy lets a plugin register another one for this node while being
        // called, without a ConcurrentModificationException; the new plugin runs from the next
        // call on.
        for (IPlugin plugin : new ArrayList<IPlugin>(list)) {
            try {
                plugin.callPlugin(args);
            } catch (Exception e) {
                Log.e(TAG, "plugin failed at " + node);
                ExUtils.printThrowableInfo(e);
            }
        }
    }

    public void callPlugins(PluginNode node, Object... args) {
        callPlugin(node, args);
    }

    public void invoke(PluginNode node, Object... args) {
        callPlugin(node, args);
    }

    public void dispatch(PluginNode node, Object... args) {
        callPlugin(node, args);
    }

    public void invoke(PluginNode node, BaseCallBack callBack, Object... args) {
        List<IPlugin> list = plugins.get(node);
        if (list == null) {
            return;
        }
        // Same copy-and-continue loop as callPlugin, with the callback passed through.
        for (IPlugin plugin : new ArrayList<IPlugin>(list)) {
            try {
                plugin.callPlugin(callBack, args);
            } catch (Exception e) {
                Log.e(TAG, "plugin failed at " + node);
                ExUtils.printThrowableInfo(e);
            }
        }
    }

    /**
     * Drops every registered plugin; called once the game has exited.
     */
    public void release() {
        // After this every call is a no-op until plugins are registered again, for example by
        // another init.
        plugins.clear();
    }
}
