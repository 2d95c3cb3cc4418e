/*
 * Displays TuanGouListModel orders read-only: order_id, nickname, phone, created time,
 * final_price, an optional address and two optional status texts. No row has a click handler. The
 * owner loads data with setList or appends pages with setMoreList and then calls
 * notifyDataSetChanged, since neither method refreshes the view. Each optional field is shown or
 * hidden per row according to StringUtil.isEmpty.
 */
package com.galdatec.merchants.center.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galdatec.merchants.center.R;
import com.galdatec.merchants.center.model.TuanGouListModel;
import com.galdatec.merchants.center.util.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

public class GroupListAdapter extends BaseAdapter {
    /**
     * Null until setList is called; setMoreList adds to it, so setList has to run first.
     */
    private java.util.List<TuanGouListModel> list;

    public java.util.List getList() {
        return list;
    }

    public void setList(java.util.List list) {
        this.list = list;
    }

    public void setMoreList(java.util.List<TuanGouListModel> mlist){
        if( mlist == null || mlist.size() == 0){
            return ;
        }
        for(TuanGouListModel model : mlist){
            // Appends after existing orders; for example, 15 orders plus a 15-order page leave the
            // new ones at positions 15 to 29.
            list.add(model);
        }
    }
    private Context mycontext ;
    private ImageLoader imageLoader ;
    public GroupListAdapter(Context mycontext){
        this.mycontext = mycontext ;
        imageLoader = ImageLoader.getInstance();
    }


    class ListViewItem{
        public TextView name ;
        public TextView address ;
        public TextView time ;
        public TextView phone ;
        public TextView heji ;
        public TextView code ;
        public TextView status1 ;
        public TextView status ;
    }


    @Override
    public int getCount() {
        // Treats a null list as empty, so the list view shows nothing before the first setList.
        return list == null ? 0:list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Always 0; orders have no row id here beyond their position.
        return 0;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final TuanGouListModel model = list.get(position);
        View pView = null;
        ListViewItem holder = null ;
        // Fresh rows are inflated and their eight text views cached in the holder. Recycled rows
        // reuse the holder from their tag.
        if (convertView == null) {
            pView = LayoutInflater.from(mycontext).inflate(R.layout.tglist, parent, false);
            holder = new ListViewItem();
            holder.name = (TextView) pView.findViewById(R.id.name );
            holder.phone = (TextView) pView.findViewById(R.id.phone);
            holder.address = (TextView) pView.findViewById(R.id.address);
            holder.heji = (TextView) pView.findViewById(R.id.heji);
            holder.code = (TextView) pView.findViewById(R.id.code);
            holder.time = (TextView) pView.findViewById(R.id.time);
            holder.status = (TextView)pView.findViewById(R.id.status);
            holder.status1 = (TextView)pView.findViewById(R.id.status1);
            pView.setTag(holder);
        } else {
            pView = convertView;
            holder = (ListViewItem) pView.getTag();
        }
        // Plain fields are overwritten on every bind, so a recycled row shows only the current
        // order's values.
        holder.code.setText("订单编号:"+ model.order_id);
        holder.name.setText(model.nickname);
        holder.phone.setText(model.phone);
        // Visibility is set in both branches because a recycled row hidden for an order without an
        // address must become visible again for an order that has one.
        if(StringUtil.isEmpty(model.address)){
            holder.address.setVisibility(View.GONE);
        }else{
            holder.address.setVisibility(View.VISIBLE);
            holder.address.setText(model.address);
        }

        holder.time.setText(model.created);

        // status and status1 are independent: a row may show both, either or neither, driven by
        // order_status and order_statuss respectively.
        if(!StringUtil.isEmpty(model.order_status)){
            holder.status.setVisibility(View.VISIBLE);
            holder.status.setText(model.order_status);
        }else{
            holder.status.setVisibility(View.GONE);
        }
        if(!StringUtil.isEmpty(model.order_statuss)){
            holder.status1.setVisibility(View.VISIBLE);
            holder.status1.setText(model.order_statuss);
        }else{
            holder.status1.setVisibility(View.GONE);
        }

        // final_price is shown as held in the model, without formatting.
        holder.heji.setText(model.final_price);

        return pView;
    }

}
