/*
 * Shows each string of an array as one row of text, reusing rows through a holder in the view tag.
 * The array is set through setList and kept as the same reference, and getCount is zero while it
 * is null.
 */
package com.galdatec.merchants.center.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galdatec.merchants.center.R;

public class UpdateAdapter extends BaseAdapter {
    Context mycontext;
    private String[] list;

    public String[] getList() {
        return list;
    }

    public void setList(String[] list) {
        this.list = list;
    }


    public UpdateAdapter(Context mContext) {
        this.mycontext = mContext;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.length;
    }

    @Override
    public Object getItem(int i) {
        // Returns the string itself, matching what getView shows at that index.
        return list[i];
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    class ListViewItem {
        public TextView name;
    }

    @Override
    public View getView(int position, View cView, ViewGroup group) {
        ListViewItem holder;
        View view = null;
        if (cView == null) {
            LayoutInflater inflater = LayoutInflater.from(mycontext);
            view = inflater.inflate(R.layout.text, group, false);
            holder = new ListViewItem();
            holder.name = (TextView) view.findViewById(R.id.text);
            view.setTag(holder);
        } else {
            view = cView;
            holder = (ListViewItem) view.getTag();
        }
        holder.name.setText(list[position]);
        return view;
    }
}
