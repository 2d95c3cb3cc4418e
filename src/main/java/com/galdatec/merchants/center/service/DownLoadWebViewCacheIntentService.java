/*
 * Downloads a package for the web view cache to a file and reports progress by broadcast.
 * onHandleIntent runs once for each queued intent on the IntentService worker thread. It prepares
 * the target through FileUtil, then calls downloadUpdateFile, which streams the HTTP body into
 * FileUtil.updateFileWebViewCache. Progress goes out as Strs.broadCast_DownLoadWebView broadcasts,
 * and any exception deletes the file and broadcasts Strs.broadCast_UnFinish.
 */
package com.galdatec.merchants.center.service;

import android.app.IntentService;
import android.content.Intent;

import com.galdatec.merchants.center.util.FileUtil;
import com.galdatec.merchants.center.util.Strs;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownLoadWebViewCacheIntentService extends IntentService {
    private String app_name, app_url;
    private static final int TIMEOUT = 10 * 1000;

    public DownLoadWebViewCacheIntentService() {
        super("UpdateIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        this.app_name = intent.getStringExtra("name");
        this.app_url = intent.getStringExtra("loadUrl");
        String pack_type = intent.getStringExtra("pack_type");
        // The extension is the URL text after its last dot, so ".../pack.zip" gives "zip"; with no
        // dot, lastIndexOf is -1 and the whole URL is passed. This call runs before the download,
        // which then writes to FileUtil.updateFileWebViewCache.
        FileUtil.createWebViewCacheFile(pack_type, app_url.substring(app_url.lastIndexOf(".") + 1));
        try {
            downloadUpdateFile(this.app_url, FileUtil.updateFileWebViewCache.toString());
        } catch (Exception e) {
            e.printStackTrace();
            // the partial package is dropped, and the listeners, which wait for the update's end, are told
            FileUtil.updateFileWebViewCache.delete();
            // setPackage limits delivery to receivers inside this app.
            sendBroadcast(new Intent(Strs.broadCast_UnFinish).setPackage(getPackageName()));
        }
    }

    public long downloadUpdateFile(String down_url, String file) throws Exception {
        int down_step = 1;
        int totalSize = 0;
        int downloadCount = 0;
        int updateCount = 0;
        URL url = new URL(down_url);
        HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
        httpURLConnection.setConnectTimeout(TIMEOUT);
        httpURLConnection.setReadTimeout(TIMEOUT);
        // Asking for an uncompressed body keeps the bytes read in step with the content length
        // used for the percentage.
        httpURLConnection.setRequestProperty("Accept-Encoding", "identity");
        totalSize = httpURLConnection.getContentLength();
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            inputStream = httpURLConnection.getInputStream();
            // append is false, so an earlier file is truncated rather than extended.
            outputStream = new FileOutputStream(file, false);
            byte[] buffer = new byte[2048];
            int readsize = 0;
            while ((readsize = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, readsize);
                downloadCount += readsize;
                // The 100L makes the product long, so it cannot overflow int once downloadCount
                // passes about 21 MB. With totalSize 100000, the first 2048-byte read gives 2
                // percent and is sent; at 4096 bytes the test is 4 - 1 >= 2, so 4 is sent. While
                // the percentage is still 0, updateCount stays 0 and every chunk is sent.
                if (updateCount == 0 || (downloadCount * 100L / totalSize - down_step) >= updateCount) {
                    updateCount = (int) (downloadCount * 100L / totalSize);
                    Intent progressIntent = new Intent(Strs.broadCast_DownLoadWebView);
                    progressIntent.putExtra("data", updateCount);
                    progressIntent.putExtra("downloadCount", downloadCount);
                    progressIntent.putExtra("totalSize", totalSize);
                    sendBroadcast(progressIntent);
                }
            }
        } finally {
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
            if (inputStream != null) {
                inputStream.close();
            }
            if (outputStream != null) {
                outputStream.close();
            }
        }
        return downloadCount;
    }
}
