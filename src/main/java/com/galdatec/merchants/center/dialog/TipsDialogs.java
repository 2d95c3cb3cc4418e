/*
 * Shows a two-button tip dialog from the tip_dialog layout. The constructor stores the content, an
 * optional title and the back-key flag, and onCreate fills the texts and wires both buttons.
 * Either button dismisses the dialog and then calls positive() or nagative() on the listener, when
 * one has been set through setAlterListener. Touches outside are ignored, and the key listener
 * swallows or passes a back press according to blockBackKey.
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

public class TipsDialogs extends Dialog {

    private String titlecontent;
    private Button btn_positive;
    private Button btn_nagative;
    private String [] button;
    private String title;
    private InterFaces.OnAlterListener alterListener;

    /**
     * When true, the back press is consumed so only the buttons can close the dialog.
     */
    private boolean blockBackKey;

    public TipsDialogs(Context context, String content, String title, int theme, boolean blockBackKey) {
        super(context,theme);
        this.titlecontent = content;
        this.title = title;
        this.blockBackKey = blockBackKey;
    }

    /**
     * Content stays null here, so onCreate stops right after inflating the layout.
     */
    public TipsDialogs(Context context) {
        super(context);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tip_dialog);
        // Without content, neither button gets a handler and the key listener is not set.
        if(titlecontent == null){
            return;
        }
        TextView tv_title = (TextView) this.findViewById(R.id.title);
        // A null or empty title keeps the title text from the layout.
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
        // The negative button mirrors the positive one, except that it calls nagative().
        btn_nagative = (Button) this.findViewById(R.id.btn_nagative);

        btn_nagative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is closed before the callback, and is closed even with no listener.
                dismiss();
                if(alterListener == null){
                    return;
                }
                alterListener.nagative();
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
            // Both the down and up events of one press have repeat count 0 and match here. A held
            // key's repeats return false.
            if ((keyCode == KeyEvent.KEYCODE_BACK) && (keyEvent.getRepeatCount() == 0)) {

                return blockBackKey;
            }
            return false;
        }
    };
}
