/*
 * Hosts the merchant web app in a WebView and lets its pages call native features through a
 * JavaScript bridge registered as "pigcmspackapp". Bridge methods are called on the WebView's
 * background bridge thread, so most of them only store a callback name or build a model and post a
 * Message. The main-thread handler then does the work and answers by loading
 * "javascript:callbackName(...)" into the WebView. Activity results (camera, album, crop, scan,
 * Bluetooth), printer-status broadcasts, download broadcasts, the location listener and upload
 * completion feed that same handler or the same callbacks. Pending callback names live in shared
 * fields, so a second bridge call that uses the same field overwrites the first one's callback
 * before it is answered.
 */
package com.galdatec.merchants.center.activity;

import android.Manifest;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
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
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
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
import com.galdatec.merchants.center.AppManager;
import com.galdatec.merchants.center.R;
import com.galdatec.merchants.center.SJApp;
import com.galdatec.merchants.center.dialog.InteractiveDialog;
import com.galdatec.merchants.center.dialog.OnDialogClickListener;
import com.galdatec.merchants.center.dialog.ScanModel;
import com.galdatec.merchants.center.dialog.UpDateDialog;
import com.galdatec.merchants.center.everis.RedBagActivity;
import com.galdatec.merchants.center.everis.ScanQcodeActivity;
import com.galdatec.merchants.center.interfaces.InterFaces;
import com.galdatec.merchants.center.model.IsExitAppModel;
import com.galdatec.merchants.center.model.LocateChangeContentModel;
import com.galdatec.merchants.center.model.LocateChangeResultModel;
import com.galdatec.merchants.center.model.NewTitleModel;
import com.galdatec.merchants.center.model.OpenAppModel;
import com.galdatec.merchants.center.model.PointModel;
import com.galdatec.merchants.center.model.SmsModel;
import com.galdatec.merchants.center.service.DownLoadWebViewCacheIntentService;
import com.galdatec.merchants.center.service.UpdateIntentService;
import com.galdatec.merchants.center.store.UpdateStore;
import com.galdatec.merchants.center.store.UserStore;
import com.galdatec.merchants.center.userdefineview.MyWebView;
import com.galdatec.merchants.center.util.Constant;
import com.galdatec.merchants.center.util.FileUtil;
import com.galdatec.merchants.center.util.FileUtils;
import com.galdatec.merchants.center.util.Strs;
import com.galdatec.merchants.center.util.UploadUtil;
import com.galdatec.merchants.center.util.UrlUtil;
import com.gprinter.aidl.GpService;
import com.gprinter.command.GpCom;
import com.gprinter.service.GpPrintService;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.stream.Collectors;

import org.json.JSONException;
import org.json.JSONObject;

public class WebMainActivity extends WebBaseActivity implements View.OnClickListener, UploadUtil.OnUploadProcessListener {

    /**
     * The single WebView for this activity, created in ininlayout. Every native answer to the page
     * is a javascript: URL loaded into it, so it must exist before any handler case or receiver
     * fires.
     */
    private MyWebView mWebView;
    /**
     * Absolute path of the file the camera writes to. openCamera sets it and the REQ_CAMERA result
     * reads it back, so it only holds a valid path between those two steps.
     */
    public String imagePaths;
    /**
     * Destination for a compressed copy of a picked or captured image. It gets a fresh
     * millisecond-based name under PATH each time one is needed, so earlier copies are never
     * overwritten.
     */
    public String imageNewPaths;
    /**
     * URI handed to the camera app: a FileProvider content URI on Android N and later, a file URI
     * before that. It is also the fallback returned to the page's file chooser when no compressed
     * file was produced.
     */
    public Uri cameraUri;
    /**
     * Request codes for startActivityForResult. REQ_CAMERA doubles as the camera permission
     * request code. The literal 3 used for the scan permission equals REQ_CHOOSE, but the two
     * arrive in different callbacks (onRequestPermissionsResult and onActivityResult), so they do
     * not collide.
     */
    private static final int REQ_CAMERA = 2;
    private static final int REQ_CHOOSE = 3;
    private static final String UPDATE_TAG = "UPDATE";

    private static final int GETCUSTOMDISPLAY = 21;
    private static final int PRINTER_WORK = 22;
    private static final int CUT_PAGE = 23;
    private static final int FEED_PAGE = 24;
    private static final int BLUE_CONNECT = 25;
    private static final int DEVICE_CONNECT =26;
    private static final int DISCONNECT_DEVICE =27;
    private static final int CHECK_DEVICE =28;

    /**
     * LOADIMG is the handler message that returns an uploaded image to the page. PHOTO_REQUEST_CUT
     * is the request code for the system crop activity.
     */
    private static final int LOADIMG = 31;
    private static final int PHOTO_REQUEST_CUT = 30;// 结果
    /**
     * Temporary directory under external storage for camera shots and compressed copies. It is
     * created in ininlayout and deleted when the user exits with the double back press.
     */
    private String PATH;

    /**
     * Pending file-chooser callback from the page. While it is non-null, camera and album results
     * are delivered to it instead of being uploaded natively, and each path answers it (possibly
     * with null) and then clears it.
     */
    protected ValueCallback<Uri> mUploadMessage;
    public static final int FILECHOOSER_RESULTCODE = 1;
    private LayoutInflater inflater;
    private LinearLayout li_choosemap;
    private PopupWindow popupWindow;
    private RelativeLayout re_bg;
    private ImageView top_backs;
    private TextView te_title;

    private static final String DEBUG_TAG = "WebMainActivity";
    private boolean isfirstAdd = true;
    private RelativeLayout li_no_data;
    /**
     * URL whose load failed or was blocked while offline. The refresh button reloads it once the
     * network is back; it stays empty if nothing failed.
     */
    private String reloadUrl;
    /**
     * Static, so the alert sound survives activity re-creation and is shared by every instance. It
     * is created on a worker thread in playMp3 and released either there or in the VOICETIPSTOP
     * case.
     */
    private static MediaPlayer mediaPlayer;
    /**
     * Time of the last back press that showed the exit toast. It is static, so the double-press
     * window carries across instances.
     */
    private static long firstTime = 0;

    /**
     * Handler message codes posted by the JavaScript bridge. The handler also uses literal codes
     * (1-3, 100-115, 300, 301) posted elsewhere in this class. The handler codes and the request
     * codes are separate number spaces, so the overlap between case 111 and INTENT_PORT_SETTINGS
     * has no effect.
     */
    private static final int SCAN_HANDLER = 4;
    private static final int NAVIGATIONSHOW_HANDLER = 5;
    private static final int CLEARWEBVIEWCACHE_HANDLER = 6;
    private static final int NAVIGATION_HANDLER = 7;
    private static final int GET_HOME_URL = 8;
    private static final int SENDSMS_HANDLER = 9;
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
    private static final int REQUEST_PRINT_RECEIPT = 252;
    private static final int REQUEST_PRINT_LABEL = 253;
    private static final int MAIN_QUERY_PRINTER_STATUS = 0xfe;
    /**
     * Request code for the system prompt that turns Bluetooth on. A RESULT_OK result leads
     * straight to the device list.
     */
    public final static int REQUEST_ENABLE_BT = 222;
    /**
     * Request code for the Bluetooth device list. Its result carries the chosen address under
     * EXTRA_DEVICE_ADDRESS and the device name under "name".
     */
    private static final int INTENT_PORT_SETTINGS = 111;
    /**
     * Extra key for the integer connection state in "action.connect.status" broadcasts. The
     * CHECK_DEVICE case builds a synthetic intent with the same key.
     */
    public static final String CONNECT_STATUS = "connect.status";
    private String myUrl;
    public static String EXTRA_DEVICE_ADDRESS = "device_address";
    //WebView 缓存目录名
    private static final String APP_CACHE_DIRNAME = "/webcache";
    /**
     * Built lazily the first time the page asks to confirm closing, then reused, so the listener
     * is attached only once.
     */
    private InteractiveDialog askForCloseWebviewDialog;
    /**
     * Callback names saved by bridge calls and consumed by the handler. callBackWithOneParameter
     * is shared by uploadpic, savePicToMobile, get_home_url, getnetwork, get_printer and
     * get_custom_display, so the most recent of these decides which page function receives the
     * next answer.
     */
    private String callBackWithOutParameter;
    private String callBackForLocation;
    /**
     * Destination and map type stored by navigation(). The NAVIGATION_HANDLER case, the map
     * chooser rows and the coordinate-conversion fallback all read them later.
     */
    private String navigationType;
    private double cLat;
    private double cLng;
    /**
     * Kept across the camera permission request, so openScanActivity can still forward the page's
     * scan settings after the user grants access.
     */
    private ScanModel scanModel;
    private String callBackWithOneParameter;
    /**
     * With these defaults every natively uploaded image goes through the crop step. Compression
     * applies only when cropping is turned off.
     */
    private boolean isCrop = true;//是否裁剪图片
    private boolean isCompress = false;//是否压缩图片
    /**
     * Target proportions for the crop activity, set by both uploadpic overloads. crop() uses only
     * their ratio, never their absolute size.
     */
    private int cropWidth;
    private int cropHeight;
    private int index = 0;
    /**
     * Fixed output file for the crop activity. crop() deletes it first so an old crop is never
     * uploaded, and the PHOTO_REQUEST_CUT result uploads whatever was written there.
     */
    private String cropImgPath = Environment.getExternalStorageDirectory().getPath() + "/crop" + ".png";
    /**
     * Server endpoint the cropped or compressed image is posted to, set by the uploadpic bridge
     * methods.
     */
    private String loadImgUrl = null;
    private String homeUrl;
    private File tempFile;
    private UploadUtil uploadUtil;
    private UserStore store;
    int mProgress;

    private LocationClient locationClient;

    /**
     * Remote print service interface. It is null until the binding from connection() completes and
     * again after a disconnect, which is why every printer case checks it first.
     */
    private GpService mGpService = null;
    private PrinterServiceConnection conn = null;
    private int mPrinterIndex = 0;
    private int mTotalCopies = 0;

