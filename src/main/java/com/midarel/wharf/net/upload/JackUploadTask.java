/*
 * Uploads a batch of local files off the UI thread as multipart posts through SocketHttpRequester,
 * collecting the paths that failed. doInBackground sends UploadPic items to uploadPic, which
 * rotates and downsizes the picture into temporary copies and then posts either the full-size file
 * or the 800px file. Every other UploadFile goes to upload, which posts the file unchanged. Each
 * server reply is trimmed to its JSON object and counts as success when its code is 0, and
 * imageCode values are kept in successPic and successVoice. Network errors in uploadPic become
 * toasts through publishProgress, and onPostExecute calls the receiver only when no path failed.
 */
package com.midarel.wharf.net.upload;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import com.midarel.cloth_wharf.R;
import com.midarel.lib.utils.ui.BitmapUtil;
import com.midarel.lib.utils.ui.DialogLoaderHelper;
import com.midarel.wharf.manager.SettingManager;
import com.midarel.wharf.net.action.ActionReceiverImpl;
import com.midarel.wharf.net.http.SocketHttpRequester;
import com.midarel.wharf.net.upload.model.FormFile;
import com.midarel.wharf.net.upload.model.UploadFile;
import com.midarel.wharf.net.upload.model.UploadPic;

import java.io.File;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class JackUploadTask extends AsyncTask<UploadFile, Integer, String[]> {

    final String TAG = this.getClass().getSimpleName();
    /**
     * Gets the imageCode of every picture reply that parses, added on the background thread; the
     * copy-on-write list lets callers read it through getSuccessPic while the task runs.
     */
    private CopyOnWriteArrayList<String> successPic;
    private ActionReceiverImpl receiver;
    /**
     * Null until onPostExecute joins a non-empty result, where it is set to the ";" separator.
     */
    public static String SPLIT_RESULT_UPLOAD;
    private Activity mActivity;
    private int albumId;
    private ProgressDialog loadingDialog;
    private boolean showToast = true;
    private boolean showProgress = true;
    /**
     * Starts empty and is overwritten by upload() with the imageCode of each non-picture reply
     * that parses.
     */
    private String successVoice = "";

    public JackUploadTask(int albumId, ActionReceiverImpl receiver) {
        this.albumId = albumId;
        // The receiver's context must be an Activity, or this cast throws ClassCastException; it
        // is used for the loading dialog and the success toast.
        this.mActivity = (Activity) receiver.getReceiverContext();
        this.successPic = new CopyOnWriteArrayList<String>();
        this.receiver = receiver;
    }

    /**
     * Same as the two-argument form, which leaves both the loading dialog and the success toast
     * switched on.
     */
    public JackUploadTask(int albumId, ActionReceiverImpl receiver, boolean showProgress, boolean showToast) {
        this.showProgress = showProgress;
        this.showToast = showToast;
        this.albumId = albumId;
        this.mActivity = (Activity) receiver.getReceiverContext();
        this.successPic = new CopyOnWriteArrayList<String>();
        this.receiver = receiver;
    }

    public CopyOnWriteArrayList<String> getSuccessPic() {
        return successPic;
    }

    public void setSuccessPic(CopyOnWriteArrayList<String> successPic) {
        this.successPic = successPic;
    }

    public String getSuccessVoice() {
        return successVoice;
    }

    public void setSuccessVoice(String successVoice) {
        this.successVoice = successVoice;
    }

    private ProgressDialog showLoadingDialog() {
        // The dialog built here is kept in loadingDialog so tryDismissLoadingDialog can close it
        // later.
        return DialogLoaderHelper.showProgressDialog(mActivity,
                mActivity.getResources().getString(R.string.publishing));
    }

    public void tryDismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onPreExecute() {
        if (showProgress) {
            loadingDialog = showLoadingDialog();
        }
        super.onPreExecute();
    }

    @Override
    protected String[] doInBackground(UploadFile... params) {
        String failPath;
        // A null from either upload method means success, and any other return is a failed path.
        // Example: with three files where only the second fails, the result is a one-element array
        // holding that path. Three successes give null rather than an empty array.
        List<String> failStrs = new LinkedList<String>();
        for (UploadFile up : params) {
            try {
                if (up instanceof UploadPic) {
                    failPath = uploadPic((UploadPic) up);
                } else {
                    failPath = upload(up);
                }
            } catch (OutOfMemoryError e) {
                failPath = up.uri;
            }
            if (failPath != null)
                failStrs.add(failPath);
        }
        return failStrs.size() == 0 ? null : failStrs.toArray(new String[0]);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        // Any failure report closes the loading dialog first, before the toast.
        tryDismissLoadingDialog();
        Context pContext = receiver.getReceiverContext();
        // Nothing is shown when the receiver no longer has a context.
        if (pContext != null) {
            // Code 1 comes from an unknown host or an unparsable picture reply and 2 from a
            // timeout. Any other code, such as 10 for other I/O errors, shows the generic failure
            // text.
            switch (values[0]) {
                case 1:
                    DialogLoaderHelper.showToast(pContext, pContext.getResources()
                            .getString(com.midarel.lib.R.string.message_option_net_error));
                    break;
                case 2:
                    DialogLoaderHelper.showToast(pContext, pContext.getResources()
                            .getString(com.midarel.lib.R.string.message_option_net_timeout));
                    break;
                default:
                    DialogLoaderHelper.showToast(pContext, pContext.getResources()
                            .getString(com.midarel.lib.R.string.message_option_net_failed));
                    break;
            }
        }
    }

    @Override
    protected void onPostExecute(String[] result) {

        if (mActivity == null || receiver == null) {
            throw new IllegalStateException("receiver cannot be nil");
        }

        // With any failed path nothing is delivered to the receiver, and the loading dialog closes
        // here; on success the receiver closes it once its own work is done.
        if (result == null || result.length == 0) {
            if (showToast) {
                DialogLoaderHelper.showToast(mActivity, "上传成功");
            }

            // This branch is taken only when no path failed, so the loop body never runs and the
            // receiver gets an empty string.
            final StringBuilder rsb = new StringBuilder();
            if (result != null)
                for (String r : result) {
                    SPLIT_RESULT_UPLOAD = ";";
                    rsb.append(r).append(SPLIT_RESULT_UPLOAD);
                }

            try {
                receiver.response(rsb.toString());
            } catch (JSONException e) {
                // reported as unparsable JSON, as HttpRequestTask does
                receiver.onFailed(4);
                e.printStackTrace();
            }
        } else {
            tryDismissLoadingDialog();
        }
        super.onPostExecute(result);
    }

    protected String upload(UploadFile up) throws OutOfMemoryError {
        // Returns the path to report as failed, or null on success. A cancelled task returns the
        // uri untouched, so cancelled files count as failed.
        String localPath = up.uri;
        if (!isCancelled()) {
            localPath = up.uri.replace("file://", "");

            try {

                String result;
                Map<String, String> uploadParamMap = new HashMap<String, String>();

                // The UploadFile fills the map with its own fields, and the returned map is the
                // one posted.
                uploadParamMap = up.getUploadParamMap(uploadParamMap);

                // The form file name keeps the leading slash: "/sdcard/x/a.dat" gives "/a.dat".
                FormFile file = new FormFile(localPath.substring(localPath.lastIndexOf("/")), new File(localPath),
                        "Filedata", null);

                result = SocketHttpRequester.post(getUploadUrl(), uploadParamMap, file);

                Log.i(TAG, "zyl upload" + result);

                // keep only the JSON object part of the response
                if (result.contains("{") && result.contains("}"))
                    result = result.substring(result.indexOf("{"), result.indexOf("}") + 1);

                // Example: a reply abc{"code":0,"imageCode":"k1"} is trimmed to the braces part,
                // giving code 0 and imageCode k1.
                JSONObject job = new JSONObject(result);

                int code = job.getInt("code");
                successVoice = job.getString("imageCode");

                if (code == 0) {
                    localPath = null;
                }
            } catch (Exception e) {

                // Any failure here, including a reply without code or imageCode, leaves localPath
                // set. The file is then reported as failed without a toast.
                e.printStackTrace();
            }
        }

        return localPath;
    }

    protected String uploadPic(UploadPic up) throws OutOfMemoryError {

        String localPath = up.uri;
        // A cancelled task skips all work and reports the uri as failed, like upload().
        if (!isCancelled()) {


            localPath = up.uri.replace("file://", "");
            Bitmap bitmapFromSDCard = BitmapUtil.getBitmapFromSDCard(localPath);

            Bitmap tryRotateBitmap = BitmapUtil.tryRotateBitmap(bitmapFromSDCard, localPath);
            // When tryRotateBitmap returns a bitmap, the rotated image goes to a timestamped temp
            // file. From here localPath names that copy, so pOrigin and any failure path point to
            // it rather than to the source file.
            if (tryRotateBitmap != null) {
                localPath = Environment.getExternalStorageDirectory().getPath() + "/qfc/uploadtemp/" +
                        "qfcupphoto_" + System.currentTimeMillis() + "_rotated.jpg";
                BitmapUtil.storeInSD(tryRotateBitmap, localPath);
                // When rotation produced a new bitmap, the source bitmap is recycled and replaced,
                // leaving one full-size bitmap in memory.
                if (tryRotateBitmap != bitmapFromSDCard) {
                    Log.e(TAG, "not same");
                    bitmapFromSDCard.recycle();
                    bitmapFromSDCard = tryRotateBitmap;
                } else {
                    Log.e(TAG, "same bm , all right");
                }
            }

            float maxSquare = 800;
            Bitmap resizeBitmap = BitmapUtil.resizeBitmap(bitmapFromSDCard, maxSquare);
            // The old bitmap is recycled only when resizeBitmap returned a different object, so
            // the bitmap still in use is never recycled here.
            if (bitmapFromSDCard != resizeBitmap) {
                bitmapFromSDCard.recycle();
                bitmapFromSDCard = resizeBitmap;
            }

            String file800 = Environment.getExternalStorageDirectory().getPath() + "/qfc/uploadtemp/"
                    + "qfcupphoto_" + System.currentTimeMillis() + "_800X" + ".jpg";
            BitmapUtil.storeInSD(bitmapFromSDCard, file800);
            // The map keeps one entry per key, so each picture overwrites the previous picture's
            // paths. getCompressedHLPath below must run after these puts to pick this picture's
            // files.
            getCompressedBitmapPathMap().put("p800", file800);
            getCompressedBitmapPathMap().put("pOrigin", localPath);
            // Both copies are on disk by now, so the bitmap is released before the network call.
            bitmapFromSDCard.recycle();

            try {

                String result;
                up.setAlbumId(albumId);
                Map<String, String> uploadParamMap = new HashMap<String, String>();
                uploadParamMap = up.getUploadParamMap(uploadParamMap);
                uploadParamMap.put("picDesc", up.desc);
                // When isImageUploadMode is true the 800px copy is sent. When it is false, pOrigin
                // is sent: the rotated copy or the source path.
                FormFile file = new FormFile(localPath.substring(localPath
                        .lastIndexOf("/")), new File(getCompressedHLPath(
                        !SettingManager.getInstance().isImageUploadMode(), localPath)),
                        "Filedata", null);
                result = SocketHttpRequester.post(getUploadUrl(), uploadParamMap, file);

                Log.i(TAG, "zyl upload" + result);

                // keep only the JSON object part of the response
                if (result.contains("{") && result.contains("}"))
                    result = result.substring(result.indexOf("{"), result.indexOf("}") + 1);

                JSONObject job = new JSONObject(result);

                int code = job.getInt("code");

                // The imageCode is added as soon as the reply parses, before code is checked.
                successPic.add(job.getString("imageCode"));

                if (code == 0) {
                    localPath = null;
                } else {
                    // A non-zero code reports the file that was actually sent, so the failure list
                    // may hold a temp copy's path.
                    localPath = getCompressedHLPath(
                            !SettingManager.getInstance().isImageUploadMode(), localPath);
                }
            } catch (UnknownHostException e) {
                publishProgress(1);
                e.printStackTrace();
            } catch (SocketTimeoutException e) {
                publishProgress(2);
                e.printStackTrace();
            } catch (IOException e) {
                publishProgress(10);
                e.printStackTrace();
            } catch (JSONException e) {
                // An unparsable reply shows the same network-error toast as an unknown host. After
                // any of these catches localPath still holds the stripped or rotated path, so the
                // picture counts as failed.
                publishProgress(1);
                 e.printStackTrace();
            }
        }
        return localPath;
    }

    protected String getUploadUrl() {
        // Both upload methods post to this address, and it is protected so a subclass can return
        // another one.
        return "http://uploads.example//upload/result.htm";

    }

    /**
     * Created lazily by getCompressedBitmapPathMap, and written within this class only by
     * uploadPic.
     */
    Map<String, String> compressedBitmapMap;

    public Map<String, String> getCompressedBitmapPathMap() {
        if (compressedBitmapMap == null) {
            compressedBitmapMap = new HashMap<String, String>();
        }
        return compressedBitmapMap;
    }


    // HD selects the original file, otherwise the 800px copy; falls back to originPath
    public String getCompressedHLPath(boolean HD, String originPath) {
        String compressedPath = null;
        if (HD) {
            compressedPath = getCompressedBitmapPathMap().get("pOrigin");
        } else {
            compressedPath = getCompressedBitmapPathMap().get("p800");
        }

        // Example: with HD true, after /sdcard/a.jpg was processed without rotation, the method
        // returns /sdcard/a.jpg from pOrigin.
        if (compressedPath == null) {
            compressedPath = originPath;
        }
        return compressedPath;
    }

}
