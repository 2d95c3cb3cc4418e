/*
 * Lists DuoDisCountModel codes in a popup, showing each group_pass with a status label chosen from
 * the model's status. Statuses 0 and 3 show a clickable verify label; it carries the group_pass in
 * its tag and forwards taps to the click listener given to the constructor. Status 3 also shows
 * the remaining amount to pay. Status 2 and every value other than 0 and 3 show greyed refunded or
 * consumed labels, with their click listener removed.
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
import com.galdatec.merchants.center.model.DuoDisCountModel;

import java.util.List;

public class PopupWindowBaseAdapter extends BaseAdapter {
    Context mycontext;
    private List<DuoDisCountModel> list;
    /**
     * One listener is shared by all verify labels. The tag set on each label to its group_pass is
     * what tells one row apart from another for this listener.
     */
    View.OnClickListener clickListener;

    public List getList() {
        return list;
    }

    public void setList(List list) {
        this.list = list;
    }

    public PopupWindowBaseAdapter(Context mContext, View.OnClickListener clickListener) {
        this.mycontext = mContext;
        this.clickListener = clickListener;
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
        public TextView stillpay;
    }

    @Override
    public View getView(final int position, View cView, ViewGroup group) {
        ListViewItem holder;
        final DuoDisCountModel model = list.get(position);
        View view = null;
        if (cView == null) {
            LayoutInflater inflater = LayoutInflater.from(mycontext);
            view = inflater.inflate(R.layout.item_pp, group, false);
            holder = new ListViewItem();
            holder.name = (TextView) view.findViewById(R.id.name);
            holder.status = (TextView) view.findViewById(R.id.status);
            holder.stillpay = (TextView) view.findViewById(R.id.stillpay);
            view.setTag(holder);
        } else {
            view = cView;
            holder = (ListViewItem) view.getTag();
        }
        holder.name.setText(model.group_pass);
        // The default branch is listed before cases 2 and 3 but only runs for values other than 0,
        // 2 and 3. For example, a status of 1 or 5 shows the consumed label.
        switch (model.status) {
            case 0:
                // 有效，但是没有验证过的
                holder.status.setText("验证");
                holder.status.setTextColor(Color.parseColor("#1a39d7"));
                // Every branch sets the visibility of stillpay explicitly, because a recycled row
                // may still show it from a status 3 item.
                holder.stillpay.setVisibility(View.GONE);
                // The tag is set before the listener, so a tap on a recycled label sees the
                // current row's code.
                holder.status.setTag(model.group_pass);
                holder.status.setOnClickListener(clickListener);
                break;
            default:
                // 已消费
                holder.stillpay.setVisibility(View.GONE);
                holder.status.setText("已消费");
                holder.status.setTextColor(Color.parseColor("#e1e1e1"));
                // The listener is cleared because the label may be a recycled one that was
                // clickable for a verify row.
                holder.status.setOnClickListener(null);
                break;
            case 2:
                // 已退款
                holder.stillpay.setVisibility(View.GONE);
                holder.status.setText("已退款");
                holder.status.setTextColor(Color.parseColor("#e1e1e1"));
                holder.status.setOnClickListener(null);
                break;
            case 3:
                // 有效但未验证，还需支付余额
                holder.status.setText("验证");
                holder.status.setTextColor(Color.parseColor("#1a39d7"));
                holder.stillpay.setVisibility(View.VISIBLE);
                // Example: a need_pay of 12.5 gives the text 还需支付:¥12.5.
                holder.stillpay.setText("还需支付:¥" + model.need_pay);
                holder.status.setTag(model.group_pass);
                holder.status.setOnClickListener(clickListener);
                break;
        }
        return view;
    }
}