    /**
     * Package type and page callback names saved by html_download (and pack_type also by
     * html_version). mBroadcastReceiver later uses them to report download progress and the
     * unpacked directory to the page.
     */
    private String pack_type;
    private String getPackCodeAfter;
    private String getPackCodeProgress;
    /**
     * 打印机连接状态广播
     */
    private BroadcastReceiver PrinterStatusBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("action.connect.status".equals(intent.getAction())) {
                int type = intent.getIntExtra(CONNECT_STATUS, 0);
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
    private int err_code;
    /**
     * Last network type found by getCurrentNetType. A mobile subtype that the method does not list
     * leaves the earlier value in place.
     */
    private String netType = "";
    private PowerManager powerManager = null;
    private PowerManager.WakeLock wakeLock = null;
    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs on the
     * UI thread. That is why bridge calls from the JavaScript thread post here instead of touching
     * views or the WebView directly.
     */
    private Handler handler = new Handler() {

        // Shared Intent reused by cases 107 and 112. The SENDSMS case declares its own local
        // variable with the same name inside a block.
        Intent intent;

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                //更新加载进度
                case 2:
                    updateProgressContent("正在加载..." + "(" + mProgress + "%)");
                    break;
                case 1:
                    hideProgressDialog();

                    break;
                case 3:
                    mWebView.loadUrl(myUrl);
                    if (myUrl != null && !myUrl.equals("") && err_code == 2) {
                        store.putString("url", myUrl);
                        store.commit();
                    }
                    break;
                // Posted by closeStartupPage; hides the startup cover view if it is still showing.
                case 106:
                    if (re_bg.getVisibility() != View.GONE) {
                        re_bg.setVisibility(View.GONE);
                    }
                    break;
                // Posted by returnToHomePage. It starts the home screen, so this activity goes to
                // the background instead of finishing.
                case 107:
                    intent = new Intent(Intent.ACTION_MAIN);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    startActivity(intent);
                    break;
                // Answers only when both global coordinates are non-zero, passing name, longitude,
                // latitude in that order. The callback is cleared either way, so a request made
                // before the first fix gets no answer and must be repeated.
                case GETLOCATIONHANDLER:  //获取当前定位
                    if (SJApp.gLat != 0 && SJApp.gLng != 0 && callBackForLocation != null) {
                        mWebView.loadUrl("javascript:" + callBackForLocation + "('" + SJApp.locateName + "','" + SJApp.gLng + "','" + SJApp.gLat + "')");
                    }
                    callBackForLocation = null;
                    break;
                // Opens an SMS compose screen with the number and text filled in; the user still
                // has to send it.
                case SENDSMS_HANDLER: { //发送短信
                    SmsModel sms = (SmsModel) msg.obj;
                    Uri smsToUri = Uri.parse("smsto:" + sms.getPhone());
                    Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
                    intent.putExtra("sms_body", sms.getContent());
                    startActivity(intent);
                    break;
                }
                // Checks the camera permission before opening the scanner, keeping the model for
                // after the permission prompt.
                case SCAN_HANDLER:   //调用扫描二维码
                    ScanModel model = (ScanModel) msg.obj;
                    verifyIfRequestPermissionForCAMERANew(model);
                    break;
                case NAVIGATIONSHOW_HANDLER: //显示导航按钮
                    PointModel point = (PointModel) msg.obj;
                    Intent intentIntro = new Intent(WebMainActivity.this, WebOpenMapActivity.class);
                    intentIntro.putExtra("model", point);
                    startActivity(intentIntro);
                    break;
                // Deletes the WebView cache files first, then calls the page callback with no
                // arguments and clears it.
                case CLEARWEBVIEWCACHE_HANDLER:  //清除缓存
                    clearWebViewCache();
                    if (!TextUtils.isEmpty(callBackWithOutParameter)) {
                        mWebView.loadUrl("javascript:" + callBackWithOutParameter + "()");
                    }
                    callBackWithOutParameter = null;
                    break;
                // "baidu" builds a direction intent URI from cLat and cLng directly. "gaode" and
                // "qqmap" first send the point to the server for conversion, using map types 1 and
                // 2. An empty type opens the chooser of installed map apps. An unknown type, or a
                // missing app, does nothing.
                case NAVIGATION_HANDLER: //调用第三方地图导航
                    if (!TextUtils.isEmpty(navigationType)) {
                        if (navigationType.equals("baidu")) {//百度
                            if (SJApp.isInstallByread("com.baidu.BaiduMap")) {
                                Intent intentMap;
                                try {
                                    intentMap = Intent.getIntent("intent://map/direction?" +
                                            "destination=latlng:" +
                                            cLat + "," + cLng + "|name:目的地" +
                                            "&mode=driving" +
                                            "&src=DemoApp|锁群管理系统#Intent;" +
                                            "scheme=bdapp;package=com.baidu.BaiduMap;end");
                                    startActivity(intentMap);
                                } catch (URISyntaxException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else if (navigationType.equals("gaode")) {//高德
                            if (SJApp.isInstallByread("com.autonavi.minimap")){
                                getGpsLocation(cLat,cLng,1);
                            }
                        } else if (navigationType.equals("qqmap")) {//腾讯
                            if (SJApp.isInstallByread("com.tencent.map")){
                                getGpsLocation(cLat,cLng,2);
                            }
                        }
                    } else {
                        chooseNavMap();
                    }
                    navigationType = null;
                    break;
                // Returns the URL computed in ininlayout. The callback is not cleared, so
                // repeating the call gives the same answer.
                case GET_HOME_URL: //获取拼接的URL
                    if (!TextUtils.isEmpty(homeUrl) && !TextUtils.isEmpty(callBackWithOneParameter)) {
                        mWebView.loadUrl("javascript:" + callBackWithOneParameter + "('" + homeUrl + "')");
                    }
                    break;
                // Answers the page with '1' if the package is installed, '0' otherwise.
                case JUDGEAPPEXIST:  //判断是否安装应用市场应用
                    IsExitAppModel isExitModel = (IsExitAppModel) msg.obj;
                    if (isExitModel != null) {
                        boolean installed = SJApp.isInstallByread(isExitModel.getName());
                        int installedFlag = 0;
                        if (installed) installedFlag = 1;
                        mWebView.loadUrl("javascript:" + isExitModel.getCallBack() + "('" + installedFlag + "')");
                    }
                    break;
                // Refreshes netType and maps it to the page's vocabulary, where no active network
                // becomes "break". If netType is still empty (for example a mobile subtype that is
                // not listed and no earlier value), result stays null and the page gets no answer.
                case GETNETWORK: //当前网络类型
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
                // Asks before exiting. OK finishes this and every tracked activity and then ends
                // the process; Cancel only closes the dialog.
                case ASKCLOSEWEBVIEW://创建退出确认对话框
                    if (askForCloseWebviewDialog == null) {
                        askForCloseWebviewDialog = new InteractiveDialog(WebMainActivity.this);
                        askForCloseWebviewDialog.setTitle("安全退出");
                        askForCloseWebviewDialog.setSummary("确定退出吗？");
                        askForCloseWebviewDialog.setOnDialogClickListener(new OnDialogClickListener() {
                            @Override
                            public void onOk() {
                                WebMainActivity.this.finish();
                                AppManager.getAppManager().finishAllActivity();
                                System.exit(0);
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                    }
                    askForCloseWebviewDialog.show();
                    break;
                // Exits with no confirmation, in the same order as the dialog's OK: finish, close
                // all tracked activities, end the process.
                case CLOSEWEBVIEW:   //安全退出APP
                    WebMainActivity.this.finish();
                    AppManager.getAppManager().finishAllActivity();
                    System.exit(0);
                    break;
                // Opens the given URL in a new child WebView activity instead of navigating this
                // one.
                case OPENNEWWEBVIEW: //多开webview
                    Intent sonIntent = new Intent(WebMainActivity.this, SonWebViewActivityA.class);
                    sonIntent.putExtra("url", msg.obj.toString());

                    Log.e("LPP", "url3 = " + msg.obj.toString());
                    startActivity(sonIntent);
                    break;
                // SJApp.mainColor was already parsed by changecolor; this case only applies it to
                // the header on the main thread.
                case CHANGEMAINCOLOR:
                    if (re_top != null) {
                        re_top.setBackgroundColor(SJApp.mainColor);
                    }
                    break;
                // Broadcasts the close-sound action for other listeners, then stops and releases
                // the local player, but only if it is playing.
                case VOICETIPSTOP: //关闭音频播放
                    Intent intentStopVoice = new Intent();
                    intentStopVoice.setAction(Constant.broadCast_CloseMp3);
                    sendBroadcast(intentStopVoice);
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        mediaPlayer.stop();
                        mediaPlayer.release();
                        mediaPlayer = null;
                    }
                    break;
                case BLUE_CONNECT:
                    openBlueConnectActivity();
                    break;
                // Closes port 0 first so that reconnecting to another printer starts from a closed
                // port, then opens it with the given Bluetooth address. If the remote call throws,
                // rel stays 0 and the first error code is looked up. Any result other than SUCCESS
                // or DEVICE_ALREADY_OPEN is shown as a toast.
                case DEVICE_CONNECT:
                    String addressTemp = (String) msg.obj;
                    if (addressTemp != null && mGpService != null) {
                        int rel = 0;
                        try {
                            mGpService.closePort(0);
                            rel = mGpService.openPort(0, 4, addressTemp, 0);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                        GpCom.ERROR_CODE r = GpCom.ERROR_CODE.values()[rel];
                        if (r != GpCom.ERROR_CODE.SUCCESS && r != GpCom.ERROR_CODE.DEVICE_ALREADY_OPEN) {
                            messageBox(GpCom.getErrorText(r));
                        }
                    }
                    break;
                // Closes printer port 0. Remote failures are only logged.
                case DISCONNECT_DEVICE:
                    if (mGpService != null) {
                        try {
                            mGpService.closePort(0);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                // Returns the Bluetooth address saved for port "0" when the service reports state
                // 5 for that port, otherwise an empty string. Either way the page callback gets a
                // single quoted argument.
                case GETPRINTER:
                    if (mGpService != null) {
                        try {
                            String printer = mGpService.getPrinterConnectStatus(0) == 5 ? new com.gprinter.save.PortParamDataBase(WebMainActivity.this).queryPortParamDataBase("0").getBluetoothAddr() : "";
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
                            // The service takes commands as Base64 text, so the raw bytes are
                            // encoded first and the returned int indexes the error-code enum.
                            GpCom.ERROR_CODE r = GpCom.ERROR_CODE.values()[mGpService.sendEscCommand(0, android.util.Base64.encodeToString(command, android.util.Base64.DEFAULT))];
                            if (r != GpCom.ERROR_CODE.SUCCESS) {
                                messageBox(GpCom.getErrorText(r));
                            }
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                // Reads the live state of port 0 and passes it through the broadcast receiver, so
                // the page gets the same getDeviceStatus mapping as for real broadcasts. The
                // address sent by the page is not used.
                case CHECK_DEVICE:
                    if (mGpService != null) {
                        try {
                            PrinterStatusBroadcastReceiver.onReceive(WebMainActivity.this, new Intent("action.connect.status").putExtra(CONNECT_STATUS, mGpService.getPrinterConnectStatus(0)));
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case VOICETIP_HANDLER:
                    playMp3();
                    break;
                // Loads the image at the given URL and stores it in the gallery; savePic answers
                // the page callback.
                case 111://保存图片到手机
                    String url = (String) msg.obj;
                    savePic(url);
                    break;
                // The target is always the class <package>.activity.LauncherActivity.
                // queryIntentActivities checks that it resolves before starting, so a missing app
                // gives a toast instead of an ActivityNotFoundException. The ticket is passed as
                // an extra.
                case 112://收到意向返回是否安装应用的包名
                    OpenAppModel openAppModel = (OpenAppModel) msg.obj;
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
                // Hands the download to UpdateIntentService with a notification. Its progress
                // comes back through the broadcast receiver.
                case 114: {//下载App
                    final String url1 = msg.obj.toString();
                    Intent updateIntent = new Intent(WebMainActivity.this, UpdateIntentService.class);
                    updateIntent.putExtra("name", "商家");
                    updateIntent.putExtra("isShowNotication", true);
                    updateIntent.putExtra("loadUrl", url1);
                    startService(updateIntent);
                    break;
                }
                case 115://用浏览器打开此地址
                    final String url2 = msg.obj.toString();
                    Uri uri2 = Uri.parse(url2);
                    Intent it2 = new Intent(Intent.ACTION_VIEW, uri2);
                    startActivity(it2);
                    break;
                // Returns the stored "md5" value to the callback named in msg.obj, or an empty
                // string when nothing has been saved yet.
                case 300:
                    String callBack = (String) msg.obj;
                    UserStore store = new UserStore(WebMainActivity.this);
                    String md5Exist = store.getString("md5", null);
                    if (md5Exist != null) {
                        mWebView.loadUrl("javascript:" + callBack + "('" + md5Exist + "')");
                    } else {
                        mWebView.loadUrl("javascript:" + callBack + "('')");
                    }
                    break;
                // Saves the value from saveAgreement under "md5", where case 300 reads it back.
                case 301:
                    String md5 = (String) msg.obj;
                    UserStore store1 = new UserStore(WebMainActivity.this);
                    store1.putString("md5", md5);
                    store1.commit();
                    break;
                case 100:
                    mWebView.loadUrl("javascript:getDeviceStatus('2')");
                    break;
                case 101:
                    mWebView.loadUrl("javascript:getDeviceStatus('3')");
                    break;
                case 102:
                    String json2 = msg.obj.toString();
                    String version = "0";
                    String versionDir = "";
                    try {
                        JSONObject jsonObject = new JSONObject(json2);
                        String callBackName = jsonObject.optString("complete");
                        pack_type = jsonObject.optString("pack_type");
                        String path = getFilesDir() + "/com.galdatec.merchants.center/" + pack_type + "/version.txt";
                        File f = new File(path);
                        if (f.exists()) {
                            //读文件内容
                            version = FileUtil.ReadTxtFile(path);
                            versionDir = "file:///" + getFilesDir() + "/com.galdatec.merchants.center/" + pack_type + "/";
                        }
                        if (!TextUtils.isEmpty(callBackName)) {
                            mWebView.loadUrl("javascript:" + callBackName + "('" + version.trim() + "','" + versionDir + "')");
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;
                // Stores pack_type and the completion and progress callback names before the
                // download starts, because the download broadcasts read them later. An empty url
                // skips the download but still overwrites them.
                case 103:
                    String json3 = msg.obj.toString();
                    try {
                        JSONObject jsonObject = new JSONObject(json3);
                        String url3 = jsonObject.optString("url");
                        pack_type = jsonObject.optString("pack_type");
                        getPackCodeAfter = jsonObject.optString("complete");
                        getPackCodeProgress = jsonObject.optString("progress");
                        if (!TextUtils.isEmpty(url3)) {
                            Intent updateIntent = new Intent(WebMainActivity.this, DownLoadWebViewCacheIntentService.class);
                            updateIntent.putExtra("name", "WebViewCache");
                            updateIntent.putExtra("loadUrl", url3);
                            updateIntent.putExtra("pack_type", pack_type);
                            startService(updateIntent);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;
                // Loads the URL from redirectwebview in this WebView.
                case 104:
                    String openUrl = msg.obj.toString();
                    mWebView.loadUrl(openUrl);
                    break;
                // Passes the uploaded image URL and title to the callback saved by uploadpic, then
                // clears it so a later upload cannot reach a stale callback.
                case LOADIMG: //图片上传完成后回调页面
                    NewTitleModel titleModel = (NewTitleModel) msg.obj;
                    if (titleModel != null && callBackWithOneParameter != null) {
                        mWebView.loadUrl("javascript:" + callBackWithOneParameter + "('" + titleModel.image + "','" + titleModel.title + "')");
                    }
                    callBackWithOneParameter = null;
                    break;
            }
        }
    };

    /**
     * Plays the alert sound and vibrates once, on a worker thread. A call while the sound is
     * already playing is ignored. Otherwise any old player is released and a new one is built from
     * the fixed file. setUpTimes is the total number of plays and 0 means loop forever.
     */
    private void playMp3() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    return;
                } else {
                    // createState is set to true on both branches, so prepare always runs before
                    // start.
                    boolean createState = false;
                    if (mediaPlayer == null) {
                        mediaPlayer = createLocalMp3();
                        createState = true;
                    } else {
                        mediaPlayer.release();
                        mediaPlayer = null;
                        mediaPlayer = createLocalMp3();
                        createState = true;
                    }

                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            // With setUpTimes 0 the player loops through setLooping, so completion
                            // only arrives after it is stopped and must not restart it.
                            if (setUpTimes == 0) {
                                return;
                            }
                            try {
                                // Worked example: voicetip(type, 3) sets playTimes to 1 and
                                // setUpTimes to 3. The first completion restarts and makes it 2,
                                // the second makes it 3, and the third releases the player, so the
                                // sound plays 3 times.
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
                        public boolean onError(MediaPlayer arg0, int arg1, int arg2) {
                            return false;
                        }
                    });
                    try {
                        if (createState) {
                            mediaPlayer.prepare();
                        }
                        mediaPlayer.start();
                        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                        long[] pattern = {100, 400, 100, 400}; // 停止 开启 停止 开启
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

            }
        }).start();

    }

    /**
     * Only sets the data source to the fixed downloaded file; the caller still has to prepare it.
     * Returns null if setDataSource throws, for example when the file is missing.
     */
    public MediaPlayer createLocalMp3() {
        MediaPlayer mediaPlayer = new MediaPlayer();
        String path = Environment.getExternalStorageDirectory() + "/update/four.mp3";
        try {
            mediaPlayer.setDataSource(path);
            return mediaPlayer;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds a full-screen popup with one row for each installed map app (types 1, 2 and 3, in
     * that order). If none is installed it shows a toast and opens nothing. The popup is created
     * fresh on each call.
     */
    private void chooseNavMap() {
        if (inflater == null) {
            inflater = LayoutInflater.from(this);
        }
        View contentView = inflater.inflate(R.layout.baidu_popupwindow2, null);
        boolean isHaveMapInstalled = false;
        li_choosemap = (LinearLayout) contentView.findViewById(R.id.li_choosemap);
        if (SJApp.isInstallByread("com.baidu.BaiduMap")) {
            isHaveMapInstalled = true;
            View paywayView2 = getMapAppView(R.drawable.bddt, "百度地图", 1);
            li_choosemap.addView(paywayView2);
        }
        if (SJApp.isInstallByread("com.autonavi.minimap")) {
            isHaveMapInstalled = true;
            View paywayView3 = getMapAppView(R.drawable.gddt, "高德地图", 2);
            li_choosemap.addView(paywayView3);
        }
        if (SJApp.isInstallByread("com.tencent.map")) {
            isHaveMapInstalled = true;
            View paywayView4 = getMapAppView(R.drawable.txdt, "腾讯地图", 3);
            li_choosemap.addView(paywayView4);
        }
        if (!isHaveMapInstalled) {
            Toast.makeText(this, "你还未安装地图组件！", Toast.LENGTH_SHORT).show();
            return;
        }
        // The popup is focusable and receives outside touches. The half-transparent backdrop
        // covers the screen while the row list sits in R.id.li.
        popupWindow = new PopupWindow(contentView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);

        popupWindow.setFocusable(true);
        //设置点击窗口外边窗口消失
        popupWindow.setOutsideTouchable(true);
        // 设置半透明背景
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        popupWindow.setBackgroundDrawable(dw);
        //设置窗口进入屏幕动画效果
        popupWindow.setAnimationStyle(R.style.AnimBottom);
        //在屏幕中央显示窗口
        popupWindow.showAtLocation(top_backs, Gravity.CENTER, 0, 0);
        //点击列表区域以外时关闭窗口
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The bounds of R.id.li are relative to its parent while the event coordinates are
                // relative to contentView, so this hit test holds when li sits directly inside
                // contentView. Every touch is consumed, and only an ACTION_UP outside li closes
                // the popup.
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

    /**
     * Requires that chooseNavMap has already created popupWindow.
     */
    private void dismissPopup() {
        popupWindow.dismiss();
    }

    /**
     * Builds one chooser row. A tap closes the popup and launches the map type: type 1 uses the
     * unconverted coordinates directly, while types 2 and 3 first show a progress dialog and ask
     * the server to convert the point. onPause hides that dialog once the map app comes to the
     * front.
     */
    private View getMapAppView(int drawable, String name, final int type) {
        View v = inflater.inflate(R.layout.choosemap, null);
        TextView mapName = (TextView) v.findViewById(R.id.name);
        mapName.setText(name);
        ImageView mapIcon = (ImageView) v.findViewById(R.id.mapIcon);
        mapIcon.setBackground(getResources().getDrawable(drawable));
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                popupWindow.dismiss();
                Intent intentMap = null;
                if (type == 1) {//百度
                    try {
                        if (SJApp.isInstallByread("com.baidu.BaiduMap")) {
                            intentMap = Intent.getIntent("intent://map/direction?" +
                                    "destination=latlng:" +
                                    cLat + "," + cLng + "|name:目的地" +
                                    "&mode=driving" +
                                    "&src=DemoApp|o2o管理系统#Intent;" +
                                    "scheme=bdapp;package=com.baidu.BaiduMap;end");
                            startActivity(intentMap);
                        }
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                } else if (type == 2) {//高德
                    if (SJApp.isInstallByread("com.autonavi.minimap")){
                        showProgressDialog("正在打开地图...",true);
                        getGpsLocation(cLat, cLng, 1);
                    }

                } else {//腾讯
                    if (SJApp.isInstallByread("com.tencent.map")){
                        showProgressDialog("正在打开地图...",true);
                        getGpsLocation(cLat,cLng,2);
                    }
                }
            }
        });
        return v;
    }

    /**
     * Hides any progress dialog when another app (map, camera, installer) takes the foreground, so
     * it is not left on screen when the user returns.
     */
    @Override
    public void onPause() {
        hideProgressDialog();
        super.onPause();
    }

    /**
     * Tells the page each time the activity returns to the foreground, provided the WebView
     * already exists.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mWebView != null) {
            mWebView.loadUrl("javascript:pageShow()");
        }
    }

    /**
     * Deletes both WebView database names, then the webviewCache directory under the cache dir and
     * the /webcache directory under the files dir. Each directory is removed recursively and only
     * if it exists.
     */
    private void clearWebViewCache() {
        //清理Webview缓存数据库
        try {
            deleteDatabase("webview.db");
            deleteDatabase("webviewCache.db");
        } catch (Exception e) {
            e.printStackTrace();
        }

        //WebView 缓存文件
        File appCacheDir = new File(this.getFilesDir().getAbsolutePath() + APP_CACHE_DIRNAME);
        String appCachePath = this.getCacheDir().getAbsolutePath() + "/";


        File webviewCacheDir = new File(appCachePath + "webviewCache");
        //删除webview 缓存目录
        if (webviewCacheDir.exists()) {
            deleteFile(webviewCacheDir);
        }

        //删除webview 缓存 缓存目录
        if (appCacheDir.exists()) {
            deleteFile(appCacheDir);
        }
    }

    /**
     * Depth-first delete: a directory's children are removed before the directory itself, because
     * File.delete fails on a non-empty directory. A missing file is skipped.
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
     * Stores and returns "null", "wifi", "2g", "3g" or "4g". For example, an LTE connection gives
     * "4g". A mobile subtype not listed here, or a network that is neither Wi-Fi nor mobile, keeps
     * the previous netType, which starts as "".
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

    /**
     * Destroys the WebView, unregisters the download receiver and drops any pending handler
     * messages so none runs against a destroyed WebView. It then cancels queued
     * coordinate-conversion requests, which use TAG, before the superclass teardown.
     */
    @Override
    public void onDestroy() {
        if (mWebView != null) {
            mWebView.destroy();
        }
        unregisterReceiver(mBroadcastReceiver);
        handler.removeCallbacksAndMessages(null);
        AppManager.getAppManager().finishActivity(WebMainActivity.class);
        SJApp.getHttpQueue().cancelAll(TAG);
        super.onDestroy();
    }

    /**
     * Refresh reloads only the URL that failed while offline: it needs both a network and a
     * remembered URL. The header back arrow moves back in the WebView history and does nothing on
     * the first page.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_refresh:
                //如果网络可用
                if (SJApp.isNetworkConnected()) {
                    if (TextUtils.isEmpty(reloadUrl)) {
                        Toast("刷新失败");
                    } else {
                        if (mWebView != null) {
                            mWebView.loadUrl(reloadUrl);
                        }
                    }
                } else {
                    Toast("网络未连接");
                }

                break;
            case R.id.top_backs:
                if (mWebView != null && mWebView.canGoBack()) {
                    mWebView.goBack();
                }
                break;
        }
    }

    /**
     * Set-up order matters. The WebView is created and given both clients before any load, and
     * li_no_data is looked up after setWebViewClient but before the first loadUrl, so the client
     * callbacks find it. Then homeUrl is loaded, followed by an optional "url" extra that replaces
     * it. Location, receivers, the update check, the wake lock object and the print-service
     * binding come last.
     */
    @Override
    public void ininlayout() {
        AppManager.getAppManager().addActivity(this);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.hide();
            actionBar.setDisplayShowCustomEnabled(false);
        }
        re_bg = (RelativeLayout) findViewById(R.id.re_bg);

        //创建一个文件夹存放压缩前的图片
        PATH = Environment.getExternalStorageDirectory().getPath() + "/cloudpackage" + "/temp";
        // mkdirs creates the whole temporary path, and its result is ignored, so an existing
        // directory is fine.
        File fileBig = new File(PATH);
        fileBig.mkdirs();

        te_title = (TextView) findViewById(R.id.title);
        //返回键
        top_backs = (ImageView) findViewById(R.id.top_backs);
        top_backs.setOnClickListener(this);
        store = new UserStore(this);
        mWebView = new MyWebView(WebMainActivity.this, false);
        // On API 16 and later, setAllowUniversalAccessFromFileURLs(false) is invoked by
        // reflection. Any reflection failure is only logged, and the WebView keeps its default
        // setting.
        try {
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
        FrameLayout layout = (FrameLayout) findViewById(R.id.container);

        layout.addView(mWebView);

        // Exposes every public @JavascriptInterface method of this activity to page scripts as
        // window.pigcmspackapp.
        mWebView.addJavascriptInterface(WebMainActivity.this, "pigcmspackapp");

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedIcon(WebView view, Bitmap icon) {
                super.onReceivedIcon(view, icon);
            }

            // Progress is only counted in index; the percentage shown in case 2 comes from
            // mProgress, not from here.
            @Override
            public void onProgressChanged(WebView view, int newProgress) {

                index++;
            }

            // Grants geolocation only to origins that MyWebView.isAppPage accepts, and does not
            // remember the decision.
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                callback.invoke(origin, MyWebView.isAppPage(origin), false);
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }

            // These openFileChooser overloads are not part of the public WebChromeClient API, so
            // they carry no @Override. All three store the callback and open the image source
            // dialog.
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                openFileChooser(uploadMsg, "");
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                mUploadMessage = uploadMsg;
                selectImage();
            }

            public void openFileChooser(ValueCallback uploadMsg, String acceptType, String capture) {
                openFileChooser(uploadMsg, acceptType);
            }

        });
        mWebView.setWebViewClient(new android.webkit.WebViewClient() {

            // While online the error overlay is hidden. While offline the failing URL is kept for
            // the refresh button and the overlay is shown.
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

            // Always returns true, so the WebView never navigates by itself: every URL is either
            // handled here, loaded explicitly, or dropped. Offline, the URL is remembered for
            // refresh and the overlay is shown.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                if (SJApp.isNetworkConnected()) {
                    if (li_no_data.getVisibility() != View.GONE) {
                        li_no_data.setVisibility(View.GONE);
                    }
                    // Any URL containing "tel:" is treated as a phone link. The number is
                    // everything after the first colon with dashes removed, for example
                    // "tel:12-34" dials "1234", so the scheme must be at the start of the URL.
                    if (url != null && !url.equals("") && url.contains("tel:")) {
                        String tel = url.substring(url.indexOf(":") + 1, url.length());
                        if (tel != null && !tel.equals("")) {
                            if (tel.contains("-")) {
                                tel = tel.replaceAll("-", "");
                            }
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + tel));
                                startActivity(intent);
                            } catch (Exception e) {

                            }
                        }
                        return true;
                    }

                    // HTTP(S) pages outside the app go to an external browser. App pages and file:
                    // URLs load in place. Any other scheme is dropped silently.
                    if (url.startsWith("http") && !MyWebView.isAppPage(url)) {  //外部网页用浏览器打开
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        } catch (Exception e) {

                        }
                    } else if (url.startsWith("http") || url.startsWith("file")) {  //js调用
                        view.loadUrl(url);
                    }
                } else {
                    reloadUrl = url;
                    if (li_no_data.getVisibility() != View.VISIBLE) {
                        li_no_data.setVisibility(View.VISIBLE);
                    }

                }

                return true;
            }

            // Copies the page title to the header, hides the startup cover, and then passes the
            // page's HTML to showSource. showSource decides whether the back key is given to the
            // page.
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                String str = view.getTitle();
                if (str != null && !str.equals("")) {
                    te_title.setText(str);
                }
                re_bg.setVisibility(View.GONE);

                view.loadUrl("javascript:window.pigcmspackapp.showSource('<head>'+" + "document.getElementsByTagName('html')[0].innerHTML+'</head>');");
            }

            /*
             * 拦截请求，处理扫码和领取红包的自定义地址
             * */
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                   String redPacketPrefix = "file:///receiveredpacket?";
                    Log.e("LPP","url190 = "+url);
                       if (url.contains("https://www.merchant-app.example/123456789?uid=")){
                           // The uid is the rest of the URL after the fixed prefix, with "&type=7"
                           // removed.
                           String uid = url.substring("https://www.merchant-app.example/123456789?uid=".length()).replace("&type=7","");
                           Intent intent = new Intent(WebMainActivity.this, ScanQcodeActivity.class);
                           Bundle bundle = new Bundle();
                           bundle.putString("uid",uid);
                           intent.putExtras(bundle);
                           startActivity(intent);
                       }
                    if (url.contains(redPacketPrefix)) {
                        // The three query fields must come in the order utype, uid, type. For
                        // example, "…?utype=1&uid=9&type=2" calls checkRedbag("1","9","2").
                        String[] array = url.substring(redPacketPrefix.length()).split("&");
                        String utype = array[0].substring("utype=".length());
                        String uid = array[1].substring("uid=".length());
                        String type = array[2].substring("type=".length());
                        checkRedbag(utype,uid,type);
                    }
                return super.shouldInterceptRequest(view, "");
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Clears the offline overlay at the start of each load.
                super.onPageStarted(view, url, favicon);
                if (li_no_data.getVisibility() != View.GONE) {
                    li_no_data.setVisibility(View.GONE);
                }
                Log.e("LPP", "url1 = " + url);
            }

            // Cancels the load on any certificate error, so a page with an invalid certificate
            // does not load.
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
            }
        });

