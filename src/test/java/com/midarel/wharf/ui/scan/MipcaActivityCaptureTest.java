/*
 * Drives the main screen's scan icon and checks that it starts MipcaActivityCapture. It then calls
 * that activity's onPreviewFrame with two frames sized from the camera's reported preview size.
 * After a blank frame the result view still shows the scan hint. After a frame built by frame,
 * which holds a QR code of TEXT, the view shows that text.
 */
package com.midarel.wharf.ui.scan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.midarel.cloth_wharf.R;
import com.midarel.wharf.MainActivity;
import com.midarel.wharf.TestSupport;
import com.midarel.wharf.ui.UiSteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The scan icon opens the scanner, which reads a QR code from a camera preview frame. */
@RunWith(RobolectricTestRunner.class)
public class MipcaActivityCaptureTest extends TestSupport.ServerTest {
    private static final String TEXT = "http://www.wharf.example/product/detail.html?productId=101";

    /** An NV21 preview frame of the given size showing a QR code of text. */
    private static byte[] frame(String text, int width, int height) throws Exception {
        int side = Math.min(width, height);
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        // NV21 holds width×height luma bytes followed by half as many interleaved chroma bytes, so
        // a 640×480 preview needs 307200 + 153600 = 460800 bytes.
        byte[] data = new byte[width * height * 3 / 2];
        // 128 is the neutral chroma value, so the picture has no colour; the loop below overwrites
        // only the luma plane.
        Arrays.fill(data, (byte) 128);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // The code fills the top-left side×side square, the largest that fits the frame;
                // every pixel outside it, and every light module inside it, is white.
                boolean black = x < side && y < side && code.get(x, y);
                data[y * width + x] = (byte) (black ? 0 : 255);
            }
        }
        return data;
    }

    @Test
    public void scanShowsTheCodeRead() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        UiSteps.tap(main.findViewById(R.id.search_scan));
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(MipcaActivityCapture.class.getName(), intent.getComponent().getClassName());

        MipcaActivityCapture scan = Robolectric.buildActivity(MipcaActivityCapture.class, intent).setup().get();
        TextView result = (TextView) scan.findViewById(R.id.scan_result);
        Camera camera = Camera.open();
        Camera.Size size = camera.getParameters().getPreviewSize();
        // A frame of zero bytes is uniformly black and holds no code, so the result view must
        // still show the hint afterwards.
        scan.onPreviewFrame(new byte[size.width * size.height * 3 / 2], camera);
        assertEquals(scan.getString(R.string.cat_scan_hint), result.getText().toString());
        scan.onPreviewFrame(frame(TEXT, size.width, size.height), camera);
        assertEquals(TEXT, result.getText().toString());
    }
}
