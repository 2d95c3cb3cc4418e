/*
 * Builds a confirm/cancel dialog with a fixed style. The constructor inflates the layout through
 * the overridden setContentView, which caches the title, description and button views and routes
 * clicks on the root view and both buttons to onClick. The text setters write to those cached
 * views and do nothing while a view is null. Every click dismisses the dialog and then reports
 * onOk for the OK button, or onCancel for anything else.
 */
package com.galdatec.merchants.center.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galdatec.merchants.center.R;

public class InteractiveDialog extends Dialog implements View.OnClickListener{

    public InteractiveDialog(Context context) {
        super(context, R.style.interactiveDialog);
        setContentView(R.layout.dialog);
    }

    private TextView titleView, descView;
    private Button cancelBtn, okBtn;
    private OnDialogClickListener mClickListener;

    /**
     * Uses descView, which exists only after setContentView has run with a nonzero layout id.
     */
    public void setGravity(){
        descView.setGravity(Gravity.LEFT);
    }

    @Override
    public void setContentView(int layoutResID) {
        // A zero id skips inflation and leaves the cached views as they were.
        if(layoutResID != 0){
            super.setContentView(layoutResID);
            // A tap on the background is routed into onClick and counts as cancel there.
            findViewById(R.id.root_view).setOnClickListener(this);
            titleView = (TextView)findViewById(R.id.dialog_title);
            descView = (TextView)findViewById(R.id.dialog_description);
            cancelBtn = (Button)findViewById(R.id.dialog_cancel);
            cancelBtn.setOnClickListener(this);
            okBtn = (Button)findViewById(R.id.dialog_ok);
            okBtn.setOnClickListener(this);
        }
    }

    /**
     * Has the same effect as setCancelTitle.
     */
    public void setCancelName(String desc){
        if(cancelBtn != null){
            cancelBtn.setText(desc);
        }
    }

    /**
     * Has the same effect as setOkTitle.
     */
    public void setOkName(String desc){
        if(okBtn != null){
            okBtn.setText(desc);
        }
    }

    public void setTitle(String title){
        if(titleView != null){
            titleView.setText(title);
        }
    }

    public void setSummary(String desc){
        if(descView != null){
            descView.setText(desc);
        }
    }

    public void setOkTitle(String ok){
        if(okBtn != null){
            okBtn.setText(ok);
        }
    }

    public void setCancelTitle(String cancel){
        if(cancelBtn != null){
            cancelBtn.setText(cancel);
        }
    }

    @Override
    public void onClick(View view) {
        dismiss();
        // Every id other than the OK button, the root view included, ends in onCancel.
        if(view.getId() == R.id.dialog_ok){
            if(mClickListener != null){
                mClickListener.onOk();
            }
        }else{
            if(mClickListener != null){
                mClickListener.onCancel();
            }
        }
    }

    public void setOnDialogClickListener(OnDialogClickListener clickListener){
        this.mClickListener = clickListener;
    }
}
