/*
 * Launch screen that decides which screen the app opens on and, before that, keeps a downloaded
 * web package up to date. onCreate picks up a login ticket from the launching intent or from
 * UserStore. Once the permission callback fires, initData registers the receiver and calls
 * turnToMainActivity, which runs ActionUtil's first job and saves whether the app is a web
 * package; getCacheData then posts the local package version. The reply either starts a download
 * service, whose broadcasts drive unzipping and the final jump, or goes straight to
 * jumpMainActivity. When the network is down or the request fails, a retry dialog repeats the step
 * that failed, chosen through isLoadCacheDate.
 */
package com.galdatec.merchants.center.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.galdatec.merchants.center.R;
import com.galdatec.merchants.center.SJApp;
import com.galdatec.merchants.center.dialog.InteractiveDialog;
import com.galdatec.merchants.center.dialog.OnDialogClickListener;
import com.galdatec.merchants.center.interfaces.InterFaces;
import com.galdatec.merchants.center.model.UserModel;
import com.galdatec.merchants.center.service.DownLoadWebViewCacheIntentService;
import com.galdatec.merchants.center.store.UserStore;
import com.galdatec.merchants.center.util.ActionUtil;
import com.galdatec.merchants.center.util.FileUtil;
import com.galdatec.merchants.center.util.StringUtil;
import com.galdatec.merchants.center.util.Strs;
import com.galdatec.merchants.center.util.VolleyRequest;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 启动图
 */
