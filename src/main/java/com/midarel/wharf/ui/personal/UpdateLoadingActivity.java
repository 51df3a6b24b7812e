/*
 * Downloads a file from the URL in the "appUrl" extra into the app's cache under one fixed name,
 * shows percentage progress as the bytes arrive, and then opens the file with the package-archive
 * MIME type. initUI starts the AsyncTask once the views are found. doInBackground streams the
 * bytes on a worker thread and reports percentages, while onProgressUpdate and onPostExecute
 * update the views on the main thread. The activity finishes after either outcome.
 */
package com.midarel.wharf.ui.personal;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.midarel.cloth_wharf.R;
import com.midarel.lib.ui.base.SimpleTitleActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the new package from the "appUrl" extra (set by AboutFragment), shows the progress,
 * then hands the file to the package installer.
 */
public class UpdateLoadingActivity extends SimpleTitleActivity {

    private ProgressBar progressBar;
    private TextView progressText;

    @Override
    public void initTitle() {
        setTitleBg("#b6093e");
        setMiddleView(true, resources.getString(R.string.update));
    }

    @Override
    public int getActivityLayout() {
        return R.layout.activity_update_loading;
    }

    @Override
    public void initData() {
    }

    @Override
    public void initUI() {
        progressBar = (ProgressBar) findViewById(R.id.update_progress);
        progressText = (TextView) findViewById(R.id.update_percent);
        new DownloadTask().execute(getIntent().getStringExtra("appUrl"));
    }

    /**
     * Result is the saved file, or null when the download failed.
     */
    private class DownloadTask extends AsyncTask<String, Integer, File> {

        @Override
        protected File doInBackground(String... params) {
            // The external cache is used when getExternalCacheDir is non-null, otherwise the
            // internal cache; with the fixed name, each download overwrites the previous one.
            File file = new File(getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir(), "update.apk");
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(params[0]).openConnection();
                conn.setConnectTimeout(30000);
                // getContentLength is -1 when the reply has no length; then no progress is
                // published and the bar stays still until the end.
                int total = conn.getContentLength();
                InputStream in = conn.getInputStream();
                OutputStream out = new FileOutputStream(file);
                byte[] buffer = new byte[8192];
                int done = 0;
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                    done += len;
                    if (total > 0) {
                        // Example: 3,000,000 of 6,000,000 bytes gives 300,000,000 / 6,000,000 =
                        // 50.
                        publishProgress(done * 100 / total);
                    }
                }
                out.close();
                in.close();
                conn.disconnect();
            } catch (Exception e) {
                Log.e("UpdateLoadingActivity", "download failed", e);
                return null;
            }
            return file;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            progressBar.setProgress(values[0]);
            progressText.setText(values[0] + "%");
        }

        @Override
        protected void onPostExecute(File file) {
            if (file == null) {
                Toast.makeText(context, resources.getString(R.string.mine_download_failed), Toast.LENGTH_SHORT).show();
            } else {
                // Set to 100% directly, which matters when no length was known and no progress
                // arrived.
                progressBar.setProgress(100);
                progressText.setText("100%");
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
            // Runs on success and failure alike, so the screen closes once the installer is
            // launched or the toast is shown.
            finish();
        }
    }
}
