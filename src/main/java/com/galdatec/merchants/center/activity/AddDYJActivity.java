/*
 * Form for creating or editing a printer entry: terminal number, bound account, key, phone, copy
 * count, store and four checkboxes. If the intent carries a DYJModel under "model", the fields are
 * prefilled, pigcms_id is kept and submitting counts as an edit; otherwise it counts as an add.
 * The store list comes back asynchronously through the chooseDP callback and fills list, store_id
 * and the shown name. The popup, the adapter and the submit step all read those same fields.
 * Submitting checks each field, encodes the unchecked boxes as a comma list and sends everything
 * through actionUtil.addDYJ.
 */
package com.galdatec.merchants.center.activity;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.galdatec.merchants.center.R;
import com.galdatec.merchants.center.interfaces.InterFaces;
import com.galdatec.merchants.center.model.DYJModel;
import com.galdatec.merchants.center.model.KeyValueModel;
import com.galdatec.merchants.center.util.ActionUtil;
import com.galdatec.merchants.center.util.StringUtil;

import java.util.List;

public class AddDYJActivity extends Activity implements View.OnClickListener {

    private EditText zdh, phone, account, miyao, counts;
    private TextView title;
    private ImageView top_backs;
    private ActionUtil actionUtil;
    private LinearLayout re_choosepd;
    private TextView dpname;
    private List<KeyValueModel> list;
    private PopupWindow popupWindow;
    private NumbersAdapter adapter;
    /**
     * Index in list of the highlighted store. The chooseDP callback and taps in the popup set it,
     * and the adapter reads it; it is 0 until one of them changes it.
     */
    private int selectCount;
    private TextView btn_sure;
    private DYJModel model = null;
    /**
     * store_id stays null in add mode until a store is chosen. pigcms_id is set only in edit mode
     * and tells add apart from edit on success.
     */
    private String store_id, pigcms_id;
    private CheckBox checkBox1, checkBox2, checkBox3, checkBox4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adddyj);
        title = (TextView) findViewById(R.id.title);
        top_backs = (ImageView) findViewById(R.id.top_backs);
        top_backs.setVisibility(View.VISIBLE);
        top_backs.setOnClickListener(this);
        actionUtil = ActionUtil.getInstance();
        zdh = (EditText) findViewById(R.id.zdh);
        phone = (EditText) findViewById(R.id.phone);
        account = (EditText) findViewById(R.id.account);
        miyao = (EditText) findViewById(R.id.miyao);
        counts = (EditText) findViewById(R.id.counts);
        btn_sure = (TextView) findViewById(R.id.btn_sure);
        btn_sure.setOnClickListener(this);
        re_choosepd = (LinearLayout) findViewById(R.id.re_choosepd);
        re_choosepd.setOnClickListener(this);
        dpname = (TextView) findViewById(R.id.dpname);
        model = (DYJModel) getIntent().getSerializableExtra("model");
        checkBox1 = (CheckBox) findViewById(R.id.checkBox1);
        checkBox2 = (CheckBox) findViewById(R.id.checkBox2);
        checkBox3 = (CheckBox) findViewById(R.id.checkBox3);
        checkBox4 = (CheckBox) findViewById(R.id.checkBox4);
        if (model != null) {
            title.setText("编辑打印机");
            pigcms_id = model.pigcms_id;
            zdh.setText(model.mcode);
            account.setText(model.username);
            miyao.setText(model.mkey);
            phone.setText(model.mp);
            counts.setText(model.count);
            store_id = model.store_id;
            // In edit mode all four boxes start checked, and each code found in model.paid
            // unchecks one. For example "0,2" unchecks boxes 1 and 3. Codes other than 0 to 3 are
            // ignored.
            checkBox1.setChecked(true);
            checkBox2.setChecked(true);
            checkBox3.setChecked(true);
            checkBox4.setChecked(true);
            if (!StringUtil.isEmpty(model.paid)) {
                String[] sList = model.paid.split(",");
                for (String s : sList) {
                    if (s.equals("0")) {
                        checkBox1.setChecked(false);
                    } else if (s.equals("1")) {
                        checkBox2.setChecked(false);
                    } else if (s.equals("2")) {
                        checkBox3.setChecked(false);
                    } else if (s.equals("3")) {
                        checkBox4.setChecked(false);
                    }
                }
            }

        } else {
            title.setText("添加打印机");
        }
        // Runs in both modes, so the store name is filled in or matched after the list arrives.
        chooseDP();
    }

    private void chooseDP() {
        actionUtil.chooseDP();
        actionUtil.setListForYuYue(new InterFaces.interListForYuYue() {
            @Override
            public void sccess(List list) {
                AddDYJActivity.this.list = list;
                // With no store chosen yet, the first entry becomes the default, which matches the
                // initial selectCount of 0.
                if (StringUtil.isEmpty(store_id)) {
                    KeyValueModel model = (KeyValueModel) AddDYJActivity.this.list.get(0);
                    store_id = model._key;
                    dpname.setText(model._value);
                } else {
                    // Scans the whole list, so if several entries share the key the last one wins.
                    // If none matches, the name and selectCount stay unchanged.
                    int len = list.size();
                    for (int i = 0; i < len; i++) {
                        KeyValueModel model = (KeyValueModel) AddDYJActivity.this.list.get(i);
                        if (store_id.equals(model._key)) {
                            dpname.setText(model._value);
                            selectCount = i;
                        }
                    }
                }
            }

            @Override
            public void faild() {

            }


        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_backs:
                finish();
                break;
            case R.id.btn_sure:
                // Fields are checked in form order, and the first empty one shows its message and
                // returns before any request is sent.
                String mcode = zdh.getText().toString().trim();
                if (StringUtil.isEmpty(mcode)) {
                    Toast("终端号不能为空！");
                    return;
                }
                String username = account.getText().toString().trim();
                if (StringUtil.isEmpty(username)) {
                    Toast("绑定账号不能为空！");
                    return;
                }
                String mkey = miyao.getText().toString().trim();
                if (StringUtil.isEmpty(mkey)) {
                    Toast("密钥不能为空！");
                    return;
                }
                String mp = phone.getText().toString().trim();
                if (StringUtil.isEmpty(mp)) {
                    Toast("手机号不能为空！");
                    return;
                }
                String count = counts.getText().toString().trim();
                if (StringUtil.isEmpty(count)) {
                    Toast("打印份数不能为空！");
                    return;
                }
                if (StringUtil.isEmpty(store_id)) {
                    Toast("请选择店铺！");
                    return;
                }
                // Builds the inverse of the prefill rule: each unchecked box adds ",n" and the
                // leading comma is removed afterwards. For example, boxes 1 and 3 unchecked give
                // ",0,2" and then "0,2"; with all boxes checked an empty string is sent.
                String paid = "";
                if (!checkBox1.isChecked()) {
                    paid = paid + ",0";
                }
                if (!checkBox2.isChecked()) {
                    paid = paid + ",1";
                }
                if (!checkBox3.isChecked()) {
                    paid = paid + ",2";
                }
                if (!checkBox4.isChecked()) {
                    paid = paid + ",3";
                }
                if (!StringUtil.isEmpty(paid)) {
                    paid = paid.substring(1);
                }
                // pigcms_id is null for a new entry, so the same call serves both add and edit.
                actionUtil.addDYJ(mcode, username, mkey, mp, count, paid, store_id, pigcms_id);
                actionUtil.setBaseModel(new InterFaces.interBaseModel() {
                    @Override
                    public void success() {
                        // An empty pigcms_id means this screen opened without a model, so success
                        // is reported as an add; otherwise it is reported as an edit.
                        if (StringUtil.isEmpty(pigcms_id)) {
                            Toast("添加成功!");
                        } else {
                            Toast("编辑成功!");
                        }
                        finish();
                    }

                    @Override
                    public void faild(String message) {
                        // Shows the failure message passed to the callback, and the screen stays
                        // open so the user can retry.
                        Toast(message);
                    }
                });
                break;
            case R.id.re_choosepd:
                // The list is null until the chooseDP callback has run, so tapping early only
                // shows a message.
                if (list == null || list.size() == 0) {
                    Toast("没有可选的商家信息！");
                    return;
                }
                // The popup is built once and then reused with the same offsets, so its size is
                // fixed from the anchor's width at the first tap.
                if (popupWindow != null) {
                    popupWindow.showAsDropDown(re_choosepd, 2, 10);
                } else {
                    showPopupWindow();
                }
                break;

            default:
                break;
        }
    }

    private void showPopupWindow() {
        ListView lv = new ListView(this);
        lv.setBackgroundResource(R.drawable.icon_spinner_listview_background);
        lv.setVerticalScrollBarEnabled(false);
        lv.setDividerHeight(0);
        lv.setDivider(null);
        lv.setAdapter(adapter = new NumbersAdapter());
        // Sized to show five rows, each the width40 dimension tall; longer lists scroll inside
        // that height.
        int listHeight = (int) (getResources()
                .getDimension(R.dimen.width40) * 5);
        // Two pixels narrower than the anchor, which together with the x offset of 2 keeps it
        // inside the anchor's edges.
        popupWindow = new PopupWindow(lv, (re_choosepd.getWidth() - 2),
                listHeight);
        popupWindow.setOutsideTouchable(true);
        // Giving the popup a background drawable lets outside-touch and back-key dismissal work on
        // older Android releases.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.showAsDropDown(re_choosepd, 2,
                10);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Updates the highlight index, the shown name and store_id together, then
                // refreshes the adapter so the highlight moves before the popup closes.
                selectCount = position;
                dpname.setText(list.get(position)._value);
                store_id = list.get(position)._key;
                adapter.notifyDataSetChanged();
                popupWindow.dismiss();
            }
        });
        // A transparent selector leaves the adapter's colours as the only mark of the chosen row.
        lv.setSelector(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Uses the application context, so the toast can still appear after finish() in the success
     * callback.
     */
    private void Toast(String message) {
        Toast.makeText(this.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }


    /**
     * Caches a row's text and container in the view's tag so recycled rows skip findViewById.
     */
    public class NumberViewHolder {
        public TextView tvNumber;
        public LinearLayout lili;
    }

    /**
     * Reads the activity's list and selectCount directly, so the rows always reflect the current
     * fields once notifyDataSetChanged is called.
     */
    class NumbersAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Shared across calls and reassigned on each getView, so it only holds meaning for the row
         * being bound.
         */
        NumberViewHolder mHolder;

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                mHolder = new NumberViewHolder();
                convertView = LayoutInflater.from(AddDYJActivity.this).inflate(R.layout.item_spinner_numbers2, null);
                mHolder.tvNumber = (TextView) convertView.findViewById(R.id.tv_number);
                mHolder.lili = (LinearLayout) convertView.findViewById(R.id.lili);
                convertView.setTag(mHolder);
            } else {
                mHolder = (NumberViewHolder) convertView.getTag();
            }
            // The chosen row gets a blue background and white text, and every other row is reset
            // to transparent with grey text, so recycled views lose any old highlight.
            if (position == selectCount) {
                mHolder.lili.setBackgroundColor(Color.parseColor("#1e90ff"));
                mHolder.tvNumber.setTextColor(Color.parseColor("#FFFFFF"));
            } else {
                mHolder.lili.setBackgroundColor(Color.parseColor("#00000000"));
                mHolder.tvNumber.setTextColor(Color.parseColor("#999999"));
            }
            mHolder.tvNumber.setText(list.get(position)._value);
            return convertView;
        }
    }


}
