/*
 * Feeds an image grid with one cell per MyImgModel, plus one trailing cell that shows the
 * add-image placeholder. Each model is shown from its remote imgurl through the shared ImageLoader
 * or, failing that, decoded from the local file path in localImgUrl. Cells that show an image get
 * a delete button, which reports its position to the registered interDeleteItem listener. addModel
 * inserts at the front and removeItem deletes by position, and both call notifyDataSetChanged.
 */
package com.galdatec.merchants.center.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.galdatec.merchants.center.R;
import com.galdatec.merchants.center.SJApp;
import com.galdatec.merchants.center.model.MyImgModel;
import com.galdatec.merchants.center.util.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MyImgAdapter extends BaseAdapter {
    Context mycontext;
    /**
     * imgModel and bitmap are scratch fields reused across getView calls, so they only hold the
     * values of the cell bound most recently.
     */
    MyImgModel imgModel;
    private List list = new ArrayList();
    ImageLoader imageLoader;
    Bitmap bitmap;
    interDeleteItem deleteItem;

    public List<MyImgModel> getList() {
        return list;
    }

    public void setList(List list) {
        this.list = list;
    }

    /**
     * Inserts at index 0, so the newest image appears first and every existing item shifts one
     * position to the right.
     */
    public void addModel(MyImgModel myImgModel) {
        list.add(0, myImgModel);
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        list.remove(position);
        notifyDataSetChanged();
    }

    public MyImgAdapter(Context mContext) {
        this.mycontext = mContext;
        imageLoader = ImageLoader.getInstance();
    }

    @Override
    public int getCount() {
        // Returns one more than the list size to make room for the trailing add cell, and a null
        // list still yields one cell. Example: 3 images give 4 cells, with positions 0 to 2 for
        // images and 3 for the placeholder.
        return list != null ? list.size() + 1 : 1;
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
        public ImageView img;
        public ImageView delete;
    }

    @Override
    public View getView(final int position, View cView, ViewGroup group) {
        ListViewItem holder;
        View view = null;
        if (cView == null) {
            LayoutInflater inflater = LayoutInflater.from(mycontext);
            view = inflater.inflate(R.layout.item_img, group, false);
            holder = new ListViewItem();
            holder.img = (ImageView) view.findViewById(R.id.img);
            holder.delete = (ImageView) view.findViewById(R.id.delete);
            view.setTag(holder);
        } else {
            view = cView;
            holder = (ListViewItem) view.getTag();
        }
        // For any other position the view is returned as it is, keeping whatever it showed before.
        if (group.getChildCount() == position) {// 仅在布局新的子项时绑定数据
            // With no images, the single cell is the add placeholder and has no delete button.
            if (list == null || list.size() == 0) {
                holder.img.setImageBitmap(null);
                holder.img.setBackground(mycontext.getResources().getDrawable(R.drawable.addimg));
                holder.delete.setVisibility(View.GONE);
            } else {
                // A position equal to list.size() is the trailing add cell, which the final else
                // branch handles.
                if (position != list.size()) {
                    imgModel = (MyImgModel) list.get(position);
                    // A remote URL takes precedence over a local path when both are set.
                    if (!StringUtil.isEmpty(imgModel.imgurl)) {
                        holder.img.setBackground(null);
                        imageLoader.displayImage(imgModel.imgurl, holder.img,
                                SJApp.options);
                        holder.delete.setVisibility(View.VISIBLE);
                        // The listener reports the position this cell was bound at, not the model
                        // itself.
                        holder.delete.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (deleteItem != null) {
                                    deleteItem.delete(position);
                                }
                            }
                        });
                    } else if (!StringUtil.isEmpty(imgModel.localImgUrl)) {
                        // The file is decoded synchronously on the calling thread. A null result
                        // leaves the cell's previous image and background in place.
                        bitmap = getBitmap(imgModel.localImgUrl);
                        if (bitmap != null) {
                            holder.img.setBackground(null);
                            holder.img.setImageBitmap(bitmap);
                        }
                        holder.delete.setVisibility(View.VISIBLE);
                        holder.delete.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (deleteItem != null) {
                                    deleteItem.delete(position);
                                }
                            }
                        });
                    } else {
                        // A model with neither a URL nor a local path is shown as the add
                        // placeholder.
                        holder.img.setImageBitmap(null);
                        holder.img.setBackground(mycontext.getResources().getDrawable(R.drawable.addimg));
                        holder.delete.setVisibility(View.GONE);
                    }
                } else {
                    holder.img.setImageBitmap(null);
                    holder.img.setBackground(mycontext.getResources().getDrawable(R.drawable.addimg));
                    holder.delete.setVisibility(View.GONE);
                }
            }
        }
        return view;
    }

    /**
     * Opens the file at path and decodes it with BitmapFactory, returning the bitmap. It returns
     * null if decoding fails or the file cannot be opened. The stream is closed in the finally
     * block on every path, and a failure to close is only logged.
     */
    private Bitmap getBitmap(String path) {
        Bitmap bm = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(path);
            bm = BitmapFactory.decodeStream(fis);
            return bm;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Only one listener is held. A later call replaces the earlier one, and null turns off the
     * delete callbacks.
     */
    public void setDeleteItem(interDeleteItem deleteItem) {
        this.deleteItem = deleteItem;
    }

    /**
     * Callback fired by a cell's delete button with that cell's position; removing the item is up
     * to the implementer, for example through removeItem.
     */
    public interface interDeleteItem {
        public void delete(int position);
    }

}
