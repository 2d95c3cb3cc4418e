/*
 * Shows CanYinMenuModel rows (name, price, num, total) from item_canyindetail, reusing inflated
 * views through a ListViewItem holder stored as the view's tag. setList replaces the backing list.
 * setMoreList adds to the list in place, so it needs a non-null, mutable list to have been set
 * first.
 */
package com.galdatec.merchants.center.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galdatec.merchants.center.R;
import com.galdatec.merchants.center.model.CanYinMenuModel;

import java.util.List;

public class CanYinDetailAdapter extends BaseAdapter {
    private List<CanYinMenuModel> list;

    public List getList() {
        return this.list;
    }

    public void setList(List list) {
        this.list = list;
    }

    /**
     * Appends each element of mlist in order; a null or empty mlist changes nothing.
     */
    public void setMoreList(List<CanYinMenuModel> mlist) {
        if (mlist != null && mlist.size() != 0) {
            for (CanYinMenuModel element : mlist) {
                list.add(element);
            }
        }
    }

    private Context mycontext;

    public CanYinDetailAdapter(Context mContext) {
        mycontext = mContext;
    }

    @Override
    public int getCount() {
        // A null list means the widget shows no rows.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ListViewItem _tag;
        final CanYinMenuModel model = list.get(position);
        // Inflation and the four findViewById lookups run only for a new view; a recycled one
        // takes its holder back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mycontext).inflate(R.layout.item_canyindetail, parent, false);

            _tag = new ListViewItem();
            _tag.name = (TextView) convertView.findViewById(R.id.name);
            _tag.price = (TextView) convertView.findViewById(R.id.price);
            _tag.num = (TextView) convertView.findViewById(R.id.num);
            _tag.total = (TextView) convertView.findViewById(R.id.total);

            convertView.setTag(_tag);
        } else {
            _tag = (ListViewItem) convertView.getTag();
        }

        // No formatting or arithmetic is applied: each model field goes to setText as it is, so
        // total is whatever the model carries and is not computed from price and num.
        _tag.name.setText(model.name);
        _tag.price.setText(model.price);
        _tag.num.setText(model.num);
        _tag.total.setText(model.total);


        return convertView;
    }

    /**
     * Holder caching the four TextViews of a row.
     */
    class ListViewItem {

        public TextView name;
        public TextView price;
        public TextView num;
        public TextView total;

    }


}
