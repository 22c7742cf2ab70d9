/*
 * ListView adapter that shows each VarItem of the VarsActivity list as a label and an edit button.
 * Views are recycled through a ViewHolder kept in the row's tag. Each bind attaches a new
 * ItemClickListener carrying the current position.
 */
package com.orange.fantasy;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.fantasy.shiyingshuangsha.R;

import java.util.List;

class VarsAdapter extends ArrayAdapter {

    VarsActivity activity;
    private List items;

    private LayoutInflater inflater;

    VarsAdapter(Context context, int textViewResourceId, List list) {
        super(context, textViewResourceId, list);
        // The cast requires the context to be a VarsActivity.
        activity = (VarsActivity) context;
        // Keeps the caller's list, so items the activity adds to it appear after the adapter is
        // notified.
        items = list;
        inflater = LayoutInflater.from(context);
    }

    public VarItem getEntry(int position) {
        return (VarItem) this.items.get(position);
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return getEntry(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row reuses its holder instead of repeating findViewById.
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.var_item, parent, false);
            holder = new ViewHolder(this);
            holder.name = (TextView) convertView.findViewById(R.id.vl_name);
            holder.button = (Button) convertView.findViewById(R.id.vl_button);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.name.setText(((VarItem) this.items.get(position)).toString());
        // The listener is replaced on every bind because a recycled row may now show a different
        // position.
        holder.button.setOnClickListener(new ItemClickListener(this, position));

        return convertView;
    }
}
