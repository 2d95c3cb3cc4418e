/*
 * Hosts a web page in a MyWebView and exposes this activity to page scripts under the name
 * "pigcmspackapp", so the page can reach native features. Each bridge method runs on a WebView
 * binder thread: it stores any callback name in a field and posts a Message to the main-thread
 * handler. The handler performs the native action and answers by loading a "javascript:" URL that
 * calls the stored callback. Images picked from the camera or gallery are cropped and sent through
 * UploadUtil, whose onUploadDone triggers the LOADIMG reply. A bound GpPrintService drives a
 * Bluetooth printer on port 0, and its status broadcasts become getDeviceStatus calls; payment
 * URLs seen by the WebViewClient start WeChat or Alipay payments. Several bridge calls share
 * callback fields such as callBackWithOneParameter, so a later request overwrites an earlier one
 * that has not been answered yet.
 */
package com.galdatec.merchants.center.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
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
import android.view.ViewGroup.LayoutParams;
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

import com.alipay.sdk.app.PayTask;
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
import com.galdatec.merchants.center.util.PayResult;
import com.galdatec.merchants.center.util.UploadUtil;
import com.galdatec.merchants.center.util.UrlUtil;
import com.gprinter.aidl.GpService;
import com.gprinter.command.GpCom;
import com.gprinter.service.GpPrintService;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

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

