/*
 * Bottom popup date picker. The constructor inflates the layout, sets the picker to today and sets
 * up a focusable popup that closes on an outside tap. show() pops it up at the bottom of the
 * parent's window. A tap on OK formats the chosen date, dismisses the popup and passes the string
 * to the listener if one is set.
 */
package com.galdatec.merchants.center.choosetime;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galdatec.merchants.center.R;

import java.util.Calendar;
import java.util.Locale;

/**
 * 底部弹出的日期选择框，点"确定"后以 yyyy-MM-dd 返回所选日期
 */
public class PopBirthHelper implements View.OnClickListener {

    private Context context;
    private PopupWindow popupWindow;
    private DatePicker datePicker;
    private OnClickOkListener onClickOkListener;

    public interface OnClickOkListener {
        void onClickOk(String birthday);
    }

    public PopBirthHelper(Context context) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.pop_birth_helper, null);
        datePicker = (DatePicker) view.findViewById(R.id.pop_birth_datepicker);
        // Starts on today's date.
        Calendar calendar = Calendar.getInstance();
        // A null change listener means only the value read on OK matters.
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH), null);
        TextView ok = (TextView) view.findViewById(R.id.pop_birth_ok);
        ok.setOnClickListener(this);

        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        // A background is needed for a tap outside or the back key to close the window.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.AnimBottom);
    }

    public void setOnClickOkListener(OnClickOkListener onClickOkListener) {
        this.onClickOkListener = onClickOkListener;
    }

    /**
     * 在 parent 所在窗口的底部弹出
     *
     * @param parent
     */
    public void show(View parent) {
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    public boolean isShow() {
        return popupWindow.isShowing();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.pop_birth_ok) {
            // Clearing focus commits a value being typed into a picker field, so the read below
            // sees it.
            datePicker.clearFocus();
            // getMonth is zero-based, hence +1; month index 0 becomes "01". Locale.CHINA keeps the
            // digits ASCII whatever the device locale.
            String date = String.format(Locale.CHINA, "%04d-%02d-%02d", datePicker.getYear(),
                    datePicker.getMonth() + 1, datePicker.getDayOfMonth());
            // The popup is dismissed before the listener runs.
            popupWindow.dismiss();
            if (onClickOkListener != null) {
                onClickOkListener.onClickOk(date);
            }
        }
    }
}
