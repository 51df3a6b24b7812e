/*
 * Checks that the cache size sums files in subfolders and picks its unit by size, and that
 * clearing removes the files but keeps the cache folder.
 */
package com.midarel.lib.utils.ui;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DataCleanHelperTest {

    /**
     * Creates missing parent folders, then writes the given number of zero bytes.
     */
    private static void write(File file, int bytes) throws Exception {
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[bytes]);
        out.close();
    }

    @Test
    public void cacheSizeCountsNestedFilesAndClearingEmptiesTheCache() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Starts from an empty cache, so files left in it by other tests do not count.
        DataCleanHelper.clearAllCache(context);
        assertEquals("0.0B", DataCleanHelper.getTotalCacheSize(context));

        File image = new File(context.getCacheDir(), "images/a1b2");
        write(image, 2048);
        write(new File(context.getCacheDir(), "other"), 512);
        // 2048 + 512 = 2560 bytes = 2.50KB; the file in images/ counts too.
        assertEquals("2.50KB", DataCleanHelper.getTotalCacheSize(context));

        write(new File(context.getCacheDir(), "big"), 3 * 1024 * 1024);
        // 2560 + 3145728 bytes is about 3.002 MB, shown with two decimals as 3.00MB.
        assertEquals("3.00MB", DataCleanHelper.getTotalCacheSize(context));

        DataCleanHelper.clearAllCache(context);
        assertFalse(image.exists());
        assertTrue(context.getCacheDir().exists());
        assertEquals("0.0B", DataCleanHelper.getTotalCacheSize(context));
    }
}
