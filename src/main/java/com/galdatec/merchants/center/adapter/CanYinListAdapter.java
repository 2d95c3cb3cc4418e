/*
 * Renders CanYinListModel orders from item_canyin: name, order time, address, phone and price,
 * plus three badges driven by the status, type and clerk_status codes. Code 0 hides each badge.
 * Known codes show the badge with set text and colour, and status and type also hide their badge
 * on unknown codes. Only clerk_status 3 gives the jiedan badge a background and a click listener,
 * which reports order_id and the row position to the InterFaces.interGetOrder callback registered
 * through setCheckOrder. setList must provide a mutable list before setMoreList appends to it.
 */
package com.galdatec.merchants.center.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galdatec.merchants.center.R;
import com.galdatec.merchants.center.interfaces.InterFaces;
import com.galdatec.merchants.center.model.CanYinListModel;

import java.util.List;

public class CanYinListAdapter extends BaseAdapter {
    private List<CanYinListModel> list;
    private int huise = Color.parseColor("#a2a2a2");
    private int hongse = Color.parseColor("#ff0000");
    private int lvse = Color.parseColor("#92e0ae");
    private int lanse = Color.parseColor("#006ef6");
    private int baise = Color.parseColor("#FFFFFF");
    private Context mycontext;
    /**
     * Receives taps on the jiedan badge; it stays null until setCheckOrder is called.
     */
    InterFaces.interGetOrder getOrder;

    public CanYinListAdapter(Context mContext) {
        mycontext = mContext;
    }

    public List getList() {
        return this.list;
    }

    public void setList(List list) {
        this.list = list;
    }

    /**
     * Appends mlist's elements in order to the current list; a null or empty mlist is ignored.
     */
    public void setMoreList(List<CanYinListModel> mlist) {
        if (mlist != null && mlist.size() != 0) {
            for (CanYinListModel element : mlist) {
                list.add(element);
            }
        }
    }

    @Override
    public int getCount() {
        // An unset list counts as empty.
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
        final CanYinListModel model = list.get(position);
        // Inflation and view lookups happen only for a new view; recycled views reuse the holder
        // stored in their tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mycontext).inflate(R.layout.item_canyin, parent, false);

            _tag = new ListViewItem();
            _tag.name = (TextView) convertView.findViewById(R.id.name);
            _tag.time = (TextView) convertView.findViewById(R.id.time);
            _tag.address = (TextView) convertView.findViewById(R.id.address);
            _tag.phone = (TextView) convertView.findViewById(R.id.phone);
            _tag.zongjia = (TextView) convertView.findViewById(R.id.zongjia);
            _tag.te_status = (TextView) convertView.findViewById(R.id.te_status);

            _tag.te_type = (TextView) convertView.findViewById(R.id.te_type);
            _tag.jiedan = (TextView) convertView.findViewById(R.id.jiedan);
            convertView.setTag(_tag);
        } else {
            _tag = (ListViewItem) convertView.getTag();
        }

        _tag.name.setText(model.name);
        // The order time is shown after a fixed label prefix.
        _tag.time.setText("下单时间：" + model.dateline);
        _tag.address.setText(model.address);
        _tag.phone.setText(model.phone);


        // Codes 1 to 4 show te_status, while 0 and any code above 4 or below 0 hide it. Codes 2
        // and 3 give the same red label and 4 the green one; for example, status 3 shows red text
        // and status 9 is hidden.
        switch (model.status) {
            case 0:
                _tag.te_status.setVisibility(View.GONE);
                break;
            case 1:
                // The view is made visible again because a recycled row may have been hidden by an
                // earlier row with code 0.
                if (_tag.te_status.getVisibility() == View.GONE)
                    _tag.te_status.setVisibility(View.VISIBLE);
                _tag.te_status.setText("已取消");
                _tag.te_status.setTextColor(hongse);
                break;
            case 2:
                if (_tag.te_status.getVisibility() == View.GONE)
                    _tag.te_status.setVisibility(View.VISIBLE);
                _tag.te_status.setText("未支付");
                _tag.te_status.setTextColor(hongse);
                break;
            case 3:
                if (_tag.te_status.getVisibility() == View.GONE)
                    _tag.te_status.setVisibility(View.VISIBLE);
                _tag.te_status.setText("未支付");
                _tag.te_status.setTextColor(hongse);
                break;
            case 4:
                if (_tag.te_status.getVisibility() == View.GONE)
                    _tag.te_status.setVisibility(View.VISIBLE);
                _tag.te_status.setText("已支付");
                _tag.te_status.setTextColor(lvse);
                break;
            default:
                _tag.te_status.setVisibility(View.GONE);
                break;
        }

