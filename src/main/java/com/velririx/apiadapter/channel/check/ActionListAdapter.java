package com.velririx.apiadapter.channel.check;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

public final class ActionListAdapter extends BaseAdapter {
    private List<Map<String, Object>> items;
    private Context context;

    public ActionListAdapter(Context context, List<Map<String, Object>> items) {
        this.items = items;
        this.context = context;
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public final long getItemId(int i) {
        // Position doubles as id.
        return i;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = new ActionItemView(context);
        }
        TextView nameView = (TextView) view.findViewById(1000);
        TextView desView = (TextView) view.findViewById(1001);
        // Each map needs non-null "actionName" and "actionDes" values, or toString throws.
        nameView.setText(items.get(i).get("actionName").toString());
        desView.setText(items.get(i).get("actionDes").toString());
        return view;
    }
}
