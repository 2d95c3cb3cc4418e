/*
 * Builds the multipart body by hand from text parts, the file part's headers, the raw file bytes
 * and a closing boundary. Head and tail are encoded up front so the exact length is declared
 * before streaming. uploadFile checks its inputs on the worker thread and then hands over to
 * toUploadFile. Each run that completes or fails with an Exception ends in one onUploadDone.
 */
package com.galdatec.merchants.center.util;

import android.os.Handler;
import android.os.Looper;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;
import java.util.UUID;

/**
 * 上传文件到服务器（multipart/form-data）。
 * Each uploadFile() call runs on its own thread. The listener set when uploadFile() is called
 * receives initUpload, onUploadProcess and onUploadDone on the main thread.
 */
public class UploadUtil {
    /**
     * Created lazily in getInstance under the class lock.
     */
    private static UploadUtil uploadUtil;
    private static final String CHARSET = "UTF-8";
    private static final String LINE_END = "\r\n";
    private static final String PREFIX = "--";
    private static final int CONNECT_TIMEOUT = 10 * 1000;
    private static final int READ_TIMEOUT = 30 * 1000;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Shared by all callers of the singleton; it is read once per upload, at the start of
     * uploadFile.
     */
    private OnUploadProcessListener onUploadProcessListener;

    private UploadUtil() {
    }

    /**
     * 单例模式获取上传工具类
     */
    public static synchronized UploadUtil getInstance() {
        if (uploadUtil == null) {
            uploadUtil = new UploadUtil();
        }
        return uploadUtil;
    }

    public void setOnUploadProcessListener(OnUploadProcessListener onUploadProcessListener) {
        this.onUploadProcessListener = onUploadProcessListener;
    }

