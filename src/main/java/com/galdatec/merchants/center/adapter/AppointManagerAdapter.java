/*
 * Lists AppiontModel items from item_appoint. Each row shows an image loaded through the shared
 * ImageLoader singleton with SJApp.options, a deposit, a price, a service-type line and a status
 * label. Tapping the status label calls the onClickStatus callback registered with setClickStatus,
 * passing the model's current appoint_status, its appoint_id and the row position. The adapter
 * never changes a status itself. setList must supply a mutable list before setMoreList appends to
 * it.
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
import com.galdatec.merchants.center.model.AppiontModel;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AppointManagerAdapter extends BaseAdapter {
    private List<AppiontModel> list;
    int blueColor = Color.parseColor("#0c84f0");
    int whiteColor = Color.parseColor("#FFFFFF");
    private Context mycontext;
    ImageLoader imageLoader;
    onClickStatus clickStatus;

    public AppointManagerAdapter(Context mContext) {
        mycontext = mContext;
        // The singleton is fetched once here and reused by every displayImage call in getView.
        imageLoader = ImageLoader.getInstance();
    }

    public List getList() {
        return this.list;
    }

    public void setList(List list) {
        this.list = list;
    }

    /**
     * Appends mlist's elements in order; a null or empty mlist is ignored.
     */
    public void setMoreList(List<AppiontModel> mlist) {
        if (mlist != null && mlist.size() != 0) {
            for (AppiontModel element : mlist) {
                list.add(element);
            }
        }
    }

    @Override
    public int getCount() {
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
        final AppiontModel model = list.get(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(mycontext).inflate(R.layout.item_appoint, parent, false);

            _tag = new ListViewItem();
            _tag.name = (TextView) convertView.findViewById(R.id.name);
            _tag.img = (ImageView) convertView.findViewById(R.id.img);
            _tag.dj = (TextView) convertView.findViewById(R.id.dj);
            _tag.status = (TextView) convertView.findViewById(R.id.status);
            _tag.price = (TextView) convertView.findViewById(R.id.price);
            _tag.type = (TextView) convertView.findViewById(R.id.type);
            convertView.setTag(_tag);
        } else {
            _tag = (ListViewItem) convertView.getTag();
        }
        // The image for model.pics is requested again on every bind, so a recycled ImageView gets
        // this row's picture and not the previous one's.
        imageLoader.displayImage(model.pics, _tag.img, SJApp.options);
        _tag.name.setText(model.appoint_name);
        _tag.dj.setText("定金:" + model.payment_money + "元");
        _tag.price.setText("价格:" + model.appoint_price + "元");
        // Only appoint_type 1 picks the first label and any other value picks the second; in the
        // same way, only appoint_status 1 picks the first status text.
        _tag.type.setText(model.appoint_type == 1 ? "服务类型:上门" : "服务类型:到店");
        _tag.status.setText(model.appoint_status == 1 ? "关闭" : "开启");


        // A new listener is attached on every bind so that it captures this row's model and
        // position, replacing the listener left from the view's previous row. The callback
        // receives the status as it was at bind time; for example, status 1 is passed as 1 and the
        // receiver decides the new value.
        _tag.status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks made before setClickStatus are dropped.
                if (clickStatus != null)
                    clickStatus.changeStatus(model.appoint_status, model.appoint_id, position);
            }
        });
        return convertView;
    }

    public void setClickStatus(onClickStatus onClickStatus) {
        clickStatus = onClickStatus;
    }

    /**
     * Receiver for status-label clicks, given the current status, the appointment id and the row
     * index.
     */
    public interface onClickStatus {
        void changeStatus(int status, String appiontID, int position);
    }

    /**
     * Holder for a row's views, filled once when the view is inflated.
     */
    class ListViewItem {

        public TextView name;
        public ImageView img;
        public TextView dj;
        public TextView status;
        public TextView price;
        public TextView type;


    }


}
