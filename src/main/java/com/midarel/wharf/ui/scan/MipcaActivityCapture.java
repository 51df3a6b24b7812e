/*
 * Reads barcodes from the camera preview. The camera is opened in onResume and released in
 * onPause, while the preview surface reports its own lifecycle through the SurfaceHolder
 * callbacks. The preview starts once both the camera and the surface exist, whichever comes
 * second, with hasSurface tracking the surface. Each preview frame goes to zxing's
 * MultiFormatReader; the first successful decode shows its text and removes the callback, so no
 * more frames are decoded until the activity resumes again.
 */
package com.midarel.wharf.ui.scan;

import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.midarel.cloth_wharf.R;
import com.midarel.lib.ui.base.BaseActivity;

import java.io.IOException;

/**
 * QR code scanner: shows the camera preview, decodes its frames and shows the first text read.
 */
@SuppressWarnings("deprecation")
public class MipcaActivityCapture extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private SurfaceView surfaceView;
    private TextView resultView;
    private Camera camera;
    /**
     * True between surfaceCreated and surfaceDestroyed; onResume uses it to start the preview when
     * the surface already exists.
     */
    private boolean hasSurface = false;
    private final MultiFormatReader reader = new MultiFormatReader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before content is added, so this call comes before
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getActivityLayout() {
        return R.layout.activity_capture;
    }

    @Override
    public void initData() {
    }

    @Override
    public void initUI() {
        surfaceView = (SurfaceView) findViewById(R.id.preview_view);
        resultView = (TextView) findViewById(R.id.scan_result);
        surfaceView.getHolder().addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            camera = Camera.open();
        } catch (RuntimeException e) {
            // No back camera, no permission, or in use by another app.
            camera = null;
        }
        // Without a camera the activity stays open with an empty preview; surfaceCreated also
        // checks camera before starting.
        if (camera == null) {
            Toast.makeText(this, R.string.cat_scan_no_camera, Toast.LENGTH_LONG).show();
            return;
        }
        // The callback is set before the preview starts so the first frames are seen, and it is
        // set on each resume because onPause clears it.
        camera.setPreviewCallback(this);
        if (hasSurface) {
            startPreview(surfaceView.getHolder());
        }
    }

    @Override
    protected void onPause() {
        if (camera != null) {
            // The callback is cleared before release so that no frame arrives for a released
            // camera, and camera is set to null so that surfaceCreated leaves it alone.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        super.onPause();
    }

    private void startPreview(SurfaceHolder holder) {
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            Toast.makeText(this, R.string.cat_scan_no_camera, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Covers the case where the surface arrives after onResume has already opened the camera.
        hasSurface = true;
        if (camera != null) {
            startPreview(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    /**
     * A preview frame in the camera's default NV21 format: its first width x height bytes are the
     * luminance that zxing reads.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        // The preview size is read on each frame to give the luminance plane's dimensions; the
        // crop spans the whole frame, unmirrored.
        Camera.Size size = cam.getParameters().getPreviewSize();
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false);
        try {
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
            // One code is enough: later frames are no longer decoded.
            cam.setPreviewCallback(null);
            // Preview callbacks arrive on the thread that called Camera.open, here the main thread
            // through onResume, so the view can be set directly.
            resultView.setText(result.getText());
        } catch (NotFoundException e) {
            // No code in this frame; the next one is tried.
        } finally {
            // reset runs after every attempt, hit or miss, so the reader starts fresh on the next
            // frame.
            reader.reset();
        }
    }
}