        // Code 1 shows a red label, codes 2 and 3 share one green label, and 0 or any other value
        // hides te_type; for example, type 3 shows green.
        switch (model.type) {
            case 0:
                _tag.te_type.setVisibility(View.GONE);
                break;
            case 1:
                if (_tag.te_type.getVisibility() == View.GONE)
                    _tag.te_type.setVisibility(View.VISIBLE);
                _tag.te_type.setText("未消费");
                _tag.te_type.setTextColor(hongse);
                break;
            case 2:
                if (_tag.te_type.getVisibility() == View.GONE)
                    _tag.te_type.setVisibility(View.VISIBLE);
                _tag.te_type.setText("已消费");
                _tag.te_type.setTextColor(lvse);
                break;
            case 3:
                if (_tag.te_type.getVisibility() == View.GONE)
                    _tag.te_type.setVisibility(View.VISIBLE);
                _tag.te_type.setText("已消费");
                _tag.te_type.setTextColor(lvse);
                break;
            default:
                _tag.te_type.setVisibility(View.GONE);
                break;
        }

        // clerk_status 3 is the only state with the bigquan background and a click handler. States
        // 1, 2 and 4 clear the background and the handler so a recycled row does not keep them.
        switch (model.clerk_status) {
            // Code 0 only hides the badge.
            case 0:
                _tag.jiedan.setVisibility(View.GONE);
                break;
            case 1:
                if (_tag.jiedan.getVisibility() == View.GONE)
                    _tag.jiedan.setVisibility(View.VISIBLE);
                _tag.jiedan.setText("已取消");
                _tag.jiedan.setTextColor(hongse);
                _tag.jiedan.setBackground(null);
                _tag.jiedan.setOnClickListener(null);
                break;
            case 2:
                if (_tag.jiedan.getVisibility() == View.GONE)
                    _tag.jiedan.setVisibility(View.VISIBLE);
                _tag.jiedan.setText("已接单");
                _tag.jiedan.setTextColor(lvse);
                _tag.jiedan.setBackground(null);
                _tag.jiedan.setOnClickListener(null);
                break;
            case 3:
                if (_tag.jiedan.getVisibility() == View.GONE)
                    _tag.jiedan.setVisibility(View.VISIBLE);
                _tag.jiedan.setText("接单");
                _tag.jiedan.setTextColor(baise);
                // The drawable comes from the context's resources, and the text is set in white so
                // it shows on that background.
                _tag.jiedan.setBackground(mycontext.getResources().getDrawable(R.drawable.bigquan));
                // A new listener is made on every bind so it holds this row's model and position;
                // for example, tapping the badge on row 3 sends that row's order_id with position
                // 3. Taps are dropped while getOrder is null.
                _tag.jiedan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getOrder != null)
                            getOrder.getOrder(model.order_id, position);
                    }
                });
                break;
            case 4:
                if (_tag.jiedan.getVisibility() == View.GONE)
                    _tag.jiedan.setVisibility(View.VISIBLE);
                _tag.jiedan.setText("未支付");
                _tag.jiedan.setTextColor(hongse);
                _tag.jiedan.setBackground(null);
                _tag.jiedan.setOnClickListener(null);
                break;
        }

        // The price field is shown as it is, with no prefix or formatting.
        _tag.zongjia.setText(model.price);


        return convertView;
    }

    /**
     * Holder for a row's eight TextViews.
     */
    class ListViewItem {

        public TextView name;
        public TextView time;
        public TextView te_status;

        public TextView address;
        public TextView phone;
        public TextView zongjia;

        public TextView te_type;
        public TextView jiedan;

    }

    /**
     * Registers the receiver for taps on jiedan badges with clerk_status 3; it takes effect for
     * clicks on rows bound before or after this call.
     */
    public void setCheckOrder(InterFaces.interGetOrder getOrder) {
        this.getOrder = getOrder;
    }

}
