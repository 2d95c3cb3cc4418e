/*
 * Sets up the process-wide state of the app when it starts and holds it in static fields that
 * other code reads directly. onCreate installs a default HTTPS socket factory, captures the
 * application context, restores the saved login ticket, configures the image loader and then hands
 * off to ActionUtil.getMain. The static helpers (the Volley queue, device and package info, saving
 * common settings, network checks) all rely on applicationContext, so they may only be called
 * after onCreate has assigned it.
 */
package com.galdatec.merchants.center;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.multidex.MultiDexApplication;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ClearCacheRequest;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.Volley;
import com.galdatec.merchants.center.model.CommonInfoModel;
import com.galdatec.merchants.center.model.KeyValueModel;
import com.galdatec.merchants.center.store.CommonStore;
import com.galdatec.merchants.center.store.UserStore;
import com.galdatec.merchants.center.util.ActionUtil;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class SJApp extends MultiDexApplication {

    /**
     * Assigned once in onCreate; every static helper below reads it, so calling them before
     * onCreate runs fails with a null context.
     */
    public static Context applicationContext = null;
    protected ActionUtil actionUtil;
    private static RequestQueue queue;
    public static Intent intent;

    public static String versionName;
    public static int versionCode;
    public static String BuildCode;// Android系统版本号
    public static String phoneModel;// 手机型号

    public static String deviceUuid;// 设备唯一id
    public static String name;// 厂商

    public static final String KUAIDIAN = "com.dycenter.kuaidian";
    public static final String CANYIN = "com.dycenter.canyin";
    public static final String YUYUE = "com.dycenter.yuyue";
    public static final String RECEVER = "com.dycenter.tuangou_";


    public static float screenDensity;
    public static int screenWidth, screenHeight;
    public static Gson gson = new Gson();
    public static boolean isStopUpdateThread = false;

    public static int mainColor = Color.parseColor("#2ecc71");

    /**
     * Null when no ticket was saved in UserStore, which is the value onCreate stores when no login
     * is remembered.
     */
    public static String ticket;//用户登录唯一标识
    public static String shopName;
    public static String locateName;
    public static double gLat;
    public static double gLng;
    public static double now_lat;
    public static double now_log;
    public static String gpsLat;
    public static String gpsLng;
    public static String groupName;
    public static String mealpName;
    public static String AppiontName;
    public static String SJName;

    public static String shengId;
    public static String shengName;
    public static String cityName;
    public static String shiId;
    public static String shiName;
    public static String quId;
    public static String quName;
    public static boolean isFromDY = false;

    public List<KeyValueModel> typeList;
    public static boolean isMustUpdateApp = false;//是否强制升级
    /**
     * Both option sets decode images at a power-of-two sample size, keep them in the disk cache
     * and use RGB_565, which takes two bytes per pixel instead of four.
     */
    public static final DisplayImageOptions options = new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.IN_SAMPLE_INT).cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565).build();
    public static final DisplayImageOptions options_cacheOnDisc = new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.IN_SAMPLE_INT).cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565).build();

    /**
     * Builds the shared Volley queue on the first call and returns the same instance after that.
     */
    public static RequestQueue getHttpQueue() {
        try {
            if (queue == null) {
                queue = Volley.newRequestQueue(applicationContext);
                // Volley's default disk cache also lives in a "volley" folder under the app cache
                // directory, so the ClearCacheRequest added below empties the responses stored
                // there when the queue is first built.
                File httpCacheDir = new File(applicationContext.getCacheDir(), "volley");
                DiskBasedCache diskBasedCache = new DiskBasedCache(httpCacheDir);
                queue.start();
                queue.add(new ClearCacheRequest(diskBasedCache, null));
            }
            return queue;
        } catch (Exception e) {
            // If setup throws, whatever queue already holds is returned, which can still be null
            // on the first call.
            return queue;
        }
    }

    /**
     * 使用系统默认证书校验https连接
     */
    public static void handleSSLHandshake() {
        try {
            TrustManagerFactory trustManagerFactory = TrustManagerFactory
                    .getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory load the platform's default trusted certificates.
            trustManagerFactory.init((KeyStore) null);

            SSLContext sc = SSLContext.getInstance("SSL");
            sc.init(null, trustManagerFactory.getTrustManagers(), new SecureRandom());
            // Replaces the default factory for the whole process, so every HttpsURLConnection
            // opened afterwards uses this context.
            HttpsURLConnection.setDefaultSSLSocketFactory(sc
                    .getSocketFactory());
        } catch (Exception e) {

        }

    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs first so the socket factory is already set when getMain starts its work at the end
        // of this method.
        handleSSLHandshake();
        applicationContext = getApplicationContext();
        actionUtil = ActionUtil.getInstance();
        ticket = new UserStore(applicationContext).getString("ticket", null);
        // Images are cached in a "shangjia" folder that StorageUtils resolves for this app.
        File cacheDir = StorageUtils.getOwnCacheDirectory(applicationContext, "shangjia");
        // Memory cache entries are capped at 480x800 and held through weak references within 2 MB.
        // The disk cache allows 50 MB and 100 files. LIFO ordering means the most recently
        // requested image loads first, and three worker threads run below normal priority.
        // Downloads use a 5 s connect timeout and a 30 s read timeout.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(applicationContext)
                .memoryCacheExtraOptions(480, 800)
                .threadPoolSize(3)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new WeakMemoryCache())
                .memoryCacheSize(2 * 1024 * 1024)
                .discCacheSize(50 * 1024 * 1024)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .discCacheFileCount(100) // 缓存的File数量
                .discCache(new UnlimitedDiscCache(cacheDir))
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                .imageDownloader(
                        new BaseImageDownloader(applicationContext, 5 * 1000, 30 * 1000)) // connectTimeout
                // (5 s),
                // readTimeout (30 s)
                .build();
        // ImageLoader must be initialised before any screen shows an image, so this is done here
        // while the app is still starting.
        ImageLoader.getInstance().init(config);
        getMain();
    }

    private void getMain() {
        actionUtil.getMain();
    }

    /**
     * Copies twelve fields of the model into CommonStore under keys that match the field names,
     * then saves them all with one commit at the end.
     */
    public static void stroe(CommonInfoModel model) {
        CommonStore store = new CommonStore(applicationContext);
        store.putString("site_phone", model.site_phone);
        store.putString("have_group_name", model.have_group_name);
        store.putString("have_meal_name", model.have_meal_name);
        store.putString("have_shop_name", model.have_shop_name);
        store.putString("have_appoint_name", model.have_appoint_name);
        store.putString("sort_img_prompt", model.sort_img_prompt);
        store.putString("discount_prompt", model.discount_prompt);
        store.putString("sort_prompt", model.sort_prompt);
        store.putString("out_img", model.out_img);
        store.putString("more_img", model.more_img);
        store.putString("morecolor_img", model.morecolor_img);
        store.putString("closer_img", model.closer_img);
        store.commit();
    }

    private static TimerTask task;
    private static final Timer timer = new Timer();
    /**
     * Measured in milliseconds, so with this value initPolling first fires after 4 s and then
     * repeats every 4 s.
     */
    private static final int seconds = 4000;
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    /**
     * Each run of the task posts message 1 to handler, which does nothing beyond the base Handler
     * behaviour.
     */
    private void initPolling() {
        task = new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(1);
            }
        };
        timer.schedule(task, seconds, seconds);
    }

    /**
     * 获取手机唯一标识
     */
    @SuppressWarnings({"MissingPermission"})
    private static String getDeviceUuid() {
        // Tries three sources in turn: the telephony device id, then the Wi-Fi MAC without colons,
        // then ANDROID_ID.
        TelephonyManager tm = (TelephonyManager) applicationContext.getSystemService(Context.TELEPHONY_SERVICE);
        // When READ_PHONE_STATE is not granted, the method returns an empty string at once and
        // does not try the MAC or ANDROID_ID.
        if (ActivityCompat.checkSelfPermission(applicationContext, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        String deviceId = tm.getDeviceId();
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        }

        // 如果上面拿不到获取mac地址做为唯一标。
        String MacAddress = null;
        String
                m_szLongID = null;
        WifiManager wifi = (WifiManager) applicationContext.getSystemService(WIFI_SERVICE);
        if (wifi != null) {
            WifiInfo wifiInfo = wifi.getConnectionInfo();
            MacAddress = wifiInfo.getMacAddress();
        }
        if (!TextUtils.isEmpty(MacAddress)) {
            // Removing the colons turns six colon-separated pairs into one run of 12 hex
            // characters.
            return MacAddress.replaceAll(":", "");
        } else {

            // 如果以上搞不定只能采用ANDROID_ID做唯一标示
            m_szLongID = Settings.System.getString(applicationContext.getContentResolver(), "android_id");
            return m_szLongID;
        }

    }


    /**
     * Stores the device id, OS release, model, manufacturer, screen size and app version in static
     * fields, so it needs applicationContext to be set.
     */
    public static void initData() {
        // 手机唯一标识
        deviceUuid = getDeviceUuid();
        // Android系统版本号
        BuildCode = Build.VERSION.RELEASE;
        // Model: 型号
        phoneModel = Build.MODEL;
        // 厂商
        name = Build.MANUFACTURER;
        // 屏幕宽、高
        DisplayMetrics dm = applicationContext.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        // If the package lookup fails, versionCode and versionName keep their previous values,
        // which are 0 and null if they were never set.
        try {
            PackageManager pm = applicationContext.getPackageManager();

            PackageInfo packageInfo = pm.getPackageInfo(applicationContext.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
            versionName = packageInfo.versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据数据目录是否存在判断应用是否已安装
     */
    public static boolean isInstallByread(String packageName) {
        // Returns true only when File.exists reports that path, so a directory that cannot be seen
        // counts as not installed.
        return new File("/data/data/" + packageName).exists();
    }

    /**
     * 判断网络连接是否已开
     */

    public static boolean isNetworkConnected() {
        // Returns false when no network is active; otherwise it returns the active network's
        // isAvailable.
        boolean bisConnFlag = false;
        ConnectivityManager conManager = (ConnectivityManager) applicationContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = conManager.getActiveNetworkInfo();
        if (network != null) {
            bisConnFlag = network.isAvailable();
        }
        return bisConnFlag;
    }

}
