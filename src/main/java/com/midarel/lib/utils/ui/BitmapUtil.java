package com.midarel.lib.utils.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmap steps of an image upload: read, turn upright, shrink and store.
 */
public class BitmapUtil {
    private static final String TAG = "BitmapUtil";

    public static Bitmap getBitmapFromSDCard(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /**
     * Turns the bitmap upright by the EXIF orientation of the file at path.
     *
     * @return a new, rotated bitmap, or null when the file needs no turn (or has no EXIF data)
     */
    public static Bitmap tryRotateBitmap(Bitmap bitmap, String path) {
        int degree;
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
                default:
                    return null;
            }
        } catch (IOException e) {
            Log.e(TAG, "no exif " + path);
            return null;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Shrinks the bitmap so that its longer side is at most maxSquare pixels.
     *
     * @return the same bitmap when it is small enough, else a new scaled one
     */
    public static Bitmap resizeBitmap(Bitmap bitmap, float maxSquare) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float scale = maxSquare / Math.max(width, height);
        if (scale >= 1) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(width * scale)),
                Math.max(1, Math.round(height * scale)), true);
    }

    /**
     * Writes the bitmap as a JPEG file at path, creating its folders.
     */
    public static void storeInSD(Bitmap bitmap, String path) {
        File file = new File(path);
        file.getParentFile().mkdirs();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            Log.e(TAG, "store failed " + path);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignore) {
                }
            }
        }
    }
}
