/*
 * Backs the unbind list: getView inflates or reuses a row, shows the name at that position, and
 * wires its button to report the id at the same position through the listener. Both lists are kept
 * by reference, not copied. After changing them the caller must keep them the same length and call
 * notifyDataSetChanged. getCount follows names alone, so a shorter ids list fails only when a
 * button is pressed.
 */
package com.cs090.android.activity.user;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cs090.android.R;

import java.util.ArrayList;

/**
 * One row per bound QQ or WeChat account: its nickname and a "解绑" button. names and ids are
 * parallel lists; the button hands the row's id to the OnunbindListener.
 */
public class UnbindAdapter extends BaseAdapter {

    private ArrayList<String> names;
    private ArrayList<String> ids;
    private LayoutInflater inflater;
    private OnunbindListener onunbindListener;

    public UnbindAdapter(ArrayList<String> names, ArrayList<String> ids, Context context) {
        this.names = names;
        this.ids = ids;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * The listener can be set or replaced at any time, because it is read only when a button is
     * clicked; while it is null, the button does nothing.
     */
    public void setOnunbindListener(OnunbindListener onunbindListener) {
        this.onunbindListener = onunbindListener;
    }

    @Override
    public int getCount() {
        return names.size();
    }

    @Override
    public String getItem(int position) {
        return names.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position; the account id lives in ids.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // The view-holder pattern: a row is inflated only when no recycled view is given, and its
        // tag caches both TextViews so findViewById runs once per row view.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_unbind_account, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.name = (TextView) convertView.findViewById(R.id.tv_unbind_name);
            viewHolder.unbind = (TextView) convertView.findViewById(R.id.tv_unbind);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.name.setText(names.get(position));
        // A new listener is set on every bind because a recycled row still holds the listener of
        // its old position; the final position is captured so the click reports this row's id.
        viewHolder.unbind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onunbindListener != null) {
                    onunbindListener.onunbind(ids.get(position));
                }
            }
        });
        return convertView;
    }

    private class ViewHolder {
        TextView name;
        TextView unbind;
    }
}
