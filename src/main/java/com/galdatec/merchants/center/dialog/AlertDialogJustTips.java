/*
 * Shows a notice dialog with only a confirm button. The constructor stores the content, an
 * optional title and the back-key flag, and onCreate later inflates the layout, fills the texts
 * and wires the button. Pressing confirm dismisses the dialog first and then calls positive() on
 * the listener, if one was set through setAlterListener, so the listener may be set at any point
 * before the click. Touches outside never close it, and the back key is consumed or let through
 * according to blockBackKey.
 */
package com.galdatec.merchants.center.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galdatec.merchants.center.R;
import com.galdatec.merchants.center.interfaces.InterFaces;

/**
 *   通用提示弹框，只有确认按钮
 */
public class AlertDialogJustTips extends Dialog {

    private String titlecontent;
    private Button btn_positive;
    private Button btn_nagative;
    private String [] button;
    private String title;
    private InterFaces.OnAlterListener alterListener;

    /**
     * When true, the key listener consumes the back press so the dialog stays open.
     */
    private boolean blockBackKey;

    public AlertDialogJustTips(Context context, String content, String title, int theme, boolean blockBackKey) {
        super(context,theme);
        this.titlecontent = content;
        this.title = title;
        this.blockBackKey = blockBackKey;
    }

    /**
     * Leaves the content null, so onCreate stops right after inflating the layout.
     */
    public AlertDialogJustTips(Context context) {
        super(context);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_alert_dialog2);
        // Without content nothing below runs: no texts are set, the confirm button gets no
        // handler, and the key listener is not installed.
        if(titlecontent == null){
            return;
        }
        TextView tv_title = (TextView) this.findViewById(R.id.title);
        // A null or empty title keeps whatever title text the layout already has.
        if(title != null && !title.equals("")){
            tv_title.setText(title);
        }
        TextView tv_content = (TextView) this.findViewById(R.id.dialog_content);
        tv_content.setText(titlecontent);
        btn_positive = (Button) this.findViewById(R.id.btn_positive);
        btn_positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if(alterListener == null){
                    return;
                }
                alterListener.positive();
            }
        });
        setCanceledOnTouchOutside(false);
        setOnKeyListener(keylistener);
    }
    public void setAlterListener(InterFaces.OnAlterListener alterListener){
        this.alterListener = alterListener;
    }
    public InterFaces.OnAlterListener getAlterListener(){
        return alterListener;
    }

    DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
            // The down and up events of a single press both have repeat count 0, so both are
            // consumed when blockBackKey is true. Repeats from a held key fall through to return
            // false.
            if ((keyCode == KeyEvent.KEYCODE_BACK) && (keyEvent.getRepeatCount() == 0)) {

                return blockBackKey;
            }
            return false;
        }
    };
}