public class SonWebViewActivityA extends WebBaseActivityForSwipeBack implements View.OnClickListener, UploadUtil.OnUploadProcessListener {
    /**
     * Broadcast action that mBroadcastReceiver listens for. The int extra "weixinpaycode" equal to
     * 0 counts as a successful payment, and any other value, including a missing extra (-1), shows
     * a failure toast.
     */
    private static final String ACTION_NAME = "com.weixin.pay";
    SJApp app;
    private static final String DEBUG_TAG = "WebMainActivity";
    private static final String TAG = "LOCTIONCHANGE222";
    public static final String CONNECT_STATUS = "connect.status";
    public static String EXTRA_DEVICE_ADDRESS = "device_address";
    public static final int FILECHOOSER_RESULTCODE = 1;
    /**
     * Activity request codes for the Bluetooth enable prompt (222) and the device list (111). The
     * handler also switches on a literal 111 for saving pictures, but request codes and message
     * codes are separate spaces, so the two uses do not collide.
     */
    public static final int REQUEST_ENABLE_BT = 222;
    private static final int INTENT_PORT_SETTINGS = 111;
    LocationClient locationClient;
    /**
     * Message codes for the handler. The handler also switches on the literal codes 1, 2, 3, 111,
     * 112, 114 and 115 and on SDK_PAY_FLAG, so a new code must avoid those values too.
     */
    private static final int SCAN_HANDLER = 4;
    private static final int VOICETIP_HANDLER = 11;
    private static final int SENDSMS_HANDLER = 9;
    private static final int GETLOCATIONHANDLER = 10;
    private static final int NAVIGATIONSHOW_HANDLER = 5;
    private static final int CLEARWEBVIEWCACHE_HANDLER = 6;
    private static final int CHANGEMAINCOLOR = 18;
    private static final int NAVIGATION_HANDLER = 7;
    private static final int GET_HOME_URL = 8;
    private static final int VOICETIPSTOP = 17;
    private static final int GETNETWORK = 13;
    private static final int JUDGEAPPEXIST = 12;
    private static final int OPENNEWWEBVIEW = 16;
    private static final int CLOSEWEBVIEW = 15;
    private static final int ASKCLOSEWEBVIEW = 14;
    private static final int CUSTOMERSHOWIMG = 19;
    private static final int GETPRINTER = 20;
    private static final int GETCUSTOMDISPLAY = 21;
    private static final int PRINTER_WORK = 22;
    private static final int CUT_PAGE = 23;
    private static final int FEED_PAGE = 24;
    private static final int BLUE_CONNECT = 25;
    private static final int DEVICE_CONNECT = 26;
    private static final int DISCONNECT_DEVICE = 27;
    private static final int CHECK_DEVICE = 28;
    private static final int LOADIMG = 31;
    /**
     * Taken from the "url" extra of the launching intent. onCreate loads it, and the GET_HOME_URL
     * case returns it to the page.
     */
    private String homeUrl;
    private UserStore store;
    private MyWebView mWebView;
    /**
     * Path of the file the camera writes, set freshly by openCamera for every shot.
     * onActivityResult and afterOpenCamera read it when the camera returns.
     */
    public String imagePaths;
    /**
     * URI handed to the camera as EXTRA_OUTPUT. On API 24 and later it is a FileProvider content
     * URI, and below that a file URI. It is the fallback answer to a file chooser when the
     * compressed copy is missing.
     */
    public Uri cameraUri;
    private static final int REQ_CAMERA = 2;
    private LayoutInflater inflater;
    private LinearLayout li_choosemap;
    private static final int REQ_CHOOSE = 3;
    private TextView te_title;
    /**
     * Used only by handler case 3. That case loads myUrl and, when err_code equals 2, persists it
     * in the UserStore under "url".
     */
    private String myUrl;
    private String callBackForLocation;
    private int err_code;
    private boolean isfirstAdd = true;
    private PopupWindow popupWindow;
    /**
     * Callback name for clearcache. CLEARWEBVIEWCACHE_HANDLER calls it with no arguments and then
     * clears it.
     */
    private String callBackWithOutParameter;
    private RelativeLayout li_no_data;
    /**
     * Destination path of the most recent compressed or derived image. It is rebuilt from PATH and
     * the current time before every compression.
     */
    public String imageNewPaths;
    /**
     * Set in onCreate to <external storage>/cloudpackage/temp, and the directory is created there.
     * Every camera photo and compressed copy is named <millis>.jpg inside it.
     */
    private String PATH;
    private ImageView top_backs;
    private String navigationType;
    /**
     * Static, so it is shared by all instances of the activity. Every release sets it back to
     * null, so null means no player exists.
     */
    private static MediaPlayer mediaPlayer;
    private String callBackWithOneParameter;
    /**
     * setUpTimes is the number of plays requested by voicetip, where 0 means loop forever.
     * playTimes counts the plays already started, beginning at 1.
     */
    private int setUpTimes;
    private int playTimes;
    private UploadUtil uploadUtil;
    /**
     * URL to retry when the refresh button is pressed. It is recorded when a load fails or is
     * blocked while offline.
     */
    private String reloadUrl;
    private IWXAPI msgApi;
    private int index = 0;
    private PayReq req;
    /**
     * Neither isCrop nor isCompress is reassigned in this class. Camera and gallery results for
     * uploadpic therefore go through crop and are then uploaded without compression.
     */
    private boolean isCrop = true;
    /**
     * Target crop size from the uploadpic overloads. crop() only uses the ratio of these two
     * values.
     */
    private int cropWidth;
    private int cropHeight;
    private InteractiveDialog askForCloseWebviewDialog;
    private boolean isCompress = false;
    /**
     * Fixed output file for the system crop activity. crop() deletes it before each crop, and
     * PHOTO_REQUEST_CUT uploads from it.
     */
    private String cropImgPath = Environment.getExternalStorageDirectory().getPath() + "/crop.png";
    private File tempFile;
    private static final int PHOTO_REQUEST_CUT = 30;
    /**
     * Upload endpoint passed by the page to uploadpic, used by beginUpload.
     */
    private String loadImgUrl = null;
    private static final String APP_CACHE_DIRNAME = "/webcache";
    private static final int SDK_PAY_FLAG = 1411;
    private static final String PHOTO_FILE_NAME = "temp_photo.jpg";
    /**
     * Destination set by navigation(). getGpsLocation sends these values to the server as
     * baidu_lat and baidu_lng, and error() uses them unconverted when that conversion fails.
     */
    private double cLat;
    private double cLng;
    int mProgress;
    /**
     * Pending file-chooser callbacks from the WebView: mUploadMessage comes from the legacy
     * openFileChooser and _filePathCallback from onShowFileChooser. When both are null, a camera
     * or gallery result belongs to a page upload started by uploadpic.
     */
    protected ValueCallback<Uri> mUploadMessage;
    protected ValueCallback<Uri[]> _filePathCallback;
    /**
     * Set by showSource after each page finishes loading. It is true when the page markup contains
     * "appbackmonitor".
     */
    private boolean isHasMonitorFunction = false;
    // 定位监听
    BDLocationListener myListener = new MyLocationListener();
    /**
     * Created during field initialisation on the main thread, so every case below runs on the UI
     * thread. That is why the bridge methods, which run on a WebView background thread, post here
     * instead of touching views or the WebView directly.
     */
    private Handler handler = new Handler() {
        Intent intent;

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Posted by onUploadDone. The returned image URL and title are passed to the
                // page's upload callback, which is then cleared so a later reply cannot go to a
                // stale callback.
                case LOADIMG:
                    NewTitleModel titleModel = (NewTitleModel) msg.obj;
                    if (titleModel != null && callBackWithOneParameter != null) {
                        mWebView.loadUrl("javascript:" + callBackWithOneParameter + "('" + titleModel.image + "','" + titleModel.title + "')");
                    }
                    callBackWithOneParameter = null;
                    break;
                case SDK_PAY_FLAG:
                    // Result map from PayTask.payV2, posted by the payment thread started in
                    // shouldInterceptRequest.
                    Map<String, String> resultmap = (Map<String, String>) msg.obj;
                    PayResult payResult = new PayResult(resultmap);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // resultStatus 为9000代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Log.v("alipay1234567", "success");
                        // After a successful payment, a page whose URL contains "sendLockActivity"
                        // is left by going back; any other page is reloaded to show the new state.
                        if (mWebView.getUrl().contains("sendLockActivity")) {
                            mWebView.goBack();
                        } else {
                            mWebView.reload();
                        }
                        Toast.makeText(SonWebViewActivityA.this, "支付成功", Toast.LENGTH_SHORT).show();
                    } else {
                        // "8000"代表支付结果还在等待确认
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(SonWebViewActivityA.this, "支付结果确认中",
                                    Toast.LENGTH_SHORT).show();

                        } else {
                            // 其他值为支付失败
                            Toast.makeText(SonWebViewActivityA.this, "支付失败",
                                    Toast.LENGTH_SHORT).show();

                        }
                    }
                    break;
                case 111:
                    // 保存图片到相册
                    String pic = (String) msg.obj;
                    savePic(pic);
                    break;
                case 112:
                    // 打开其他app
                    OpenAppModel openAppModel = (OpenAppModel) msg.obj;
                    // Builds an explicit component name of the form
                    // <package>.activity.LauncherActivity; for example "com.x" becomes
                    // "com.x.activity.LauncherActivity". queryIntentActivities checks that the
                    // component resolves before starting it, so a missing app shows a toast
                    // instead of throwing ActivityNotFoundException.
                    intent = new Intent();
                    intent.setClassName(openAppModel.getPackageName(), openAppModel.getPackageName() + ".activity.LauncherActivity");
                    PackageManager packageManager = getPackageManager();
                    List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, 0);
                    boolean isIntentSafe = activities.size() > 0;
                    if (isIntentSafe) {
                        intent.putExtra("ticket", openAppModel.getTicket());
                        startActivity(intent);
                    } else {
                        Toast.makeText(getApplicationContext(), "未找到店员中心程序！", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 114:
                    // 下载app
                    String url = msg.obj.toString();
                    // Hands the download to UpdateIntentService with a notification shown. The
                    // extra "name" labels that download.
                    Intent updateIntent = new Intent(SonWebViewActivityA.this, UpdateIntentService.class);
                    updateIntent.putExtra("isShowNotication", true);
                    updateIntent.putExtra("name", "商家");
                    updateIntent.putExtra("loadUrl", url);
                    startService(updateIntent);
                    break;
                case 115:
                    // 浏览器打开链接
                    Uri uri = Uri.parse(msg.obj.toString());
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(browserIntent);
                    break;
                // Codes 1 and 2 hide the progress dialog or update its text with mProgress, such
                // as "(40%)".
                case 1:
                    hideProgressDialog();
                    break;
                case 2:
                    updateProgressContent("正在加载...(" + mProgress + "%)");
                    break;
                case 3:
                    mWebView.loadUrl(myUrl);
                    if (myUrl != null && !myUrl.equals("") && err_code == 2) {
                        store.putString("url", myUrl);
                        store.commit();
                    }
                    break;

                // Passes the PointModel built by navigation_show to WebOpenMapActivity as a
                // Serializable or Parcelable extra named "model".
                case NAVIGATIONSHOW_HANDLER:
                    PointModel pointModel = (PointModel) msg.obj;
                    intent = new Intent(SonWebViewActivityA.this, WebOpenMapActivity.class);
                    intent.putExtra("model", pointModel);
                    startActivity(intent);
                    break;
                case CLEARWEBVIEWCACHE_HANDLER:
                    // Also posted by mBroadcastReceiver after a successful WeChat payment. In that
                    // case no callback may be set, and only the cache is cleared.
                    clearWebViewCache();
                    if (!TextUtils.isEmpty(callBackWithOutParameter)) {
                        mWebView.loadUrl("javascript:" + callBackWithOutParameter + "()");
                    }
                    callBackWithOutParameter = null;
                    break;
                case NAVIGATION_HANDLER:
                    // A non-empty type selects one of three map apps, each used only if its
                    // package is installed. An empty type opens the chooser popup, and an unknown
                    // type does nothing. The type is reset afterwards so the next call starts
                    // clean.
                    if (!TextUtils.isEmpty(navigationType)) {
                        if (navigationType.equals("baidu")) {
                            if (SJApp.isInstallByread("com.baidu.BaiduMap")) {
                                Intent intent;
                                try {
                                    // Intent.getIntent parses an "intent:" URI whose scheme and
                                    // package are given after "#Intent". A malformed URI throws
                                    // URISyntaxException, which is caught, so navigation silently
                                    // does nothing.
                                    intent = Intent.getIntent("intent://map/direction?" +
                                            "destination=latlng:" + cLat + "," +
                                            cLng + "|name:目的地&" +
                                            "mode=driving&" +
                                            "src=DemoCMS|锁群管理系统" +
                                            "#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
                                    startActivity(intent);
                                } catch (URISyntaxException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else if (navigationType.equals("gaode")) {
                            if (SJApp.isInstallByread("com.autonavi.minimap")) {
                                // The second and third map apps need converted coordinates.
                                // getGpsLocation asks the server first and then opens the app with
                                // mapType 1 or 2.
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
                    navigationType = null;
                    break;
                case GET_HOME_URL:
                    // Only the home URL from the launching intent is returned. The callback is not
                    // cleared here, so it stays set until another call overwrites it.
                    if (!TextUtils.isEmpty(homeUrl) && !TextUtils.isEmpty(callBackWithOneParameter)) {
                        mWebView.loadUrl("javascript:" + callBackWithOneParameter + "('" + homeUrl + "')");
                    }
                    break;


                case SENDSMS_HANDLER:
                    SmsModel sms = (SmsModel) msg.obj;
                    Uri smsToUri = Uri.parse("smsto:" + sms.getPhone());
                    intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
                    intent.putExtra("sms_body", sms.getContent());
                    startActivity(intent);
                    break;
                case GETLOCATIONHANDLER:
                    // A location is reported only after MyLocationListener has stored a fix with
                    // both coordinates non-zero. Otherwise the callback is dropped without a
                    // reply, because it is cleared either way.
                    if (SJApp.gLat != 0 && SJApp.gLng != 0 && callBackForLocation != null) {
                        mWebView.loadUrl("javascript:" + callBackForLocation + "('" + SJApp.locateName + "','" + SJApp.gLng + "','" + SJApp.gLat + "')");
                    }
                    callBackForLocation = null;
                    break;
                case JUDGEAPPEXIST:
                    IsExitAppModel isExitModel = (IsExitAppModel) msg.obj;
                    if (isExitModel != null) {
                        // Answers '1' if the named package is installed and '0' otherwise, through
                        // the callback carried inside the model.
                        boolean installed = SJApp.isInstallByread(isExitModel.getName());
                        int exist;
                        if (installed) {
                            exist = 1;
                        } else {
                            exist = 0;
                        }
                        mWebView.loadUrl("javascript:" + isExitModel.getCallBack() + "('" + exist + "')");
                    }
                    break;
                case GETNETWORK:
                    // getCurrentNetType updates the netType field, which is then mapped to the
                    // page's vocabulary, where no connection is reported as "break". A mobile
                    // subtype outside the listed ones leaves netType unchanged. If that happens on
                    // the first call, netType is "", result stays null and the page gets no reply.
                    getCurrentNetType(getApplicationContext());
                    String result = null;
                    if (netType.equals("null")) {
                        result = "break";
                    } else if (netType.equals("wifi")) {
                        result = "wifi";
                    } else if (netType.equals("2g")) {
                        result = "2g";
                    } else if (netType.equals("3g")) {
                        result = "3g";
                    } else if (netType.equals("4g")) {
                        result = "4g";
                    }
                    if (result != null) {
                        mWebView.loadUrl("javascript:" + callBackWithOneParameter + "('" + result + "')");
                    }
                    break;
                case ASKCLOSEWEBVIEW:
                    // The dialog is built once and reused for later requests. Confirming finishes
                    // the activity, and cancelling does nothing.
                    if (askForCloseWebviewDialog == null) {
                        askForCloseWebviewDialog = new InteractiveDialog(SonWebViewActivityA.this);
                        askForCloseWebviewDialog.setTitle("安全退出");
                        askForCloseWebviewDialog.setSummary("确定退出吗？");
                        askForCloseWebviewDialog.setOnDialogClickListener(new OnDialogClickListener() {
                            @Override
                            public void onCancel() {

                            }

                            @Override
                            public void onOk() {
                                finish();
                            }
                        });
                    }
                    askForCloseWebviewDialog.show();
                    break;
                case OPENNEWWEBVIEW:
                    // Opens the URL in a separate SonWebViewActivityB, so this page stays on the
                    // back stack.
                    intent = new Intent(SonWebViewActivityA.this, SonWebViewActivityB.class);
                    Log.e("LPP", "url2 = " + msg.obj.toString());
                    intent.putExtra("url", msg.obj.toString());
                    startActivity(intent);
                    break;
                case CLOSEWEBVIEW:
                    finish();
                    break;
                case VOICETIPSTOP:
                    // Broadcasts Constant.broadCast_CloseMp3 so other components playing the tone
                    // can stop. The local player is stopped and released only if it is currently
                    // playing.
                    intent = new Intent();
                    intent.setAction(Constant.broadCast_CloseMp3);
                    sendBroadcast(intent);
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        mediaPlayer.stop();
                        mediaPlayer.release();
                        mediaPlayer = null;
                    }
                    break;
                case SCAN_HANDLER:
                    ScanModel model = (ScanModel) msg.obj;
                    // Stores the model and checks the camera permission before opening the
                    // scanner. The answer comes back in onActivityResult with request code 100.
                    verifyIfRequestPermissionForCAMERANew(model);

                    break;
                case BLUE_CONNECT:
                    openBlueConnectActivity();
                    break;
                case DEVICE_CONNECT:
                    String macAddress = (String) msg.obj;
                    // Closes port 0 first, then opens it as a Bluetooth port of type 4 for the
                    // given MAC address. If the remote call throws, openResult stays 0 and is
                    // still looked up in the enum.
                    if (null != macAddress) {
                        if (mGpService != null) {
                            int openResult = 0;
                            try {
                                mGpService.closePort(0);
                                openResult = mGpService.openPort(0, 4, macAddress, 0);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                            // The service returns an ordinal, which indexes
                            // GpCom.ERROR_CODE.values(). SUCCESS and DEVICE_ALREADY_OPEN are both
                            // treated as connected; any other code is shown as a toast.
                            GpCom.ERROR_CODE errorCode = GpCom.ERROR_CODE.values()[openResult];
                            if (errorCode != GpCom.ERROR_CODE.SUCCESS) {
                                if (errorCode != GpCom.ERROR_CODE.DEVICE_ALREADY_OPEN) {
                                    messageBox(GpCom.getErrorText(errorCode));
                                }
                            }

                        }
                    }
                    break;
                case DISCONNECT_DEVICE:
                    if (mGpService != null) {
                        try {
                            mGpService.closePort(0);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case FEED_PAGE:
                    if (mGpService != null) {
                        try {
                            // ESC/POS：ESC d 3 走纸三行
                            GpCom.ERROR_CODE errorCode = GpCom.ERROR_CODE.values()[mGpService.sendEscCommand(0, android.util.Base64.encodeToString(new byte[]{0x1b, 0x64, 0x03}, android.util.Base64.DEFAULT))];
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
                            // Calls the status receiver directly with a synthetic intent carrying
                            // the current connection status of port 0. The page therefore gets the
                            // same getDeviceStatus mapping as for a broadcast status change.
                            PrinterStatusBroadcastReceiver.onReceive(SonWebViewActivityA.this, new Intent("action.connect.status").putExtra(CONNECT_STATUS, mGpService.getPrinterConnectStatus(0)));
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case VOICETIP_HANDLER:
                    // playMp3 starts its own thread, so this handler case returns at once.
                    playMp3();
                    break;
                default:
                    break;
            }
        }
    };
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Registered in registerBroadcast and unregistered in onDestroy. A success code reuses
            // the cache-clearing path, and any other code shows a failure toast.
            if (intent.getAction().equals(ACTION_NAME)) {
                int errCode = intent.getIntExtra("weixinpaycode", -1);
                if (errCode == 0) {
                    handler.sendEmptyMessage(CLEARWEBVIEWCACHE_HANDLER);
                } else {
                    Toast.makeText(SonWebViewActivityA.this, "支付失败", Toast.LENGTH_SHORT).show();
                }
            }
        }

    };
    /**
     * Null until onServiceConnected and again after onServiceDisconnected. Every printer action
     * checks for null and then does nothing if the service is not bound.
     */
    private GpService mGpService = null;
    private PrinterServiceConnection conn = null;
    private int mPrinterIndex = 0;
    private int mTotalCopies = 0;


    /**
     * Configures a Baidu LocationClient for high accuracy with GPS, bd09ll coordinates, addresses,
     * location descriptions and POIs, and a 5000 ms scan interval. MyLocationListener stops the
     * client after the first fix that has a description.
     */
    private void initLocation() {
        //1.创建LocationClient对象
        locationClient = new LocationClient(this);
        //2.注册监听函数
        locationClient.registerLocationListener(myListener);
        //3.配置定位参数
        LocationClientOption option = new LocationClientOption();
        // 设置定位模式
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setOpenGps(true);
        option.setAddrType("all");
        option.disableCache(true);
        // 百度经纬度坐标
        option.setCoorType("bd09ll");

        option.setIsNeedAddress(true);//设置需要地址信息
        option.setScanSpan(5000);

        option.setOpenGps(true);//设置使用gps
        option.setLocationNotify(true);
        option.setIsNeedLocationDescribe(true);//设置需要位置语义化结果
        option.setIsNeedLocationPoiList(true);//设置需要POI结果
        option.setIgnoreKillProcess(false);
        option.SetIgnoreCacheException(false);
        option.setEnableSimulateGps(false);

        locationClient.setLocOption(option);
        //4.开始定位
        locationClient.start();
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (mWebView != null) {
            mWebView.loadUrl("javascript:pageShow()");
        }
    }

    /**
     * 定位监听，实现BDLocationListener接口
     */
    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Fixes without a location description are ignored and scanning continues. The first
            // fix with a description stops the client and stores city, latitude, longitude and a
            // name with 在 and 附近 removed in SJApp fields, which the GETLOCATIONHANDLER case reads
            // later.
            String locationString = location.getLocationDescribe();
            if (!TextUtils.isEmpty(locationString)) {
                locationClient.stop();
                SJApp.cityName = location.getCity();
                SJApp.gLat = location.getLatitude();
                SJApp.gLng = location.getLongitude();
                SJApp.locateName = locationString.replaceAll("在", "").replaceAll("附近", "");
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // If the user enables Bluetooth, the device list opens next. Its result comes back below
        // as INTENT_PORT_SETTINGS.
        if (requestCode == REQUEST_ENABLE_BT) {
            if (resultCode == RESULT_OK) {
                Intent deviceListIntent = new Intent(this, BluetoothDeviceList.class);
                startActivityForResult(deviceListIntent, INTENT_PORT_SETTINGS);
            } else {
                // 用户未开启蓝牙
                Toast.makeText(this, R.string.bluetooth_is_not_enabled, Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == INTENT_PORT_SETTINGS) {
            if (resultCode == RESULT_OK) {
                String address = data.getExtras().getString(EXTRA_DEVICE_ADDRESS);
                String name = data.getExtras().getString("name");
                // JSONObject.quote turns the device name and address into quoted, escaped
                // JavaScript string literals before they are passed to getChooseDeviceInfos.
                mWebView.loadUrl("javascript:getChooseDeviceInfos(" + JSONObject.quote(name) + "," + JSONObject.quote(address) + ")");
            }
        } else if (requestCode == REQ_CAMERA) {
            // With no chooser callback pending, the photo belongs to a page upload. A cancelled
            // capture stops here, and a captured one goes to crop. On API 24 and later the file
            // must be shared as a FileProvider content URI, because file URIs exposed to other
            // apps throw FileUriExposedException.
            if (mUploadMessage == null && _filePathCallback == null) {
                if (resultCode != RESULT_OK) {
                    return;
                }
                if (isCrop) {
                    File file = new File(imagePaths);
                    Uri imageUri;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        imageUri = FileProvider.getUriForFile(SonWebViewActivityA.this, "com.galdatec.merchants.center.provider", file);
                    } else {
                        imageUri = Uri.fromFile(file);
                    }
                    crop(imageUri);
                } else if (isCompress) {
                    imageNewPaths = PATH + File.separator + System.currentTimeMillis() + ".jpg";
                    FileUtils.compressFile(imagePaths, imageNewPaths);
                    beginUpload(imageNewPaths);
                } else {
                    beginUpload(imagePaths);
                }
            } else {
                // File chooser from onShowFileChooser. Cancelling answers null and clears the
                // callback, because the WebView waits for onReceiveValue before it allows another
                // chooser.
                if (_filePathCallback != null) {
                    if (_filePathCallback == null || resultCode != RESULT_OK) {
                        _filePathCallback.onReceiveValue(null);
                        _filePathCallback = null;
                        return;
                    }
                    // afterOpenCamera writes a compressed copy to a new imageNewPaths. If that
                    // file does not exist, the raw cameraUri is returned instead.
                    afterOpenCamera();
                    Uri imageUri;

                    File f = new File(imageNewPaths);
                    if (f.exists()) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            imageUri = FileProvider.getUriForFile(SonWebViewActivityA.this, "com.galdatec.merchants.center.provider", f);
                        } else {
                            imageUri = Uri.fromFile(f);
                        }
                    } else {
                        imageUri = cameraUri;
                    }

                    Uri[] results = new Uri[]{imageUri};
                    _filePathCallback.onReceiveValue(results);
                    _filePathCallback = null;
                } else {
                    if (mUploadMessage == null || resultCode != RESULT_OK) {
                        mUploadMessage.onReceiveValue(null);
                        mUploadMessage = null;

                        return;
                    }
                    afterOpenCamera();
                    Uri imageUri;
                    File f = new File(imageNewPaths);
                    if (f.exists()) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            imageUri = FileProvider.getUriForFile(SonWebViewActivityA.this, "com.galdatec.merchants.center.provider", f);
                        } else {
                            imageUri = Uri.fromFile(f);
                        }
                    } else {
                        imageUri = cameraUri;
                    }
                    // The legacy single-URI chooser gets the same compressed image or camera URI
                    // as the multi-URI path above.
                    mUploadMessage.onReceiveValue(imageUri);
                    mUploadMessage = null;
                }
            }


        } else if (requestCode == REQ_CHOOSE) {

            // Gallery pick for a page upload. A null intent means the picker was cancelled.
            // Otherwise the chosen image is resolved to a file URI and sent to crop, whose result
            // returns as PHOTO_REQUEST_CUT.
            if (mUploadMessage == null && _filePathCallback == null) {
                if (data == null) {
                    return;
                }
                if (isCrop) {
                    Uri uri = afterChosePic2(data);
                    crop(uri);
                } else if (isCompress) {
                    imageNewPaths = PATH + File.separator + System.currentTimeMillis() + ".jpg";
                    String path = getPicPath(data);
                    FileUtils.compressFile(path, imageNewPaths);
                    beginUpload(imageNewPaths);
                } else {
                    String path = getPicPath(data);
                    beginUpload(path);
                }
            } else {
                if (_filePathCallback != null) {
                    onActivityResultAboveL(requestCode, resultCode, data);

                } else {
                    // For the legacy chooser the picked image is compressed into a new file first,
                    // and that file's URI is returned.
                    Uri uri = afterChosePic(data);
                    mUploadMessage.onReceiveValue(uri);
                    mUploadMessage = null;
                }
            }
        } else if (requestCode == 100) {
            if (data != null) {
                // The scanner hands back the ScanModel it was started with, so the callback name
                // survives the round trip. The scanned text is quoted as a JavaScript string
                // before the call.
                String scanResult = data.getStringExtra("str");
                ScanModel model = (ScanModel) data.getSerializableExtra("model");
                mWebView.loadUrl("javascript:" + model.getCallBack() + "(" + JSONObject.quote(scanResult) + ")");
            }
        } else if (requestCode == PHOTO_REQUEST_CUT) {
            // The crop activity wrote the image to cropImgPath. A null intent means cropping was
            // cancelled, and nothing is uploaded.
            if (data != null) {
                if (isCompress) {
                    imageNewPaths = PATH + File.separator + System.currentTimeMillis() + ".jpg";
                    FileUtils.compressFile(cropImgPath, imageNewPaths);
                    beginUpload(imageNewPaths);
                } else {
                    beginUpload(cropImgPath);
                }
            }
        }

        // Called after every branch, including for request codes not handled here.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void onActivityResultAboveL(int requestCode, int resultCode,
                                        Intent data) {
        // A multi-select result is read from ClipData. A single result in getDataString replaces
        // that array, and a cancelled or empty result answers null. The callback is cleared after
        // it is answered because the WebView accepts only one answer per request.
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
        _filePathCallback = null;
    }

    private void beginUpload(String imgPath) {
        // UploadUtil is a singleton, and this activity registers as its listener once, on first
        // use. The file is posted under the form field "imgFile" to loadImgUrl with no extra
        // parameters, and the progress dialog stays up until onUploadDone hides it.
        showProgressDialog("正在上传...", false);
        if (uploadUtil == null) {
            uploadUtil = UploadUtil.getInstance();
            uploadUtil.setOnUploadProcessListener(this);
        }
        Map<String, String> params = new HashMap<String, String>();
        uploadUtil.uploadFile(imgPath, "imgFile", loadImgUrl, params);
    }

    public void selectImage() {
        // Non-cancelable bottom sheet used for WebView file choosers, so the user must pick
        // camera, gallery or cancel. Cancel answers any pending chooser callback with null, so the
        // page can request a file again.
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .create();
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
        paizhao.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                verifyIfRequestPermissionForCAMERA();
            }
        });
        xiangce.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                chosePic();
            }
        });
        quxiao.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (mUploadMessage != null) {
                    mUploadMessage.onReceiveValue(null);
                    mUploadMessage = null;
                }
                if (_filePathCallback != null) {
                    _filePathCallback.onReceiveValue(null);
                    _filePathCallback = null;
                }
            }
        });

    }

    private void verifyIfRequestPermissionForCAMERA() {
        // Runtime permission is needed only on API 23 and later. The permission request reuses
        // REQ_CAMERA (2) as its code, which onRequestPermissionsResult maps back to openCamera.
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
        // Permission request codes: 2 comes from verifyIfRequestPermissionForCAMERA and 3 from
        // verifyIfRequestPermissionForCAMERANew. Other codes go to the superclass.
        switch (requestCode) {
            case REQ_CAMERA:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openCamera();
                } else {
                    Toast.makeText(this, "Carcme Denied", Toast.LENGTH_SHORT).show();
                }
                break;
            case 3:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openScanQrcode();
                } else {
                    Toast.makeText(this, "Carcme Denied", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    private void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 指定调用相机拍照后照片的储存路径
        imagePaths = PATH + File.separator + System.currentTimeMillis() + ".jpg";
        File photoFile = new File(imagePaths);
        if (!photoFile.exists()) {
            File photoDir = photoFile.getParentFile();
            photoDir.mkdirs();
        } else {
            if (photoFile.exists()) {
                photoFile.delete();
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            cameraUri = FileProvider.getUriForFile(SonWebViewActivityA.this, "com.galdatec.merchants.center.provider", photoFile);
        } else {
            cameraUri = Uri.fromFile(photoFile);
        }

        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        // REQ_CAMERA results are sorted in onActivityResult by whether a file-chooser callback is
        // pending.
        startActivityForResult(intent, REQ_CAMERA);
    }

    public final boolean checkSDcard() {
        // Returns true only when external storage is mounted, and shows a toast otherwise.
        boolean flag = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (!flag) {
            Toast.makeText(this, "请插入手机存储卡再使用本功能", Toast.LENGTH_SHORT).show();
        }
        return flag;
    }

    private void afterOpenCamera() {
        // Writes a compressed copy of the camera file imagePaths to a fresh timestamped path in
        // PATH.
        imageNewPaths = PATH + File.separator + System.currentTimeMillis()
                + ".jpg";
        File f = new File(imagePaths);
        FileUtils.compressFile(f.getPath(), imageNewPaths);
    }

    // 从相册中选择图片
    private void chosePic() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setAction(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, REQ_CHOOSE);
    }


    private Uri afterChosePic(Intent data) {
        // Resolves the picked URI to a file path through the MediaStore DATA column, or through
        // uri.getPath() when the query returns no cursor. An empty path shows a toast and returns
        // null. Otherwise the image is compressed into a new file, and a URI for it is returned
        // (FileProvider on API 24 and later).
        imageNewPaths = PATH + File.separator
                + System.currentTimeMillis() + ".jpg";
        Uri uri = data.getData();
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
        String path;
        if (cursor == null) {
            path = uri.getPath();
        } else {
            cursor.moveToFirst();
            int columnIndex = cursor
                    .getColumnIndex(MediaStore.Images.Media.DATA);
            path = cursor.getString(columnIndex);
        }
        if (TextUtils.isEmpty(path)) {
            Toast.makeText(this, "您选择的图片不存在！", Toast.LENGTH_SHORT).show();
            return null;
        }
        if (cursor != null) {
            cursor.close();
        }
        Uri imageUri;
        File newFile = FileUtils.compressFile(path, imageNewPaths);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            imageUri = FileProvider.getUriForFile(SonWebViewActivityA.this, "com.galdatec.merchants.center.provider", newFile);
        } else {
            imageUri = Uri.fromFile(newFile);
        }
        return imageUri;
    }


    private Uri afterChosePic2(Intent data) {
        // Same path lookup as afterChosePic, but returns a URI to the original file without
        // compressing it, so crop works on the full image.
        Uri uri = data.getData();
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
        String path;
        if (cursor == null) {
            path = uri.getPath();
        } else {
            cursor.moveToFirst();
            int columnIndex = cursor
                    .getColumnIndex(MediaStore.Images.Media.DATA);
            path = cursor.getString(columnIndex);
        }
        if (TextUtils.isEmpty(path)) {
            Toast.makeText(this, "您选择的图片不存在！", Toast.LENGTH_SHORT).show();
            return null;
        }
        if (cursor != null) {
            cursor.close();
        }
        Uri imageUri;
        File newFile = new File(path);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            imageUri = FileProvider.getUriForFile(SonWebViewActivityA.this, "com.galdatec.merchants.center.provider", newFile);
        } else {
            imageUri = Uri.fromFile(newFile);
        }
        return imageUri;
    }

    private String getPicPath(Intent data) {
        // Same path lookup, returning the plain file path, or null with a toast when no path is
        // found.
        Uri uri = data.getData();
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
        String path = null;
        if (cursor == null) {
            path = uri.getPath();
        } else {
            cursor.moveToFirst();
            int columnIndex = cursor
                    .getColumnIndex(MediaStore.Images.Media.DATA);
            path = cursor.getString(columnIndex);
        }

        if (TextUtils.isEmpty(path)) {
            Toast.makeText(this, "您选择的图片不存在！", Toast.LENGTH_SHORT).show();
            return null;
        }
        if (cursor != null) {
            cursor.close();
        }
        return path;
    }

    private String getUrl() {
        // Reads the "url" key from the classpath resource /url.properties.
        Properties prop = new Properties();
        InputStream in = SonWebViewActivityA.class.getResourceAsStream("/url.properties");
        String url;
        try {
            prop.load(in);
        } catch (IOException e) {
            e.printStackTrace();
        }
        url = prop.getProperty("url").trim();
        return url;
    }

    private String getNav() {
        // Returns the "isNavVisible" entry of /url.properties. Any exception while reading, such
        // as a missing resource or key, keeps the default "0", which leaves the navigation bar
        // hidden.
        Properties prop = new Properties();
        String nav = "0";
        InputStream in = SonWebViewActivityA.class.getResourceAsStream("/url.properties");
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
        // Back moves one step back in WebView history while there is one. On the first page the
        // WebView is destroyed and the activity finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBackOrForward(-1);
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mWebView != null) {
                mWebView.destroy();
            }
            finish();
        }

        return super.onKeyDown(keyCode, event);
    }


    @JavascriptInterface
    public void savePicToMobile(String pic, String callBack) {
        // Runs on a WebView binder thread, so the Glide load is posted to the main-thread handler.
        // The callback is stored first because savePic answers through it.
        Message message = new Message();
        message.what = 111;
        message.obj = pic;
        callBackWithOneParameter = callBack;
        handler.sendMessage(message);
    }

    @JavascriptInterface
    public void open(String type, String title, String desc, String callBack) {
        Message message = new Message();
        ScanModel model = new ScanModel();
        model.setCallBack(callBack);
        model.setDesc(desc);
        model.setTitle(title);
        model.setType(type);
        message.obj = model;
        message.what = SCAN_HANDLER;
        handler.sendMessage(message);
    }

    /**
     * 打开其他app
     *
     * @param packageName
     * @param loadUrl
     * @param ticket
     */
    @JavascriptInterface
    public void openapp(String packageName, String loadUrl, String ticket) {
        // The loadUrl argument is stored in the model, but the handler uses only the package name
        // and the ticket.
        Message message = new Message();
        OpenAppModel model = new OpenAppModel();
        model.setLoadUrl(loadUrl);
        model.setPackageName(packageName);
        model.setTicket(ticket);
        message.obj = model;
        message.what = 112;
        handler.sendMessage(message);
    }

    /**
     * 下载app
     *
     * @param url
     */
    @JavascriptInterface
    public void downLoadApp(String url, String obj) {
        // Only the URL is used; the second argument is not read.
        Message message = new Message();
        message.obj = url;
        message.what = 114;
        handler.sendMessage(message);
    }

    /**
     * 浏览器打开链接
     *
     * @param url
     */
    @JavascriptInterface
    public void openBrowser(String url) {
        Message message = new Message();
        message.obj = url;
        message.what = 115;
        handler.sendMessage(message);
    }

    private void savePic(String picNew) {
        // Glide loads the image as a Bitmap, and FileUtils.insertImage writes it through the
        // ContentResolver. The page callback receives '1' on success or '0' if any step throws.
        // The media-scan broadcast points at a fixed file path rather than at the inserted image.
        Glide.with(this).load(picNew)
                .asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                        try {
                            ContentResolver cr = getContentResolver();
                            FileUtils.insertImage(cr, bitmap, "qraved" + System.currentTimeMillis(), "a photo from app", "filename");
                            Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            Uri uri = Uri.fromFile(new File("/sdcard/image.jpg"));
                            scanIntent.setData(uri);
                            sendBroadcast(scanIntent);// 通知图库更新
                            mWebView.loadUrl("javascript:" + callBackWithOneParameter + "('1')");
                        } catch (Exception e) {
                            e.printStackTrace();
                            mWebView.loadUrl("javascript:" + callBackWithOneParameter + "('0')");
                        }
                    }
                });
    }

    /**
     * 蓝牙搜索
     */
    @JavascriptInterface
    public void openBlueScanDialog() {
        // Posted to the handler because opening an activity for Bluetooth setup must happen on the
        // main thread.
        handler.sendEmptyMessage(BLUE_CONNECT);
    }

    /**
     * 连接蓝牙
     */
    @JavascriptInterface
    public void connectDevice(String macAddress) {
        // The MAC address is carried in the message. The handler ignores a null address.
        Message message = new Message();
        message.obj = macAddress;
        message.what = DEVICE_CONNECT;
        handler.sendMessage(message);
    }

    /**
     * 断开蓝牙连接
     */
    @JavascriptInterface
    public void disConnectDevice() {
        handler.sendEmptyMessage(DISCONNECT_DEVICE);
    }

    @JavascriptInterface
    public void checkConnectionStatus(String macAddress) {
        // The handler ignores the MAC address and always queries port 0, answering through
        // getDeviceStatus.
        Message message = new Message();
        message.obj = macAddress;
        message.what = CHECK_DEVICE;
        handler.sendMessage(message);
    }

    /**
     * 照片上传
     *
     * @param type
     * @param loadUrl
     * @param callBack
     */
    @JavascriptInterface
    public void uploadpic(int type, String loadUrl, String callBack) {
        // Type 1 asks for a 600×600 square crop, and any other type for 900×500. The callback is
        // stored after the sheet is shown, which is early enough because it is read only in
        // LOADIMG once the upload finishes.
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
     * 请求服务端转换坐标后打开高德(1)或腾讯(2)地图导航
     */
    public void getGpsLocation(final double lat, final double lng, final int mapType) {
        // Cancels any earlier conversion request tagged TAG, so only the latest navigation request
        // gets an answer. The POST form sends the device id, app_type 2 and the Baidu coordinates
        // to UrlUtil.locationChange().
        SJApp.getHttpQueue().cancelAll(TAG);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, UrlUtil.locationChange(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        callBack(response, mapType);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error(mapType);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("Device-Id", SJApp.deviceUuid);
                map.put("app_type", 2 + "");
                map.put("baidu_lng", lng + "");
                map.put("baidu_lat", lat + "");
                return map;
            }
        };
        stringRequest.setTag(TAG);
        SJApp.getHttpQueue().add(stringRequest);
    }

    private void callBack(String response, int mapType) {
        // Conversion counts as successful only when the parsed body has errorCode 0 and errorMsg
        // "success". Any other response, including a null parse, falls back to error(), which
        // opens the same map with the unconverted coordinates.
        LocateChangeContentModel changeContentModel = SJApp.gson.fromJson(response, LocateChangeContentModel.class);
        if (changeContentModel != null && changeContentModel.getErrorCode() == 0 && changeContentModel.getErrorMsg().equals("success")) {
            LocateChangeResultModel resultModel = changeContentModel.getResult();
            String newLat = resultModel.getLat();
            String newLng = resultModel.getLng();
            if (mapType == 1) {
                try {
                    // mapType 1 builds a route URI with the converted destination. mapType 2
                    // builds a route plan from the device's stored SJApp location to the converted
                    // destination.
                    Intent intent = Intent.getIntent("androidamap://route?" +
                            "sourceApplication=softname&dlat=" + newLat + "" +
                            "&dlon=" + newLng + "&dname=目的地&dev=0&m=0&t=2");
                    startActivity(intent);
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    Intent intent = Intent.getIntent("qqmap://map/routeplan?" +
                            "type=drive&from=我的位置&fromcoord=" + SJApp.gLat + "," + SJApp.gLng + "&" +
                            "to=目的地&tocoord=" + newLat + "," + newLng);
                    startActivity(intent);
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
            }
        } else {
            error(mapType);
        }
    }

    private void error(int mapType) {
        // Same two map intents as callBack(), but using cLat and cLng as given, so the user still
        // gets a route when the server conversion fails.
        if (mapType == 1) {
            try {
                Intent intent = Intent.getIntent("androidamap://route?" +
                        "sourceApplication=softname&dlat=" + cLat + "" +
                        "&dlon=" + cLng + "&dname=目的地&dev=0&m=0&t=2");
                startActivity(intent);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        } else {
            try {
                Intent intent = Intent.getIntent("qqmap://map/routeplan?" +
                        "type=drive&from=我的位置&fromcoord=" + SJApp.gLat + "," + SJApp.gLng + "&" +
                        "to=目的地&tocoord=" + cLat + "," + cLng);
                startActivity(intent);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }
    }

    private void playMp3() {
        // Runs on a new thread on each call. If a tone is already playing, the call does nothing.
        // Otherwise any old player is released and a new one is built from /update/four.mp3.
        // needPrepare is 1 on both branches, so prepare() always runs before start().
        new Thread(new Runnable() {

            @Override
            public void run() {
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    return;
                }
                int needPrepare;
                if (mediaPlayer == null) {
                    mediaPlayer = createLocalMp3();
                    needPrepare = 1;
                } else {
                    needPrepare = 1;
                    mediaPlayer.release();
                    mediaPlayer = null;
                    mediaPlayer = createLocalMp3();
                }

                mediaPlayer
                        .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                // Replays the tone until playTimes reaches setUpTimes, then
                                // releases the player. For example, voicetip(x, 3) sets playTimes
                                // to 1; the completions then see 1<3 and 2<3 and replay, and at 3
                                // they release, for three plays in all. With setUpTimes 0 the
                                // player loops, so this listener returns early.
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
                        // Returning false from onError lets MediaPlayer call the completion
                        // listener, which then releases or replays as above.
                        return false;
                    }
                });

                try {
                    if (needPrepare == 1)
                        mediaPlayer.prepare();
                    mediaPlayer.start();
                    Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                    // Vibrator pattern values alternate between off and on durations, starting
                    // with off: wait 100 ms, vibrate 400 ms, and repeat once. A repeat index of -1
                    // plays the pattern once.
                    long pattern[] = {100, 400, 100, 400};
                    vibrator.vibrate(pattern, -1);
                    if (setUpTimes == 0) {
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

    public MediaPlayer createLocalMp3() {
        // Returns null if the data source cannot be set, for example when the file is missing.
        MediaPlayer mediaPlayer = new MediaPlayer();
        String path = Environment.getExternalStorageDirectory() + ("/update/four.mp3");
        try {
            mediaPlayer.setDataSource(path);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return mediaPlayer;
    }

    private void chooseNavMap() {
        // Adds one row for each installed map app, with row types 1, 2 and 3. If none is
        // installed, a toast replaces the popup. The popup is full screen and anchored to
        // top_backs, so that view must already be laid out.
        if (inflater == null) {
            inflater = LayoutInflater.from(this);
        }
        final View contentView = inflater.inflate(R.layout.baidu_popupwindow2, null);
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
        popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        ColorDrawable background = new ColorDrawable(0xb0000000);
        popupWindow.setBackgroundDrawable(background);
        popupWindow.setAnimationStyle(R.style.AnimBottom);
        popupWindow.showAtLocation(top_backs, Gravity.CENTER, 0, 0);
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch released outside the inner panel R.id.li dismisses the popup. Returning
                // true consumes every touch so it does not reach the page behind.
                int top = contentView.findViewById(R.id.li).getTop();
                int bottom = contentView.findViewById(R.id.li).getBottom();
                int left = contentView.findViewById(R.id.li).getLeft();
                int right = contentView.findViewById(R.id.li).getRight();
                int y = (int) event.getY();
                int x = (int) event.getX();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < top || y > bottom || x < left || x > right) {
                        dismissPopup();
                    }
                }
                return true;
            }
        });
    }

    private void dismissPopup() {
        popupWindow.dismiss();
    }

    private View getMapAppView(int drawable, String name, final int type) {
        // Type 1 opens the first map app directly with cLat and cLng. Types 2 and 3 show a
        // progress dialog and go through getGpsLocation with mapType 1 or 2. onPause hides that
        // dialog when the map app comes to the front.
        View v = inflater.inflate(R.layout.choosemap, null);
        TextView mapName = (TextView) v.findViewById(R.id.name);
        mapName.setText(name);
        ImageView mapIcon = (ImageView) v.findViewById(R.id.mapIcon);
        mapIcon.setBackground(getResources().getDrawable(drawable));
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                if (type == 1) {
                    //百度
                    try {
                        if (SJApp.isInstallByread("com.baidu.BaiduMap")) {
                            Intent intent = Intent.getIntent("intent://map/direction?" +
                                    "destination=latlng:" + cLat + "," +
                                    cLng + "|name:目的地&" +
                                    "mode=driving&" +
                                    "src=DemoCMS|o2o管理系统" +
                                    "#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
                            startActivity(intent);
                        }
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }

                } else if (type == 2) {
                    //高德
                    if (SJApp.isInstallByread("com.autonavi.minimap")) {
                        showProgressDialog("正在打开地图...", true);
                        getGpsLocation(cLat, cLng, 1);
                    }
                } else {
                    //腾讯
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
        // Hides any progress dialog left from uploads or map opening when another app or activity
        // comes to the front.
        hideProgressDialog();
        super.onPause();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void clearWebViewCache() {

        // 清理Webview缓存数据库
        try {
            // Deletes the legacy WebView cache databases, then the webviewCache directory under
            // the cache dir and the webcache directory under the files dir. Missing databases or
            // directories are skipped.
            this.deleteDatabase("webview.db");
            this.deleteDatabase("webviewCache.db");
        } catch (Exception e) {
            e.printStackTrace();
        }
        File appCacheDir = new File(this.getFilesDir().getAbsolutePath() + APP_CACHE_DIRNAME);
        File webviewCacheDir = new File(this.getCacheDir().getAbsolutePath() + "/webviewCache");

        // 删除webview 缓存目录
        if (webviewCacheDir.exists()) {
            deleteFile(webviewCacheDir);
        }
        // 删除webview 缓存 缓存目录
        if (appCacheDir.exists()) {
            deleteFile(appCacheDir);
        }

    }

    /**
     * 递归删除 文件/文件夹
     *
     * @param file
     */
    public void deleteFile(File file) {
        // Depth-first: the children of a directory are deleted before the directory itself,
        // because File.delete fails on a non-empty directory.
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                File files[] = file.listFiles();
                for (int i = 0; i < files.length; i++) {
                    deleteFile(files[i]);
                }
            }
            file.delete();
        }
    }

    // 当前网络类型
    private String netType = "";

    /**
     * Stores the result in the netType field as well as returning it. No active network gives
     * "null", Wi-Fi gives "wifi", and listed mobile subtypes give "2g", "3g" or "4g". Any other
     * case leaves netType at its previous value.
     */
    public String getCurrentNetType(Context context) {

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();

        if (info == null) {
            netType = "null";
        } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            netType = "wifi";
        } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            int subType = info.getSubtype();
            if (subType == TelephonyManager.NETWORK_TYPE_CDMA || subType == TelephonyManager.NETWORK_TYPE_GPRS
                    || subType == TelephonyManager.NETWORK_TYPE_EDGE) {
                netType = "2g";
            } else if (subType == TelephonyManager.NETWORK_TYPE_UMTS || subType == TelephonyManager.NETWORK_TYPE_HSDPA
                    || subType == TelephonyManager.NETWORK_TYPE_EVDO_A || subType == TelephonyManager.NETWORK_TYPE_EVDO_0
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
        // Unregisters both receivers registered by registerBroadcast.
        // removeCallbacksAndMessages(null) drops queued bridge messages so the handler cannot
        // touch the destroyed WebView.
        if (mWebView != null) {
            mWebView.destroy();
        }
        unregisterReceiver(PrinterStatusBroadcastReceiver);
        unregisterReceiver(mBroadcastReceiver);
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onClick(View v) {
        // The top back button only steps back in web history and never finishes the activity.
        // Refresh reloads the URL that failed while offline, and shows a toast if there is none or
        // the network is still down.
        switch (v.getId()) {
            case R.id.top_backs:
                if (mWebView != null) {
                    if (mWebView.canGoBack()) {
                        mWebView.goBack();
                    }
                }
                break;
            case R.id.btn_refresh:
                if (SJApp.isNetworkConnected()) {
                    if (TextUtils.isEmpty(reloadUrl)) {
                        Toast("刷新失败");
                    } else {
                        if (mWebView != null)
                            mWebView.loadUrl(reloadUrl);
                    }
                } else
                    Toast("网络未连接");
                break;
        }
    }

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here. The WebView is created and the bridge is attached before any page
        // loads, the clients are set next, and li_no_data is looked up before loadUrl because the
        // WebViewClient callbacks use it. The printer service is bound last.
        super.onCreate(savedInstanceState);
        msgApi = WXAPIFactory.createWXAPI(this, null);
        setContentView(R.layout.activity_main2);
        app = (SJApp) getApplication();
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.hide();
            actionBar.setDisplayShowCustomEnabled(false);
        }

        PATH = Environment.getExternalStorageDirectory().getPath()
                + "/cloudpackage/temp";

        new File(PATH).mkdirs();

        te_title = (TextView) findViewById(R.id.title);

        top_backs = (ImageView) findViewById(R.id.top_backs);
        top_backs.setOnClickListener(this);

        store = new UserStore(SonWebViewActivityA.this);
        mWebView = new MyWebView(SonWebViewActivityA.this, true);
        FrameLayout layout = (FrameLayout) findViewById(R.id.container);
        layout.addView(mWebView);
        mWebView.addJavascriptInterface(this, "pigcmspackapp");

        try {
            // Turns off universal access from file URLs through reflection, since that setter
            // exists only from API 16. Reflection failures are caught and ignored.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                Class<?> clazz = mWebView.getSettings().getClass();
                Method method = clazz.getMethod("setAllowUniversalAccessFromFileURLs", boolean.class);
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
            public void onProgressChanged(WebView view, int progress) {
                // index only counts progress callbacks; mProgress is not updated here.
                index++;
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(
                    String origin, GeolocationPermissions.Callback callback) {
                // Geolocation is granted only to origins accepted by MyWebView.isAppPage. The
                // third argument, false, means the decision is not remembered.
                callback.invoke(origin, MyWebView.isAppPage(origin), false);
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }

            // Older WebView versions call these non-overridden openFileChooser variants. Each one
            // stores the single-URI callback and opens the same picker sheet.
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                openFileChooser(uploadMsg, "");
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                        String acceptType) {
                mUploadMessage = uploadMsg;
                selectImage();
            }

            public void openFileChooser(ValueCallback uploadMsg, String acceptType, String capture) {
                openFileChooser(uploadMsg, acceptType);
            }

            @Override
            public boolean onShowFileChooser(
                    WebView webView, final ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                // Returning true tells the WebView the app now owns filePathCallback and must
                // answer it once, which onActivityResult or the cancel button does.
                _filePathCallback = filePathCallback;
                if (fileChooserParams != null) {
                    selectImage();
                }
                return true;
            }

        });
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                                        String failingUrl) {
                // The no-data overlay is shown only when the device is offline, and failingUrl is
                // kept for the refresh button. Errors while online hide the overlay.
                if (SJApp.isNetworkConnected()) {
                    if (li_no_data.getVisibility() != View.GONE)
                        li_no_data.setVisibility(View.GONE);
                } else {
                    reloadUrl = failingUrl;
                    if (li_no_data.getVisibility() != View.VISIBLE)
                        li_no_data.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view,
                                                              String url) {
                Log.e("LPP", "url191 = " + url);
                if (url.contains("https://wmtest.merchant.example/wexin?")) {
                    Log.e("LPP", "url33 = " + url);
                    String prefix = "https://wmtest.merchant.example/wexin?";
                    // Splits the query on "&" and reads the values by position, each taken after a
                    // fixed-length key prefix. Indices 0, 1, 3, 4, 5 and 6 are used, so the server
                    // must keep that parameter order. The filled PayReq is sent to the WeChat SDK,
                    // and the result returns through the ACTION_NAME broadcast.
                    String query = url.substring(prefix.length());
                    System.out.println("!!!!!!!now str = " + query);
                    String[] params = query.split("&");
                    for (int i = 0; i < params.length; i++) {
                        System.out.println("!!!!!!!now " + params[i]);
                    }
                    req = new PayReq();
                    msgApi.registerApp("YOUR_WECHAT_APP_ID");
                    req.prepayId = params[0].substring(10);
                    req.packageValue = params[1].substring(8);
                    req.appId = "YOUR_WECHAT_APP_ID";
                    req.nonceStr = params[3].substring(9);
                    req.partnerId = params[4].substring(10);
                    req.sign = params[5].substring(5);
                    req.timeStamp = params[6].substring(10);
                    msgApi.sendReq(req);
                }

                if (url.contains("https://web.merchant.example/alipay?alipay://alipayclient&orderStr=")) {
                    // Everything after the prefix is the Alipay order string. payV2 blocks until
                    // the payment UI closes, so it runs on its own thread, and the result map is
                    // posted to the handler as SDK_PAY_FLAG.
                    final String prefix = "https://web.merchant.example/alipay?alipay://alipayclient&orderStr=";
                    final String orderStr = url.substring(prefix.length());
                    Log.d("url", orderStr);
                    Runnable payRunnable = new Runnable() {
                        @Override
                        public void run() {
                            // 构造PayTask 对象
                            PayTask alipay = new PayTask(SonWebViewActivityA.this);
                            // 调用支付接口，获取支付结果
                            Map<String, String> result = alipay.payV2(orderStr, true);

                            Message msg = new Message();
                            msg.what = SDK_PAY_FLAG;
                            msg.obj = result;
                            handler.sendMessage(msg);
                        }
                    };
                    // 在子线程中调用支付
                    Thread payThread = new Thread(payRunnable);
                    payThread.start();
                }
                if (url.contains("https://www.merchant.example/123456789?uid=")){
                    // The uid is the rest of the URL with "&type=7" removed, and it is passed in a
                    // Bundle to ScanQcodeActivity.
                    String prefix = "https://www.merchant.example/123456789?uid=";
                    String uid = url.substring(prefix.length()).replace("&type=7","");
                    Intent intent = new Intent(SonWebViewActivityA.this, ScanQcodeActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("uid",uid);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                // The default WebViewClient returns null, so every request still loads normally.
                // The checks above only start side actions.
                return super.shouldInterceptRequest(view, "");
            }


            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // tel: links open the dialer with dashes removed, so "tel:010-1234" dials
                // "0101234". An http link that is not an app page opens in an external app.
                // Everything else loads in this WebView. Offline, the URL is kept for refresh and
                // the overlay is shown; returning true stops the WebView's own navigation in every
                // case.
                if (SJApp.isNetworkConnected()) {
                    if (li_no_data.getVisibility() != View.GONE)
                        li_no_data.setVisibility(View.GONE);
                    if (url != null && !url.equals("") && url.contains("tel:")) {
                        String tel = url.substring(url.indexOf(":") + 1, url.length());
                        if (tel != null && !tel.equals("")) {
                            if (tel.contains("-")) {
                                tel = tel.replaceAll("-", "");
                            }
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + tel));
                                SonWebViewActivityA.this.startActivity(intent);
                            } catch (Exception e) {
                            }
                        }
                        return true;
                    }
                    if (url.startsWith("http") && !MyWebView.isAppPage(url)) {
                        try {
                            SonWebViewActivityA.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        } catch (Exception e) {
                        }
                    } else {
                        view.loadUrl(url);
                    }
                } else {
                    reloadUrl = url;
                    if (li_no_data.getVisibility() != View.VISIBLE)
                        li_no_data.setVisibility(View.VISIBLE);
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                String title = view.getTitle();
                if (title != null && !title.equals("")) {
                    te_title.setText(title);
                }
                // Injects script that sends the page's HTML back to showSource, which sets
                // isHasMonitorFunction. The page title, when present, becomes the header text.
                view.loadUrl("javascript:window.pigcmspackapp.showSource('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (li_no_data.getVisibility() != View.GONE)
                    li_no_data.setVisibility(View.GONE);
                Log.e("LPP", "url98 = " + mWebView.getUrl());
            }

            @SuppressLint("NewApi")
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling makes any page with a certificate error fail to load instead of
                // continuing.
                handler.cancel();
            }
        });
        String nav = getNav();
        // The navigation bar appears only when url.properties sets isNavVisible to "1".
        if (nav != null && !nav.equals("") && nav.equals("1")) {
            RelativeLayout navBar = (RelativeLayout) findViewById(R.id.nav);
            navBar.setVisibility(View.VISIBLE);
        }
        li_no_data = (RelativeLayout) findViewById(R.id.li_no_data);
        homeUrl = getIntent().getStringExtra("url");
        findViewById(R.id.btn_refresh).setOnClickListener(this);
        mWebView.loadUrl(homeUrl);

        connection();

    }

    private void connection() {
        // Binds GpPrintService with BIND_AUTO_CREATE, so the service is created if it is not
        // running, and registers the printer-status and payment receivers that onDestroy
        // unregisters.
        conn = new PrinterServiceConnection();
        Intent intent = new Intent(this, GpPrintService.class);
        bindService(intent, conn, Context.BIND_AUTO_CREATE); // bindService
        registerBroadcast();

    }

    class PrinterServiceConnection implements ServiceConnection {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.i("ServiceConnection", "onServiceDisconnected() called");
            mGpService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Wraps the binder in the AIDL proxy; all printer handler cases call through this
            // proxy.
            mGpService = GpService.Stub.asInterface(service);
        }
    }

    private void registerBroadcast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action.connect.status");
        registerReceiver(PrinterStatusBroadcastReceiver, intentFilter);
        registerReceiver(mBroadcastReceiver, new IntentFilter(ACTION_NAME));
    }

    private BroadcastReceiver PrinterStatusBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("action.connect.status".equals(action)) {
                // Maps printer connection status codes to page codes: 2 becomes '1', 0 becomes '2'
                // and 5 becomes '3'. Other codes send nothing.
                int type = intent.getIntExtra(CONNECT_STATUS, 0);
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


    private void messageBox(String err) {
        Toast.makeText(getApplicationContext(), err, Toast.LENGTH_SHORT).show();
    }

    /**
     * 打开蓝牙连接页
     */
    private void openBlueConnectActivity() {
        // Needs the printer service to be bound. Without a Bluetooth adapter a message is shown.
        // If Bluetooth is off, the user is asked to enable it and the device list follows in
        // onActivityResult. Otherwise the device list opens directly.
        if (mGpService == null) {
            Toast.makeText(this, "Print Service is not start, please check it", Toast.LENGTH_SHORT).show();
            return;
        }
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            messageBox("Bluetooth is not supported by the device");
        } else if (!bluetoothAdapter.isEnabled()) {
            Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
        } else {
            Intent intent = new Intent(this, BluetoothDeviceList.class);
            startActivityForResult(intent, INTENT_PORT_SETTINGS);
        }
    }

    @JavascriptInterface
    public void showSource(final String title) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                // Called by the script injected in onPageFinished with the page HTML. The flag is
                // set on a new thread, so it may not be updated yet right after the page finishes.
                if (title.contains("appbackmonitor")) {
                    isHasMonitorFunction = true;
                } else {
                    isHasMonitorFunction = false;
                }
            }
        }).start();
    }

    public void selectImage2() {
        // Cancelable picker sheet used by uploadpic. Cancel only dismisses it, because no WebView
        // chooser callback is pending on this path.
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .create();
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
        paizhao.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                verifyIfRequestPermissionForCAMERA();
            }
        });
        xiangce.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                chosePic();
            }
        });
        quxiao.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    private void crop(Uri uri) {
        // Old output is removed first so the result file always comes from this crop. The read and
        // write URI grants let the crop app open a FileProvider source. return-data false makes
        // the crop write to cropImgPath instead of returning a bitmap in the intent.
        File f = new File(cropImgPath);
        if (f.exists()) {
            f.delete();
        }
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra("crop", "true");

        // aspectX aspectY 是宽高的比例
        if (cropWidth == cropHeight) {
            intent.putExtra("aspectX", 900);
            intent.putExtra("aspectY", 900);

            // outputX outputY 是裁剪图片宽高
            intent.putExtra("outputX", 600);
            intent.putExtra("outputY", 600);
        } else {
            // Non-square crops keep the ratio cropHeight/cropWidth with integer division. For
            // example, 900×500 gives aspectY 900*500/900 = 500 and outputY 600*500/900 = 333, for
            // a 600×333 output.
            intent.putExtra("aspectX", 900);
            intent.putExtra("aspectY", 900 * cropHeight / cropWidth);

            // outputX outputY 是裁剪图片宽高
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

    @Override
    public void onUploadProcess(int uploadSize) {


    }

    @Override
    public void initUpload(int fileSize) {

    }

    @Override
    public void onUploadDone(int responseCode, String message) {
        // Expects JSON of the form {"result":{"url":{"image":...},"title":...}}. The page callback
        // runs only when a non-empty image is present and is posted through the handler, so the
        // WebView call happens on the main thread. Parse errors are only logged.
        hideProgressDialog();
        try {
            JSONObject object = new JSONObject(message);
            JSONObject result = object.optJSONObject("result");
            if (result != null) {
                JSONObject url = result.optJSONObject("url");
                String title = result.optString("title");
                if (url != null) {
                    String image = url.optString("image");
                    if (!TextUtils.isEmpty(image)) {
                        Message msg = new Message();
                        NewTitleModel model = new NewTitleModel();
                        model.image = image;
                        model.title = title;
                        msg.obj = model;
                        msg.what = LOADIMG;
                        handler.sendMessage(msg);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Kept in a field so the model survives the permission prompt: openScanQrcode reads it after
     * permission is granted.
     */
    private ScanModel scanModel;

    private void verifyIfRequestPermissionForCAMERANew(ScanModel model) {
        // Permission request code 3 routes back to openScanQrcode in onRequestPermissionsResult.
        scanModel = model;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 3);
            } else {
                openScanQrcode();
            }
        } else {
            openScanQrcode();
        }
    }

    private void openScanQrcode() {
        // OpenErWeiMaActivity returns the scanned text as "str" and the model as "model" under
        // request code 100.
        Intent intent = new Intent(this, OpenErWeiMaActivity.class);
        intent.putExtra("model", scanModel);
        startActivityForResult(intent, 100);
    }

    /**
     * 扫描
     *
     * @param type
     * @param callBack
     */
    @JavascriptInterface
    public void scan(String type, String title, String desc, String callBack) {
        // Bundles the scan type, title, description and callback into a ScanModel, which travels
        // to the scanner and back.
        Message message = new Message();
        ScanModel model = new ScanModel();
        model.setCallBack(callBack);
        model.setDesc(desc);
        model.setTitle(title);
        model.setType(type);
        message.obj = model;
        message.what = SCAN_HANDLER;
        handler.sendMessage(message);
    }

    /**
     * 打开地图页显示位置
     *
     * @param lng
     * @param lat
     */
    @JavascriptInterface
    public void navigation_show(double lng, double lat, String type, String title) {
        // Carries the point to WebOpenMapActivity through the handler, because starting an
        // activity happens on the main thread.
        Message message = new Message();
        PointModel model = new PointModel();
        model.setLat(lat);
        model.setLng(lng);
        model.setType(type);
        model.setTitle(title);
        message.obj = model;
        message.what = NAVIGATIONSHOW_HANDLER;
        handler.sendMessage(message);
    }

    /**
     * 清除webview缓存
     *
     * @param callBack
     */
    @JavascriptInterface
    public void clearcache(String callBack) {
        // The callback is called with no arguments after the cache is cleared.
        callBackWithOutParameter = callBack;
        handler.sendEmptyMessage(CLEARWEBVIEWCACHE_HANDLER);
    }

    /**
     * 改变主题色
     *
     * @param color
     */
    @JavascriptInterface
    public void changecolor(String color) {
        // Color.parseColor accepts forms such as "#RRGGBB" and throws IllegalArgumentException for
        // an unknown string. The value is stored in SJApp.mainColor for other screens to read.
        SJApp.mainColor = Color.parseColor(color);
    }

    /**
     * 用已安装的地图软件导航到目的地
     *
     * @param lng
     * @param lat
     * @param type
     */
    @JavascriptInterface
    public void navigation(double lng, double lat, String type) {
        // Stores the destination and map type in fields that the NAVIGATION_HANDLER case reads and
        // then resets.
        cLat = lat;
        cLng = lng;
        navigationType = type;
        handler.sendEmptyMessage(NAVIGATION_HANDLER);
    }

    /**
     * 获取首页url
     */
    @JavascriptInterface
    public void get_home_url(String callBack) {
        // GET_HOME_URL answers with homeUrl only when both it and the callback are non-empty.
        callBackWithOneParameter = callBack;
        handler.sendEmptyMessage(GET_HOME_URL);
    }


    /**
     * 发送短信
     *
     * @param phone
     * @param content
     */
    @JavascriptInterface
    public void sendsms(String phone, String content) {
        // Opens the SMS app prefilled with the number and body; nothing is sent without the user.
        Message message = new Message();
        SmsModel model = new SmsModel();
        model.setContent(content);
        model.setPhone(phone);
        message.obj = model;
        message.what = SENDSMS_HANDLER;
        handler.sendMessage(message);
    }

    /**
     * 获取位置
     *
     * @param callBack
     */
    @JavascriptInterface
    public void getlocation(String callBack) {
        // The answer depends on a location already stored in SJApp; this call does not start
        // location updates.
        callBackForLocation = callBack;
        handler.sendEmptyMessage(GETLOCATIONHANDLER);
    }

    private void checkNetWork() {
        // Shows the no-data overlay when offline and leaves it alone otherwise.
        boolean isConnected = SJApp.isNetworkConnected();
        if (!isConnected) {
            li_no_data.setVisibility(View.VISIBLE);
        }
    }

    @JavascriptInterface
    public void voicetip(String type, int times) {
        // The type argument is carried in the message but not read by playMp3. playTimes starts at
        // 1 because the first start counts as a play.
        setUpTimes = times;
        playTimes = 1;
        Message message = new Message();
        message.obj = type;
        message.what = VOICETIP_HANDLER;
        handler.sendMessage(message);
    }

    /**
     * 关闭语音通知
     */
    @JavascriptInterface
    public void voicetip_stop() {
        // Both voicetip_stop and apppush_close post the same stop message.
        handler.sendEmptyMessage(VOICETIPSTOP);
    }

    /**
     * 关闭语音通知2
     */
    @JavascriptInterface
    public void apppush_close() {
        handler.sendEmptyMessage(VOICETIPSTOP);
    }

    //**********************************************//打印机接口
    private static final int REQUEST_PRINT_RECEIPT = 0xfc;
    private static final int REQUEST_PRINT_LABEL = 0xfd;
    private static final int MAIN_QUERY_PRINTER_STATUS = 0xfe;
    //************************************************

    @JavascriptInterface
    public void feed_page() {
        // Feeds paper on port 0 through the FEED_PAGE case.
        handler.sendEmptyMessage(FEED_PAGE);
    }

    @JavascriptInterface
    public void get_custom_display(String callBack) {
        callBackWithOneParameter = callBack;
        handler.sendEmptyMessage(GETCUSTOMDISPLAY);
    }

    /**
     * 判断app安装状态
     *
     * @param packName
     * @param callBack
     */
    @JavascriptInterface
    public void judgeappexist(String packName, String callBack) {
        // Package name and callback travel together in the model, so each request keeps its own
        // callback.
        IsExitAppModel model = new IsExitAppModel();
        model.setCallBack(callBack);
        model.setName(packName);
        Message message = new Message();
        message.obj = model;
        message.what = JUDGEAPPEXIST;
        handler.sendMessage(message);
    }

    /**
     * 新创建webview
     *
     * @param url
     */
    @JavascriptInterface
    public void createwebview(String url) {
        Message message = new Message();
        message.obj = url;
        message.what = OPENNEWWEBVIEW;
        handler.sendMessage(message);
    }


    /**
     * 获取联网状态
     */
    @JavascriptInterface
    public void getnetwork(String callBack) {
        callBackWithOneParameter = callBack;
        handler.sendEmptyMessage(GETNETWORK);
    }

    /**
     * 关闭创建过的webview
     */
    @JavascriptInterface
    public void closewebview(String params) {
        // "1" asks for confirmation in a dialog, any other non-empty value closes at once, and
        // null or empty is ignored.
        if (!TextUtils.isEmpty(params)) {
            if (params.equals("1")) {
                handler.sendEmptyMessage(ASKCLOSEWEBVIEW);
            } else {
                handler.sendEmptyMessage(CLOSEWEBVIEW);
            }
        }
    }

    /**
     * 照片上传
     *
     * @param type
     * @param loadUrl
     * @param callBack
     */
    @JavascriptInterface
    public void uploadpic(String type, int width, int height, String loadUrl, String callBack) {
        // Scales the requested size so that its longer side is about 200, with integer division
        // and at least 1. For example, 800×600 gives scale 4 and 200×150, while 150×100 gives
        // scale 0, raised to 1, so the size stays 150×100. crop() then keeps the 200:150 ratio as
        // 900:675.
        loadImgUrl = loadUrl;
        int scale;
        if (height > width) {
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
}
