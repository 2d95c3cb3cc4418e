/*
 * Shows a two-button confirm dialog. The constructor stores the content, an optional title and the
 * back-key flag, and onCreate inflates the layout, fills the texts and wires both buttons. Each
 * button dismisses the dialog first and then calls positive() or nagative() on the listener, if
 * one is set, so the listener can be attached any time before a click. Touches outside never close
 * it, and the key listener decides from blockBackKey whether a back press is swallowed.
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

public class AlertDialogs extends Dialog {

    private String titlecontent;
    private Button btn_positive;
    private Button btn_nagative;
    private String [] button;
    private String title;
    private InterFaces.OnAlterListener alterListener;
    /**
     * When true, the back press is consumed and the dialog can only be closed with its buttons.
     */
    private boolean blockBackKey;

    public AlertDialogs(Context context, String content, String title, int theme, boolean blockBackKey) {
        super(context,theme);
        this.titlecontent = content;
        this.title = title;
        this.blockBackKey = blockBackKey;
    }

    /**
     * Leaves the content null, so onCreate only inflates the layout and wires nothing.
     */
    public AlertDialogs(Context context) {
        super(context);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_alert_dialog);
        // Null content skips every step below, including both click handlers and the key listener.
        if(titlecontent == null){
            return;
        }
        TextView tv_title = (TextView) this.findViewById(R.id.title);
        // A null or empty title leaves the layout's own title text in place.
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
        // Both buttons close the dialog, so the caller learns the choice only through the
        // listener.
        btn_nagative = (Button) this.findViewById(R.id.btn_nagative);

        btn_nagative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissal happens even when no listener is set; the callback is then simply
                // skipped.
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
            // Only presses with repeat count 0 are matched, which covers both the down and up
            // events of a single tap. A held key's repeats return false and are not consumed here.
            if ((keyCode == KeyEvent.KEYCODE_BACK) && (keyEvent.getRepeatCount() == 0)) {

                return blockBackKey;
            }
            return false;
        }
    };
}
