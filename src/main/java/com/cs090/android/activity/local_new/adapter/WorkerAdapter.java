/*
 * The adapter holds the given list itself rather than a copy, so changes to that list show after
 * notifyDataSetChanged. getView inflates a row only when no recycled view is offered and stores
 * its TextViews in a ViewHolder tag. That lets a recycled row skip the view lookups.
 */
package com.cs090.android.activity.local_new.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cs090.android.R;
import com.cs090.android.activity.local_new.entiy.WorkerCInfo;

import java.util.List;

/**
 * Candidate rows on the recruiter home (CompanyResumeActivity): name, wanted position, native place
 * and expected salary. Tapping a row is handled by the list, which opens the candidate's résumé.
 */
public class WorkerAdapter extends BaseAdapter {
    private List<WorkerCInfo> list;
    private LayoutInflater inflater;

    public WorkerAdapter(List<WorkerCInfo> list, Context context) {
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so the list view asks for no items.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids shift when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated with parent for its layout params but not attached; the list view attaches
            // the row itself.
            convertView = inflater.inflate(R.layout.item_worker_c, parent, false);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.worker_name);
            holder.position = (TextView) convertView.findViewById(R.id.worker_position);
            holder.nativeplace = (TextView) convertView.findViewById(R.id.worker_nativeplace);
            holder.salary = (TextView) convertView.findViewById(R.id.worker_salary);
            convertView.setTag(holder);
        } else {
            // A recycled row carries the holder set when it was inflated, and all four fields are
            // overwritten for the new position, so no old text stays behind.
            holder = (ViewHolder) convertView.getTag();
        }
        WorkerCInfo info = list.get(position);
        holder.name.setText(info.getName());
        holder.position.setText(info.getPosition());
        holder.nativeplace.setText(info.getNativeplace());
        holder.salary.setText(info.getSalary());
        return convertView;
    }

    static class ViewHolder {
        TextView name;
        TextView position;
        TextView nativeplace;
        TextView salary;
    }
}
