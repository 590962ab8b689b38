package com.welvalor.ui.activity.scanqrcode;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.LogUtils;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.welvalor.R;
import com.welvalor.contants.Constants;
import com.welvalor.ui.activity.base.BaseActivity;
import com.xm.ui.widget.XTitleBar;

/**
 * Scans a device's QR code with the back camera and returns it with RESULT_OK and the String
 * extras "deviceType" (one of Constants.SCAN_QCORDE_*) and "mac".
 * <p>
 * QR text format (the app's own): "TYPE:MAC", split at the first ':', where TYPE is WFT, WFH,
 * CAM, HUB or BlE (any case) and MAC the device's MAC with or without colons, e.g.
 * "WFT:AABBCCDDEEFF" or "BlE:AA:BB:CC:DD:EE:FF". Other codes are ignored and scanning goes on.
 * <p>
 * Each preview frame (NV21, whose first width*height bytes are the luminance) is decoded with
 * zxing's QRCodeReader.
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private static final int REQUEST_CAMERA = 1;

    private SurfaceView surfaceView;
    private XTitleBar titleBar;
    private Camera camera;
    private Camera.Size previewSize;
    private boolean hasSurface;
    private final QRCodeReader qrCodeReader = new QRCodeReader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_capture);
        titleBar = findViewById(R.id.layoutTop);
        titleBar.setLeftClick(this);
        surfaceView = findViewById(R.id.surface_view);
        surfaceView.getHolder().addCallback(this);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The preview needs a surface; until it exists surfaceCreated opens the camera.
        if (hasSurface) {
            openCamera();
        }
    }

    @Override
    protected void onPause() {
        releaseCamera();
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CAMERA) {
            return;
        }
        // Without the camera there is nothing to scan: the screen closes as cancelled.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (hasSurface) {
                openCamera();
            }
        } else {
            finish();
        }
    }

    private void openCamera() {
        if (camera != null
                || ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        try {
            camera = Camera.open();
            Camera.Parameters parameters = camera.getParameters();
            if (parameters.getSupportedFocusModes() != null
                    && parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(parameters);
            }
            previewSize = camera.getParameters().getPreviewSize();
            // The screen is portrait and the camera sensor landscape.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(surfaceView.getHolder());
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (Exception e) {
            LogUtils.e("open camera failed", e);
            releaseCamera();
            finish();
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (data == null || this.camera == null) {
            return;
        }
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, previewSize.width, previewSize.height,
                0, 0, previewSize.width, previewSize.height, false);
        String text;
        try {
            Result result = qrCodeReader.decode(new BinaryBitmap(new HybridBinarizer(source)));
            text = result.getText();
        } catch (Exception e) {
            // No readable QR code in this frame.
            return;
        } finally {
            qrCodeReader.reset();
        }
        int index = text.indexOf(':');
        if (index <= 0) {
            return;
        }
        String type = text.substring(0, index).trim();
        String mac = text.substring(index + 1).trim();
        String[] types = {Constants.SCAN_QCORDE_WFT, Constants.SCAN_QCORDE_WFH, Constants.SCAN_QCORDE_CAM,
                Constants.SCAN_QCORDE_HUB, Constants.SCAN_QCORDE_BLE};
        for (String deviceType : types) {
            if (deviceType.equalsIgnoreCase(type) && !mac.isEmpty()) {
                releaseCamera();
                Intent intent = new Intent();
                intent.putExtra("deviceType", deviceType);
                intent.putExtra("mac", mac);
                setResult(RESULT_OK, intent);
                finish();
                return;
            }
        }
    }

    @Override
    public void surfaceCreated(@NonNull SurfaceHolder holder) {
        hasSurface = true;
        openCamera();
    }

    @Override
    public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
        hasSurface = false;
        releaseCamera();
    }
}
