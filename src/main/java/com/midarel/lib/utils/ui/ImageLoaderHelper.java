package com.midarel.lib.utils.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.midarel.lib.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows images from http(s) URLs, "file://" URIs or file paths in image views. Files are read and
 * downloads fetched on worker threads; downloads are kept in the cache folder "images", which
 * DataCleanHelper measures and clears.
 */
public class ImageLoaderHelper {
    private static final String TAG = "ImageLoaderHelper";
    /** Longest side an image is decoded at. */
    private static final int MAX_SIDE = 1024;

    public static final ImageLoaderHelper imageLoader = new ImageLoaderHelper();

    /** One worker: decodes one at a time (the host here, Robolectric's native graphics, can't decode on two threads at once). */
    private final ExecutorService executor = Executors.newFixedThreadPool(1);
    /** The last URI asked for per view, so a recycled row shows only its newest image. */
    private final Map<ImageView, String> requested = new WeakHashMap<ImageView, String>();

    public static void displayImageFromURL(String url, ImageView imageView) {
        imageLoader.displayImage(url, imageView);
    }

    /**
     * Shows default_img at once and replaces it with the image when it has loaded; an empty URI
     * or a failed load keeps default_img.
     */
    public void displayImage(final String uri, final ImageView imageView) {
        imageView.setImageResource(R.drawable.default_img);
        if (TextUtils.isEmpty(uri)) {
            requested.remove(imageView);
            return;
        }
        requested.put(imageView, uri);
        final File cacheDir = new File(imageView.getContext().getCacheDir(), "images");
        final Handler handler = new Handler(Looper.getMainLooper());
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = load(uri, cacheDir);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (bitmap != null && uri.equals(requested.get(imageView))) {
                            requested.remove(imageView);
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    private static Bitmap load(String uri, File cacheDir) {
        try {
            String path;
            if (uri.startsWith("http://") || uri.startsWith("https://")) {
                File file = new File(cacheDir, Integer.toHexString(uri.hashCode()));
                if (!file.exists()) {
                    download(uri, file);
                }
                path = file.getPath();
            } else {
                path = uri.replace("file://", "");
            }
            return decode(path);
        } catch (Exception e) {
            Log.e(TAG, "load failed " + uri + ": " + e);
            return null;
        }
    }

    private static void download(String url, File file) throws Exception {
        file.getParentFile().mkdirs();
        File part = new File(file.getPath() + ".part");
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(20000);
        try {
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new Exception("HTTP " + conn.getResponseCode());
            }
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(part);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
                in.close();
            }
        } finally {
            conn.disconnect();
        }
        part.renameTo(file);
    }

    /**
     * Decodes the file, halving its size until the longer side is at most MAX_SIDE.
     */
    private static Bitmap decode(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
