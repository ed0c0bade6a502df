/*
 * Runs a camera preview on a SurfaceView and decodes frames one at a time: requestFrame arms a
 * one-shot preview callback, onPreviewFrame hands the frame to a single background thread, and the
 * result comes back to the main thread, which acts on it or arms the next frame. A picture picked
 * from the album goes through the same thread and decoder. decoding keeps one frame in flight,
 * handled makes only the first result count, and hasSurface ties the camera start to the surface
 * across pause and resume.
 */
package com.cs090.android.zxing;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.cs090.android.Cs090Application;
import com.cs090.android.R;
import com.cs090.android.activity.commom.AppWebView;
import com.cs090.android.activity.local_new.pclogin.QrLoginActivity;
import com.cs090.android.activity.login.LoginActivity;
import com.cs090.android.baseactivities.BaseActivity;
import com.cs090.android.util.StrUtils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/********************************************
 * 模块介绍：扫一扫
 * Reads a QR code from the camera's preview frames, or from a picture picked from the album
 * ("相册"). A code for the PC site's login (a link with a "qrlogin" parameter) opens
 * QrLoginActivity with that sign; any other text opens AppWebView with "isFromQR", which loads
 * a web address and shows other text as it is.
 ********************************************/
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private static final int REQUEST_PICK_IMAGE = 1;
    /** Longest side a picked picture is scaled to before decoding. */
    private static final int MAX_DECODE_SIZE = 1024;

    private SurfaceView surfaceView;
    private TextView hint;
    private Camera camera;
    /**
     * True between surfaceCreated and surfaceDestroyed; the preview needs the surface to exist
     * before the camera can start.
     */
    private boolean hasSurface;
    /**
     * True while a frame is decoding on the background thread, so any frames that arrive meanwhile
     * are dropped.
     */
    private boolean decoding;
    /**
     * Set by the first result and never cleared, so later frames and results are ignored and no
     * further frame is asked for.
     */
    private boolean handled;
    /**
     * One reader is shared by camera and album decodes; decode resets it after each use.
     */
    private final MultiFormatReader reader = new MultiFormatReader();
    /**
     * A single thread runs every decode in order, so a second job waits for the first.
     */
    private final ExecutorService decodeExecutor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture_qr);
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        // Only QR codes are looked for, and their text is read as UTF-8.
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        reader.setHints(hints);

        Typeface tf = StrUtils.getIconTypeface(this);
        TextView back = (TextView) findViewById(R.id.back);
        TextView title = (TextView) findViewById(R.id.title);
        TextView album = (TextView) findViewById(R.id.menu);
        surfaceView = (SurfaceView) findViewById(R.id.capture_preview);
        hint = (TextView) findViewById(R.id.capture_hint);
        back.setTypeface(tf);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title.setText("扫一扫");
        album.setText("相册");
        album.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, REQUEST_PICK_IMAGE);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onPageStart(this, "扫一扫");
        SurfaceHolder holder = surfaceView.getHolder();
        // After a pause the surface may still exist, so the camera starts at once; otherwise it
        // starts from surfaceCreated.
        if (hasSurface) {
            startCamera(holder);
        } else {
            holder.addCallback(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(this, "扫一扫");
        stopCamera();
        // The callback is removed only while no surface exists, matching onResume, which adds it
        // only then; with a surface it stays registered, so surfaceDestroyed still clears
        // hasSurface.
        if (!hasSurface) {
            surfaceView.getHolder().removeCallback(this);
        }
    }

    @Override
    protected void onDestroy() {
        // shutdownNow interrupts a running decode and drops any queued job.
        decodeExecutor.shutdownNow();
        super.onDestroy();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (!hasSurface) {
            hasSurface = true;
            startCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    private void startCamera(SurfaceHolder holder) {
        // Already open, e.g. when both onResume and surfaceCreated arrive here.
        if (camera != null) {
            return;
        }
        try {
            // Camera.open() opens the first back-facing camera and returns null when there is
            // none; that case joins the failure path below.
            camera = Camera.open();
            if (camera == null) {
                throw new RuntimeException("no back camera");
            }
            // Only the shown preview is turned; the frames passed to onPreviewFrame keep the
            // sensor's orientation.
            camera.setDisplayOrientation(90);
            Camera.Parameters parameters = camera.getParameters();
            // Continuous focus is set only where it is supported; otherwise the camera's default
            // focus mode stays.
            if (parameters.getSupportedFocusModes() != null
                    && parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(parameters);
            }
            camera.setPreviewDisplay(holder);
            camera.startPreview();
            // Arms the first frame; each later frame is armed only after the previous decode found
            // no code.
            requestFrame();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            // stopCamera releases a half-opened camera, e.g. when setPreviewDisplay throws.
            stopCamera();
            // The album stays usable without a camera.
            hint.setText("无法打开相机，请从相册选择二维码图片");
        }
    }

    private void stopCamera() {
        if (camera != null) {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        // Clearing decoding lets the next start decode again even if a job was in flight; that
        // job's result still arrives through mainHandler.
        decoding = false;
    }

    private void requestFrame() {
        if (camera != null && !handled) {
            camera.setOneShotPreviewCallback(this);
        }
    }

    /**
     * One preview frame (NV21: its first width x height bytes are the luminance) is decoded off
     * the main thread; without a code the next frame is asked for.
     */
    @Override
    public void onPreviewFrame(final byte[] data, Camera camera) {
        // Frames that arrive during a decode, after a result, or without data are dropped.
        if (decoding || handled || data == null) {
            return;
        }
        // The camera's parameters are read here; the background job gets only the array and its
        // sizes.
        Camera.Size size = camera.getParameters().getPreviewSize();
        final int width = size.width;
        final int height = size.height;
        decoding = true;
        decodeExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final String text = decodeYuv(data, width, height);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Back on the main thread: a found text is acted on, otherwise one more
                        // frame is armed, so a blurred frame with no code leads straight to the
                        // next.
                        decoding = false;
                        if (text != null) {
                            handleResult(text);
                        } else {
                            requestFrame();
                        }
                    }
                });
            }
        });
    }

    String decodeYuv(byte[] data, int width, int height) {
        // The crop is the whole frame from (0, 0), with no horizontal flip.
        return decode(new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false));
    }

    String decodeBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // One int per pixel: a 1024 x 768 picture needs 786,432 ints, about 3 MB.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        return decode(new RGBLuminanceSource(width, height, pixels));
    }

    /**
     * Synchronized on the activity, so uses of the shared reader never overlap; a
     * NotFoundException means no code and gives null.
     */
    private synchronized String decode(LuminanceSource source) {
        try {
            Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            return result.getText();
        } catch (NotFoundException e) {
            return null;
        } finally {
            // reset runs in every case, clearing the state that decodeWithState keeps between
            // calls.
            reader.reset();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or one with no data, does nothing.
        if (requestCode == REQUEST_PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            final Uri uri = data.getData();
            decodeExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    Bitmap bitmap = loadBitmap(uri);
                    // A picture that cannot be opened or decoded is treated the same as one
                    // without a code.
                    final String text = bitmap == null ? null : decodeBitmap(bitmap);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (text != null) {
                                handleResult(text);
                            } else {
                                Toast.makeText(CaptureActivity.this, "未发现二维码", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            });
        }
    }

    private Bitmap loadBitmap(Uri uri) {
        InputStream in = null;
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            // The first pass reads only the picture's size, without its pixels.
            bounds.inJustDecodeBounds = true;
            in = getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, bounds);
            // A stream is read only once, so the picture is opened again for the real decode.
            in.close();
            int sample = 1;
            // The sample doubles until both sides fit MAX_DECODE_SIZE: 4000 x 3000 is 2000 x 1500
            // at 2 and 1000 x 750 at 4, so the sample is 4.
            while (bounds.outWidth / sample > MAX_DECODE_SIZE || bounds.outHeight / sample > MAX_DECODE_SIZE) {
                sample *= 2;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            in = getContentResolver().openInputStream(uri);
            // inSampleSize n keeps every n-th pixel each way, so memory falls by n squared.
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void handleResult(String text) {
        // Both the camera and album paths can reach this method; only the first result is acted
        // on.
        if (handled) {
            return;
        }
        handled = true;
        stopCamera();
        Uri uri = Uri.parse(text);
        // getQueryParameter throws on opaque URIs such as mailto: addresses, so those skip the
        // lookup and never count as a login code.
        String sign = uri.isHierarchical() ? uri.getQueryParameter("qrlogin") : null;
        if (!TextUtils.isEmpty(sign)) {
            // Without a logged-in user the sign is dropped and the login screen opens instead.
            if (Cs090Application.getInstance().getUser_2() == null) {
                Toast.makeText(this, "请先登录。", Toast.LENGTH_SHORT).show();
                startActivity(new Intent(this, LoginActivity.class));
            } else {
                startActivity(new Intent(this, QrLoginActivity.class).putExtra("qrlogin", sign));
            }
        } else {
            Intent intent = new Intent(this, AppWebView.class);
            intent.putExtra("url", text);
            intent.putExtra("isFromQR", true);
            startActivity(intent);
        }
        // The scanner closes in every case, so coming back from the next screen does not resume
        // scanning.
        finish();
    }
}
