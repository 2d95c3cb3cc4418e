/*
 * Shows a list of NewTuanGouListModel entries, each with a picture loaded through the shared
 * ImageLoader, a name, a price, a sales count and a toggle label. Status 1 shows the close label
 * on one background, and any other status shows the open label on another. Tapping the label calls
 * close or open on the registered InterFaces.onClickItem, passing the row position and the model's
 * group_id. The list comes from setList and grows through setMoreList, and rows are recycled
 * through a holder kept in the view tag.
 */
package com.galdatec.merchants.center.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdatec.merchants.center.R;
import com.galdatec.merchants.center.SJApp;
import com.galdatec.merchants.center.interfaces.InterFaces;
import com.galdatec.merchants.center.model.NewTuanGouListModel;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class NewTuanGouListAdapter extends BaseAdapter {
    private Context mycontext;
    private List<NewTuanGouListModel> list;
    private ImageLoader imageLoader;
    int blueColor = Color.parseColor("#0c84f0");
    int whiteColor = Color.parseColor("#FFFFFF");
    InterFaces.onClickItem clickItem;

    public List getList() {
        return list;
    }

    public void setList(List list) {
        this.list = list;
    }

    /**
     * Appends each model of mlist, in order, to the current list. Null or empty input changes
     * nothing, and the list must already have been set. notifyDataSetChanged is not called here.
     */
    public void setMoreList(List<NewTuanGouListModel> mlist) {
        if (mlist != null && mlist.size() != 0) {
            for (NewTuanGouListModel model : mlist) {
                list.add(model);
            }
        }
    }

    public NewTuanGouListAdapter(Context mContext) {
        this.mycontext = mContext;
        imageLoader = ImageLoader.getInstance();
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
        public TextView zongjia;
        public TextView count;
        public ImageView img;
        public TextView status;
    }

    @Override
    public View getView(final int position, View cView, ViewGroup group) {
        ListViewItem holder;
        // The model and position are final so that the click listeners created below can capture
        // them.
        final NewTuanGouListModel model = list.get(position);
        View view = null;
        if (cView == null) {
            LayoutInflater inflater = LayoutInflater.from(mycontext);
            view = inflater.inflate(R.layout.item_grounp2, group, false);
            holder = new ListViewItem();
            holder.name = (TextView) view.findViewById(R.id.name);
            holder.zongjia = (TextView) view.findViewById(R.id.zongjia);
            holder.count = (TextView) view.findViewById(R.id.count);
            holder.img = (ImageView) view.findViewById(R.id.img);
            holder.status = (TextView) view.findViewById(R.id.status);
            view.setTag(holder);
        } else {
            view = cView;
            holder = (ListViewItem) view.getTag();
        }
        // Image loading goes to the shared ImageLoader with the app-wide display options in
        // SJApp.options.
        imageLoader.displayImage(model.list_pic, holder.img, SJApp.options);
        holder.name.setText(model.s_name);
        holder.zongjia.setText(model.price);
        holder.count.setText(model.sale_count);
        // Status 1 offers the close action. Every other value, not only 0, offers the open action.
        if (model.status == 1) {
            holder.status.setText("关闭");
            holder.status.setBackground(mycontext.getResources().getDrawable(R.drawable.viewbackgroundborder3));
            holder.status.setTextColor(whiteColor);
            // A new listener is set on each bind in both branches, so a recycled row does not keep
            // the previous item's action. While clickItem is null, a tap does nothing.
            holder.status.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickItem != null) {
                        clickItem.close(position, model.group_id);
                    }
                }
            });
        } else {
            holder.status.setTextColor(whiteColor);
            holder.status.setText("开启");
            holder.status.setBackground(mycontext.getResources().getDrawable(R.drawable.viewbackgroundborder35));
            holder.status.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickItem != null) {
                        clickItem.open(position, model.group_id);
                    }
                }
            });
        }
        return view;
    }

    /**
     * One listener serves both open and close taps, and a later call replaces it.
     */
    public void setClickItem(InterFaces.onClickItem clickItem) {
        this.clickItem = clickItem;
    }
}