        // An isNavVisible value of "1" in url.properties shows the native navigation bar; any
        // other value leaves it hidden.
        String nav = getNav();
        if (nav != null && !nav.equals("") && nav.equals("1")) {

            RelativeLayout navBar = (RelativeLayout) findViewById(R.id.nav);
            navBar.setVisibility(View.VISIBLE);
        }

        li_no_data = (RelativeLayout) findViewById(R.id.li_no_data);

        // When SJApp.isFromDY is set, the root URL gets from=storestaff plus the session ticket
        // and device id as query parameters.
        if (!SJApp.isFromDY) {
            homeUrl = getUrlRoot();
        } else {
            homeUrl = getUrlRoot() + "?from=storestaff" + "&ticket=" + SJApp.ticket + "&store_device=" + SJApp.deviceUuid;
        }
        Log.e("LPP", "getUrlRoot=" + getUrlRoot());
        Log.e("LPP", "homeUrl=" + homeUrl);

        findViewById(R.id.btn_refresh).setOnClickListener(this);
        if (!TextUtils.isEmpty(homeUrl)) {
            mWebView.loadUrl(homeUrl);
        }

        // A URL passed by the launching intent is loaded right after homeUrl, so it replaces the
        // home page.
        String jumpUrl = getIntent().getStringExtra("url");
        if (!TextUtils.isEmpty(jumpUrl)) {
            mWebView.loadUrl(jumpUrl);
        }

