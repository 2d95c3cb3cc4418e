/*
 * Lists ScanResultModel entries as rows with a name text and a MAC text, inflated from
 * bluetooth_device_name_item. The list starts as an empty ArrayList and can be replaced through
 * setList, and getCount reports zero while it is null. Rows are reused through a holder kept in
 * the view tag, and each bind overwrites both texts.
 */
package com.galdatec.merchants.center.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galdatec.merchants.center.R;
import com.galdatec.merchants.center.model.ScanResultModel;

import java.util.ArrayList;
import java.util.List;

public class ScanAdapter extends BaseAdapter {
    private Context mycontext;
    private List<ScanResultModel> list;

    public List getList() {
        return list;
    }

    public void setList(List list) {
        this.list = list;
    }

    public ScanAdapter(Context mContext) {
        this.mycontext = mContext;
        // Starting with an empty list lets code that calls getList add items before any setList
        // call.
        list=new ArrayList<ScanResultModel>();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    class ListViewItem {
        public TextView name;
        public TextView mac;
    }

    @Override
    public View getView(int position, View cView, ViewGroup group) {
        ListViewItem holder;
        // The model is read before the row is prepared, so position must lie within the list
        // bounds.
        final ScanResultModel model = list.get(position);
        View view = null;
        if (cView == null) {
            LayoutInflater inflater = LayoutInflater.from(mycontext);
            view = inflater.inflate(R.layout.bluetooth_device_name_item, group, false);
            holder = new ListViewItem();
            holder.name = (TextView) view.findViewById(R.id.tv_name);
            holder.mac = (TextView) view.findViewById(R.id.tv_mac);
            view.setTag(holder);
        } else {
            view = cView;
            holder = (ListViewItem) view.getTag();
        }
        holder.name.setText(model.getName());
        holder.mac.setText(model.getMac());
        return view;
    }
}
