/*
 * Lists DianPuClassficationModel entries by sort_name and week_str, each with delete and modify
 * buttons reported through the single onDeleteOrUpdate callback. The list starts as an empty
 * ArrayList. It can be replaced with setList or extended page by page with setMoreList, and
 * removedItem drops one row and refreshes the view itself. setList and setMoreList do not refresh,
 * so the owner calls notifyDataSetChanged after them.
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
import com.galdatec.merchants.center.model.DianPuClassficationModel;

public class FoodClassficationAdapter extends BaseAdapter {
    /**
     * Starts empty and modifiable, so setMoreList and removedItem work before any setList call. A
     * list passed to setList must also support add and remove for them.
     */
    private java.util.List<DianPuClassficationModel> list = new java.util.ArrayList<>();

    public java.util.List<DianPuClassficationModel> getList() {
        return list;
    }

    public void setList(java.util.List list) {
        this.list = list;
    }

    /**
     * Appends a further page to the current list. A null or empty page leaves the list unchanged.
     */
    public void setMoreList(java.util.List<DianPuClassficationModel> mlist){
        if( mlist == null || mlist.size() == 0){
            return ;
        }
        for(DianPuClassficationModel model : mlist){
            // New items go after the existing ones in page order; for example, a 10-item list plus
            // a 5-item page gives positions 0 to 14, with the new items at 10 to 14.
            list.add(model);
        }
    }

    private Context mycontext ;
    public FoodClassficationAdapter(Context mycontext){
        this.mycontext = mycontext ;
    }


    /**
     * One callback serves both actions. isdelete is true for delete and false for modify.
     */
    public interface onDeleteOrUpdate{
        void isDelete(String id,boolean isdelete,String sortName,int position);
    }
    /**
     * Read at click time; with no listener set, both buttons do nothing.
     */
    onDeleteOrUpdate deleteOrUpdate ;

    class ListViewItem{
        public TextView name ;
        public TextView showtime ;
        public LinearLayout delete ;
        public LinearLayout modifty ;
    }


    @Override
    public int getCount() {
        // A list set to null counts as empty.
        return list == null ? 0:list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Same id 0 for all rows; callers identify an entry by the sort_id and position delivered
        // to the callback.
        return 0;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final DianPuClassficationModel model = list.get(position);
        View pView = null;
        ListViewItem holder = null ;
        // Inflates and caches child views only when no recycled row is offered; otherwise reuses
        // the holder from the tag.
        if (convertView == null) {
            pView = LayoutInflater.from(mycontext).inflate(R.layout.item_foodclassfication, parent, false);
            holder = new ListViewItem();
            holder.name = (TextView) pView.findViewById(R.id.name );
            holder.showtime = (TextView) pView.findViewById(R.id.showtime);
            holder.delete = (LinearLayout)pView.findViewById(R.id.delete);
            holder.modifty = (LinearLayout)pView.findViewById(R.id.modifty);
            pView.setTag(holder);
        } else {
            pView = convertView;
            holder = (ListViewItem) pView.getTag();
        }
        // Rebound on every call, so a recycled row shows only the current entry and its buttons
        // report the current sort_id and position.
        holder.name.setText(model.sort_name);
        holder.showtime.setText(model.week_str);
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(deleteOrUpdate != null){
                    deleteOrUpdate.isDelete(model.sort_id,true,model.sort_name,position);
                }
            }
        });
        holder.modifty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(deleteOrUpdate != null){
                    deleteOrUpdate.isDelete(model.sort_id,false,model.sort_name,position);
                }
            }
        });
        return pView;
    }


    public void removedItem(int position){
        // A null or empty list is left alone. On a non-empty list, an index outside 0 to size-1
        // still throws IndexOutOfBoundsException from List.remove.
        if(list == null || list.size() == 0){
            return ;
        }
        list.remove(position);
        // Refreshes at once, so rows after the removed one are rebound and their captured
        // positions shift down by one.
        notifyDataSetChanged();
    }

    public void setDeleteOrUpdate(onDeleteOrUpdate listener){
        deleteOrUpdate = listener ;
    }

}
