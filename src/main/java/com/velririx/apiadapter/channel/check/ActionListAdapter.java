/*
 * Shows a list of string-keyed maps as rows, one row per map. Recycled row views are reused, and
 * each row's two text children are filled from the map's "actionName" and "actionDes" entries.
 */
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
    public final Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // The position doubles as the id, so an id stays tied to its item only while the list is
        // not reordered.
        return position;
    }

    @Override
    public final View getView(int position, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = new ActionItemView(context);
        }
        TextView nameView = (TextView) view.findViewById(1000);
        TextView desView = (TextView) view.findViewById(1001);
        // Each map must hold non-null "actionName" and "actionDes" values, because toString is
        // called on both; a missing key throws NullPointerException.
        nameView.setText(items.get(position).get("actionName").toString());
        desView.setText(items.get(position).get("actionDes").toString());
        return view;
    }
}
