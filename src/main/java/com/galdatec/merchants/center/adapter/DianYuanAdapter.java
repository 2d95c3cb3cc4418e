/*
 * Feeds a ListView with DianYuanModel rows showing name, username and storename behind fixed label
 * prefixes, with modify, login and delete buttons. Data comes in through setList, and each button
 * press is handed to the InterFaces.interOnClickItem listener registered with setOnClickItem.
 * Child views are cached in a ListViewItem holder in the row tag, so recycled rows skip the
 * lookups. Nothing here edits the list, and nothing here refreshes the view after setList.
 */
package com.galdatec.merchants.center.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdatec.merchants.center.R;
import com.galdatec.merchants.center.interfaces.InterFaces;
import com.galdatec.merchants.center.model.DianYuanModel;

public class DianYuanAdapter extends BaseAdapter {
    private java.util.List<DianYuanModel> list;

    public java.util.List getList() {
        return list;
    }

    /**
     * Stores the list by reference without refreshing, so the owner calls notifyDataSetChanged
     * afterwards.
     */
    public void setList(java.util.List list) {
        this.list = list;
    }

    private View.OnClickListener clickListener;
    private Context mycontext ;
    public DianYuanAdapter(Context mycontext){
        this.mycontext = mycontext ;
    }


    class ListViewItem{
        public TextView name ;
        public TextView storename ;
        public TextView account ;
        public LinearLayout modifty ;
        public LinearLayout login ;
        public LinearLayout delete ;
    }


    @Override
    public int getCount() {
        // A null list is reported as zero rows, so the adapter is usable before any data arrives.
        return list == null ? 0:list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row gets id 0, so identity comes from the position and from the model fields sent
        // to the listener.
        return 0;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final DianYuanModel model = list.get(position);
        View pView = null;
        ListViewItem holder = null ;
        // Without a row to recycle, one is inflated and its child views are cached in a new
        // holder. A recycled row brings its holder back through getTag.
        if (convertView == null) {
            pView = LayoutInflater.from(mycontext).inflate(R.layout.item_dianyuan, parent, false);
            holder = new ListViewItem();
            holder.name = (TextView) pView.findViewById(R.id.name );
            holder.account = (TextView) pView.findViewById(R.id.account);
            holder.storename = (TextView) pView.findViewById(R.id.storename);
            holder.modifty = (LinearLayout) pView.findViewById(R.id.modifty);
            holder.login =  (LinearLayout)pView.findViewById(R.id.login);
            holder.delete = (LinearLayout) pView.findViewById(R.id.delete);
            pView.setTag(holder);
        } else {
            pView = convertView;
            holder = (ListViewItem) pView.getTag();
        }
        // Every field and listener is rebound on each call, so a recycled row never keeps the
        // previous employee's text or click targets.
        holder.name.setText("店员姓名:"+model.name);
        holder.account.setText("店员账号:"+model.username);
        holder.storename.setText("所属店铺:"+model.storename);
        holder.modifty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onClickItem != null){
                    // The handler receives only the row index; it can reach the model through
                    // getItem(position).
                    onClickItem.modify(position);
                }
            }
        });
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onClickItem != null){
                    // Delete sends the item's id together with the position captured at bind time.
                    onClickItem.delete(model.id,position);
                }
            }
        });
        holder.login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onClickItem != null){
                    // Login passes the item's ticket and name instead of a position, through
                    // openDianYuanCenter on the same listener.
                    onClickItem.openDianYuanCenter(model.ticket,model.name);
                }
            }
        });
        return pView;
    }

    /**
     * Looked up at click time, so a listener set after rows are shown still receives their clicks.
     */
    InterFaces.interOnClickItem onClickItem ;
    public void setOnClickItem(InterFaces.interOnClickItem listener){
        this.onClickItem = listener ;
    }
}