public class LauncherActivity extends PermissionBaseActivity
{
    private ActionUtil actionUtil;
    private UserStore store;
    /**
     * Login ticket from the launching intent, otherwise the value saved under "ticket"; an empty
     * value makes jumpMainActivity open LoginActivity.
     */
    private String ticket;
    /**
     * Built once by showNoNetDialog and reused for every later retry prompt.
     */
    private InteractiveDialog interactiveDialog;
    /**
     * Created on the first getCacheData call and kept, so a pending request from an earlier call
     * can be cancelled by its tag.
     */
    private RequestQueue mQueue;
    /**
     * Returned by getPermissions; the write-storage entry is checked again before a package
     * download is started.
     */
    static final String[] PERMISSION = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION};
    /**
     * 重试时是否重新获取缓存数据
     */
    private boolean isLoadCacheDate = false;
    /**
     * 应用存储位置
     */
    public static final String AppFileName = "merchant";
    /**
     * 本地
     */
    private String local;
    //刷新缓存广播
    // Set once the receiver is registered, which waits for every permission.
    private boolean isRegistered;
    /**
     * Handles the two actions added in registerBoradcastReceiver: download progress, where a
     * "data" value of exactly 100 starts unzipping (a missing value reads as 0), and the
     * unfinished signal, which moves on to the next screen.
     */
    public BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action.equals(Strs.broadCast_DownLoadWebView)) {
                int countPercent = intent.getIntExtra("data", 0);

                if (countPercent == 100) {
                    //下载完成
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            // Unzipping runs off the main thread after a one-second pause, so the
                            // receiver returns at once; an interruption skips the unzip and only
                            // prints the trace.
                            try {
                                Thread.sleep(1000);
                                FileUtil.Unzip();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();

                }
            }else if(action.equals(Strs.broadCast_UnFinish)){
                // A started download does not call jumpMainActivity itself, so in that case this
                // branch is what opens the next screen.
                jumpMainActivity();
            }

        }
    };
    /**
     * 网络请求
     */
    private static final String GETCACHEDATATAG = "getCacheData";

    @Override
    public int initContentID() {
        return R.layout.activity_launcher;
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws for a receiver that was never registered, which is the case
        // when the activity closes before initData ran.
        if (isRegistered) {
            unregisterReceiver(mBroadcastReceiver);
        }
    }

    @Override
    public String[] getPermissions() {
        return PERMISSION;
    }
    /**
     * Callback from PermissionBaseActivity; the startup flow begins here, not in onCreate.
     */
    @Override
    public void getAllGrantedPermission() {
        initData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A ticket in the intent wins and is also copied into SJApp with isFromDY set; otherwise
        // the saved ticket is used and SJApp is left untouched.
        ticket = getIntent().getStringExtra("ticket");
        store = new UserStore(getApplicationContext());
        if (!TextUtils.isEmpty(ticket)) {
            SJApp.isFromDY = true;
            SJApp.ticket = ticket;
        } else {
            ticket = store.getString("ticket", null);
        }
        Log.e("LPP","ticket="+(TextUtils.isEmpty(ticket) ? "empty" : "present"));
        actionUtil = ActionUtil.getInstance();
    }

    private void initData() {
        // Repeats onCreate's ticket lookup, and also runs SJApp.initData, before the receiver is
        // registered and the flow starts.
        ticket = getIntent().getStringExtra("ticket");
        store = new UserStore(getApplicationContext());
        SJApp.initData();
        if (!TextUtils.isEmpty(ticket)) {
            SJApp.isFromDY = true;
            SJApp.ticket = ticket;
        } else {
            ticket = store.getString("ticket", null);
        }

        actionUtil = ActionUtil.getInstance();


        // The receiver has to be in place before turnToMainActivity, or the download broadcasts
        // started from getCacheData would go unheard.
        registerBoradcastReceiver();
        turnToMainActivity();


    }

    public void registerBoradcastReceiver(){
        //注册广播
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(Strs.broadCast_DownLoadWebView);
        myIntentFilter.addAction(Strs.broadCast_UnFinish);

        //注册广播
        registerReceiver(mBroadcastReceiver, myIntentFilter);
        isRegistered = true;
    }

    /**
     * 跳入到主界面
     */
    private void jumpMainActivity() {
        // Reads the flag saved by turnToMainActivity's callback, which chooses the web shell; when
        // it is missing it defaults to false, so the ticket check decides.
        boolean is_packapp = store.getBoolean("is_packapp",false);
        if(is_packapp){//是网页加载
            Intent main = new Intent(LauncherActivity.this, WebMainActivity.class);
            startActivity(main);
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            finish();
        }else{
            Intent main = null;

            // No ticket means login is needed; any stored ticket opens HomeActivity directly, with
            // no check at this point.
            if (StringUtil.isEmpty(ticket)) {
                main = new Intent(LauncherActivity.this, LoginActivity.class);
            } else {
                main = new Intent(LauncherActivity.this, HomeActivity.class);
            }
            if (main != null) {
                startActivity(main);
                finish();
            }
        }

    }

    /**
     * 显示没有网络的提示框
     */
    private void showNoNetDialog() {
        // The dialog and its listener are created once; the listener reads isLoadCacheDate when
        // Retry is tapped, so it repeats whichever step failed last.
        if (interactiveDialog == null) {
            interactiveDialog = new InteractiveDialog(this);
            interactiveDialog.setTitle("Check Network");
            interactiveDialog.setOkName("Retry");
            interactiveDialog.setCancelName("Exit");
            interactiveDialog.setGravity();
            interactiveDialog.setSummary("Please check your network connection.");
            interactiveDialog.setOnDialogClickListener(new OnDialogClickListener() {
                @Override
                public void onOk() {
                    if (isLoadCacheDate) {
                        getCacheData();
                    } else {
                        turnToMainActivity();
                    }
                }

                @Override
                public void onCancel() {
                    finish();
                }
            });
        }
        if (interactiveDialog != null && !interactiveDialog.isShowing()) {
            interactiveDialog.show();
        }
    }

    /**
     * 跳转主界面
     */
    private void turnToMainActivity() {
        // Leaving isLoadCacheDate false here makes Retry rerun this whole step, including
        // ActionUtil's first job.
        if (!SJApp.isNetworkConnected()) {
            isLoadCacheDate = false;
            showNoNetDialog();
        } else {
            actionUtil.doFirstJob();
            // The callback saves the web-package flag for jumpMainActivity and only then asks for
            // the cache data.
            actionUtil.setDoFirstJob(new InterFaces.interDoFirstJob() {
                @Override
                public void sccess(boolean isPackApp) {
                    store.putBoolean("is_packapp",isPackApp);
                    store.commit();
                    getCacheData();
                }
            });
        }
    }


    /**
     * 获取本地缓存数据
     */
    private void getCacheData() {
        if (!SJApp.isNetworkConnected()) {
            // Marks the failure as belonging to this step, so Retry skips ActionUtil's first job.
            isLoadCacheDate = true;
            showNoNetDialog();
        } else {
            //获取本地版本
            local = "0";
            String versionFilePath = getFilesDir() + "/com.galdatec.merchants.center/merchant" + "/version.txt";
            File f = new File(versionFilePath);
            if (f.exists()) {
                local = FileUtil.ReadTxtFile(versionFilePath);
            }
            if (mQueue == null) {
                mQueue = Volley.newRequestQueue(getApplicationContext());
            }
            // 可以根据tag取消请求
            mQueue.cancelAll(GETCACHEDATATAG);
            VolleyRequest stringRequest = new VolleyRequest(Request.Method.POST, "https://api.example/appapi.php?c=Packapp&a=index",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String json) {
                            try {
                                JSONObject jsonOBJ = new JSONObject(json);
                                JSONObject resultOBJ = jsonOBJ.optJSONObject("result");

                                // A download starts only when the reply has a result object whose
                                // status is "download" and write-storage permission is granted. A
                                // missing result, missing permission, an empty or different
                                // status, or unparsable JSON each go straight to jumpMainActivity.
                                if (resultOBJ != null) {
                                    if (ActivityCompat.checkSelfPermission(LauncherActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {//拥有写存储权限
                                        String url = resultOBJ.optString("url");
                                        String status = resultOBJ.optString("status");

                                        if (!TextUtils.isEmpty(status)) {
                                            if (status.equals("download")) {//需要下载
                                                // The service gets the returned url plus a fixed
                                                // name and pack type; the launcher stays open and
                                                // waits for the service's broadcasts.
                                                Intent updateIntent = new Intent(LauncherActivity.this, DownLoadWebViewCacheIntentService.class);
                                                updateIntent.putExtra("name", "WebViewCache");
                                                updateIntent.putExtra("loadUrl", url);
                                                updateIntent.putExtra("pack_type", "merchant");
                                                startService(updateIntent);

                                            } else {//当前已经是最新版本的网页
                                                jumpMainActivity();
                                            }
                                        } else {
                                            jumpMainActivity();
                                        }
                                    } else {
                                        jumpMainActivity();
                                    }
                                } else {
                                    jumpMainActivity();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                jumpMainActivity();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Any transport or server error is treated like having no network, and Retry
                    // repeats only this step.
                    isLoadCacheDate = true;
                    showNoNetDialog();
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    // Built when the request reads its parameters, so it carries the current local
                    // version and SJApp.ticket; the ticket key is left out entirely when the
                    // ticket is empty.
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("Device-Id", SJApp.deviceUuid);
                    if (!TextUtils.isEmpty(SJApp.ticket)) {
                        map.put("ticket", SJApp.ticket);
                    }
                    map.put("pack_type", "merchant");
                    map.put("pack_version", local);
                    return map;
                }
            };
            // 设置请求的Tag标签
            stringRequest.setTag(GETCACHEDATATAG);
            // 添加到请求队列
            mQueue.add(stringRequest);
        }
    }

    /**
     * 登录成功过，对信息进行本地化保存
     *
     * @param model
     */
    private void storeUserModel(UserModel model) {
        // Writes the ticket and profile fields under fixed keys and mirrors the ticket into SJApp,
        // where getParams reads it for later requests.
        store.putString("ticket", model.ticket);
        SJApp.ticket = model.ticket;
        store.putString("mer_id", model.mer_id);
        store.putString("name", model.name);
        store.putString("phone", model.phone);
        store.putString("email", model.email);
        store.putString("txt_info", model.txt_info);
        store.commit();
    }
}