    /**
     * 上传文件：params中的字段（值为null的不传）和文件（字段名fileKey）一起POST到requestURL。
     * onUploadDone gets the HTTP status and the reply body (UTF-8), or -1 and a short reason
     * when the file is missing or the request fails.
     */
    public void uploadFile(final String filePath, final String fileKey, final String requestURL,
                           final Map<String, String> params) {
        // Captured before the thread starts, so a later setOnUploadProcessListener does not
        // redirect this upload's callbacks.
        final OnUploadProcessListener listener = onUploadProcessListener;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A null path, a missing file and a directory are all rejected the same way.
                File file = filePath == null ? null : new File(filePath);
                if (file == null || !file.isFile()) {
                    sendDone(listener, -1, "文件不存在");
                    return;
                }
                // The URL is checked after the file, so when both are bad the missing file is the
                // one reported.
                if (StringUtil.isEmpty(requestURL)) {
                    sendDone(listener, -1, "上传地址为空");
                    return;
                }
                toUploadFile(listener, file, fileKey, requestURL, params);
            }
        }).start();
    }

    private void toUploadFile(final OnUploadProcessListener listener, File file, String fileKey,
                              String requestURL, Map<String, String> params) {
        // A random UUID without dashes gives a 32-hex-digit boundary that is unlikely to occur
        // inside the file bytes.
        String boundary = UUID.randomUUID().toString().replace("-", "");
        HttpURLConnection conn = null;
        InputStream fileIn = null;
        try {
            StringBuilder fields = new StringBuilder();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    if (entry.getKey() == null || entry.getValue() == null) {
                        continue;
                    }
                    // Each text part is a boundary line, a disposition header, a content type, a
                    // blank line and the value, e.g. --B, name="id", text/plain, an empty line, 7.
                    fields.append(PREFIX).append(boundary).append(LINE_END);
                    fields.append("Content-Disposition: form-data; name=\"").append(entry.getKey())
                            .append("\"").append(LINE_END);
                    fields.append("Content-Type: text/plain; charset=").append(CHARSET).append(LINE_END);
                    fields.append(LINE_END);
                    fields.append(entry.getValue()).append(LINE_END);
                }
            }
            // The type is guessed from the file extension only; e.g. a.jpg gives image/jpeg, and
            // an unknown extension falls back to octet-stream.
            String contentType = URLConnection.guessContentTypeFromName(file.getName());
            if (contentType == null) {
                contentType = "application/octet-stream";
            }
            fields.append(PREFIX).append(boundary).append(LINE_END);
            fields.append("Content-Disposition: form-data; name=\"").append(fileKey == null ? "file" : fileKey)
                    .append("\"; filename=\"").append(file.getName()).append("\"").append(LINE_END);
            fields.append("Content-Type: ").append(contentType).append(LINE_END);
            fields.append(LINE_END);
            // Byte lengths, not char lengths, go into the declared size, and non-ASCII names or
            // values make the two differ.
            byte[] head = fields.toString().getBytes(CHARSET);
            byte[] tail = (LINE_END + PREFIX + boundary + PREFIX + LINE_END).getBytes(CHARSET);
            // The length is read once; if the file changes size while it is sent, the bytes
            // written no longer match the declared length, the connection throws, and the run ends
            // with -1.
            final long fileSize = file.length();

            post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        // Sizes are passed on as int, so listener values are exact only for files
                        // under 2 GiB.
                        listener.initUpload((int) fileSize);
                    }
                }
            });

            conn = (HttpURLConnection) new URL(requestURL).openConnection();
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Charset", CHARSET);
            conn.setRequestProperty("Connection", "keep-alive");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            // Sends a Content-Length instead of chunking and streams without buffering the body;
            // e.g. 300 head bytes, 10000 file bytes and a 40-byte tail declare 10340.
            conn.setFixedLengthStreamingMode(head.length + fileSize + tail.length);

            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            out.write(head);
            fileIn = new FileInputStream(file);
            byte[] buffer = new byte[4096];
            int len;
            long sent = 0;
            int lastPercent = -1;
            while ((len = fileIn.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                sent += len;
                // Progress is reported once per percent, not once per buffer.
                int percent = fileSize > 0 ? (int) (sent * 100 / fileSize) : 100;
                // E.g. a 40960-byte file in 4096-byte reads posts at 10, 20, ..., 100 percent; a
                // 1000-byte file posts once, at 100.
                if (percent != lastPercent) {
                    lastPercent = percent;
                    // Copied into a final local so the posted Runnable sees this step's count, not
                    // a later one.
                    final int uploadSize = (int) sent;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onUploadProcess(uploadSize);
                            }
                        }
                    });
                }
            }
            // Nulled so the finally block does not close it a second time.
            fileIn.close();
            fileIn = null;
            out.write(tail);
            out.flush();
            // Closing ends the request body; getResponseCode then waits for the reply.
            out.close();

            int code = conn.getResponseCode();
            // For 400 and above the body is on the error stream, where getInputStream would throw;
            // the error stream can be null, which leaves the body empty.
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            String body = "";
            if (in != null) {
                body = new String(FileUtils.readAll(in), CHARSET);
            }
            // Every HTTP status is passed on, 4xx and 5xx included; only exceptions become -1.
            sendDone(listener, code, body);
        } catch (Exception e) {
            e.printStackTrace();
            sendDone(listener, -1, "上传失败：" + e.getMessage());
        } finally {
            if (fileIn != null) {
                try {
                    fileIn.close();
                } catch (Exception e) {
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * The listener given is the one captured at the start of the upload, not the current field.
     */
    private void sendDone(final OnUploadProcessListener listener, final int responseCode, final String message) {
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onUploadDone(responseCode, message);
                }
            }
        });
    }

    private void post(Runnable runnable) {
        // Posts run in order on the main looper, so initUpload, the progress calls and the done
        // call arrive in the order they were posted.
        mainHandler.post(runnable);
    }

    /**
     * 上传进度和结果回调（在主线程调用）
     */
    public interface OnUploadProcessListener {
        /**
         * 上传完成：HTTP状态码（失败为-1）和服务器返回内容
         */
        void onUploadDone(int responseCode, String message);

        /**
         * 已上传的文件字节数
         */
        void onUploadProcess(int uploadSize);

        /**
         * 开始上传，文件大小
         */
        void initUpload(int fileSize);
    }
}
