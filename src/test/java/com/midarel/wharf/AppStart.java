/*
 * Runs the app under Robolectric with native graphics on a 360x640dp xhdpi screen. It starts the
 * stub shop server, launches StartActivity, polls until StartActivity starts MainActivity, and
 * builds MainActivity from that intent. Once the home screen holds enough text and some seconds
 * have passed for pictures, it prints the visible texts and draws the window into
 * target/main-screen.png; the server is stopped in the finally block however far the run got.
 */
package com.midarel.wharf;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.midarel.stub.server.ShopServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;

/** The host's part of the start (see AppMain); not a test, so surefire leaves it out. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {
    @Test
    public void start() throws Exception {
        // Native graphics set up on this thread before the image loader's threads decode at once.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 1x1 bitmap makes a round trip through PNG; both results are thrown away.
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        BitmapFactory.decodeByteArray(png.toByteArray(), 0, png.size());
        ShopServer server = TestSupport.startServer();
        try {
            StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
            Intent[] next = new Intent[1];
            // A one-element array lets the lambda keep the intent it polled;
            // getNextStartedActivity removes the intent it returns, so the one found must be
            // stored here.
            TestSupport.idleUntil(() -> (next[0] = shadowOf(start).getNextStartedActivity()) != null);
            assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
            // Passing the splash's own intent gives MainActivity the extras it would get in the
            // app.
            MainActivity main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
            View decor = main.getWindow().getDecorView();
            // the home tab loads from the server; wait until its texts are in
            TestSupport.idleUntil(() -> texts(decor, new StringBuilder()).length() > 200);
            // then the pictures, which load off the main thread
            for (int i = 0; i < 30; i++) {
                // Thirty rounds of 100 ms give about 3 seconds of real time; idling the main
                // looper each round runs the callbacks the loader threads posted.
                Thread.sleep(100);
                shadowOf(android.os.Looper.getMainLooper()).idle();
            }
            System.out.println("== " + main.getClass().getSimpleName() + " (server " + server.getUrl() + ")");
            System.out.print(texts(decor, new StringBuilder()));
            // Sized by the laid-out window; at xhdpi the 360dp width is 720 pixels.
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            // The path is relative to the working directory, so target/ must already exist there.
            try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("== screen saved to target/main-screen.png");
        } finally {
            server.stop();
        }
    }

    /**
     * Collects trimmed, non-blank texts depth first, one per line. A view that is not VISIBLE is
     * skipped along with all its children, and TextView subclasses such as buttons count too.
     */
    private static StringBuilder texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                out.append(text.toString().trim()).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), out);
            }
        }
        return out;
    }
}
