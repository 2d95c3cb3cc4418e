/*
 * A WebView subclass that applies one fixed configuration from every constructor. The
 * configuration extends the user agent with app and device fields, turns on JavaScript and DOM
 * storage, and skips the HTTP cache. Layout and zoom settings are chosen by API level. The static
 * isAppPage decides from a URL's scheme and host whether the URL belongs to the app.
 */
package com.galdatec.merchants.center.userdefineview;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.galdatec.merchants.center.SJApp;
import com.galdatec.merchants.center.util.UrlUtil;

import java.util.Arrays;
import java.util.List;

public class MyWebView extends WebView {
    /** The app's own servers; pages from other hosts are not loaded in a view that carries the bridge. */
    private static final List<String> APP_HOSTS = Arrays.asList(UrlUtil.ROOT, "api.example", "web.merchant-app.example",
            "www.merchant-app.example", "web.merchant.example", "www.merchant.example", "wmtest.merchant.example",
            "www.merchant-site.example", "web.merchants.example");
    Context mContext;
    /**
     * Only the two-argument constructor sets this. The other constructors leave it false, so their
     * user agent says childwebview=false.
     */
    private boolean isSonWebView;

    public MyWebView(Context context, boolean isSonWeb) {
        super(context);
        mContext = context;
        isSonWebView = isSonWeb;
        init();
    }

    public MyWebView(Context context, AttributeSet attrs, int defStyle, boolean privateBrowsing) {
        super(context, attrs, defStyle, privateBrowsing);
        mContext = context;
        init();
    }

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    /** True for the app's own pages: its local package files and its servers' pages. */
    public static boolean isAppPage(String url) {
        // File URLs pass on their scheme alone. Other URLs need a host equal to a list entry, so a
        // subdomain of a listed host returns false.
        Uri uri = Uri.parse(url);
        return "file".equals(uri.getScheme()) || APP_HOSTS.contains(uri.getHost());
    }

    private void init() {
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        initWebviewSettings();
    }

    private void initWebviewSettings() {
        WebSettings webSettings = this.getSettings();
        String userAgentString = webSettings.getUserAgentString();
        webSettings.setBuiltInZoomControls(false);
        String appendUa = ",pigcms_pack_app,app_domain=web.merchants.example,childwebview=" + isSonWebView;
        // The appended fields are comma-separated name=value pairs, such as childwebview=true
        // followed by device_id, and the string ends with a comma. pack_version and versionCode
        // both carry SJApp.versionCode.
        webSettings.setUserAgentString(userAgentString + appendUa + ",device_id=" + SJApp.deviceUuid + ",pack_version=" + SJApp.versionCode + ",versionCode=" + SJApp.versionCode + ",version_name=" + SJApp.versionName + ",phone=" + SJApp.name + ",");
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webSettings.setSaveFormData(false);
        webSettings.setJavaScriptEnabled(true);

        webSettings.setSavePassword(false);
        webSettings.setDomStorageEnabled(true);
        // Every load goes to the network and ignores the HTTP cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        webSettings.setSupportZoom(false);
        this.setVerticalScrollBarEnabled(false);
        this.setHorizontalScrollbarOverlay(false);
        this.setHorizontalScrollBarEnabled(false);
        this.setOverScrollMode(View.OVER_SCROLL_NEVER);// 去掉webview回弹效果
        webSettings.setUseWideViewPort(false);
        webSettings.setLoadWithOverviewMode(false);
        webSettings.setGeolocationEnabled(true);// 启用地理定位
        // This later call overrides the setSupportZoom(false) above, while the built-in zoom
        // controls stay off.
        webSettings.setSupportZoom(true);
        webSettings.setTextZoom(100);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop, secure pages never load plain HTTP subresources.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webSettings.setTextSize(WebSettings.TextSize.NORMAL);// 设置网页字体
            try {
                // TEXT_AUTOSIZING exists only from KitKat, hence this branch; it replaces the
                // NORMAL algorithm set earlier.
                webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);// 支持内容重新布局
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        }
    }
}
