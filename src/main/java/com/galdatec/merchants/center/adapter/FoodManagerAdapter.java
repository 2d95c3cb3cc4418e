/*
 * Lists FoodItemModel goods with name, price, sold count and a thumbnail loaded through the shared
 * Universal Image Loader instance with SJApp.options. Rows carry delete and modify buttons that
 * report position and goods_id to the deleteOrUpdateItem listener. The owner fills the list with
 * setList and appends pages with setMoreList. After a delete it can call removedItem, the only
 * method here that refreshes the view.
 */
package com.galdatec.merchants.center.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdatec.merchants.center.R;
import com.galdatec.merchants.center.SJApp;
import com.galdatec.merchants.center.model.FoodItemModel;
import com.nostra13.universalimageloader.core.ImageLoader;

public class FoodManagerAdapter extends BaseAdapter {
    /**
     * Null until setList is called. setMoreList appends to this list, so setList must come first.
     */
    private java.util.List<FoodItemModel> list;

    public java.util.List getList() {
        return list;
    }

    /**
     * Keeps the reference and does not refresh the view; the owner calls notifyDataSetChanged
     * afterwards.
     */
    public void setList(java.util.List list) {
        this.list = list;
    }

    public void setMoreList(java.util.List<FoodItemModel> mlist){
        if( mlist == null || mlist.size() == 0){
            return ;
        }
        for(FoodItemModel model : mlist){
            // Appends in page order; for example, 20 items plus a 10-item page leave the new goods
            // at positions 20 to 29.
            list.add(model);
        }
    }
    private Context mycontext ;
    private ImageLoader imageLoader ;
    public FoodManagerAdapter(Context mycontext){
        this.mycontext = mycontext ;
        // ImageLoader.getInstance returns the process-wide loader, which has to be initialised
        // with ImageLoader.init before displayImage runs.
        imageLoader = ImageLoader.getInstance();
    }


    class ListViewItem{
        public TextView name ;
        public TextView xianjia ;
        public TextView salecounts ;
        public LinearLayout delete ;
        public LinearLayout modifty ;
        public ImageView img ;
    }


    @Override
    public int getCount() {
        // A null list means no rows, so the adapter can be set before data is loaded.
        return list == null ? 0:list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // All rows share id 0; goods are identified by the goods_id passed to the listener.
        return 0;
    }


    /**
     * Separate callbacks for delete and update; both receive the row position and the item's
     * goods_id.
     */
    public interface deleteOrUpdateItem{
        void delete(int position,String id);
        void update(int position,String id);
    }
    /**
     * Read when a button is pressed, so a listener set later still applies to rows already shown.
     */
    deleteOrUpdateItem orUpdateItem ;
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final FoodItemModel model = list.get(position);
        View pView = null;
        ListViewItem holder = null ;
        if (convertView == null) {
            // No parent is passed here, so the layout_* attributes on the root of item_foodmanager
            // are not applied to the inflated row.
            pView = LayoutInflater.from(mycontext).inflate(R.layout.item_foodmanager, null, false);
            holder = new ListViewItem();
            holder.name = (TextView) pView.findViewById(R.id.name );
            holder.xianjia = (TextView) pView.findViewById(R.id.xianjia);
            holder.salecounts = (TextView) pView.findViewById(R.id.salecounts);
            holder.img = (ImageView) pView.findViewById(R.id.img);
            holder.delete = (LinearLayout)pView.findViewById(R.id.delete);
            holder.modifty = (LinearLayout)pView.findViewById(R.id.modifty);
            pView.setTag(holder);
        } else {
            pView = convertView;
            holder = (ListViewItem) pView.getTag();
        }
        // Listeners are replaced on every bind, so a recycled row reports this item's position and
        // goods_id rather than the previous item's.
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(orUpdateItem != null){
                    orUpdateItem.delete(position,model.goods_id);
                }
            }
        });
        holder.modifty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(orUpdateItem != null){
                    orUpdateItem.update(position,model.goods_id);
                }
            }
        });

        holder.name.setText(model.name);
        // price is shown exactly as held in the model; no formatting or currency is added here.
        holder.xianjia.setText(model.price);
        // Only the first image is loaded. Items with a null or empty image list clear the image.
        if( model.imageList != null && model.imageList.size() != 0){
            imageLoader.displayImage(model.imageList.get(0).imgurl,holder.img,SJApp.options);
        }else{
            // Calling displayImage with null instead of skipping it matters for recycled rows,
            // which would otherwise keep the previous item's picture.
            imageLoader.displayImage(null,holder.img,SJApp.options);
        }
        // sell_count is appended to a fixed label prefix.
        holder.salecounts.setText("已售出:"+model.sell_count);
        return pView;
    }


    public void removedItem(int position){
        // A null or empty list is ignored. On a non-empty list, an index outside the list throws
        // from List.remove.
        if(list == null || list.size() == 0){
            return ;
        }
        list.remove(position);
        // Refreshing here rebinds the remaining rows, so their captured positions move down to
        // match the shortened list.
        notifyDataSetChanged();
    }

    public void setOrUpdateItem(deleteOrUpdateItem listener){
        orUpdateItem = listener ;
    }


}
