/*
 * Scans QR codes and common barcodes from the rear camera preview and hands the first decoded text
 * back to the caller. onCreate sets the title and hint from the incoming ScanModel, builds a
 * reader limited to ten formats and waits for the preview surface. The camera is opened by
 * onResume if the surface already exists, and otherwise by surfaceCreated. Each preview frame is
 * passed to a background HandlerThread, one frame at a time under isDecoding. A successful decode
 * posts returnResult to the main thread, which sets isFinished, closes the camera and finishes
 * with the text and the model. onPause closes the camera and stops the decode thread, so frames
 * are dropped until onResume starts a new one.
 */
package com.galdatec.merchants.center.activity;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galdatec.merchants.center.R;
import com.galdatec.merchants.center.dialog.ScanModel;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * 扫一扫：相机预览，逐帧识别二维码/条形码。识别成功后返回 "str"(内容) 和 "model"(传入的ScanModel)，
 * 返回键或左上角返回则不带数据关闭。
 */
public class OpenErWeiMaActivity extends Activity implements SurfaceHolder.Callback,
        Camera.PreviewCallback, View.OnClickListener {

    /** 对焦失败的相机每隔多久重新对焦一次 */
    private static final long AUTO_FOCUS_INTERVAL = 2000;
    /** 预览尺寸取最接近这个像素数的 */
    private static final long PREVIEW_PIXELS = 1280L * 720;

    private SurfaceView surfaceView;
    /**
     * Set by surfaceCreated and cleared by surfaceDestroyed, so onResume knows whether it can open
     * the camera right away.
     */
    private boolean hasSurface = false;
    private Camera camera;
    /**
     * previewWidth and previewHeight hold the size the camera actually reports after
     * setParameters, because decode must read each frame's bytes with the real dimensions.
     */
    private int previewWidth;
    private int previewHeight;
    /**
     * True only when FOCUS_MODE_AUTO was chosen and setParameters succeeded; it is what starts the
     * timed autoFocus loop.
     */
    private boolean useAutoFocus = false;
    private ScanModel model;
    private MultiFormatReader multiFormatReader;
    /**
     * decodeThread is created in onResume and quit in onPause. decodeHandler is null while paused,
     * and onPreviewFrame checks for that.
     */
    private HandlerThread decodeThread;
    private Handler decodeHandler;
    /**
     * Created with the activity, so it runs on the main thread; it carries the autofocus loop and
     * the posted result.
     */
    private Handler handler = new Handler();
    /** 正在识别一帧时丢弃新的帧 */
    private volatile boolean isDecoding = false;
    /** 已返回结果，不再识别 */
    private boolean isFinished = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_openerweima);

        ImageView top_backs = (ImageView) findViewById(R.id.top_backs);
        top_backs.setVisibility(View.VISIBLE);
        top_backs.setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.title);
        TextView desc = (TextView) findViewById(R.id.openerweima_desc);

        model = (ScanModel) getIntent().getSerializableExtra("model");
        // The page may pass its own title and hint; the defaults stay otherwise.
        if (model != null && !TextUtils.isEmpty(model.getTitle())) {
            title.setText(model.getTitle());
        } else {
            title.setText("扫一扫");
        }
        if (model != null && !TextUtils.isEmpty(model.getDesc())) {
            desc.setText(model.getDesc());
        }

        // Limiting POSSIBLE_FORMATS to this list means the reader tries only these ten formats on
        // each frame.
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        List<BarcodeFormat> formats = new ArrayList<BarcodeFormat>();
        formats.add(BarcodeFormat.QR_CODE);
        formats.add(BarcodeFormat.EAN_13);
        formats.add(BarcodeFormat.EAN_8);
        formats.add(BarcodeFormat.UPC_A);
        formats.add(BarcodeFormat.UPC_E);
        formats.add(BarcodeFormat.CODE_128);
        formats.add(BarcodeFormat.CODE_39);
        formats.add(BarcodeFormat.CODE_93);
        formats.add(BarcodeFormat.ITF);
        formats.add(BarcodeFormat.CODABAR);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        multiFormatReader = new MultiFormatReader();
        multiFormatReader.setHints(hints);

        surfaceView = (SurfaceView) findViewById(R.id.openerweima_preview);
        // Opening the camera waits for this surface callback, because the preview needs a ready
        // surface.
        surfaceView.getHolder().addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new thread is started on every resume because onPause quits the previous one.
        decodeThread = new HandlerThread("decode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper());
        // A surface that survived the pause does not fire surfaceCreated again, so the camera has
        // to be opened here.
        if (hasSurface) {
            openCamera(surfaceView.getHolder());
        }
    }

    @Override
    protected void onPause() {
        // The camera is closed first so that no new frames arrive while decodeHandler is being
        // cleared.
        closeCamera();
        if (decodeThread != null) {
            decodeThread.quit();
            decodeThread = null;
            decodeHandler = null;
        }
        // quit() drops any queued decode, so that decode would never clear the flag; resetting it
        // here lets frames through after the next resume.
        isDecoding = false;
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_backs:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        hasSurface = true;
        openCamera(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The camera is released before the surface goes away, because the preview draws into it.
        hasSurface = false;
        closeCamera();
    }

    /**
     * 打开后置相机并开始预览
     */
    private void openCamera(SurfaceHolder holder) {
        // Keeps a second camera from being opened while one is held, and keeps the camera closed
        // once a result has been returned.
        if (camera != null || isFinished) {
            return;
        }
        try {
            // Takes the first back-facing camera. Failing that, it takes camera 0 with its info.
            // With no cameras listed it falls back to Camera.open(), which returns null when there
            // is no back camera, and leaves info null.
            int cameraId = -1;
            Camera.CameraInfo info = new Camera.CameraInfo();
            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    cameraId = i;
                    break;
                }
            }
            if (cameraId >= 0) {
                camera = Camera.open(cameraId);
            } else if (Camera.getNumberOfCameras() > 0) {
                cameraId = 0;
                camera = Camera.open(0);
                Camera.getCameraInfo(0, info);
            } else {
                camera = Camera.open();
                info = null;
            }
            if (camera == null) {
                Toast.makeText(this, "未找到可用的相机", Toast.LENGTH_SHORT).show();
                return;
            }

            Camera.Parameters params = camera.getParameters();
            List<Camera.Size> sizes = params.getSupportedPreviewSizes();
            // Picks the size whose pixel count is closest to 1280x720. Example: among 1920x1080
            // (diff 1152000), 1280x960 (diff 307200) and 1280x720 (diff 0), 1280x720 wins; without
            // it, 1280x960 wins. Because the comparison is strict, a tie keeps the size listed
            // first.
            if (sizes != null && sizes.size() > 0) {
                Camera.Size best = null;
                long bestDiff = 0;
                for (Camera.Size size : sizes) {
                    long diff = Math.abs((long) size.width * size.height - PREVIEW_PIXELS);
                    if (best == null || diff < bestDiff) {
                        best = size;
                        bestDiff = diff;
                    }
                }
                params.setPreviewSize(best.width, best.height);
            }
            // Continuous focus is preferred because it needs no help; plain auto focus must be
            // triggered again and again by the autoFocus loop.
            List<String> focusModes = params.getSupportedFocusModes();
            useAutoFocus = false;
            if (focusModes != null) {
                if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                    params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                } else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                    params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                    useAutoFocus = true;
                }
            }
            try {
                camera.setParameters(params);
            } catch (RuntimeException e) {
                // Some cameras refuse a combination; they keep their own defaults.
                e.printStackTrace();
                useAutoFocus = false;
            }
            // Read back from the camera because a refused setParameters leaves its own preview
            // size, and the frames arrive in that size.
            Camera.Size previewSize = camera.getParameters().getPreviewSize();
            previewWidth = previewSize.width;
            previewHeight = previewSize.height;

            // This rotates only what is shown on screen; the frame bytes stay in sensor
            // orientation, which is why decode retries with a rotated image.
            camera.setDisplayOrientation(getDisplayOrientation(info));
            camera.setPreviewDisplay(holder);
            // Frames are delivered to onPreviewFrame on the thread that opened the camera, here
            // the main thread.
            camera.setPreviewCallback(this);
            camera.startPreview();
            if (useAutoFocus) {
                autoFocus.run();
            }
        } catch (Exception e) {
            e.printStackTrace();
            closeCamera();
            Toast.makeText(this, "无法打开相机，请检查相机权限", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 预览画面需要旋转的角度，使画面与屏幕方向一致
     */
    private int getDisplayOrientation(Camera.CameraInfo info) {
        // Example: a back camera with orientation 90 and display rotation 0 gives (90-0+360)%360 =
        // 90. A front camera with orientation 270 at rotation 0 gives (360-270)%360 = 90. With no
        // info, the sensor is assumed to be at 90.
        int degrees = 0;
        switch (getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                break;
        }
        if (info == null) {
            return (90 - degrees + 360) % 360;
        }
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        return (info.orientation - degrees + 360) % 360;
    }

    private void closeCamera() {
        // Removes any pending focus request first, so the loop cannot run against a released
        // camera. A second call does only this, because camera is then null.
        handler.removeCallbacks(autoFocus);
        if (camera != null) {
            try {
                camera.setPreviewCallback(null);
                camera.stopPreview();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            // release runs even if stopPreview threw, so the camera is never left held.
            camera.release();
            camera = null;
        }
    }

    /** 不支持连续对焦的相机定时对焦 */
    private final Runnable autoFocus = new Runnable() {
        // Each run asks for one focus and schedules the next run two seconds after the result, or
        // after an exception. The loop ends when camera is null or when closeCamera removes the
        // pending post.
        @Override
        public void run() {
            if (camera == null) {
                return;
            }
            try {
                camera.autoFocus(new Camera.AutoFocusCallback() {
                    @Override
                    public void onAutoFocus(boolean success, Camera c) {
                        handler.postDelayed(autoFocus, AUTO_FOCUS_INTERVAL);
                    }
                });
            } catch (RuntimeException e) {
                e.printStackTrace();
                handler.postDelayed(autoFocus, AUTO_FOCUS_INTERVAL);
            }
        }
    };

    @Override
    public void onPreviewFrame(final byte[] data, Camera c) {
        // Drops the frame while another one is being decoded, after a result has been returned, or
        // while paused.
        if (data == null || isDecoding || isFinished || decodeHandler == null) {
            return;
        }
        // Set before posting, so later frames are dropped until the decode thread clears it.
        isDecoding = true;
        // The size is copied now, so a camera reopened later cannot change it in the middle of a
        // decode.
        final int width = previewWidth;
        final int height = previewHeight;
        decodeHandler.post(new Runnable() {
            @Override
            public void run() {
                decode(data, width, height);
                isDecoding = false;
            }
        });
    }

    /**
     * 识别一帧预览数据(NV21/YUV420，只用到开头的亮度部分)。识别成功则返回内容并带结果关闭界面，否则返回null。
     * 竖屏时预览帧是横的，所以原样识别不出时再把画面转90度识别一次(条形码需要)。
     *
     * @param yuv    预览帧
     * @param width  帧宽
     * @param height 帧高
     * @return 识别出的内容，没有则为null
     */
    public synchronized String decode(byte[] yuv, int width, int height) {
        // Rejects a frame shorter than its luminance plane of width*height bytes.
        if (yuv == null || width <= 0 || height <= 0 || yuv.length < width * height) {
            return null;
        }
        String text = null;
        // At most two attempts: the frame as delivered, then rotated. The loop stops as soon as
        // one attempt yields text.
        for (int attempt = 0; attempt < 2 && text == null; attempt++) {
            byte[] frame = yuv;
            int w = width;
            int h = height;
            if (attempt == 1) {
                // Rotates the luminance plane 90 degrees clockwise.
                frame = new byte[width * height];
                for (int y = 0; y < height; y++) {
                    for (int x = 0; x < width; x++) {
                        // Example with width 4 and height 3: pixel (x=0, y=0) goes to index 0*3+2
                        // = 2, the top-right of the 3-wide result, and pixel (3, 2) goes to 3*3+0
                        // = 9, the bottom-left.
                        frame[x * height + (height - 1 - y)] = yuv[y * width + x];
                    }
                }
                w = height;
                h = width;
            }
            try {
                // The crop covers the whole frame, and false means the image is not flipped.
                PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(frame, w, h, 0, 0, w, h, false);
                Result result = multiFormatReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
                text = result.getText();
            } catch (ReaderException e) {
                // Nothing found in this orientation.
            } finally {
                // Clears what decodeWithState keeps between calls, so each attempt starts fresh.
                multiFormatReader.reset();
            }
        }
        if (text != null) {
            final String str = text;
            // decode normally runs on the decode thread, so the result is posted to the main
            // thread; a call made on the main thread returns the result directly.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                returnResult(str);
            } else {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        returnResult(str);
                    }
                });
            }
        }
        return text;
    }

    /**
     * 返回识别结果
     */
    private void returnResult(String str) {
        // isFinished makes this run once; later calls do nothing, and it also stops openCamera and
        // onPreviewFrame.
        if (isFinished) {
            return;
        }
        isFinished = true;
        // The camera is closed before finish so that no more frames are delivered.
        closeCamera();
        Intent intent = new Intent();
        intent.putExtra("str", str);
        intent.putExtra("model", model);
        setResult(RESULT_OK, intent);
        finish();
    }
}