        initLocation();
        registerBoradcastReceiver();
        doAction();

        powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        wakeLock = this.powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "My Lock");
        connection();
    }

    /**
     * Posts type, utype and uid form-encoded to the red packet endpoint with a 5-second connect
     * timeout. On HTTP 200 it expects JSON with an integer "code". Code 0 passes data.balance with
     * isRedbag true; any other code passes "msg" with isRedbag false. Other status codes and I/O
     * errors show nothing.
     */
    private void checkRedbag(String utype, String uid, String type) {
        String path = "https://web.merchant-app.example/plugin.php?g=Index&c=RedEnvelop&a=getRedEnvelop&plugin=spread";
        Log.d("get_url","get_url = "+path);
        try {
            URL url = new URL(path);
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            con.setConnectTimeout(5000);
            con.setRequestMethod("POST");
            con.setDoOutput(true);
            OutputStream os = con.getOutputStream();
            StringBuilder params = new StringBuilder();
            params.append("type=").append(type).append("&utype=").append(utype).append("&uid=").append(uid);
            byte[] entry = params.toString().getBytes("utf-8");
            os.write(entry);
            os.flush();
            int code = con.getResponseCode();
            if (code == 200) {
                InputStream is = con.getInputStream();
                String body  = new BufferedReader(new InputStreamReader(is)).lines().collect(Collectors.joining(System.lineSeparator()));
                Map map = JSON.parseObject(body);
                Intent intent = new Intent(this,RedBagActivity.class);
                Bundle bundle = new Bundle();
                int resultCode = (Integer) map.get("code");
                String msg;
                if (resultCode == 0){
                    bundle.putBoolean("isRedbag",true);
                    Map data = (Map) map.get("data");
                    String count = (String) data.get("balance");
                    bundle.putString("redbag",count);
                }else {
                    bundle.putBoolean("isRedbag",false);
                    msg = (String) map.get("msg");
                    bundle.putString("redbag",msg);
                }
                intent.putExtras(bundle);
                startActivity(intent);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the downloaded local index.html only when external-storage write permission is granted
     * and the file exists; otherwise it uses the remote page.
     */
    private String getUrlRoot() {
        String path = getFilesDir() + "/com.galdatec.merchants.center/merchant/index.html";
        File f = new File(path);

        if (ActivityCompat.checkSelfPermission(WebMainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            if (f.exists()) {
                return "file:///" + getFilesDir() + "/com.galdatec.merchants.center/merchant/index.html";
            } else {
                return "https://web.merchant-app.example/packapp/merchant/index.html";
            }
        } else {
            return "https://web.merchant-app.example/packapp/merchant/index.html";
        }
    }

    /**
     * Scales the requested size so that the longer side is about 200 pixels, keeping at least a
     * factor of 1. For example, 900x500 gives a factor of 4 and a crop size of 225x125, while
     * 150x100 gives 0, which becomes 1, so the size stays 150x100. The source dialog is opened
     * before the callback is stored; the result arrives later through onActivityResult.
     */
    @JavascriptInterface
    public void uploadpic(String type, int width, int height, String loadUrl, String callBack) {
        loadImgUrl = loadUrl;
        int x = 0;
        if (height > width) {
            x = height / 200;
        } else {
            x = width / 200;
        }
        if (x == 0) {
            x = 1;
        }
        cropHeight = height / x;
        cropWidth = width / x;
        selectImage2();
        callBackWithOneParameter = callBack;
    }

    /**
     * The name argument is not used; only the message is posted.
     */
    @JavascriptInterface
    public void closeStartupPage(String name) {
        handler.sendEmptyMessage(106);
    }

    @JavascriptInterface
    public void html_version(String json) {
        Message msg = new Message();
        msg.what = 102;
        msg.obj = json;
        handler.sendMessage(msg);
    }

    /**
     * Invalid JSON is ignored silently; a missing "url" field posts an empty string.
     */
    @JavascriptInterface
    public void redirectwebview(String json) {
        try {
            JSONObject object = new JSONObject(json);
            String url = object.optString("url");
            Message msg = new Message();
            msg.what = 104;
            msg.obj = url;
            handler.sendMessage(msg);
        } catch (Exception e) {

        }
    }

    @JavascriptInterface
    public void html_download(String json) {
        Message msg = new Message();
        msg.what = 103;
        msg.obj = json;
        handler.sendMessage(msg);
    }

    /**
     * Type 1 asks for a square crop; any other type asks for 900:500. Only the ratio matters in
     * crop(), so 900x500 gives aspect 900:500 and output 600x333.
     */
    @JavascriptInterface
    public void uploadpic(int type, String loadUrl, String callBack) {
        loadImgUrl = loadUrl;
        if (type == 1) {
            cropHeight = 900;
            cropWidth = 900;
        } else {
            cropHeight = 500;
            cropWidth = 900;
        }
        selectImage2();
        callBackWithOneParameter = callBack;
    }

    /**
     * Listens for app-download progress, package-download progress and package-unpack completion.
     * onDestroy unregisters this receiver.
     */
    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(Strs.broadCast_UpdateApp);
        myIntentFilter.addAction(Strs.broadCast_DownLoadWebView);
        myIntentFilter.addAction(Strs.broadCast_UnFinish);
        //注册广播
        registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    /**
     * Runs chmod 777 on the downloaded file before it is given to the installer. The process is
     * started without waiting for it, and an exec failure is only logged.
     */
    public static void setPermission(String filePath) {
        String command = "chmod 777 " + filePath;
        Runtime runtime = Runtime.getRuntime();
        try {
            runtime.exec(command);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the three download broadcasts. Progress goes to the update dialog in kilobytes, for
     * example a downloadCount of 2,097,152 bytes shows 2048. A finished app download opens the
     * installer. Package downloads report progress to the page and are unpacked at 100 percent.
     */
    public BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Strs.broadCast_UpdateApp)) {
                int countPercent = intent.getIntExtra("data", 0);
                int downloadCount = intent.getIntExtra("downloadCount", 0);
                int totalSize = intent.getIntExtra("totalSize", 0);

                if (chooseAlertDialog != null)
                    chooseAlertDialog.setProgressBar(countPercent, downloadCount / 1024, totalSize / 1024);

                // At 100 percent the installer opens only if the APK file exists. From Android N
                // on, a file URI cannot be shared, so a FileProvider URI with a read grant is
                // used.
                if (countPercent == 100) {
                    String FILE_NAME = FileUtil.appFileName;
                    setPermission(FILE_NAME);
                    File appFile = new File(FILE_NAME);
                    if (!appFile.exists()) {
                        return;
                    }
                    Intent intent_new = new Intent(Intent.ACTION_VIEW);
                    Log.e("##############", "SDK_INT==" + Build.VERSION.SDK_INT);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        File file = new File(FILE_NAME);
                        intent_new.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        Uri apkUri = FileProvider.getUriForFile(context, "com.galdatec.merchants.center.provider", file);
                        Log.e("##############", "apkUri==" + apkUri);
                        intent_new.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent_new.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent_new.setDataAndType(apkUri, "application/vnd.android.package-archive");
                    } else {
                        intent_new.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent_new.setDataAndType(Uri.fromFile(new File(FILE_NAME)), "application/vnd.android.package-archive");
                    }
                    context.startActivity(intent_new);
                }
            } else if (action.equals(Strs.broadCast_DownLoadWebView)) {
                // Each progress step calls the page function saved by html_download with the
                // percentage.
                int countPercent = intent.getIntExtra("data", 0);
                int downloadCount = intent.getIntExtra("downloadCount", 0);
                int totalSize = intent.getIntExtra("totalSize", 0);

                if (chooseAlertDialog != null)
                    chooseAlertDialog.setProgressBar(countPercent, downloadCount / 1024, totalSize / 1024);

                //正在下载
                mWebView.loadUrl("javascript:" + getPackCodeProgress + "('" + countPercent + "')");

                // Unpacking waits one second on a worker thread so it stays off the receiver's
                // main thread. The page learns that it finished from the separate UnFinish
                // broadcast.
                if (countPercent == 100) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(1000);
                                FileUtil.Unzip();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();

                }
            } else if (action.equals(Strs.broadCast_UnFinish)) {

                String files = "file:///" + getFilesDir() + "/com.galdatec.merchants.center/" + pack_type + "/";
                //更新完成之后，包存放的目录
                mWebView.loadUrl("javascript:" + getPackCodeAfter + "('" + files + "')");
            }
        }
    };

    /**
     * Starts the system crop activity with a fixed 600-pixel output width and a height that keeps
     * the requested ratio. Integer division truncates, so cropWidth 225 and cropHeight 125 give
     * aspectY 500 and outputY 333. The result is written to cropImgPath, not returned as data.
     */
    private void crop(Uri uri) {

        File f = new File(cropImgPath);
        if (f.exists()) {
            f.delete();
        }

        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); //添加这一句表示对目标应用临时授权该Uri所代表的文件
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);//添加这一句表示对目标应用临时授权该Uri所代表的文件
        // crop为true是设置在开启的intent中设置显示的view可以剪裁
        intent.putExtra("crop", "true");

        if (cropWidth == cropHeight) {// 正方形
            // aspectX,aspectY 是宽高的比例
            intent.putExtra("aspectX", 900);
            intent.putExtra("aspectY", 900);

            intent.putExtra("outputX", 600);
            intent.putExtra("outputY", 600);

        } else {// 宽图
            intent.putExtra("aspectX", 900);
            intent.putExtra("aspectY", 900 * cropHeight / cropWidth);

            intent.putExtra("outputX", 600);
            intent.putExtra("outputY", 600 * cropHeight / cropWidth);
        }

        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        intent.putExtra("return-data", false);


        Uri cropUri = Uri.fromFile(new File(cropImgPath));
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cropUri);
        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }

    /**
     * Checks for an app update by POSTing the device id and app_type 2. Any earlier check still
     * queued under UPDATE_TAG is cancelled first, and network errors are ignored.
     */
    private void doAction() {
        SJApp.getHttpQueue().cancelAll(UPDATE_TAG);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, UrlUtil.getUpdate(), new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                callBack(response);

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("Device-Id", SJApp.deviceUuid);
                map.put("app_type", "2");
                return map;
            }
        };
        stringRequest.setTag(UPDATE_TAG);
        SJApp.getHttpQueue().add(stringRequest);
    }


    /**
     * Acts only when result.mer_android_vcode is greater than the installed versionCode. A missing
     * code reads as 0, so no dialog appears. The description, version name, code and URL are saved
     * before UpdateVersion reads them back.
     */
    private void callBack(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONObject resultObject = jsonObject.optJSONObject("result");
            if (resultObject != null) {
                int android_version_code = resultObject.optInt("mer_android_vcode");
                if (android_version_code > SJApp.versionCode) {
                    UpdateStore updateStore = new UpdateStore(getApplicationContext());
                    updateStore.putString("android_version_desc", resultObject.optString("mer_android_vdesc"));
                    updateStore.putString("android_version", resultObject.optString("mer_android_v"));
                    updateStore.putInt("android_version_code", android_version_code);
                    updateStore.putString("android_download_url", resultObject.optString("mer_android_url"));
                    updateStore.commit();

                    UpdateVersion();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 下载新版本
     */
    UpDateDialog chooseAlertDialog = null;

    /**
     * Builds the update dialog from the saved values. Confirming clears SJApp.isStopUpdateThread
     * and starts UpdateIntentService with the saved download URL. Declining sets the flag.
     */
    public void UpdateVersion() {
        UpdateStore updateStore = new UpdateStore(getApplicationContext());
        String about = updateStore.getString("android_version_desc", "");
        String versionName = updateStore.getString("android_version", "");
        final String android_download_url = updateStore.getString("android_download_url", "");

        chooseAlertDialog = new UpDateDialog(this, about, getResources().getString(R.string.nav_update_note),
                versionName, R.style.FullDialog);
        chooseAlertDialog.setAlterListener(new InterFaces.OnAlterListener() {
            @Override
            public void positive() {

                SJApp.isStopUpdateThread = false;
                //下载新版本
                Toast.makeText(getApplicationContext(), "正在下载新版本，请稍后!", Toast.LENGTH_LONG).show();
                Intent updateIntent = new Intent(WebMainActivity.this,
                        UpdateIntentService.class);
                updateIntent.putExtra("name", getResources()
                        .getString(R.string.app_name));
                // 新版本的地址
                updateIntent.putExtra("loadUrl", android_download_url);
                startService(updateIntent);
            }

            @Override
            public void nagative() {
                SJApp.isStopUpdateThread = true;
            }
        });
        chooseAlertDialog.show();
    }

    @Override
    public int getConentLayout() {
        // requestWindowFeature must run before the content view is set, which is why it is here
        // rather than in ininlayout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        return R.layout.activity_webmain;
    }

    /**
     * Recomputed after every page load by showSource; onKeyDown reads it to decide who handles the
     * back key.
     */
    private boolean isHasMonitorFunction = false;

    @SuppressWarnings("unused")
    @JavascriptInterface
    public void showSource(String title) {
        if (title.contains("appbackmonitor")) {
            isHasMonitorFunction = true;
        } else {
            isHasMonitorFunction = false;
        }
    }

    /**
     * The back key is handled in this priority order: the page's own handler, then WebView
     * history, then the double-press exit. A second press within 800 ms of the first deletes PATH
     * and ends the process; a slower press only shows the toast again and restarts the window.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //收到返回键事件，且当前页面希望android能监听该事件，则将该事件传递给web代码，不再执行android的返回
        if (keyCode == KeyEvent.KEYCODE_BACK && isHasMonitorFunction) {
            mWebView.loadUrl("javascript:appbackmonitor()");
            return true;
        }
        //如果当前webview有上一页返回上一页面
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            //返回之前的页面
            mWebView.goBackOrForward(-1);
            return true;
        }
        //如果当前webview没有上一页，那么连按两次退出应用
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 比较两次按键的时间差
            long secondTime = System.currentTimeMillis();
            if (secondTime - this.firstTime > 800) {
                Toast.makeText(this, "再按一次退出程序...", Toast.LENGTH_SHORT).show();
                this.firstTime = secondTime;
                return true;
            }
            FileUtils.DeleteFile(new File(PATH));
            WebMainActivity.this.finish();
            AppManager.getAppManager().finishAllActivity();
            System.exit(0);
        }
        //不是上述情况直接执行
        return super.onKeyDown(keyCode, event);
    }

    private String getUrl() {
        Properties prop = new Properties();
        InputStream in = WebMainActivity.class.getResourceAsStream("/url.properties");
        try {
            prop.load(in);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return prop.getProperty("url").trim();
    }

    /**
     * Returns "0" unless url.properties is on the classpath and has isNavVisible. A missing file
     * or key throws inside the try, including the null trim, and leaves the default.
     */
    private String getNav() {
        String nav = "0";
        Properties prop = new Properties();
        InputStream in = WebMainActivity.class.getResourceAsStream("/url.properties");
        try {
            prop.load(in);
            nav = prop.getProperty("isNavVisible").trim();
        } catch (Exception e) {
            e.printStackTrace();

        }
        return nav;
    }

    /**
     * Set by voicetip. setUpTimes is the total number of plays, with 0 meaning loop; playTimes
     * counts the plays done so far, starting at 1.
     */
    private int setUpTimes;
    private int playTimes;

    private static final String PHOTO_FILE_NAME = "temp_photo.jpg";

    /**
     * Stores the callback before posting, because savePic reports success to it asynchronously.
     */
    @JavascriptInterface
    public void savePicToMobile(String pic, String callBack) {
        Message message = new Message();
        message.what = 111;
        message.obj = pic;
        callBackWithOneParameter = callBack;
        handler.sendMessage(message);

    }

    @SuppressWarnings("unused")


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
     * Glide loads the image off the main thread and calls onResourceReady on the main thread,
     * where the bitmap is inserted into the media store. The page gets '1' on success or '0' if
     * the insert or scan broadcast throws.
     */
    private void savePic(final String picNew) {
        Glide.with(this).load(picNew).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> arg1) {
                try {
                    ContentResolver cr = WebMainActivity.this.getContentResolver();
                    //此处调用到FileUtils类中的insertImage方法保存到本地
                    FileUtils.insertImage(cr, bitmap, "qraved" + System.currentTimeMillis(), "a photo from app", "filename");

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


    @SuppressWarnings("unused")
    @JavascriptInterface
    public void openapp(String packageName, String loadUrl, String ticket) {
        Message message = new Message();
        OpenAppModel model = new OpenAppModel();
        model.setLoadUrl(loadUrl);
        model.setPackageName(packageName);
        model.setTicket(ticket);
        message.obj = model;
        message.what = 112;
        handler.sendMessage(message);


    }


    @SuppressWarnings("unused")
    @JavascriptInterface
    public void downLoadApp(String url, String obj) {
        Message message = new Message();
        message.obj = url;
        message.what = 114;
        handler.sendMessage(message);
    }

    @SuppressWarnings("unused")
    @JavascriptInterface
    public void openBrowser(String url) {
        Message message = new Message();
        message.obj = url;
        message.what = 115;
        handler.sendMessage(message);
    }


    @SuppressWarnings("unused")
    @JavascriptInterface
    public void returnToHomePage() {
        handler.sendEmptyMessage(107);
    }

    private void messageBox(String err) {
        Toast.makeText(getApplicationContext(), err, Toast.LENGTH_SHORT).show();
    }


    /**
     * Binding is asynchronous: mGpService becomes non-null only in onServiceConnected, so printer
     * calls made before then are skipped. The status receiver is registered at the same time.
     */
    private void connection() {
        conn = new PrinterServiceConnection();
        Intent intent = new Intent(this, GpPrintService.class);
        bindService(intent, conn, Context.BIND_AUTO_CREATE); // bindService
        // 注册实时状态查询广播
        registerBroadcast();
    }

    private void registerBroadcast() {
        /** 注册receiver获取打印状态 **/
        IntentFilter filter = new IntentFilter();
        filter.addAction("action.connect.status");
        registerReceiver(PrinterStatusBroadcastReceiver, filter);
    }

    /**
     * Without the service it only shows a toast. Without a Bluetooth adapter it shows an error.
     * With Bluetooth off it asks the system to turn it on, and onActivityResult opens the device
     * list after consent. Otherwise it opens the device list directly.
     */
    private void openBlueConnectActivity() {

        if (null == mGpService) {
            Toast.makeText(this, "Print Service is not start, please check it",
                    Toast.LENGTH_SHORT).show();
            return;
        }
        // 获取蓝牙适配器
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter
                .getDefaultAdapter();
        // 如果蓝牙适配器为空，则显示“蓝牙不支持”信息
        if (bluetoothAdapter == null) {
            messageBox("Bluetooth is not supported by the device");
            // 如果蓝牙适配器被关闭
        } else if (!bluetoothAdapter.isEnabled()) {
            // Enable the Bluetooth in the settings
            Intent enableIntent = new Intent(
                    BluetoothAdapter.ACTION_REQUEST_ENABLE);

            startActivityForResult(enableIntent, REQUEST_ENABLE_BT);

        } else {
            // 跳转到扫描界面

            Intent intent = new Intent(this, BluetoothDeviceList.class);
            startActivityForResult(intent, INTENT_PORT_SETTINGS);

        }
    }

    @SuppressWarnings("unused")
    @JavascriptInterface
    public void getAgreement(String title) {
        Message message = new Message();
        message.obj = title;
        message.what = 300;
        handler.sendMessage(message);
    }

    @SuppressWarnings("unused")
    @JavascriptInterface
    public void saveAgreement(String title) {
        Message message = new Message();
        message.obj = title;
        message.what = 301;
        handler.sendMessage(message);
    }

    /**
     * 用于蓝牙打印机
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

    /**
     * Tag for coordinate-conversion requests. getGpsLocation cancels older ones with it, and
     * onDestroy cancels the rest.
     */
    private static final String TAG = "LOCTIONCHANGE222";

    /**
     * POSTs the location-client coordinates to the server for conversion into the target map app's
     * coordinates. Only the newest request stays queued. A successful response opens the map
     * through callBack(response, mapType); a network error falls back to the raw coordinates
     * through error(mapType).
     */
    public void getGpsLocation(final double lat, final double lng, final int mapType) {
        SJApp.getHttpQueue().cancelAll(TAG);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, UrlUtil.locationChange(), new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                callBack(response, mapType);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {
                error(mapType);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("Device-Id", SJApp.deviceUuid);
                map.put("app_type", "2");
                map.put("baidu_lng", lng + "");
                map.put("baidu_lat", lat + "");
                return map;
            }
        };
        stringRequest.setTag(TAG);
        SJApp.getHttpQueue().add(stringRequest);
    }


    /**
     * A response counts as success only when errorCode is 0 and errorMsg is "success". Map type 1
     * opens a route to the converted point; any other type plans a drive from the current global
     * location to it. Any other response, or one that does not parse into the model, uses
     * error(mapType).
     */
    private void callBack(String response,int mapType) {
        LocateChangeContentModel changeContentModel = SJApp.gson.fromJson(response, LocateChangeContentModel.class);
        if (changeContentModel != null) {
            if (changeContentModel.getErrorCode() == 0 && changeContentModel.getErrorMsg().equals("success")) {
                LocateChangeResultModel resultModel = changeContentModel.getResult();
                String newLat = resultModel.getLat();
                String newLng = resultModel.getLng();
                if (mapType == 1){
                    try {
                        Intent intentMap = Intent.getIntent("androidamap://route?sourceApplication=softname" +
                                "&dlat=" + newLat +
                                "&dlon=" + newLng +
                                "&dname=目的地&dev=0&m=0&t=2");
                        startActivity(intentMap);
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                }else {
                    try {
                        Intent intentMap = Intent.getIntent("qqmap://map/routeplan?" +
                                "type=drive&" +
                                "from=我的位置&" +
                                "fromcoord="+SJApp.gLat+","+SJApp.gLng+"&" +
                                "to=目的地&tocoord="+newLat+","+newLng);
                        startActivity(intentMap);
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                }
            }else {
                error(mapType);
            }
        }else {
            error(mapType);
        }
    }

    /**
     * Same route intents as callBack but with the unconverted cLat and cLng, so the map still
     * opens when conversion fails.
     */
    private void error(int mapType){
        if (mapType == 1){
            try {
                Intent intentMap = Intent.getIntent("androidamap://route?sourceApplication=softname" +
                        "&dlat=" + cLat +
                        "&dlon=" + cLng +
                        "&dname=目的地&dev=0&m=0&t=2");
                startActivity(intentMap);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }else {
            try {
                Intent intentMap = Intent.getIntent("qqmap://map/routeplan?" +
                        "type=drive&" +
                        "from=我的位置&" +
                        "fromcoord="+SJApp.gLat+","+SJApp.gLng+"&" +
                        "to=目的地&tocoord="+cLat   +","+cLng);
                startActivity(intentMap);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Looks for result.url.image and result.title in the upload response. Only a non-empty image
     * posts LOADIMG to answer the page on the main thread; otherwise the saved callback is neither
     * called nor cleared.
     */
    @Override
    public void onUploadDone(int responseCode, String message) {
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

    @Override
    public void onUploadProcess(int uploadSize) {

    }

    @Override
    public void initUpload(int fileSize) {

    }

    /**
     * 上传操作
     *
     * @param imgPath
     */
    private void beginUpload(String imgPath) {

        // The singleton uploader is registered with this activity as its listener once, then posts
        // the file as form field "imgFile" to loadImgUrl with no extra parameters.
        showProgressDialog("正在上传...", false);
        if (uploadUtil == null) {
            uploadUtil = UploadUtil.getInstance();
            uploadUtil.setOnUploadProcessListener(WebMainActivity.this);
        }
        Map<String, String> params = new HashMap<>();

        uploadUtil.uploadFile(imgPath, "imgFile", loadImgUrl, params);

    }

    /**
     * Source picker for native uploads started by uploadpic. It can be cancelled freely because no
     * page file-chooser callback is waiting on it.
     */
    public void selectImage2() {

        final AlertDialog dialog = new AlertDialog.Builder(this).create();// 创建对话框

        dialog.setCancelable(true);

        dialog.show();

        // 注意：必须在dialog.show()后面
        Window window = dialog.getWindow();// 获取dialog的window
        window.setContentView(R.layout.selectimg);
        /*
         * 这两个属性卸载setContentView之后
		 */
        window.setLayout(WindowManager.LayoutParams.FILL_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);

        window.setWindowAnimations(R.style.mystyle);

        window.setGravity(Gravity.BOTTOM);// 设置底部出现，平移动画
        LinearLayout paizhao = (LinearLayout) window
                .findViewById(R.id.paizhao);

        LinearLayout xiangce = (LinearLayout) window
                .findViewById(R.id.xiangce);

        LinearLayout quxiao = (LinearLayout) window
                .findViewById(R.id.quxiao);

        paizhao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
                verifyIfRequestPermissionForCAMERA();
            }
        });

        xiangce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
                chosePic();
            }
        });

        quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
    }

    public void selectImage() {

        final AlertDialog dialog = new AlertDialog.Builder(this).create();// 创建对话框
        // Not cancellable, because the page's file-chooser callback must always be answered. The
        // cancel row answers with null and clears it, and the camera and album rows answer through
        // onActivityResult.
        dialog.setCancelable(false);// 不能关闭dialog
        dialog.show();

        // 注意：必须在dialog.show()后面
        Window window = dialog.getWindow();// 获取dialog的window
        window.setContentView(R.layout.selectimg);
        /*
         * 这两个属性卸载setContentView之后
		 */
        window.setLayout(WindowManager.LayoutParams.FILL_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);

        window.setWindowAnimations(R.style.mystyle);

        window.setGravity(Gravity.BOTTOM);// 设置底部出现，平移动画
        LinearLayout paizhao = (LinearLayout) window
                .findViewById(R.id.paizhao);

        LinearLayout xiangce = (LinearLayout) window
                .findViewById(R.id.xiangce);

        LinearLayout quxiao = (LinearLayout) window
                .findViewById(R.id.quxiao);


        paizhao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
                verifyIfRequestPermissionForCAMERA();
            }
        });

        xiangce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
                chosePic();
            }
        });

        quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
                mUploadMessage.onReceiveValue(null);
                mUploadMessage = null;
            }
        });
    }

    /**
     * From Android 6.0 on, the camera opens only after permission is granted; a grant arriving
     * later reaches openCamera through onRequestPermissionsResult with REQ_CAMERA.
     */
    private void verifyIfRequestPermissionForCAMERA() {
        //Android 6.0后需要获取运行时权限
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

    /**
     * Same permission flow for the scanner, using request code 3. scanModel is stored first so
     * that it is still available after the prompt.
     */
    private void verifyIfRequestPermissionForCAMERANew(ScanModel model) {
        scanModel = model;
        //Android 6.0后需要获取运行时权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 3);
            } else {
                openScanActivity();
            }
        } else {
            openScanActivity();
        }
    }

    /**
     * Request code 100 brings back the scanned text as "str" together with the same model, whose
     * callback receives it.
     */
    private void openScanActivity() {
        Intent intent = new Intent(this, OpenErWeiMaActivity.class);
        intent.putExtra("model", scanModel);
        startActivityForResult(intent, 100);
    }

    /**
     * Re-runs the action the permission was asked for when the first result is a grant. A denial
     * only shows a toast, so the page callback for that action is never called.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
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
                    openScanActivity();
                } else {
                    Toast.makeText(this, "Carcme Denied", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    // 开启相机拍照
    private void openCamera() {
        // Each shot gets a new millisecond-named file in PATH. The parent directory is created
        // when the file does not exist yet, and an existing file with the same name is deleted.
        Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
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

        // From Android N on, a file URI cannot be handed to another app, so the camera gets a
        // FileProvider content URI; older versions use the file URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            cameraUri = FileProvider.getUriForFile(WebMainActivity.this, "com.galdatec.merchants.center.provider", photoFile);
        } else {
            cameraUri = Uri.fromFile(photoFile);
        }


        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri); // set the image file
        // name
        startActivityForResult(i, REQ_CAMERA);
    }

    public final boolean checkSDcard() {
        boolean flag = Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED);
        if (!flag) {
            Toast.makeText(this, "请插入手机存储卡再使用本功能", Toast.LENGTH_SHORT).show();
        }
        return flag;
    }

    /**
     * Compresses the photo at imagePaths into a new file in PATH; the REQ_CAMERA result then
     * returns that file to the page.
     */
    private void afterOpenCamera() {
        imageNewPaths = PATH + File.separator + System.currentTimeMillis() + ".jpg";
        File f = new File(imagePaths);
        FileUtils.compressFile(f.getPath(), imageNewPaths);

    }

    // 打开相册
    private void chosePic() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setAction(Intent.ACTION_PICK);
        intent.setType("image/*");// 相片类型
        startActivityForResult(intent, REQ_CHOOSE);
    }

    /**
     * Dispatches by request code. Camera and album results go to the page's file chooser when
     * mUploadMessage is set, otherwise through crop, compression or direct upload. The other codes
     * handle Bluetooth, scanning and crop results. The superclass is always called last.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == REQUEST_ENABLE_BT) {
            if (resultCode == RESULT_OK) {
                Intent deviceListIntent = new Intent(this, BluetoothDeviceList.class);
                startActivityForResult(deviceListIntent, INTENT_PORT_SETTINGS);
            } else {
                Toast.makeText(this, R.string.bluetooth_is_not_enabled, Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == INTENT_PORT_SETTINGS) {
            if (resultCode == RESULT_OK) {
                // Name and address are quoted with JSONObject.quote, so quotes or backslashes in a
                // device name still form valid JavaScript string literals.
                String address = intent.getExtras().getString(EXTRA_DEVICE_ADDRESS);
                String name = intent.getExtras().getString("name");
                mWebView.loadUrl("javascript:getChooseDeviceInfos(" + JSONObject.quote(name) + "," + JSONObject.quote(address) + ")");
            }
        } else if (requestCode == REQ_CAMERA) {
            if (mUploadMessage != null) {
                if (mUploadMessage == null || resultCode != RESULT_OK) {
                    mUploadMessage.onReceiveValue(null);
                    mUploadMessage = null;
                    return;
                }
                // Returns the compressed file when it exists, otherwise the original camera URI,
                // and then clears the callback so it is answered only once.
                afterOpenCamera();
                File f = new File(imageNewPaths);
                Uri fileUri = null;
                if (f.exists()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        fileUri = FileProvider.getUriForFile(WebMainActivity.this, "com.galdatec.merchants.center.provider", f);
                    } else {
                        fileUri = Uri.fromFile(f);
                    }
                } else {
                    fileUri = cameraUri;
                }

                mUploadMessage.onReceiveValue(fileUri);
                mUploadMessage = null;
            } else {
                // A cancelled native capture does nothing. With the default flags the photo is
                // cropped before upload.
                if (resultCode != RESULT_OK) {
                    return;
                }
                if (isCrop) {
                    Uri fileUri = null;
                    File f = new File(imagePaths);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        fileUri = FileProvider.getUriForFile(WebMainActivity.this, "com.galdatec.merchants.center.provider", f);
                    } else {
                        fileUri = Uri.fromFile(f);
                    }

                    crop(fileUri);
                } else if (isCompress) {
                    imageNewPaths = PATH + File.separator + System.currentTimeMillis() + ".jpg";
                    FileUtils.compressFile(imagePaths, imageNewPaths);
                    beginUpload(imageNewPaths);
                } else {
                    beginUpload(imagePaths);
                }
            }

        } else if (requestCode == REQ_CHOOSE && intent != null) {
            // Album picks for the page's file chooser are compressed and returned as file URIs.
            // Picks for a native upload follow the same crop, compress or direct choice as camera
            // shots. A null intent skips both.
            if (mUploadMessage != null) {
                Uri uri = afterChosePic(intent);
                mUploadMessage.onReceiveValue(uri);
                mUploadMessage = null;
            } else {
                if (isCrop) {
                    Uri uri = afterChosePic2(intent);
                    crop(uri);
                } else if (isCompress) {

                    imageNewPaths = PATH + File.separator + System.currentTimeMillis() + ".jpg";
                    String picturePath = getPicPath(intent);
                    FileUtils.compressFile(picturePath, imageNewPaths);
                    beginUpload(imageNewPaths);
                } else {
                    String picturePath = getPicPath(intent);
                    beginUpload(picturePath);
                }
            }


        } else if (requestCode == 100 && intent != null) {
            // JSONObject.quote turns the scanned text into a valid JavaScript string literal, so
            // quotes in a code cannot break the call.
            String data = intent.getStringExtra("str");
            ScanModel model = (ScanModel) intent.getSerializableExtra("model");
            mWebView.loadUrl("javascript:" + model.getCallBack() + "(" + JSONObject.quote(data) + ")");
        } else if (requestCode == PHOTO_REQUEST_CUT && intent != null) {
            // The crop app has written its output to cropImgPath; that file is uploaded, or a
            // compressed copy of it when compression is enabled.
            if (isCompress) {
                imageNewPaths = PATH + File.separator + System.currentTimeMillis() + ".jpg";
                FileUtils.compressFile(cropImgPath, imageNewPaths);
                beginUpload(imageNewPaths);
            } else {
                beginUpload(cropImgPath);
            }
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Finds the picked image's file path from the MediaStore DATA column, or from the URI path
     * when no cursor comes back. An empty path shows a toast and returns null. Otherwise the image
     * is compressed into a new file in PATH and returned as a file URI for the WebView's own
     * callback.
     */
    private Uri afterChosePic(Intent data) {
        imageNewPaths = PATH + File.separator + System.currentTimeMillis() + ".jpg";
        // 获取图片的路径：
        String[] proj = {MediaStore.Images.Media.DATA};
        // 通过媒体数据库查询图片路径
        Uri uri = data.getData();
        Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
        String picturePath = "";
        if (cursor == null) {
            picturePath = uri.getPath();
        } else {
            cursor.moveToFirst();
            // 将光标移至开头 ，这个很重要，不小心很容易引起越界
            int column_index = cursor.getColumnIndex(proj[0]);
            picturePath = cursor.getString(column_index);
        }
        if (TextUtils.isEmpty(picturePath)) {
            Toast.makeText(this, "您选择的图片不存在！", Toast.LENGTH_SHORT).show();
            return null;
        }
        if (cursor != null) {
            cursor.close();
        }
        File file = FileUtils.compressFile(picturePath, imageNewPaths);
        Uri fileUri = null;

        fileUri = Uri.fromFile(file);

        return fileUri;
    }

    /**
     * Same path lookup, but without compression. The URI goes to the crop app, so from Android N
     * on it is a FileProvider content URI.
     */
    private Uri afterChosePic2(Intent data) {
        // 获取图片的路径：
        String[] proj = {MediaStore.Images.Media.DATA};
        // 通过媒体数据库查询图片路径
        Uri uri = data.getData();
        Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
        String picturePath = "";
        if (cursor == null) {
            picturePath = uri.getPath();
        } else {
            cursor.moveToFirst();
            // 将光标移至开头 ，这个很重要，不小心很容易引起越界
            int column_index = cursor.getColumnIndex(proj[0]);
            picturePath = cursor.getString(column_index);
        }
        if (TextUtils.isEmpty(picturePath)) {
            Toast.makeText(this, "您选择的图片不存在！", Toast.LENGTH_SHORT).show();
            return null;
        }
        if (cursor != null) {
            cursor.close();
        }

        File file = new File(picturePath);
        Uri fileUri = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            fileUri = FileProvider.getUriForFile(WebMainActivity.this, "com.galdatec.merchants.center.provider", file);
        } else {
            fileUri = Uri.fromFile(file);
        }

        return fileUri;
    }

    /**
     * Returns the raw file path of the picked image, or null after a toast when none can be found;
     * the caller compresses or uploads that path.
     */
    private String getPicPath(Intent data) {
        // 获取图片的路径：
        String[] proj = {MediaStore.Images.Media.DATA};
        // 通过媒体数据库查询图片路径
        Uri uri = data.getData();
        Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
        String picturePath = "";
        if (cursor == null) {
            picturePath = uri.getPath();
        } else {
            cursor.moveToFirst();
            // 将光标移至开头 ，这个很重要，不小心很容易引起越界
            int column_index = cursor.getColumnIndex(proj[0]);
            picturePath = cursor.getString(column_index);
        }
        if (TextUtils.isEmpty(picturePath)) {
            Toast.makeText(this, "您选择的图片不存在！", Toast.LENGTH_SHORT).show();
            return null;
        }
        if (cursor != null) {
            cursor.close();
        }
        return picturePath;
    }

    @JavascriptInterface
    public void scan(String type, String title, String desc, String callBack) {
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

    @JavascriptInterface
    public void navigation_show(double lng, double lat, String type, String title) {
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
     * Stores the callback that case CLEARWEBVIEWCACHE_HANDLER calls after the cache files are
     * deleted.
     */
    @JavascriptInterface
    public void clearcache(String callBack) {
        callBackWithOutParameter = callBack;
        handler.sendEmptyMessage(CLEARWEBVIEWCACHE_HANDLER);
    }

    /**
     * Color.parseColor accepts strings such as "#3366FF". An unparseable string throws on the
     * bridge thread before the message is posted, so the header color stays unchanged.
     */
    @JavascriptInterface
    public void changecolor(String color) {
        SJApp.mainColor = Color.parseColor(color);
        handler.sendEmptyMessage(CHANGEMAINCOLOR);
    }

    /**
     * The destination and type must be stored before the message is posted, because the handler
     * reads them from fields.
     */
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

    /**
     * Only opens a compose screen on the main thread; no message is sent automatically.
     */
    @JavascriptInterface
    public void sendsms(String phone, String content) {
        Message message = new Message();
        SmsModel model = new SmsModel();
        model.setContent(content);
        model.setPhone(phone);
        message.obj = model;
        message.what = SENDSMS_HANDLER;
        handler.sendMessage(message);
    }

    /**
     * Answered from the global location saved by MyLocationListener, not from a new fix.
     */
    @JavascriptInterface
    public void getlocation(String callBack) {
        callBackForLocation = callBack;
        handler.sendEmptyMessage(GETLOCATIONHANDLER);
    }



    private void checkNetWork() {
        boolean connected = SJApp.isNetworkConnected();
        if (!connected) {
            li_no_data.setVisibility(View.VISIBLE);
        }
    }

    /**
     * times is the total number of plays, and 0 loops until voicetip_stop. playTimes starts at 1
     * to count the first play; the type argument is not used by the handler.
     */
    @JavascriptInterface
    public void voicetip(String type, int times) {
        setUpTimes = times;
        playTimes = 1;
        Message message = new Message();
        message.obj = type;
        message.what = VOICETIP_HANDLER;
        handler.sendMessage(message);
    }

    /**
     * Both stop calls share VOICETIPSTOP, which stops the local sound and broadcasts the close
     * action.
     */
    @JavascriptInterface
    public void voicetip_stop() {
        handler.sendEmptyMessage(VOICETIPSTOP);
    }

    @JavascriptInterface
    public void apppush_close() {
        handler.sendEmptyMessage(VOICETIPSTOP);
    }

    /**
     * Accepts only a fix with a non-empty location description, then stops the client, so the
     * position is saved once per start. The city, coordinates and a short place name with "在" and
     * "附近" removed go into SJApp globals, where getlocation and the map intents read them.
     */
    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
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

    /**
     * High-accuracy updates with GPS in bd09ll coordinates, the form sent to the server as
     * baidu_lng and baidu_lat. Updates arrive every 5000 ms until the listener gets a described
     * fix and stops the client.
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
        // 启动定位
        locationClient.start();
    }

    /**
     * Initialised with the activity object, so it is already non-null when ininlayout registers it
     * in initLocation.
     */
    private BDLocationListener myListener = new MyLocationListener();

    /**
     * Stores the callback that case GETPRINTER answers with the saved Bluetooth address or an
     * empty string.
     */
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

    /**
     * The handler answers the callback with '1' or '0' depending on whether the package is
     * installed.
     */
    @JavascriptInterface
    public void judgeappexist(String packName,String callBack){
        IsExitAppModel model = new IsExitAppModel();
        model.setCallBack(callBack);
        model.setName(packName);
        Message message = new Message();
        message.obj = model;
        message.what = JUDGEAPPEXIST;
        handler.sendMessage(message);
    }

    @JavascriptInterface
    public void openBlueScanDialog(){
        handler.sendEmptyMessage(BLUE_CONNECT);
    }

    /**
     * The handler closes port 0 and opens it again with this address. A null address is ignored.
     */
    @JavascriptInterface
    public void connectDevice(String macAddress){
        Message message = new Message();
        message.obj = macAddress;
        message.what = DEVICE_CONNECT;
        handler.sendMessage(message);
    }

    @JavascriptInterface
    public void disConnectDevice(){
        handler.sendEmptyMessage(DISCONNECT_DEVICE);
    }

    /**
     * Asks for the current state of printer port 0; the address argument is carried in the message
     * but not used.
     */
    @JavascriptInterface
    public void checkConnectionStatus(String macAddress){
        Message message = new Message();
        message.obj = macAddress;
        message.what = CHECK_DEVICE;
        handler.sendMessage(message);
    }


    /**
     * The string is used as the URL of a new child WebView activity.
     */
    @JavascriptInterface
    public void createwebview(String str){
        Message message = new Message();
        message.obj = str;
        message.what = OPENNEWWEBVIEW;
        handler.sendMessage(message);
    }

    /**
     * Stores the callback that case GETNETWORK answers with the network type.
     */
    @JavascriptInterface
    public void getnetwork(String callBack){
        callBackWithOneParameter = callBack;
        handler.sendEmptyMessage(GETNETWORK);
    }


    /**
     * "1" asks for confirmation before exiting. Any other non-empty value exits immediately, and
     * an empty or null value is ignored.
     */
    @JavascriptInterface
    public void closewebview(String params){
        if (!TextUtils.isEmpty(params)){
            if (params.equals("1")){
                handler.sendEmptyMessage(ASKCLOSEWEBVIEW);
            }else{
                handler.sendEmptyMessage(CLOSEWEBVIEW);
            }
        }
    }

    /**
     * A "url" in a new intent opens a child WebView activity instead of replacing this page.
     * getIntent() is not updated, so later reads still see the first intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        String url = intent.getStringExtra("url");
        if (!TextUtils.isEmpty(url)) {
            Intent sonIntent = new Intent(this, SonWebViewActivityA.class);
            Log.e("LPP", "url1 = " + url);
            sonIntent.putExtra("url", url);
            startActivity(sonIntent);
        }
    }
}
