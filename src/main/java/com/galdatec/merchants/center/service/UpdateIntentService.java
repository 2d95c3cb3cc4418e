/*
 * Downloads an app package, optionally under a status bar notification, and opens the system
 * installer when the package is signed like the installed app. onHandleIntent resets the shared
 * SJApp.isStopUpdateThread flag, prepares FileUtil.updateFile, and posts the notification when
 * isShowNotication is set. It then downloads, and downloadUpdateFile checks the flag on each chunk
 * so other code can stop it. Without the notification, progress goes out as
 * Strs.broadCast_UpdateApp broadcasts and no installer is started.
 */
package com.galdatec.merchants.center.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.widget.RemoteViews;

import com.galdatec.merchants.center.SJApp;
import com.galdatec.merchants.center.util.FileUtil;
import com.galdatec.merchants.center.util.Strs;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;

public class UpdateIntentService extends IntentService {
    private String app_name, app_url;
    private boolean isShowNotication = false;
    private static final int TIMEOUT = 10 * 1000;

    private NotificationManager notificationManager;
    private Notification notification;
    private int notification_id = 0;
    RemoteViews contentView;

    public UpdateIntentService() {
        super("UpdateIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        this.app_name = intent.getStringExtra("name");
        this.app_url = intent.getStringExtra("loadUrl");
        this.isShowNotication = intent.getBooleanExtra("isShowNotication", false);
        // Cleared before each download so that a stop set for an earlier run does not end this one
        // at its first chunk.
        SJApp.isStopUpdateThread = false;
        FileUtil.createFile(app_name);
        if (this.isShowNotication) {
            createNotification();
        }
        try {
            // The && chain checks signatures only after a non-empty download in notification mode.
            // In that mode createNotification has set notificationManager, which the notify and
            // cancel calls below rely on.
            if (downloadUpdateFile(this.app_url, FileUtil.updateFile.toString()) > 0 && isShowNotication
                    && isSignedByThisApp(FileUtil.updateFile.toString())) {
                Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(this,
                        "com.galdatec.merchants.center.provider", FileUtil.updateFile) : Uri.fromFile(FileUtil.updateFile);
                Intent handlerIntent = new Intent(Intent.ACTION_VIEW);
                handlerIntent.setDataAndType(uri, "application/vnd.android.package-archive");
                // NEW_TASK is required to start an activity from a service, and the read grant
                // lets the installer open the content URI.
                handlerIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(handlerIntent);
                // Re-posting and then cancelling the same id removes the download notification
                // once the installer has been started.
                notificationManager.notify(notification_id, notification);
                notificationManager.cancel(notification_id);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void createNotification() {
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // From Android O a notification must name a channel. Creating the "download" channel again
        // does not duplicate it, and low importance keeps it silent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(
                    new NotificationChannel("download", app_name, NotificationManager.IMPORTANCE_LOW));
        }
        notification = new NotificationCompat.Builder(this, "download")
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(app_name)
                .setContentText("正在下载...")
                .build();
        notificationManager.notify(notification_id, notification);
    }

    /**
     * Returns true only when the archive parses, has signatures, carries this app's package name,
     * and has a signature set equal to the installed one's. Sets ignore order, so installed {A}
     * against archive {A, B} is unequal and gives false.
     */
    private boolean isSignedByThisApp(String archivePath) {
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(archivePath, PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (installed.signatures == null || installed.signatures.length == 0) {
                return false;
            }
            return new HashSet<Signature>(Arrays.asList(installed.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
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
        httpURLConnection.setRequestProperty("Accept-Encoding", "identity");
        totalSize = httpURLConnection.getContentLength();
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            inputStream = httpURLConnection.getInputStream();
            outputStream = new FileOutputStream(file, false);
            byte[] buffer = new byte[1024];
            int readsize = 0;
            while ((readsize = inputStream.read(buffer)) != -1) {
                // Checked after each read. Once the flag is set, the chunk just read is dropped,
                // the loop ends and the bytes written so far are returned, leaving a partial file.
                if (SJApp.isStopUpdateThread) {
                    break;
                } else {
                    outputStream.write(buffer, 0, readsize);
                    downloadCount += readsize;
                    // 100L keeps the product from overflowing int. With totalSize 102400 and
                    // 1024-byte reads, percentages 1 and then 2 each pass the test. While
                    // updateCount is 0, every chunk passes. updateCount advances even in
                    // notification mode, where nothing is broadcast.
                    if (updateCount == 0 || (downloadCount * 100L / totalSize - down_step) >= updateCount) {
                        updateCount = (int) (downloadCount * 100L / totalSize);
                        if (!isShowNotication) {
                            Intent progressIntent = new Intent(Strs.broadCast_UpdateApp);
                            progressIntent.putExtra("data", updateCount);
                            progressIntent.putExtra("downloadCount", downloadCount);
                            progressIntent.putExtra("totalSize", totalSize);
                            sendBroadcast(progressIntent);
                        }
                    }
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
