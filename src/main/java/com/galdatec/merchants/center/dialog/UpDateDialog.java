/*
 * Shows an update prompt that lists release notes and switches to a download progress panel.
 * onCreate splits the content into lines for UpdateAdapter, shows the version name and wires both
 * buttons. The first positive click hides the list, shows the progress panel and calls positive()
 * once. Later positive clicks only show a toast. The negative button dismisses the dialog and then
 * calls nagative(). The caller then reports progress through setProgressBar, which closes the
 * dialog when progress reaches exactly 100. If SJApp.isMustUpdateApp is set when onCreate runs,
 * the negative button is hidden and cancelling is disabled.
 */
package com.galdatec.merchants.center.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.TrafficStats;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.galdatec.merchants.center.R;
import com.galdatec.merchants.center.SJApp;
import com.galdatec.merchants.center.adapter.UpdateAdapter;
import com.galdatec.merchants.center.interfaces.InterFaces;

public class UpDateDialog extends Dialog {
    private String titlecontent;
    private String versionName;
    private Button btn_positive;
    private Button btn_nagative;
    private String title;
    private TextView jindu, jindu2;
    private ProgressBar progressBar;
    private InterFaces.OnAlterListener alterListener;
    /**
     * Set by the first positive click and not reset anywhere in this class, so the download can be
     * started only once per dialog.
     */
    private boolean isLoading = false;
    private ListView listview;
    private LinearLayout li_pro;
    /**
     * Used for the adapter's application context, the toast and the uid lookup in getTotalRxBytes.
     */
    private Context _context;

    /**
     * This baseline (in KB) and the timestamp below (in ms) are replaced on every showNetSpeed
     * call.
     */
    private long lastTotalRxBytes = 0;
    private long lastTimeStamp = 0;

    /**
     * Content stays null, so onCreate stops right after inflating the layout.
     */
    public UpDateDialog(Context context) {
        super(context);
        _context = context;
    }

    /**
     * The title stays null here, so the layout's default title text is shown.
     */
    public UpDateDialog(Context context, String content, String versionname, int theme) {
        super(context,theme);
        this.titlecontent = content;
        this.versionName = versionname;
        this._context = context;
    }

    public UpDateDialog(Context context, String content, String title, String versionname, int theme) {
        super(context,theme);
        this.titlecontent = content;
        this.versionName = versionname;
        this.title = title;
        this._context = context;
    }

    /**
     * onCreate must have run with non-null content, or these views are null. For
     * example, (50, 512, 1024) shows "512/1024kb" and "50%". Only exactly 100 closes the dialog.
     */
    public void setProgressBar(int percent, int downloadedKb, int totalKb){
        progressBar.setProgress(percent);
        jindu.setText(downloadedKb+"/"+totalKb + "kb");
        jindu2.setText(percent+"%");
        if(percent == 100){
            dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_update_dialog);
        // Null content skips all the view lookups, which leaves the progress views null.
        if(titlecontent == null){
            return;
        }
        TextView tv_title = (TextView) this.findViewById(R.id.title);
        TextView versions = (TextView) this.findViewById(R.id.versionname);
        versions.setText(versionName);
        li_pro = (LinearLayout) findViewById(R.id.li_pro);
        progressBar = (ProgressBar) findViewById(R.id.myProgressBar);
        jindu = (TextView) findViewById(R.id.jindu);
        jindu2 = (TextView) findViewById(R.id.jindu2);
        listview = (ListView) findViewById(R.id.listview);
        UpdateAdapter adapter = new UpdateAdapter(_context.getApplicationContext());
        // For example, "Fix A\r\nFix B" gives two rows. Text separated by a bare "\n" stays in a
        // single row.
        String[] list = titlecontent.split("\r\n");
        adapter.setList(list);
        listview.setAdapter(adapter);
        // The transparent selector means tapping a row shows no highlight.
        listview.setSelector(new ColorDrawable(Color.TRANSPARENT));
        if(title != null && !title.equals("")){
            tv_title.setText(title);
        }
        btn_positive = (Button) this.findViewById(R.id.btn_positive);
        btn_positive.setText(getContext().getResources().getString(R.string.action_positive));
        btn_positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!isLoading) {
                    isLoading = true;
                    // The views switch before the listener check, so the progress panel appears
                    // even when no listener is set, although nothing is then started.
                    listview.setVisibility(View.GONE);
                    li_pro.setVisibility(View.VISIBLE);
                    if (alterListener == null) {
                        return;
                    }
                    alterListener.positive();
                }else{
                    Toast.makeText(_context, "正在下载，请稍后...", Toast.LENGTH_SHORT).show();
                }

            }
        });
        btn_nagative = (Button) this.findViewById(R.id.btn_nagative);
        btn_nagative.setText(getContext().getResources().getString(R.string.action_negative));
        btn_nagative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The negative button closes the dialog even while a download is in progress.
                dismiss();
                if(alterListener == null){
                    return;
                }
                alterListener.nagative();

            }
        });
        setCanceledOnTouchOutside(false);

        // The flag is read only here, so changing it later does not affect a dialog that has
        // already been created.
        if(SJApp.isMustUpdateApp){
            btn_nagative.setVisibility(View.GONE);
            // Together with the outside-touch setting, this leaves the positive button, or
            // setProgressBar reaching 100, as the only way out.
            setCancelable(false);
        }
    }
    public void setAlterListener(InterFaces.OnAlterListener alterListener){
        this.alterListener = alterListener;
    }
    public InterFaces.OnAlterListener getAlterListener(){
        return alterListener;
    }

    /**
     * The app's own uid counter is used only as a support check. The value returned is the
     * device-wide received total divided by 1024 (KB), or 0 when the check reports UNSUPPORTED.
     */
    private long getTotalRxBytes() {
        return TrafficStats.getUidRxBytes(_context.getApplicationInfo().uid)==TrafficStats.UNSUPPORTED ? 0 : (TrafficStats.getTotalRxBytes()/1024);//转为KB
    }

    private long showNetSpeed() {

        long nowTotalRxBytes = getTotalRxBytes();
        long nowTimeStamp = System.currentTimeMillis();
        // Example: 2048 more KB over 2000 ms gives 2048*1000/2000 = 1024 KB per second. Integer
        // division truncates any fraction.
        long speed = ((nowTotalRxBytes-lastTotalRxBytes)*1000/(nowTimeStamp-lastTimeStamp));//毫秒转换

        // Moving the baseline forward makes the next call measure only the interval since this
        // one.
        lastTimeStamp = nowTimeStamp;
        lastTotalRxBytes = nowTotalRxBytes;

        return speed;
    }
}
