/*
 * Binds a list of printers to rows that show name and MAC and a connect button. Rows are recycled
 * through a holder stored in the view tag. Connecting is left to the caller's handler, which
 * receives the row position. The list is kept by reference, so changes to it appear after
 * notifyDataSetChanged.
 */
package com.galdatec.merchants.center.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.galdatec.merchants.center.R;
import com.galdatec.merchants.center.model.ScanResultModel;

import java.util.List;

/**
 * 打印机列表：名称、MAC地址和连接按钮。点连接按钮向 handler 发送 what=1、arg1=行号。
 */
public class ListViewAdapter extends BaseAdapter {
    private Context mycontext;
    private List<ScanResultModel> list;
    private Handler handler;

    public ListViewAdapter(Context context, List<ScanResultModel> list, Handler handler) {
        this.mycontext = context;
        this.list = list;
        this.handler = handler;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows instead of failing.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Caches the looked-up child views in the row's tag, so a recycled row skips findViewById.
     */
    class ListViewItem {
        public TextView name;
        public TextView mac;
        public Button connect;
    }

    @Override
    public View getView(final int position, View cView, ViewGroup group) {
        ListViewItem holder;
        ScanResultModel model = list.get(position);
        View view;
        if (cView == null) {
            view = LayoutInflater.from(mycontext).inflate(R.layout.list_view_adapter_item, group, false);
            holder = new ListViewItem();
            holder.name = (TextView) view.findViewById(R.id.printer_name);
            holder.mac = (TextView) view.findViewById(R.id.printer_mac);
            holder.connect = (Button) view.findViewById(R.id.printer_connect);
            view.setTag(holder);
        } else {
            view = cView;
            holder = (ListViewItem) view.getTag();
        }
        holder.name.setText(model.getName());
        holder.mac.setText(model.getMac());
        // Set on every bind so a recycled row posts its own position.
        holder.connect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // obtainMessage takes a pooled message already aimed at this handler; it is
                // handled on the handler's own thread.
                Message message = handler.obtainMessage();
                message.what = 1;
                message.arg1 = position;
                handler.sendMessage(message);
            }
        });
        return view;
    }
}
