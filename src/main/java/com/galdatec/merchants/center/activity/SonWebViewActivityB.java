/*
 * Hosts a web page in a custom WebView and exposes this activity to the page's scripts, turning
 * most script calls into Handler messages so the real work runs on the main thread. Results go
 * back to the page by loading "javascript:" URLs that call a function name the script passed in,
 * held between the call and the handler in shared fields such as callBackWithOneParameter. Around
 * the page it binds a printer service for Bluetooth receipt printers, and runs camera or gallery
 * capture followed by crop, compress and upload. It also launches map apps for navigation, plays a
 * local voice alert and reports location and network type. onCreate must run first: it builds the
 * WebView, creates PATH, the UserStore and the no-data view, and binds the print service that
 * later printer messages reach through mGpService.
 */
package com.galdatec.merchants.center.activity;

import android.Manifest;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.galdatec.merchants.center.R;
import com.galdatec.merchants.center.SJApp;
import com.galdatec.merchants.center.dialog.InteractiveDialog;
import com.galdatec.merchants.center.dialog.OnDialogClickListener;
import com.galdatec.merchants.center.dialog.ScanModel;
import com.galdatec.merchants.center.everis.ScanQcodeActivity;
import com.galdatec.merchants.center.model.IsExitAppModel;
import com.galdatec.merchants.center.model.LocateChangeContentModel;
import com.galdatec.merchants.center.model.LocateChangeResultModel;
import com.galdatec.merchants.center.model.NewTitleModel;
import com.galdatec.merchants.center.model.OpenAppModel;
import com.galdatec.merchants.center.model.PointModel;
import com.galdatec.merchants.center.model.SmsModel;
import com.galdatec.merchants.center.service.UpdateIntentService;
import com.galdatec.merchants.center.store.UserStore;
import com.galdatec.merchants.center.userdefineview.MyWebView;
import com.galdatec.merchants.center.util.Constant;
import com.galdatec.merchants.center.util.FileUtils;
import com.galdatec.merchants.center.util.UploadUtil;
import com.galdatec.merchants.center.util.UrlUtil;
import com.gprinter.aidl.GpService;
import com.gprinter.command.GpCom;
import com.gprinter.service.GpPrintService;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class SonWebViewActivityB extends WebBaseActivityForSwipeBack implements View.OnClickListener,
        UploadUtil.OnUploadProcessListener {

    /**
     * The single page view, created in onCreate; every reply to the page goes through its loadUrl,
     * and it is destroyed either by the back key or in onDestroy.
     */
    private MyWebView mWebView;
    /**
     * The int constants from here to LOADIMG, plus the bare literals 1, 2, 3, 111, 112, 114 and
     * 115 in handleMessage, are Handler what-values. REQ_CAMERA, REQ_CHOOSE, REQUEST_ENABLE_BT,
     * INTENT_PORT_SETTINGS and PHOTO_REQUEST_CUT are request codes for startActivityForResult or
     * permission requests. Each group is dispatched separately, so a number may appear in both
     * groups, such as 2 and 111, but it must stay unique within its own group.
     */
    private static final int GET_HOME_URL = 8;
    private static final int NAVIGATION_HANDLER = 7;
    private static final int CLEARWEBVIEWCACHE_HANDLER = 6;
    private static final int NAVIGATIONSHOW_HANDLER = 5;
    private static final int SCAN_HANDLER = 4;
    private static final int REQ_CAMERA = 2;
    /**
     * Serves both as the gallery pick request code and as the permission request code for the QR
     * scan, which is why onRequestPermissionsResult maps it to openScanQrcode.
     */
    private static final int REQ_CHOOSE = 3;
    private static final int SENDSMS_HANDLER = 9;
    public static final int REQUEST_ENABLE_BT = 222;
    /**
     * Request code for the Bluetooth device list; on RESULT_OK the chosen name and address are
     * passed to the page.
     */
    private static final int INTENT_PORT_SETTINGS = 111;
    private static final int GETLOCATIONHANDLER = 10;
    private static final int VOICETIP_HANDLER = 11;
    private static final int JUDGEAPPEXIST = 12;
    private static final int GETNETWORK = 13;
    private static final int ASKCLOSEWEBVIEW = 14;
    private static final int CLOSEWEBVIEW = 15;
    private static final int OPENNEWWEBVIEW = 16;
    private static final int VOICETIPSTOP = 17;
    private static final int CHANGEMAINCOLOR = 18;
    private static final int CUSTOMERSHOWIMG = 19;
    private static final int GETPRINTER = 20;
    private static final int GETCUSTOMDISPLAY = 21;
    private static final int PRINTER_WORK = 22;
    private static final int CUT_PAGE = 23;
    private static final String APP_CACHE_DIRNAME = "/webcache";
    private static final String DEBUG_TAG = "WebMainActivity";
    /**
     * Volley tag for the coordinate-conversion request; getGpsLocation cancels every queued
     * request with this tag first, so only the newest navigation request can answer.
     */
    private static final String TAG = "LOCTIONCHANGE222";
    private static final int FEED_PAGE = 24;
    private static final int BLUE_CONNECT = 25;
    private static final int DEVICE_CONNECT = 26;
    private static final int DISCONNECT_DEVICE = 27;
    private static final int CHECK_DEVICE = 28;
    private static final int REQUEST_PRINT_RECEIPT = 252;
    private static final int REQUEST_PRINT_LABEL = 253;
    private static final int MAIN_QUERY_PRINTER_STATUS = 0xfe;
    private static final int LOADIMG = 31;
    /**
     * Same text as the literal extra key that PrinterStatusBroadcastReceiver reads, so the
     * synthetic intent built in CHECK_DEVICE is read exactly like a real status broadcast.
     */
    public static final String CONNECT_STATUS = "connect.status";
    /**
     * Extra key under which BluetoothDeviceList returns the chosen device address to
     * onActivityResult.
     */
    public static String EXTRA_DEVICE_ADDRESS = "device_address";

    private static final String PHOTO_FILE_NAME = "temp_photo.jpg";
    private File tempFile;
    private static final int PHOTO_REQUEST_CUT = 30;

    /**
     * Only handler case 3 reads it: myUrl is saved under "url" in the UserStore only while this
     * value is 2.
     */
    private int err_code;
    private String myUrl;
    /**
     * Set by navigation() and cleared by NAVIGATION_HANDLER after use, so a later call that passes
     * no type falls back to the map chooser.
     */
    private String navigationType;
    /**
     * Written only by getCurrentNetType; it keeps its earlier value when the active network is
     * neither Wi-Fi nor one of the listed mobile subtypes, and stays "" if no value was ever set.
     */
    private String netType = "";
    /**
     * These three fields each hold one pending JS callback name; a second script call made before
     * the handler runs overwrites the first, and only the latest function gets the reply.
     */
    private String callBackWithOneParameter;
    private String callBackWithOutParameter;
    private String callBackForLocation;
    /**
     * Output target given to the camera; onActivityResult falls back to it when the compressed
     * copy is missing.
     */
    public Uri cameraUri;
    /**
     * Path of the raw camera shot, made unique by a timestamp in openCamera.
     */
    public String imagePaths;
    /**
     * Path of the latest compressed or converted copy; each flow that writes one first assigns a
     * fresh timestamped name.
     */
    public String imageNewPaths;
    private LayoutInflater inflater;
    private LinearLayout li_choosemap;
    private PopupWindow popupWindow;
    /**
     * Destination coordinates set by navigation() and used by every map launch, both directly and
     * as the fallback when conversion fails.
     */
    private double cLat, cLng;
    /**
     * Percentage shown by handler case 2.
     */
    int mProgress;
    private TextView te_title;
    private RelativeLayout li_no_data;
    /**
     * URL that failed to load while offline; the refresh button reloads it once a network is back.
     */
    private String reloadUrl;
    /**
     * Static, so it is shared by every instance of this activity and touched both from playMp3's
     * worker thread and from the VOICETIPSTOP case on the main thread.
     */
    private static MediaPlayer mediaPlayer;
    /**
     * Number of plays done so far; voicetip resets it to 1 because the first start counts as a
     * play.
     */
    private int playTimes;
    private ImageView top_backs;
    private String homeUrl;
    SJApp app;
    /**
     * Temp folder for photos and compressed copies, set and created in onCreate before any image
     * flow can run.
     */
    private String PATH;
    private UploadUtil uploadUtil;
    private UserStore store;
    /**
     * Number of plays requested by voicetip; 0 makes the player loop until stopped.
     */
    private int setUpTimes;
    /**
     * Built on the first ASKCLOSEWEBVIEW and reused afterwards.
     */
    private InteractiveDialog askForCloseWebviewDialog;
    /**
     * Pending pre-Lollipop file-chooser callback. onActivityResult treats "both callbacks null" as
     * the uploadpic flow and anything else as a reply the WebView is waiting for.
     */
    protected ValueCallback<Uri> mUploadMessage;

    /**
     * Pending Lollipop+ file-chooser callback; it must get exactly one onReceiveValue, null
     * meaning cancel, before being cleared.
     */
    protected ValueCallback<Uri[]> _filePathCallback;

    /**
     * JavascriptInterface methods run on a WebView background thread, so they post here; the
     * no-argument Handler binds to the looper of the thread that creates the activity, which is
     * where loadUrl, dialogs and startActivity calls belong.
     */
    private Handler handler = new Handler() {
        // Scratch Intent shared by several cases; each case assigns it before use.
        Intent intent;

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // All printer calls use port 0, so one printer is supported at a time.
                case DISCONNECT_DEVICE:
                    if (mGpService != null) {
                        try {
                            mGpService.closePort(0);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case GETPRINTER:
                    if (mGpService != null) {
                        try {
                            // When getPrinterConnectStatus(0) returns 5, the Bluetooth address
                            // stored for port "0" in the printer library's port database is sent;
                            // any other status sends an empty string.
                            String printer = mGpService.getPrinterConnectStatus(0) == 5 ? new com.gprinter.save.PortParamDataBase(SonWebViewActivityB.this).queryPortParamDataBase("0").getBluetoothAddr() : "";
                            // Uses the name left by get_printer; unlike LOADIMG, this case does
                            // not clear it.
                            mWebView.loadUrl("javascript:" + callBackWithOneParameter + "('" + printer + "')");
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case CUT_PAGE:
                case FEED_PAGE:
                    if (mGpService != null) {
                        try {
                            // ESC/POS：GS V 1 切纸，ESC d 3 走纸三行
                            byte[] command = msg.what == CUT_PAGE ? new byte[]{0x1d, 0x56, 0x01} : new byte[]{0x1b, 0x64, 0x03};
                            // The service takes the raw command bytes as Base64 text and returns
                            // an ordinal of GpCom.ERROR_CODE; any code but SUCCESS is shown as a
                            // toast with the library's text.
                            GpCom.ERROR_CODE errorCode = GpCom.ERROR_CODE.values()[mGpService.sendEscCommand(0, android.util.Base64.encodeToString(command, android.util.Base64.DEFAULT))];
                            if (errorCode != GpCom.ERROR_CODE.SUCCESS) {
                                messageBox(GpCom.getErrorText(errorCode));
                            }
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case CHECK_DEVICE:
                    if (mGpService != null) {
                        try {
                            // Calls the receiver directly with an intent holding the current
                            // status, so the page gets the same getDeviceStatus callback it would
                            // get from a real status broadcast.
                            PrinterStatusBroadcastReceiver.onReceive(SonWebViewActivityB.this, new Intent("action.connect.status").putExtra(CONNECT_STATUS, mGpService.getPrinterConnectStatus(0)));
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case VOICETIP_HANDLER:
                    playMp3();
                    break;
                case DEVICE_CONNECT:
                    String macAddress = (String) msg.obj;
                    if (macAddress != null) {
                        if (mGpService != null) {
                            int openResult = 0;
                            try {
                                // Closing first makes the new address replace any earlier
                                // connection. If a remote call throws, openResult stays 0 and
                                // values()[0] is what gets checked.
                                mGpService.closePort(0);
                                openResult = mGpService.openPort(0, 4, macAddress, 0);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                            GpCom.ERROR_CODE errorCode = GpCom.ERROR_CODE.values()[openResult];
                            if (errorCode != GpCom.ERROR_CODE.SUCCESS) {
                                // An already-open port is treated as connected and gets no
                                // message; every other failure is toasted.
                                if (errorCode == GpCom.ERROR_CODE.DEVICE_ALREADY_OPEN) {
                                } else {
                                    messageBox(GpCom.getErrorText(errorCode));
                                }
                            }
                        }
                    }
                    break;
                case BLUE_CONNECT:
                    openBlueConnectActivity();
                    break;
                case LOADIMG:
                    NewTitleModel title = (NewTitleModel) msg.obj;
                    // Reached from onUploadDone after a successful upload; the page gets the image
                    // URL and title as two quoted strings.
                    if (title != null && callBackWithOneParameter != null) {
                        mWebView.loadUrl("javascript:" + callBackWithOneParameter + "('" + title.image + "','" + title.title + "')");
                    }
                    // Cleared even when nothing was sent, so a stale callback is never reused by
                    // the next upload.
                    callBackWithOneParameter = null;
                    break;
                case 1:
                    hideProgressDialog();
                    break;
                case 2:
                    // Progress text built from mProgress.
                    updateProgressContent("正在加载...(" + mProgress + "%)");
                    break;
                case 3:
                    mWebView.loadUrl(myUrl);
                    // myUrl is saved only when it is non-empty and err_code is 2; it is loaded
                    // either way.
                    if (myUrl != null && !myUrl.equals("") && err_code == 2) {
                        store.putString("url", myUrl);
                        store.commit();
                    }
                    break;
                case GETLOCATIONHANDLER:
                    // Location comes from the SJApp statics filled by MyLocationListener; while
                    // either coordinate is still 0, nothing is sent. Example: locateName "X", gLng
                    // 114.3, gLat 30.5 gives callback('X','114.3','30.5'), with longitude before
                    // latitude.
                    if (SJApp.gLat != 0 && SJApp.gLng != 0 && callBackForLocation != null) {
                        mWebView.loadUrl("javascript:" + callBackForLocation + "('" + SJApp.locateName + "','" + SJApp.gLng + "','" + SJApp.gLat + "')");
                    }
                    // Cleared whether or not a fix existed, so the page has to call getlocation
                    // again to retry.
                    callBackForLocation = null;
                    break;
                case SENDSMS_HANDLER:
                    final SmsModel sms = (SmsModel) msg.obj;
                    // Opens the messaging app with the number and body filled in; the user still
                    // sends it.
                    Uri smsToUri = Uri.parse("smsto:" + sms.getPhone());
                    Intent smsIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
                    smsIntent.putExtra("sms_body", sms.getContent());
                    startActivity(smsIntent);
                    break;
                case NAVIGATION_HANDLER:
                    // An empty type opens the chooser. "baidu" launches its intent: URI with the
                    // raw coordinates; "gaode" and "qqmap" first convert the coordinates through
                    // getGpsLocation. Any other value, or a map app that is not installed, does
                    // nothing.
                    if (!TextUtils.isEmpty(navigationType)) {
                        if (navigationType.equals("baidu")) {
                            if (SJApp.isInstallByread("com.baidu.BaiduMap")) {
                                try {
                                    // Intent.getIntent parses the intent: URI form, including
                                    // scheme and package; a parse failure only logs.
                                    intent = Intent.getIntent("intent://map/direction?destination=latlng:" + cLat + "," + cLng + "|name:目的地" +
                                            "&mode=driving&src=DemoShop|锁群管理系统#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
                                    startActivity(intent);
                                } catch (URISyntaxException e) {
                                    e.printStackTrace();
                                    break;
                                }
                            }

                        } else if (navigationType.equals("gaode")) {
                            if (SJApp.isInstallByread("com.autonavi.minimap")) {
                                getGpsLocation(cLat, cLng, 1);
                            }
                        } else if (navigationType.equals("qqmap")) {
                            if (SJApp.isInstallByread("com.tencent.map")) {
                                getGpsLocation(cLat, cLng, 2);
                            }
                        }
                    } else {
                        chooseNavMap();
                    }
                    // Reset so the next navigation() call without a type shows the chooser.
                    navigationType = null;
                    break;
                case GET_HOME_URL:
                    // Sends the URL this activity was launched with; the callback name is kept,
                    // not cleared.
                    if (!TextUtils.isEmpty(homeUrl) && !TextUtils.isEmpty(callBackWithOneParameter)) {
                        mWebView.loadUrl("javascript:" + callBackWithOneParameter + "('" + homeUrl + "')");
                    }
                    break;
                case CLEARWEBVIEWCACHE_HANDLER:
                    // Cache files are removed before the page's no-argument callback runs, so the
                    // callback sees them gone.
                    clearWebViewCache();
                    if (!TextUtils.isEmpty(callBackWithOutParameter)) {
                        mWebView.loadUrl("javascript:" + callBackWithOutParameter + "()");
                    }
                    callBackWithOutParameter = null;
                    break;
                case SCAN_HANDLER:
                    ScanModel model = (ScanModel) msg.obj;
                    // Scanning waits on the camera permission check, which stores the model for
                    // the later launch.
                    verifyIfRequestPermissionForCAMERANew(model);
                    break;
                case NAVIGATIONSHOW_HANDLER:
                    PointModel pointModel = (PointModel) msg.obj;
                    intent = new Intent(SonWebViewActivityB.this, WebOpenMapActivity.class);
                    intent.putExtra("model", pointModel);
                    startActivity(intent);
                    break;
                case JUDGEAPPEXIST:
                    IsExitAppModel isExitModel = (IsExitAppModel) msg.obj;
                    if (isExitModel != null) {
                        // Installed state goes to the page as the string '1' or '0'.
                        boolean installed = SJApp.isInstallByread(isExitModel.getName());
                        int exist = installed ? 1 : 0;
                        mWebView.loadUrl("javascript:" + isExitModel.getCallBack() + "('" + exist + "')");
                    }
                    break;
                case GETNETWORK:
                    // Refreshes netType first. "null", meaning no active network, is reported as
                    // "break"; wifi/2g/3g/4g pass through. With an empty or other value, no
                    // callback is made.
                    getCurrentNetType(getApplicationContext());
                    String netResult = null;
                    if (netType.equals("null")) {
                        netResult = "break";
                    } else if (netType.equals("wifi")) {
                        netResult = "wifi";
                    } else if (netType.equals("2g")) {
                        netResult = "2g";
                    } else if (netType.equals("3g")) {
                        netResult = "3g";
                    } else if (netType.equals("4g")) {
                        netResult = "4g";
                    }
                    if (netResult != null) {
                        mWebView.loadUrl("javascript:" + callBackWithOneParameter + "('" + netResult + "')");
                    }
                    break;
                case ASKCLOSEWEBVIEW:
                    // OK finishes the activity and Cancel only closes the dialog.
                    if (askForCloseWebviewDialog == null) {
                        askForCloseWebviewDialog = new InteractiveDialog(SonWebViewActivityB.this);
                        askForCloseWebviewDialog.setTitle("安全退出");
                        askForCloseWebviewDialog.setSummary("确定退出吗？");
                        askForCloseWebviewDialog.setOnDialogClickListener(new OnDialogClickListener() {
                            @Override
                            public void onOk() {
                                finish();
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                    }
                    askForCloseWebviewDialog.show();
                    break;
                case CLOSEWEBVIEW:
                    finish();
                    break;
                case OPENNEWWEBVIEW:
                    intent = new Intent(SonWebViewActivityB.this, SonWebViewActivityA.class);
                    // Opens the URL in a new SonWebViewActivityA on top of this one.
                    intent.putExtra("url", msg.obj.toString());
                    startActivity(intent);
                    break;
                case VOICETIPSTOP:
                    // Broadcasts the stop action so other components can stop playback too, then
                    // stops the local player only if it is playing.
                    Intent broadCastintent = new Intent();
                    broadCastintent.setAction(Constant.broadCast_CloseMp3);
                    sendBroadcast(broadCastintent);
                    if (null != mediaPlayer && mediaPlayer.isPlaying()) {
                        mediaPlayer.stop();
                        mediaPlayer.release();
                        mediaPlayer = null;
                    }
                    break;
                case 111:
                    String pic = (String) msg.obj;
                    savePic(pic);
                    break;
                case 112:
                    OpenAppModel openAppModel = (OpenAppModel) msg.obj;
                    intent = new Intent();
                    // Builds an explicit component "<package>.activity.LauncherActivity" and
                    // checks with queryIntentActivities that it resolves before starting it, so a
                    // missing app gets a toast instead of an ActivityNotFoundException. The ticket
                    // goes along as an extra.
                    intent.setClassName(openAppModel.getPackageName(), openAppModel.getPackageName() + ".activity.LauncherActivity");
                    final PackageManager packageManager = getPackageManager();
                    List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);
                    boolean isIntentSafe = list.size() > 0;
                    if (isIntentSafe) {
                        intent.putExtra("ticket", openAppModel.getTicket());
                        startActivity(intent);
                    } else {
                        Toast.makeText(getApplicationContext(), "未找到店员中心程序！", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 114:
                    final String url = msg.obj.toString();
                    // Hands the download URL to UpdateIntentService along with a display name and
                    // a flag to show a notification.
                    startService(new Intent(SonWebViewActivityB.this, UpdateIntentService.class).putExtra("name", "商家").putExtra("isShowNotication", true).putExtra("loadUrl", url));
                    break;
                case 115:
                    String urls = msg.obj.toString();
                    // ACTION_VIEW hands the URL to whatever app handles it, usually a browser.
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(urls));
                    startActivity(browserIntent);
                    break;
            }
        }
    };

    /**
     * Configures the location client for high-accuracy fixes every 5000 ms in bd09ll coordinates
     * with address, description and POI list, then starts it. MyLocationListener stops it after
     * the first usable fix.
     */
    private void initLocation() {
        locationClient = new LocationClient(this);
        locationClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setOpenGps(true);
        option.setAddrType("all");
        option.disableCache(true);
        option.setCoorType("bd09ll");
        option.setIsNeedAddress(true);
        option.setScanSpan(5000);
        option.setOpenGps(true);
        option.setLocationNotify(true);
        option.setIsNeedLocationDescribe(true);
        option.setIsNeedLocationPoiList(true);
        option.setIgnoreKillProcess(false);
        option.SetIgnoreCacheException(false);
        option.setEnableSimulateGps(false);
        locationClient.setLocOption(option);
        locationClient.start();
    }

    /**
     * Copies one fix into SJApp's shared statics, which GETLOCATIONHANDLER and the route URIs
     * read.
     */
    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            String locationString = location.getLocationDescribe();
            // Fixes without a location description are ignored and the client keeps polling; the
            // first one that has a description stops it, so the stored values are a single
            // snapshot.
            if (!TextUtils.isEmpty(locationString)) {
                locationClient.stop();
                SJApp.cityName = location.getCity();
                SJApp.gLat = location.getLatitude();
                SJApp.gLng = location.getLongitude();
                // Removes every occurrence of the two literal substrings from the description
                // before storing it as the display name.
                SJApp.locateName = locationString.replaceAll("在", "").replaceAll("附近", "");
            }
        }
    }

    LocationClient locationClient;
    BDLocationListener myListener = new MyLocationListener();

    @Override
    protected void onResume() {
        super.onResume();
        if (mWebView != null) {
            // Tells the page each time the activity comes back to the foreground by calling its
            // global pageShow().
            mWebView.loadUrl("javascript:pageShow()");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent intent) {

        // Bluetooth enable result: on success it goes on to the device list, whose result arrives
        // as INTENT_PORT_SETTINGS.
        if (requestCode == REQUEST_ENABLE_BT) {
            if (resultCode == RESULT_OK) {
                Intent deviceListIntent = new Intent(SonWebViewActivityB.this, BluetoothDeviceList.class);
                startActivityForResult(deviceListIntent, INTENT_PORT_SETTINGS);
            } else {
                Toast.makeText(this, R.string.bluetooth_is_not_enabled, Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == INTENT_PORT_SETTINGS) {
            if (resultCode == RESULT_OK) {
                String address = intent.getExtras().getString(EXTRA_DEVICE_ADDRESS);
                String name = intent.getExtras().getString("name");
                // JSONObject.quote turns name and address into quoted, escaped JS string literals,
                // so quotes inside a device name cannot break the injected script.
                mWebView.loadUrl("javascript:getChooseDeviceInfos(" + JSONObject.quote(name) + "," + JSONObject.quote(address) + ")");
            }
        } else if (requestCode == REQ_CAMERA) {
            // uploadpic flow; a cancelled camera returns here without an upload.
            if (mUploadMessage == null && _filePathCallback == null) {
                if (resultCode != RESULT_OK) {
                    return;
                }
                if (isCrop) {
                    File file = new File(imagePaths);
                    Uri fileUri;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        fileUri = FileProvider.getUriForFile(this, "com.galdatec.merchants.center.provider", file);
                    } else fileUri = Uri.fromFile(file);
                    crop(fileUri);
                } else {
                    if (isCompress) {
                        // Compressed copies go to a new timestamped name so the original capture
                        // is left untouched.
                        imageNewPaths = PATH + File.separator + System.currentTimeMillis() + ".jpg";
                        FileUtils.compressFile(imagePaths, imageNewPaths);
                        beginUpload(imageNewPaths);
                    } else {
                        beginUpload(imagePaths);
                    }
                }
            } else {
                if (_filePathCallback != null) {
                    if (null == _filePathCallback || resultCode != RESULT_OK) {
                        _filePathCallback.onReceiveValue(null);
                        _filePathCallback = null;
                        return;
                    }
                    // The camera shot is compressed to imageNewPaths; if that file exists its URI
                    // is returned, otherwise the raw cameraUri.
                    afterOpenCamera();
                    File f = new File(imageNewPaths);
                    Uri imageUri = null;
                    if (f.exists()) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            imageUri = FileProvider.getUriForFile(SonWebViewActivityB.this, "com.galdatec.merchants.center.provider", f);
                        } else {
                            imageUri = Uri.fromFile(f);
                        }
                    } else {
                        imageUri = cameraUri;
                    }
                    // The array callback always gets exactly one URI from the camera.
                    Uri[] results = new Uri[]{imageUri};
                    _filePathCallback.onReceiveValue(results);
                    _filePathCallback = null;
                } else {
                    // Pre-Lollipop callback; a cancelled camera replies null and clears it.
                    if (null == mUploadMessage || resultCode != RESULT_OK) {
                        mUploadMessage.onReceiveValue(null);
                        mUploadMessage = null;
                        return;
                    }
                    afterOpenCamera();
                    File f = new File(imageNewPaths);
                    Uri imageUri = null;
                    if (f.exists()) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            imageUri = FileProvider.getUriForFile(SonWebViewActivityB.this, "com.galdatec.merchants.center.provider", f);
                        } else {
                            imageUri = Uri.fromFile(f);
                        }
                    } else {
                        imageUri = cameraUri;
                    }
                    mUploadMessage.onReceiveValue(imageUri);
                    mUploadMessage = null;
                }
            }
        } else if (requestCode == REQ_CHOOSE) {
            // uploadpic flow from the gallery; a null intent means the picker was cancelled.
            if (mUploadMessage == null && _filePathCallback == null) {
                if (intent == null) {
                    return;
                }
                if (isCrop) {
                    // Crop needs a shareable URI to the original file, so afterChosePic2 is used
                    // here instead of the compressing afterChosePic.
                    Uri result = afterChosePic2(intent);
                    crop(result);
                } else {
                    if (isCompress) {
                        imageNewPaths = PATH + File.separator + System.currentTimeMillis() + ".jpg";
                        String path = getPicPath(intent);
                        FileUtils.compressFile(path, imageNewPaths);
                        beginUpload(imageNewPaths);
                    } else {
                        String path = getPicPath(intent);
                        beginUpload(path);
                    }
                }
            } else {
                if (_filePathCallback != null) {
                    // The Lollipop+ chooser may return several items, which onActivityResultAboveL
                    // collects.
                    onActivityResultAboveL(requestCode, resultCode, intent);
                } else {
                    // The legacy callback gets a file URI of a compressed copy.
                    Uri result = afterChosePic(intent);
                    mUploadMessage.onReceiveValue(result);
                    mUploadMessage = null;
                }
            }
        } else if (requestCode == 100) {
            if (intent != null) {
                String scanResult = intent.getStringExtra("str");
                ScanModel model = (ScanModel) intent.getSerializableExtra("model");
                mWebView.loadUrl("javascript:" + model.getCallBack() + "(" + JSONObject.quote(scanResult) + ")");
            }
        } else if (requestCode == PHOTO_REQUEST_CUT) {
            // The crop activity wrote to cropImgPath; a non-null intent is taken as success.
            if (intent != null) {
                if (isCompress) {
                    imageNewPaths = PATH + File.separator + System.currentTimeMillis() + ".jpg";
                    FileUtils.compressFile(cropImgPath, imageNewPaths);
                    beginUpload(imageNewPaths);
                } else {
                    beginUpload(cropImgPath);
                }
            }
        }
        // super runs after every branch except the early returns above.
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Builds the array for the Lollipop+ callback. Each ClipData item becomes an entry, but a
     * non-null data string then replaces the whole array with that single URI. Example: three
     * items and no data string give three URIs. A cancel or null intent leaves results null, which
     * the WebView reads as cancelled.
     */
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent data) {
        Uri[] results = null;
        if (resultCode == RESULT_OK) {
            if (data != null) {

                String dataString = data.getDataString();
                ClipData clipData = data.getClipData();

                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }

                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
        }

        _filePathCallback.onReceiveValue(results);
        // Cleared so the next chooser starts with a fresh callback.
        _filePathCallback = null;
    }

    /**
     * Gets the UploadUtil singleton and registers this activity as its listener once, then posts
     * the file as the form part "imgFile" to loadImgUrl with no extra parameters; the outcome
     * arrives in onUploadDone.
     */
    private void beginUpload(String imgPath) {
        showProgressDialog("正在上传...", false);
        if (null == uploadUtil) {
            uploadUtil = UploadUtil.getInstance();
            uploadUtil.setOnUploadProcessListener(this);

        }
        Map<String, String> params = new HashMap<>();
        uploadUtil.uploadFile(imgPath, "imgFile", loadImgUrl, params);
    }

    /**
     * Bottom sheet used for the WebView file chooser. It is not cancelable, so the user must
     * choose camera, gallery or cancel, and cancel answers any pending callback with null. A
     * WebView chooser that is never answered cannot be opened again.
     */
    public void selectImage() {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setCancelable(false);
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.selectimg);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.mystyle);
        window.setGravity(Gravity.BOTTOM);

        LinearLayout paizhao = (LinearLayout) window.findViewById(R.id.paizhao);
        LinearLayout xiangce = (LinearLayout) window.findViewById(R.id.xiangce);
        LinearLayout quxiao = (LinearLayout) window.findViewById(R.id.quxiao);

        paizhao.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

                verifyIfRequestPermissionForCAMERA();
            }
        });
        xiangce.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                chosePic();
            }
        });
        quxiao.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (null != mUploadMessage)
                    mUploadMessage.onReceiveValue(null);
                if (null != _filePathCallback)
                    _filePathCallback.onReceiveValue(null);
                mUploadMessage = null;
                _filePathCallback = null;
            }
        });
    }

    /**
     * On Android M and up the camera permission is checked at runtime; a request made with
     * REQ_CAMERA resumes in onRequestPermissionsResult, which opens the camera once it is granted.
     */
    private void verifyIfRequestPermissionForCAMERA() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQ_CAMERA);
            } else {
                openCamera();
            }
        } else {
            openCamera();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQ_CAMERA:
                if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "Carcme Denied", Toast.LENGTH_SHORT).show();
                } else {
                    openCamera();
                }
                break;
            case REQ_CHOOSE:
                if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "Carcme Denied", Toast.LENGTH_SHORT).show();
                } else {
                    openScanQrcode();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }

    /**
     * Points the capture at a new timestamped file under PATH through EXTRA_OUTPUT, so the
     * full-size image lands in imagePaths rather than a thumbnail; the result comes back as
     * REQ_CAMERA.
     */
    private void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        imagePaths = PATH + File.separator + System.currentTimeMillis() + ".jpg";
        File photoFile = new File(imagePaths);
        // A new name's parent folder is created, and a file that already has the same name is
        // deleted first.
        if (!photoFile.exists()) {
            File photoDir = photoFile.getParentFile();
            photoDir.mkdirs();
        } else {
            if (photoFile.exists()) {
                photoFile.delete();
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            cameraUri = FileProvider.getUriForFile(SonWebViewActivityB.this, "com.galdatec.merchants.center.provider", photoFile);
        } else {
            cameraUri = Uri.fromFile(photoFile);
        }

        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        startActivityForResult(intent, REQ_CAMERA);
    }

    /**
     * Returns false, after a toast, when external storage is not mounted.
     */
    public final boolean checkSDcard() {
        boolean flag = true;
        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            flag = false;
            Toast.makeText(SonWebViewActivityB.this, "请插入手机存储卡再使用本功能", Toast.LENGTH_SHORT).show();
        }
        return flag;
    }

    /**
     * Writes a compressed copy of the raw camera file to a fresh imageNewPaths, which the caller
     * then reads.
     */
    private void afterOpenCamera() {
        imageNewPaths = PATH + File.separator + System.currentTimeMillis() + ".jpg";
        File f = new File(imagePaths);
        FileUtils.compressFile(f.getPath(), imageNewPaths);
    }

    private void chosePic() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setAction(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, REQ_CHOOSE);
    }

    /**
     * Finds the file path through the MediaStore DATA column, or uri.getPath() when the provider
     * gives no cursor. An empty path gets a toast and null; otherwise the image is compressed to a
     * fresh path and a file URI of the copy is returned.
     */
    private Uri afterChosePic(Intent data) {
        imageNewPaths = PATH + File.separator + System.currentTimeMillis() + ".jpg";
        Uri uri = data.getData();
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
        String picPath;
        if (cursor == null) {
            picPath = uri.getPath();
        } else {
            cursor.moveToFirst();
            int column_index = cursor.getColumnIndex(proj[0]);
            picPath = cursor.getString(column_index);
        }
        if (TextUtils.isEmpty(picPath)) {
            Toast.makeText(SonWebViewActivityB.this, "您选择的图片不存在！", Toast.LENGTH_SHORT).show();
            return null;
        }
        if (cursor != null) {
            cursor.close();
        }
        File newFile = FileUtils.compressFile(picPath, imageNewPaths);
        return Uri.fromFile(newFile);
    }

    /**
     * Finds the path the same way as afterChosePic but keeps the original file and returns a URI
     * the crop activity can open: a FileProvider URI on N and up, a file URI below.
     */
    private Uri afterChosePic2(Intent data) {
        Uri uri = data.getData();
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
        String picPath;
        if (cursor == null) {
            picPath = uri.getPath();
        } else {
            cursor.moveToFirst();
            int column_index = cursor.getColumnIndex(proj[0]);
            picPath = cursor.getString(column_index);
        }
        if (TextUtils.isEmpty(picPath)) {
            Toast.makeText(SonWebViewActivityB.this, "您选择的图片不存在！", Toast.LENGTH_SHORT).show();
            return null;
        }
        if (cursor != null) {
            cursor.close();
        }
        File newFile = new File(picPath);
        Uri returnUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            returnUri = FileProvider.getUriForFile(this, "com.galdatec.merchants.center.provider", newFile);
        } else {
            returnUri = Uri.fromFile(newFile);
        }
        return returnUri;
    }

    /**
     * Same path lookup, returning the raw path for compress-or-upload; null, with a toast, when no
     * path is found.
     */
    private String getPicPath(Intent data) {
        Uri uri = data.getData();
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
        String picPath;
        if (cursor == null) {
            picPath = uri.getPath();
        } else {
            cursor.moveToFirst();
            int column_index = cursor.getColumnIndex(proj[0]);
            picPath = cursor.getString(column_index);
        }
        if (TextUtils.isEmpty(picPath)) {
            Toast.makeText(SonWebViewActivityB.this, "您选择的图片不存在！", Toast.LENGTH_SHORT).show();
            return null;
        }
        if (cursor != null) {
            cursor.close();
        }
        return picPath;
    }

    /**
     * Reads "url" from /url.properties on the classpath, trimmed.
     */
    private String getUrl() {
        Properties prop = new Properties();
        InputStream in = SonWebViewActivityB.class.getResourceAsStream("/url.properties");
        try {
            prop.load(in);
        } catch (IOException e) {
            e.printStackTrace();
        }
        String url = prop.getProperty("url").trim();
        return url;
    }

    /**
     * Reads "isNavVisible" from the same file. Any failure, including a missing key whose trim
     * throws, is caught and leaves the default "0".
     */
    private String getNav() {
        Properties prop = new Properties();
        String nav = "0";
        InputStream in = SonWebViewActivityB.class.getResourceAsStream("/url.properties");
        try {
            prop.load(in);
            nav = prop.getProperty("isNavVisible").trim();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return nav;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && mWebView.canGoBack()) {
            mWebView.goBackOrForward(-1);
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mWebView != null)
                mWebView.destroy();
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @JavascriptInterface
    public void savePicToMobile(String pic, String callBack) {
        Message msg = new Message();
        msg.what = 111;
        msg.obj = pic;
        callBackWithOneParameter = callBack;
        handler.sendMessage(msg);
    }

    @JavascriptInterface
    public void open(String type, String title, String desc, String callBack) {
        Message msg = new Message();
        ScanModel model = new ScanModel();
        model.setCallBack(callBack);
        model.setDesc(desc);
        model.setTitle(title);
        model.setType(type);
        msg.obj = model;
        msg.what = SCAN_HANDLER;
        handler.sendMessage(msg);
    }

    /**
     * Glide loads the picture asynchronously as a Bitmap; when it arrives it is inserted into the
     * media store, a scan broadcast is sent, and the page is told '1'. Any exception sends '0'.
     * The callback name is read only when Glide finishes, so a callback set in between by another
     * call receives the result.
     */
    private void savePic(String picNew) {
        Glide.with(this)
                .load(picNew)
                .asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        try {
                            ContentResolver cr = getContentResolver();
                            FileUtils.insertImage(cr, resource, "qraved" + System.currentTimeMillis(), "a photo from app", "filename");
                            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            Uri uri = Uri.fromFile(new File("/sdcard/image.jpg"));
                            intent.setData(uri);
                            sendBroadcast(intent);
                            mWebView.loadUrl("javascript:" + callBackWithOneParameter + "('1')");
                        } catch (Exception e) {
                            e.printStackTrace();
                            mWebView.loadUrl("javascript:" + callBackWithOneParameter + "('0')");
                        }
                    }
                });
    }

    @JavascriptInterface
    public void openapp(String packageName, String loadUrl, String ticket) {
        Message msg = new Message();
        OpenAppModel model = new OpenAppModel();
        model.setLoadUrl(loadUrl);
        model.setPackageName(packageName);
        model.setTicket(ticket);
        msg.obj = model;
        msg.what = 112;
        handler.sendMessage(msg);
    }

    @JavascriptInterface
    public void downLoadApp(String url, String obj) {
        Message msg = new Message();
        msg.obj = url;
        msg.what = 114;
        handler.sendMessage(msg);
    }

    @JavascriptInterface
    public void openBrowser(String url) {
        Message msg = new Message();
        msg.obj = url;
        msg.what = 115;
        handler.sendMessage(msg);
    }

    @JavascriptInterface
    public void uploadpic(int type, String loadUrl, String callBack) {
        loadImgUrl = loadUrl;
        if (type == 1) {
            cropHeight = 600;
            cropWidth = 600;
        } else {
            cropHeight = 500;
            cropWidth = 900;
        }
        selectImage2();
        callBackWithOneParameter = callBack;
    }

    /**
     * POSTs the bd09ll destination to the server's conversion endpoint. On a valid reply, callBack
     * launches the app with the converted coordinates; on a network error, error() launches it
     * with the raw ones. Type 1 uses the androidamap URI and any other type the qqmap URI.
     */
    public void getGpsLocation(final double lat, final double lng, final int type) {
        SJApp.getHttpQueue().cancelAll(TAG);
        StringRequest locationRequest = new StringRequest(Request.Method.POST, UrlUtil.locationChange(), new Response.Listener<String>() {
            @Override
            public void onResponse(String json) {
                callBack(json, type);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                error(type);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Device-Id", SJApp.deviceUuid);
                params.put("app_type", "2");
                params.put("baidu_lng", lng + "");
                params.put("baidu_lat", lat + "");
                return params;
            }
        };
        locationRequest.setTag(TAG);
        SJApp.getHttpQueue().add(locationRequest);
    }

    /**
     * A reply counts as valid only when it parses, errorCode is 0 and errorMsg is exactly
     * "success"; anything else falls back to error(type) with unconverted coordinates.
     */
    private void callBack(String json, int type) {
        Intent intent;
        String newLat, newLng;
        LocateChangeContentModel model = SJApp.gson.fromJson(json, LocateChangeContentModel.class);
        if (model != null && model.getErrorCode() == 0 && model.getErrorMsg().equals("success")) {
            LocateChangeResultModel resultModel = model.getResult();
            newLat = resultModel.getLat();
            newLng = resultModel.getLng();
            if (type == 1) {
                try {
                    intent = Intent.getIntent("androidamap://route?sourceApplication=softname&dlat=" + newLat + "&dlon=" + newLng + "&dname=目的地&dev=0&m=0&t=2");
                    startActivity(intent);
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    // The route starts from the device position stored in SJApp and ends at the
                    // converted destination.
                    intent = Intent.getIntent("qqmap://map/routeplan?type=drive&from=我的位置&fromcoord=" + SJApp.gLat + "," + SJApp.gLng + "&to=目的地&tocoord=" + newLat + "," + newLng);
                    startActivity(intent);
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
            }
        } else {
            error(type);
        }
    }

    /**
     * Fallback launch that uses cLat/cLng as given, so the route still opens even though the
     * coordinates were not converted.
     */
    private void error(int type) {
        Intent intent;
        if (type == 1) {
            try {
                intent = Intent.getIntent("androidamap://route?sourceApplication=softname&dlat=" + cLat + "&dlon=" + cLng + "&dname=目的地&dev=0&m=0&t=2");
                startActivity(intent);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        } else {
            try {
                intent = Intent.getIntent("qqmap://map/routeplan?type=drive&from=我的位置&fromcoord=" + SJApp.gLat + "," + SJApp.gLng + "&to=目的地&tocoord=" + cLat + "," + cLng);
                startActivity(intent);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs on its own thread and returns at once if a sound is already playing. Otherwise it
     * builds a fresh player for the local file and starts it. Example: voicetip(t, 3) sets
     * setUpTimes 3 and playTimes 1. Each completion restarts while playTimes < 3, taking it to 2
     * and then 3, and the next completion releases the player, so there are 3 plays in all.
     */
    private void playMp3() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    return;
                }
                boolean needPrepare = false;
                if (mediaPlayer == null) {
                    mediaPlayer = createLocalMp3();
                    needPrepare = true;
                } else {
                    mediaPlayer.release();
                    mediaPlayer = null;
                    mediaPlayer = createLocalMp3();
                    needPrepare = true;
                }
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // In loop mode (0) playback never completes, so there is nothing to count.
                        if (setUpTimes == 0) {
                            return;
                        }
                        try {
                            if (playTimes < setUpTimes) {
                                mediaPlayer.start();
                                playTimes++;
                            } else {
                                mp.release();
                                mediaPlayer = null;
                            }
                        } catch (Exception e) {
                            mp.release();
                            mediaPlayer = null;
                            e.printStackTrace();
                        }
                    }
                });
                mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        return false;
                    }
                });
                try {
                    if (needPrepare) {
                        mediaPlayer.prepare();
                    }
                    mediaPlayer.start();
                    Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                    long[] pattern = {100, 400, 100, 400};
                    // Vibrates once in the given on/off pattern of milliseconds; -1 means the
                    // pattern is not repeated.
                    vibrator.vibrate(pattern, -1);
                    // zero repetitions means loop until stopped
                    if (setUpTimes == 0) {
                        // Looping is switched on after start(), which is enough to keep it from
                        // reaching completion.
                        mediaPlayer.setLooping(true);
                    }
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Returns an unprepared player for the fixed file on external storage, or null if the data
     * source cannot be set.
     */
    public MediaPlayer createLocalMp3() {
        MediaPlayer player = new MediaPlayer();
        String path = Environment.getExternalStorageDirectory() + "/update/four.mp3";
        try {
            player.setDataSource(path);
            return player;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Adds one row for each installed map app, in a fixed order with types 1, 2 and 3. With none
     * installed it shows a toast and no popup. The full-screen popup uses a translucent dark
     * background and is anchored to top_backs only to obtain a window token.
     */
    private void chooseNavMap() {
        if (null == inflater) {
            inflater = LayoutInflater.from(this);
        }
        View contentView = inflater.inflate(R.layout.baidu_popupwindow2, null);
        boolean isHaveMapInstalled = false;
        li_choosemap = (LinearLayout) contentView.findViewById(R.id.li_choosemap);
        if (SJApp.isInstallByread("com.baidu.BaiduMap")) {
            isHaveMapInstalled = true;
            li_choosemap.addView(getMapAppView(R.drawable.bddt, "百度地图", 1));
        }
        if (SJApp.isInstallByread("com.autonavi.minimap")) {
            isHaveMapInstalled = true;
            li_choosemap.addView(getMapAppView(R.drawable.gddt, "高德地图", 2));
        }
        if (SJApp.isInstallByread("com.tencent.map")) {
            isHaveMapInstalled = true;
            li_choosemap.addView(getMapAppView(R.drawable.txdt, "腾讯地图", 3));
        }
        if (!isHaveMapInstalled) {
            Toast.makeText(this, "你还未安装地图组件！", Toast.LENGTH_SHORT).show();
            return;
        }
        popupWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        ColorDrawable background = new ColorDrawable(0xb0000000);
        popupWindow.setBackgroundDrawable(background);
        popupWindow.setAnimationStyle(R.style.AnimBottom);
        popupWindow.showAtLocation(top_backs, Gravity.CENTER, 0, 0);
        // dismiss when the touch is released outside the map list
        contentView.setOnTouchListener(new View.OnTouchListener() {
            // The inner list "li" gives the bounds, and a release outside them dismisses the
            // popup; every touch is consumed.
            public boolean onTouch(View v, MotionEvent event) {
                int top = contentView.findViewById(R.id.li).getTop();
                int bottom = contentView.findViewById(R.id.li).getBottom();
                int left = contentView.findViewById(R.id.li).getLeft();
                int right = contentView.findViewById(R.id.li).getRight();
                int y = (int) event.getY();
                int x = (int) event.getX();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < top || y > bottom || x < left || x > right)
                        dismissPopup();
                }
                return true;
            }
        });
    }

    private void dismissPopup() {
        // Only valid after chooseNavMap has created popupWindow.
        popupWindow.dismiss();
    }

    /**
     * Builds one chooser row. A click dismisses the popup; type 1 launches the route straight from
     * raw coordinates, while types 2 and 3 show progress and convert the coordinates through
     * getGpsLocation first.
     */
    private View getMapAppView(int drawable, String name, final int type) {
        View v = inflater.inflate(R.layout.choosemap, null);
        TextView te_name = (TextView) v.findViewById(R.id.name);
        te_name.setText(name);
        ImageView iv_map = (ImageView) v.findViewById(R.id.mapIcon);
        iv_map.setBackground(getResources().getDrawable(drawable));
        v.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                Intent intent;
                if (type == 1) {
                    try {
                        if (SJApp.isInstallByread("com.baidu.BaiduMap")) {
                            intent = Intent.getIntent("intent://map/direction?destination=latlng:"
                                    + cLat
                                    + ","
                                    + cLng
                                    + "|name:目的地" +
                                    "&mode=driving&src=DemoShop|o2o管理系统#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
                            startActivity(intent);
                        }
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                } else if (type == 2) {
                    if (SJApp.isInstallByread("com.autonavi.minimap")) {
                        showProgressDialog("正在打开地图...", true);
                        getGpsLocation(cLat, cLng, 1);
                    }
                } else {
                    if (SJApp.isInstallByread("com.tencent.map")) {
                        showProgressDialog("正在打开地图...", true);
                        getGpsLocation(cLat, cLng, 2);
                    }
                }
            }
        });
        return v;
    }

    @Override
    public void onPause() {
        // Hides any progress dialog, including the one shown while a map is opening, before
        // leaving the foreground.
        hideProgressDialog();
        super.onPause();
    }

    /**
     * Deletes the WebView databases and the two cache folders; a database deletion failure is only
     * logged, and the folders are still removed.
     */
    private void clearWebViewCache() {
        try {
            this.deleteDatabase("webview.db");
            this.deleteDatabase("webviewCache.db");
        } catch (Exception e) {
            e.printStackTrace();
        }

        File appCacheDir = new File(this.getFilesDir().getAbsolutePath()
                + APP_CACHE_DIRNAME);
        File webviewCacheDir = new File(this.getCacheDir().getAbsolutePath()
                + "/webviewCache");

        if (webviewCacheDir.exists()) {
            deleteFile(webviewCacheDir);
        }

        if (appCacheDir.exists()) {
            deleteFile(appCacheDir);
        }
    }

    /**
     * Recursive, depth-first: contents go before the folder because File.delete fails on a
     * non-empty directory. It takes a File, so it is an overload of Context.deleteFile(String),
     * not a replacement.
     */
    public void deleteFile(File file) {
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                File files[] = file.listFiles();
                for (int i = 0; i < files.length; i++) {
                    this.deleteFile(files[i]);
                }
            }
            file.delete();
        }
    }

    /**
     * Maps the active network to "null", "wifi", "2g", "3g" or "4g" and stores the result in
     * netType. Example: a mobile network with subtype HSDPA gives "3g". A mobile subtype outside
     * these lists, or another transport type, leaves netType unchanged.
     */
    public String getCurrentNetType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null) {
            netType = "null";
        } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            netType = "wifi";
        } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            int subType = info.getSubtype();
            if (subType == TelephonyManager.NETWORK_TYPE_CDMA
                    || subType == TelephonyManager.NETWORK_TYPE_GPRS
                    || subType == TelephonyManager.NETWORK_TYPE_EDGE) {
                netType = "2g";
            } else if (subType == TelephonyManager.NETWORK_TYPE_UMTS
                    || subType == TelephonyManager.NETWORK_TYPE_HSDPA
                    || subType == TelephonyManager.NETWORK_TYPE_EVDO_A
                    || subType == TelephonyManager.NETWORK_TYPE_EVDO_0
                    || subType == TelephonyManager.NETWORK_TYPE_EVDO_B) {
                netType = "3g";
            } else if (subType == TelephonyManager.NETWORK_TYPE_LTE) {
                netType = "4g";
            }
        }
        return netType;
    }

    @Override
    public void onDestroy() {
        if (mWebView != null) {
            mWebView.destroy();
        }
        handler.removeCallbacksAndMessages(null);
        unregisterReceiver(PrinterStatusBroadcastReceiver);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_refresh:
                if (SJApp.isNetworkConnected()) {
                    if (TextUtils.isEmpty(reloadUrl))
                        Toast("刷新失败");
                    else {
                        if (mWebView != null) {
                            mWebView.loadUrl(reloadUrl);
                        }
                    }
                } else {
                    Toast("网络未连接");
                }
                break;
            case R.id.top_backs:
                if (mWebView != null && mWebView.canGoBack())
                    mWebView.goBack();
                break;
            default:
                break;
        }
    }

    public static final int FILECHOOSER_RESULTCODE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        ActionBar actionBar = getActionBar();
        app = (SJApp) getApplication();
        if (null != actionBar) {
            actionBar.hide();
            actionBar.setDisplayShowCustomEnabled(false);
        }
        // Every camera, compress and gallery path is built under this folder.
        PATH = Environment.getExternalStorageDirectory().getPath() + "/cloudpackage/temp";
        File targetDirFile = new File(PATH);
        targetDirFile.mkdirs();
        this.te_title = (TextView) findViewById(R.id.title);
        top_backs = (ImageView) this.findViewById(R.id.top_backs);
        top_backs.setOnClickListener(this);
        store = new UserStore(this);
        mWebView = new MyWebView(this, true);
        FrameLayout layout = (FrameLayout) findViewById(R.id.container);
        layout.addView(mWebView);
        // Page scripts reach every @JavascriptInterface method through this name, including the
        // showSource call that onPageFinished injects.
        mWebView.addJavascriptInterface(this, "pigcmspackapp");
        try {
            // Called through reflection on API 16 and up to turn off universal access from file
            // URLs; any reflection failure is only logged.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                Class<?> clazz = mWebView.getSettings().getClass();
                Method method = clazz.getMethod(
                        "setAllowUniversalAccessFromFileURLs", boolean.class);
                if (method != null) {
                    method.invoke(mWebView.getSettings(), false);
                }
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onReceivedIcon(WebView view, Bitmap icon) {
                super.onReceivedIcon(view, icon);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Counts progress callbacks; the percentage itself is not stored here.
                index++;
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin,
                                                           GeolocationPermissions.Callback callback) {
                // Grants geolocation only to origins MyWebView.isAppPage accepts, and the grant is
                // not retained.
                callback.invoke(origin, MyWebView.isAppPage(origin), false);
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }

            // These openFileChooser overloads are hidden callbacks that older WebViews find by
            // name rather than overrides; each stores the single-URI callback and opens the source
            // dialog.
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                openFileChooser(uploadMsg, "");
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                mUploadMessage = uploadMsg;
                selectImage();
            }

            public void openFileChooser(ValueCallback valueCallback, String acceptType, String capture) {
                openFileChooser(valueCallback, acceptType);
            }

            @Override
            public boolean onShowFileChooser(
                    WebView webView, ValueCallback<Uri[]> filePathCallback,
                    FileChooserParams fileChooserParams) {
                // Returning true promises the WebView a reply; selectImage's cancel button or
                // onActivityResult gives it.
                _filePathCallback = filePathCallback;
                if (null != fileChooserParams) {
                    selectImage();
                }
                return true;
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                if (SJApp.isNetworkConnected()) {
                    if (li_no_data.getVisibility() != View.GONE) {
                        li_no_data.setVisibility(View.GONE);
                    }
                } else {
                    reloadUrl = failingUrl;
                    if (li_no_data.getVisibility() != View.VISIBLE) {
                        li_no_data.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (SJApp.isNetworkConnected()) {
                    if (li_no_data.getVisibility() != View.GONE) {
                        li_no_data.setVisibility(View.GONE);
                    }
                    if (url != null && !url.equals("") && url.contains("tel:")) {
                        String tel = url.substring(url.indexOf(":") + 1, url.length());
                        if (tel != null && !tel.equals("")) {
                            if (tel.contains("-"))
                                tel = tel.replaceAll("-", "");
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + tel));
                                startActivity(intent);
                            } catch (Exception e) {
                            }
                        }
                        return true;
                    }
                    if (url.startsWith("http") && !MyWebView.isAppPage(url)) {
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        } catch (Exception e) {
                        }
                    } else {
                        view.loadUrl(url);
                    }
                    return true;
                } else {
                    reloadUrl = url;
                    if (li_no_data.getVisibility() != View.VISIBLE) {
                        li_no_data.setVisibility(View.VISIBLE);
                    }
                    return true;
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                String title = view.getTitle();
                if (title != null && !title.equals("")) {
                    te_title.setText(title);
                }
                // Sends the page's full markup back through showSource so it can look for the
                // "appbackmonitor" marker.
                view.loadUrl("javascript:window.pigcmspackapp.showSource('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                Log.e("LPP", "url192 = " + url);
                // a request to this link opens the QR code page for the given uid
                if (url.contains("https://www.merchant-site.example/123456789?uid=")) {

                    String prefix = "https://www.merchant-site.example/123456789?uid=";
                    // The uid is whatever follows the prefix length with "&type=7" removed, so
                    // this holds only for URLs that begin with the prefix. Example: prefix +
                    // "42&type=7" gives uid "42".
                    String uid = url.substring(prefix.length()).replace("&type=7", "");

                    Intent intent = new Intent(SonWebViewActivityB.this, ScanQcodeActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("uid", uid);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }

                // The request is handed back to the default implementation with an empty URL.
                return super.shouldInterceptRequest(view, "");
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // A new page load hides any earlier no-data view.
                super.onPageStarted(view, url, favicon);
                if (li_no_data.getVisibility() != View.GONE) {
                    li_no_data.setVisibility(View.GONE);
                }
                Log.e("LPP", "url99 = " + mWebView.getUrl());
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load.
                handler.cancel();
            }
        });
        String nav = getNav();
        // The navigation bar is shown only when the property is exactly "1".
        if (nav != null && !nav.equals("")) {
            if (nav.equals("1")) {
                RelativeLayout li_nav = (RelativeLayout) findViewById(R.id.nav);
                li_nav.setVisibility(View.VISIBLE);
            }
        }

        li_no_data = (RelativeLayout) findViewById(R.id.li_no_data);
        // Launch URL from the "url" extra; it is loaded now and also reported by GET_HOME_URL.
        homeUrl = getIntent().getStringExtra("url");
        findViewById(R.id.btn_refresh).setOnClickListener(this);
        mWebView.loadUrl(homeUrl);
        // Binding comes last; mGpService stays null, and printer cases do nothing, until the
        // service connects.
        connection();
    }

    private GpService mGpService = null;
    private PrinterServiceConnection conn = null;

    /**
     * Binds with BIND_AUTO_CREATE so the print service starts if needed, then registers the status
     * receiver that onDestroy unregisters.
     */
    private void connection() {
        conn = new PrinterServiceConnection();
        Intent intent = new Intent(this, GpPrintService.class);
        bindService(intent, conn, Context.BIND_AUTO_CREATE);
        registerBroadcast();
    }

    private void registerBroadcast() {

        IntentFilter filter = new IntentFilter();
        filter.addAction("action.connect.status");
        registerReceiver(PrinterStatusBroadcastReceiver, filter);
    }

    /**
     * Status 2 is reported to the page as '1', 0 as '2' and 5 as '3'; any other status sends
     * nothing. The "printer.id" extra is read but its value is discarded.
     */
    private BroadcastReceiver PrinterStatusBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("action.connect.status".equals(action)) {
                int type = intent.getIntExtra("connect.status", 0);
                intent.getIntExtra("printer.id", 0);
                Log.d(DEBUG_TAG, "connect status " + type);
                if (type == 2) {
                    mWebView.loadUrl("javascript:getDeviceStatus('1')");
                } else if (type == 0) {
                    mWebView.loadUrl("javascript:getDeviceStatus('2')");
                } else if (type == 5) {
                    mWebView.loadUrl("javascript:getDeviceStatus('3')");
                }
            }
        }
    };
    private int mPrinterIndex = 0;
    private int mTotalCopies = 0;

    /**
     * Keeps mGpService in step with the binding: set on connect and nulled on disconnect, so every
     * printer case's null check reflects whether the service is there.
     */
    class PrinterServiceConnection implements ServiceConnection {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.i("ServiceConnection", "onServiceDisconnected() called");
            mGpService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mGpService = GpService.Stub.asInterface(service);
        }
    }

    private void messageBox(String err) {
        // Uses the application context so the toast does not hold this activity.
        Toast.makeText(getApplicationContext(), err, Toast.LENGTH_SHORT).show();
    }

    /**
     * Needs a bound print service and a Bluetooth adapter. If Bluetooth is off it asks to enable
     * it, and REQUEST_ENABLE_BT then opens the device list; if it is on, the list opens directly.
     */
    private void openBlueConnectActivity() {
        if (mGpService == null) {
            Toast.makeText(SonWebViewActivityB.this, "Print Service is not start, please check it", Toast.LENGTH_SHORT).show();
            return;
        }
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            messageBox("Bluetooth is not supported by the device");
            return;
        }
        if (!bluetoothAdapter.isEnabled()) {
            Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
        } else {
            Intent intent = new Intent(SonWebViewActivityB.this, BluetoothDeviceList.class);
            startActivityForResult(intent, INTENT_PORT_SETTINGS);
        }
    }

    @JavascriptInterface
    public void openBlueScanDialog() {
        handler.sendEmptyMessage(BLUE_CONNECT);
    }

    @JavascriptInterface
    public void connectDevice(String macAddress) {
        Message msg = new Message();
        msg.obj = macAddress;
        msg.what = DEVICE_CONNECT;
        handler.sendMessage(msg);
    }

    @JavascriptInterface
    public void disConnectDevice() {
        handler.sendEmptyMessage(DISCONNECT_DEVICE);
    }

    private boolean isHasMonitorFunction = false;

    @JavascriptInterface
    public void showSource(final String title) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (title.contains("appbackmonitor")) {
                    isHasMonitorFunction = true;
                } else {
                    isHasMonitorFunction = false;
                }
            }
        }).start();
    }

    @JavascriptInterface
    public void checkConnectionStatus(String macAddress) {
        Message msg = new Message();
        msg.obj = macAddress;
        msg.what = CHECK_DEVICE;
        handler.sendMessage(msg);
    }

    /**
     * Source dialog for uploadpic: cancelable, and its cancel only dismisses because no WebView
     * callback is pending in this flow.
     */
    public void selectImage2() {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setCancelable(true);
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.selectimg);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.mystyle);
        window.setGravity(Gravity.BOTTOM);

        LinearLayout paizhao = (LinearLayout) window.findViewById(R.id.paizhao);
        LinearLayout xiangce = (LinearLayout) window.findViewById(R.id.xiangce);
        LinearLayout quxiao = (LinearLayout) window.findViewById(R.id.quxiao);

        paizhao.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

                verifyIfRequestPermissionForCAMERA();
            }
        });
        xiangce.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                chosePic();
            }
        });
        quxiao.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    private ScanModel scanModel;

    /**
     * The model is kept in a field because the permission callback cannot carry it; REQ_CHOOSE is
     * used as the permission code so onRequestPermissionsResult resumes with openScanQrcode.
     */
    private void verifyIfRequestPermissionForCAMERANew(ScanModel model) {
        scanModel = model;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQ_CHOOSE);
            } else {
                openScanQrcode();
            }
        } else {
            openScanQrcode();
        }
    }

    /**
     * Request code 100 returns the scan result to onActivityResult, together with the model that
     * names the callback.
     */
    private void openScanQrcode() {
        Intent intent = new Intent(this, OpenErWeiMaActivity.class);
        intent.putExtra("model", scanModel);
        startActivityForResult(intent, 100);
    }

    private int index = 0;
    private int cropHeight;
    private int cropWidth;
    /**
     * With these defaults, uploadpic images are cropped and then uploaded without compression.
     */
    private boolean isCrop = true;
    private boolean isCompress = false;
    /**
     * Single fixed crop output, deleted before each crop, so an older result is never uploaded.
     */
    private String cropImgPath = Environment.getExternalStorageDirectory().getPath() + "/crop.png";
    private String loadImgUrl = null;

    /**
     * Asks the system crop activity for a JPEG written to cropImgPath. Example: with the defaults
     * from uploadpic type 2 (500 high, 900 wide) this gives aspect 900:500 and output 600 by 333,
     * since 600*500/900 truncates to 333. A square crop uses 900:900 and 600x600.
     */
    private void crop(Uri uri) {
        File f = new File(cropImgPath);
        if (f.exists()) {
            f.delete();
        }
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // Read and write grants let the crop activity open a FileProvider URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra("crop", "true");
        if (cropWidth == cropHeight) {
            intent.putExtra("aspectX", 900);
            intent.putExtra("aspectY", 900);
            intent.putExtra("outputX", 600);
            intent.putExtra("outputY", 600);
        } else {
            intent.putExtra("aspectX", 900);
            intent.putExtra("aspectY", 900 * cropHeight / cropWidth);
            intent.putExtra("outputX", 600);
            intent.putExtra("outputY", 600 * cropHeight / cropWidth);
        }
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("return-data", false);
        Uri cropUri = Uri.fromFile(new File(cropImgPath));
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cropUri);
        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }

    @JavascriptInterface
    public void scan(String type, String title, String desc, String callBack) {
        Message msg = new Message();
        ScanModel model = new ScanModel();
        model.setCallBack(callBack);
        model.setDesc(desc);
        model.setTitle(title);
        model.setType(type);
        msg.obj = model;
        msg.what = SCAN_HANDLER;
        handler.sendMessage(msg);
    }

    @JavascriptInterface
    public void navigation_show(double lng, double lat, String type, String title) {
        Message msg = new Message();
        PointModel model = new PointModel();
        model.setLat(lat);
        model.setLng(lng);
        model.setTitle(title);
        model.setType(type);
        msg.obj = model;
        msg.what = NAVIGATIONSHOW_HANDLER;
        handler.sendMessage(msg);
    }

    @JavascriptInterface
    public void clearcache(String callBack) {
        callBackWithOutParameter = callBack;
        handler.sendEmptyMessage(CLEARWEBVIEWCACHE_HANDLER);
    }

    @JavascriptInterface
    public void changecolor(String color) {
        SJApp.mainColor = Color.parseColor(color);
    }

    @JavascriptInterface
    public void navigation(double lng, double lat, String type) {
        cLat = lat;
        cLng = lng;
        navigationType = type;
        handler.sendEmptyMessage(NAVIGATION_HANDLER);
    }

    @JavascriptInterface
    public void get_home_url(String callBack) {
        callBackWithOneParameter = callBack;
        handler.sendEmptyMessage(GET_HOME_URL);
    }

    @JavascriptInterface
    public void sendsms(String phone, String content) {
        Message msg = new Message();
        SmsModel model = new SmsModel();
        model.setContent(content);
        model.setPhone(phone);
        msg.obj = model;
        msg.what = SENDSMS_HANDLER;
        handler.sendMessage(msg);
    }

    @JavascriptInterface
    public void getlocation(String callBack) {
        // The reply comes only if a fix is already stored in SJApp.
        callBackForLocation = callBack;
        handler.sendEmptyMessage(GETLOCATIONHANDLER);
    }

    /**
     * Shows the no-data view when offline; it never hides it.
     */
    private void checkNetWork() {
        boolean isConnected = SJApp.isNetworkConnected();
        if (!isConnected) {
            li_no_data.setVisibility(View.VISIBLE);
        }
    }

    @JavascriptInterface
    public void voicetip(String type, int times) {
        setUpTimes = times;
        playTimes = 1;
        Message msg = new Message();
        msg.obj = type;
        msg.what = VOICETIP_HANDLER;
        handler.sendMessage(msg);
    }

    @JavascriptInterface
    public void voicetip_stop() {
        // Both stop methods share VOICETIPSTOP.
        handler.sendEmptyMessage(VOICETIPSTOP);
    }

    @JavascriptInterface
    public void apppush_close() {
        handler.sendEmptyMessage(VOICETIPSTOP);
    }

    @JavascriptInterface
    public void judgeappexist(String packName, String callBack) {
        IsExitAppModel model = new IsExitAppModel();
        model.setCallBack(callBack);
        model.setName(packName);
        Message msg = new Message();
        msg.obj = model;
        msg.what = JUDGEAPPEXIST;
        handler.sendMessage(msg);
    }

    @JavascriptInterface
    public void get_printer(String callBack) {
        callBackWithOneParameter = callBack;
        handler.sendEmptyMessage(GETPRINTER);
    }

    @JavascriptInterface
    public void cut_page() {
        handler.sendEmptyMessage(CUT_PAGE);
    }

    @JavascriptInterface
    public void feed_page() {
        handler.sendEmptyMessage(FEED_PAGE);
    }

    @JavascriptInterface
    public void get_custom_display(String callBack) {
        callBackWithOneParameter = callBack;
        handler.sendEmptyMessage(GETCUSTOMDISPLAY);
    }

    @JavascriptInterface
    public void createwebview(String url) {
        Message msg = new Message();
        msg.obj = url;
        msg.what = OPENNEWWEBVIEW;
        handler.sendMessage(msg);
    }

    @JavascriptInterface
    public void getnetwork(String callBack) {
        callBackWithOneParameter = callBack;
        handler.sendEmptyMessage(GETNETWORK);
    }

    @JavascriptInterface
    public void closewebview(String params) {
        if (!TextUtils.isEmpty(params)) {
            if (params.equals("1")) {
                handler.sendEmptyMessage(ASKCLOSEWEBVIEW);
            } else {
                handler.sendEmptyMessage(CLOSEWEBVIEW);
            }
        }
    }

    @JavascriptInterface
    public void uploadpic(String type, int width, int height, String loadUrl, String callBack) {
        loadImgUrl = loadUrl;
        int scale;
        if(height > width) {
            scale = height / 200;
        } else {
            scale = width / 200;
        }
        if (scale == 0) {
            scale = 1;
        }
        cropHeight = height / scale;
        cropWidth = width / scale;
        selectImage2();
        callBackWithOneParameter = callBack;
    }

    @Override
    public void onUploadProcess(int uploadSize) {

    }

    @Override
    public void initUpload(int fileSize) {

    }

    @Override
    public void onUploadDone(int responseCode, String message) {
        hideProgressDialog();
        try {
            JSONObject object = new JSONObject(message);
            JSONObject result = object.optJSONObject("result");
            if (result != null) {
                NewTitleModel title;
                JSONObject url = result.optJSONObject("url");
                String titleText = result.optString("title");
                if (url != null) {
                    String image = url.optString("image");
                    if (!TextUtils.isEmpty(image)) {
                        Message msg = new Message();
                        title = new NewTitleModel();
                        title.image = image;
                        title.title = titleText;
                        msg.obj = title;
                        msg.what = LOADIMG;
                        handler.sendMessage(msg);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
