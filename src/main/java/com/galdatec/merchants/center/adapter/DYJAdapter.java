/*
 * Feeds a ListView with DYJModel rows, each showing a username, an underlined mp number that opens
 * the dialer when tapped, and an mcode value, plus modify and delete buttons. The owner supplies
 * data through setList and handles button presses through the InterFaces.interOnClickItem listener
 * set with setOnClickItem. The adapter itself never changes the data. Child views of each row are
 * cached in a ListViewItem holder kept in the row's tag, so recycled rows skip the view lookups.
 */
package com.galdatec.merchants.center.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdatec.merchants.center.R;
import com.galdatec.merchants.center.interfaces.InterFaces;
import com.galdatec.merchants.center.model.DYJModel;

public class DYJAdapter extends BaseAdapter {
    private java.util.List<DYJModel> list;

    public java.util.List getList() {
        return list;
    }

    /**
     * Keeps the given list by reference and does not call notifyDataSetChanged, so the owner
     * triggers that after replacing the data.
     */
    public void setList(java.util.List list) {
        this.list = list;
    }

    private View.OnClickListener clickListener;
    private Context mycontext ;
    public DYJAdapter(Context mycontext){
        this.mycontext = mycontext ;
    }


    /**
     * Holder for a row's child views, stored in the row's tag so findViewById runs only when a row
     * is first inflated.
     */
    class ListViewItem{
        public TextView phone ;
        public TextView account ;
        public TextView zdh ;
        public LinearLayout modifty ;
        public LinearLayout delete ;
    }


    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be attached to its list view before
        // setList is called.
        return list == null ? 0:list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns 0 for every position, so rows are told apart only by position and by the model
        // fields passed to the listener.
        return 0;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final DYJModel model = list.get(position);
        View pView = null;
        ListViewItem holder = null ;
        // A null convertView means no row is free for reuse, so one is inflated using parent for
        // its layout params but not attached to it. Otherwise the holder saved in the tag is
        // reused.
        if (convertView == null) {
            pView = LayoutInflater.from(mycontext).inflate(R.layout.dyj, parent, false);
            holder = new ListViewItem();
            holder.phone = (TextView) pView.findViewById(R.id.phone );
            holder.account = (TextView) pView.findViewById(R.id.account);
            holder.zdh = (TextView) pView.findViewById(R.id.zdh);
            holder.modifty = (LinearLayout) pView.findViewById(R.id.modifty);
            holder.delete = (LinearLayout) pView.findViewById(R.id.delete);
            pView.setTag(holder);
        } else {
            pView = convertView;
            holder = (ListViewItem) pView.getTag();
        }

        // Texts and listeners are set on every call, because a recycled row still carries the
        // previous item's values and listeners bound to its old model and position.
        holder.account.setText("绑定账号:"+model.username);
        holder.phone.setText(Html.fromHtml("<u>"+model.mp+"</u>"));
        holder.phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only fills the dialer with the number; the user still places the
                // call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + model.mp));
                // Starting an activity from a Context that is not an Activity requires
                // FLAG_ACTIVITY_NEW_TASK, and mycontext is not limited to an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mycontext.startActivity(intent);
            }
        });
        holder.zdh.setText("终端号:"+model.mcode);
        holder.modifty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional; with none set, the button does nothing. The position
                // is the one captured when this row was last bound.
                if(onClickItem != null){
                    onClickItem.modify(position);
                }
            }
        });
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onClickItem != null){
                    // Delete hands over the item's pigcms_id along with its row index.
                    onClickItem.delete(model.pigcms_id,position);
                }
            }
        });

        return pView;
    }

    /**
     * Read when a button is clicked rather than when the row is bound, so setting it later still
     * reaches rows already on screen.
     */
    InterFaces.interOnClickItem onClickItem ;
    public void setOnClickItem(InterFaces.interOnClickItem listener){
        this.onClickItem = listener ;
    }
}
