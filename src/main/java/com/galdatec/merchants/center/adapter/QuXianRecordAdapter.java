/*
 * Shows WithDrawModel records with their amount, time, remark and status text. The status string
 * decides the colour: exactly 已通过 is green and any other text is yellow. A non-empty remark makes
 * its field clickable and passes the remark to the onClickPS listener set through setClickPS,
 * while an empty remark clears the listener. The list comes from setList and grows through
 * setMoreList.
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
import com.galdatec.merchants.center.model.WithDrawModel;
import com.galdatec.merchants.center.util.StringUtil;

import java.util.List;

public class QuXianRecordAdapter extends BaseAdapter {
    private Context mycontext;
    private List<WithDrawModel> list;
    private final int lvse = Color.parseColor("#92e0ae");
    private final int huangse = Color.parseColor("#ffc52e");

    public List getList() {
        return list;
    }

    public void setList(List list) {
        this.list = list;
    }

    /**
     * Appends the items of mlist, in order, to the existing list, which must be set first. Null or
     * empty input is ignored, and no change notification is sent.
     */
    public void setMoreList(List<WithDrawModel> mlist) {
        if (mlist != null && mlist.size() != 0) {
            for (WithDrawModel model : mlist) {
                list.add(model);
            }
        }
    }

    public QuXianRecordAdapter(Context mContext) {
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
        public TextView yue;
        public TextView time;
        public TextView bz;
        public TextView status;
    }

    @Override
    public View getView(int position, View cView, ViewGroup group) {
        ListViewItem holder;
        final WithDrawModel model = list.get(position);
        View view = null;
        if (cView == null) {
            LayoutInflater inflater = LayoutInflater.from(mycontext);
            view = inflater.inflate(R.layout.item_quxian, group, false);
            holder = new ListViewItem();
            holder.yue = (TextView) view.findViewById(R.id.yue);
            holder.time = (TextView) view.findViewById(R.id.time);
            holder.status = (TextView) view.findViewById(R.id.status);
            holder.bz = (TextView) view.findViewById(R.id.bz);
            view.setTag(holder);
        } else {
            view = cView;
            holder = (ListViewItem) view.getTag();
        }
        // Example: a money value of 100 shows as ¥ 100, because the value is joined as it is, with
        // no formatting.
        holder.yue.setText("¥ " + model.money);
        holder.time.setText(model.time);
        holder.bz.setText(model.remark);
        holder.status.setText(model.status);
        // The string must match exactly, including case and whitespace, so only the text 已通过 gets
        // the green colour.
        if (model.status.equals("已通过")) {
            holder.status.setTextColor(lvse);
        } else {
            holder.status.setTextColor(huangse);
        }
        // The else branch clears the listener, so a recycled field does not pass on a previous
        // row's remark when tapped.
        if (!StringUtil.isEmpty(model.remark)) {
            holder.bz.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickPS != null) {
                        clickPS.ps(model.remark);
                    }
                }
            });
        } else {
            holder.bz.setOnClickListener(null);
        }
        return view;
    }


    public interface onClickPS {
        public void ps(String bz);
    }

    /**
     * Optional; while it is null, taps on a remark do nothing.
     */
    onClickPS clickPS;

    public void setClickPS(onClickPS clickPS) {
        this.clickPS = clickPS;
    }


}
