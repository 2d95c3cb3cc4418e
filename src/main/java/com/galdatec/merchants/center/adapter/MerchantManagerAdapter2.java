/*
 * Binds a list of merchant records to list rows, each showing the name, a status label and an
 * underlined phone number that opens the dialer when tapped. The list is handed in through setList
 * and extended by setMoreList, and getCount reports zero while no list is set. Row views are
 * reused through a holder stored in the view tag, so each call to getView rewrites every field it
 * shows.
 */
package com.galdatec.merchants.center.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galdatec.merchants.center.R;
import com.galdatec.merchants.center.model.MerchantModel;

import java.util.List;

public class MerchantManagerAdapter2 extends BaseAdapter {
    private Context mycontext;
    private List<MerchantModel> list;
    /**
     * Colour of the status label when status equals 1; huise below is used for every other status.
     */
    int zhengcheng = Color.parseColor("#ffc52e");
    int huise = Color.parseColor("#524c4b");


    public List getList() {
        return list;
    }

    public void setList(List list) {
        this.list = list;
    }

    /**
     * Appends each model of mlist, in order, to the current list, and a null or empty mlist leaves
     * it unchanged. setList must have been called first, because items are added into the existing
     * list. notifyDataSetChanged is not called here.
     */
    public void setMoreList(List<MerchantModel> mlist) {
        if (mlist != null && mlist.size() != 0) {
            for (MerchantModel model : mlist) {
                list.add(model);
            }
        }
    }

    public MerchantManagerAdapter2(Context mContext) {
        this.mycontext = mContext;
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
        public TextView status;
        public TextView phone;
    }

    @Override
    public View getView(int position, View cView, ViewGroup group) {
        ListViewItem holder;
        final MerchantModel model = list.get(position);
        View view = null;
        if (cView == null) {
            LayoutInflater inflater = LayoutInflater.from(mycontext);
            view = inflater.inflate(R.layout.item_merchantslist3, group, false);
            holder = new ListViewItem();
            holder.name = (TextView) view.findViewById(R.id.name);
            holder.status = (TextView) view.findViewById(R.id.status);
            holder.phone = (TextView) view.findViewById(R.id.phone);
            view.setTag(holder);
        } else {
            view = cView;
            holder = (ListViewItem) view.getTag();
        }
        holder.name.setText(model.name);
        // Status 1 shows the normal label in the highlight colour. Any other value, including 0 or
        // negatives, shows the disabled label in grey.
        if (model.status == 1) {
            holder.status.setText("正常");
            holder.status.setTextColor(zhengcheng);
        } else {
            holder.status.setTextColor(huise);
            holder.status.setText("禁用");
        }
        // The number is wrapped in <u> tags and parsed as HTML so that it renders underlined.
        holder.phone.setText(Html.fromHtml("<u>" + model.phone + "</u>"));
        // A new listener is set on every bind. It replaces the one from the row's previous item,
        // so a recycled row dials the number of its current model.
        holder.phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
                        + model.phone));
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work when mycontext is not an Activity
                // context.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mycontext.startActivity(intent);
            }
        });
        return view;
    }
}
