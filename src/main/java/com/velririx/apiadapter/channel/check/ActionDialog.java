/*
 * Shows an untitled dialog listing four developer actions in a ListView with thin gray dividers.
 * Each row is a map with the keys "actionName" and "actionDes", rendered by ActionListAdapter.
 * Callers attach a handler through setItemClickListener. The dialog dismisses itself before
 * passing the click on, and the clicked position identifies the action through the ACTION_
 * constants.
 */
package com.velririx.apiadapter.channel.check;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 操作选择对话框
 */
public final class ActionDialog extends Dialog
{
    /**
     * The ACTION_ values are list positions: the constructor adds rows in this same order, so
     * position 0 is the record row and 3 the exit-switch row; reordering rows means renumbering
     * these.
     */
    public static final int ACTION_RECORD = 0;
    public static final int ACTION_LOGOUT = 1;
    public static final int ACTION_SWITCH_ACCOUNT = 2;
    public static final int ACTION_EXIT_SWITCH = 3;
    private ListView actionList;

    public ActionDialog(Context context)
    {
        // The theme is looked up by name in the host package at runtime; if it is absent
        // getIdentifier returns 0 and Dialog falls back to the default dialog theme.
        super(context, context.getResources().getIdentifier("qk_game_style_loading", "style", context.getPackageName()));
        // Android requires window features to be requested before content is set, so this must
        // stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        actionList = new ActionListView(context);
        // Builds the same four rows, in the same order, as createActionItems returns.
        List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
        Map<String, Object> actionItem = new HashMap<String, Object>();
        actionItem.put("actionName", "测试记录");
        actionItem.put("actionDes", "记录QuickSDK接口被调用过程中产生的参数，及母包接入问题的检测结果。");
        data.add(actionItem);

        actionItem = new HashMap<String, Object>();
        actionItem.put("actionName", "注销账号");
        actionItem.put("actionDes", "点击后将注销当前账号，发送注销成功的通知，游戏应跳转到登录界面，重新调用登录接口。");
        data.add(actionItem);

        actionItem = new HashMap<String, Object>();
        actionItem.put("actionName", "切换账号");
        actionItem.put("actionDes", "弹出登录界面框，切换账号成功后，发送登录成功的通知，游戏应跳转到进入游戏的界面，使用新账号重新进入游戏。");
        data.add(actionItem);

        actionItem = new HashMap<String, Object>();
        actionItem.put("actionName", "退出切换");
        actionItem.put("actionDes", "设置渠道是否有退出框，当渠道有退出框时，退出显示渠道的退出框，没有则显示游戏的退出框。 ");
        data.add(actionItem);

        actionList.setAdapter(new ActionListAdapter(context, data));

        // The list is 300 wide with wrapped height, centred by UiHelper.createCenteredParams.
        this.setContentView(actionList, new UiHelper(context).createCenteredParams(300,ViewGroup.LayoutParams.WRAP_CONTENT));
    }
    
    /**
     * Returns a new list each call, so callers may change it without touching another dialog's
     * rows.
     */
    private static List<Map<String, Object>> createActionItems()
    {
        List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
        Map<String, Object> actionItem = new HashMap<String, Object>();
        actionItem.put("actionName", "测试记录");
        actionItem.put("actionDes", "记录QuickSDK接口被调用过程中产生的参数，及母包接入问题的检测结果。");
        data.add(actionItem);

        actionItem = new HashMap<String, Object>();
        actionItem.put("actionName", "注销账号");
        actionItem.put("actionDes", "点击后将注销当前账号，发送注销成功的通知，游戏应跳转到登录界面，重新调用登录接口。");
        data.add(actionItem);

        actionItem = new HashMap<String, Object>();
        actionItem.put("actionName", "切换账号");
        actionItem.put("actionDes", "弹出登录界面框，切换账号成功后，发送登录成功的通知，游戏应跳转到进入游戏的界面，使用新账号重新进入游戏。");
        data.add(actionItem);

        actionItem = new HashMap<String, Object>();
        actionItem.put("actionName", "退出切换");
        actionItem.put("actionDes", "设置渠道是否有退出框，当渠道有退出框时，退出显示渠道的退出框，没有则显示游戏的退出框。 ");
        data.add(actionItem);
        return data;
    }
    
    public final void setItemClickListener(final AdapterView.OnItemClickListener listener)
    {
        // The wrapper dismisses first and then forwards, so the caller's handler runs with the
        // dialog already closed; a second call replaces the earlier listener.
        AdapterView.OnItemClickListener dismissingListener = new AdapterView.OnItemClickListener()
        {
            public final void onItemClick(AdapterView<?> parent, View view, int pos, long id)
            {
                ActionDialog.this.dismiss();
                listener.onItemClick(parent, view, pos, id);
            }
        };
        actionList.setOnItemClickListener(dismissingListener);
    }
    
    final class ActionListView extends ListView
    {
        private UiHelper layoutUtils;
        public ActionListView(Context context)
        {
            super(context);
            layoutUtils = new UiHelper(context);
            this.setDivider(new ColorDrawable(Color.LTGRAY));
            // The half-dp divider height is converted to pixels for the current screen density.
            this.setDividerHeight(layoutUtils.dpToPx(.5f));
        }   
    }
 }
