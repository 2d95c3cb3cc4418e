/*
 * Shows KeyValueModel pairs as rows holding a key label and its value, using the incomedatial
 * layout. The owner supplies the list with setList and refreshes the view; nothing here reacts to
 * clicks.
 */
package com.galdatec.merchants.center.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdatec.merchants.center.R;
import com.galdatec.merchants.center.model.KeyValueModel;
import com.galdatec.merchants.center.util.StringUtil;

public class InComeDetailAdapter extends BaseAdapter {
    private java.util.List<KeyValueModel> list;

    public java.util.List getList() {
        return list;
    }

    /**
     * Stored by reference with no refresh; the owner calls notifyDataSetChanged after replacing
     * it.
     */
    public void setList(java.util.List list) {
        this.list = list;
    }

    Context mycontext ;
    public InComeDetailAdapter(Context mycontext){
        this.mycontext = mycontext ;
    }


    class ListViewItem{
        public ImageView imageView ;
        public TextView name ;
        public TextView content ;
    }


    @Override
    public int getCount() {
        // A null list yields zero rows instead of an exception.
        return list == null ? 0:list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns 0 for every row; a pair is known only by its position.
        return 0;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final KeyValueModel model = list.get(position);
        View pView = null;
        ListViewItem holder = null ;
        // Only name and content are looked up and cached when a row is first inflated; recycled
        // rows reuse that holder.
        if (convertView == null) {
            pView = LayoutInflater.from(mycontext).inflate(R.layout.incomedatial, parent, false);
            holder = new ListViewItem();
            holder.name = (TextView) pView.findViewById(R.id.name );
            holder.content = (TextView) pView.findViewById(R.id.content);
            pView.setTag(holder);
        } else {
            pView = convertView;
            holder = (ListViewItem) pView.getTag();
        }


        // The key is shown with a colon appended; for example, _key "Fee" becomes "Fee:".
        holder.name.setText(model._key+":");
        // The value is written only when it is non-empty and is not the literal text "null", which
        // is treated as no value; otherwise the cell is left empty.
        holder.content.setText("");
        // The blank set just above matters for recycled rows: without it, a row reused for a pair
        // with no value would still show the previous pair's value.
        if(!StringUtil.isEmpty(model._value)){
            if(!model._value.equals("null")){
                holder.content.setText(model._value);
            }
        }

        return pView;
    }

}
