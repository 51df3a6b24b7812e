/*
 * Runs one HTTP request off the UI thread and hands the text reply to an ActionReceiverImpl,
 * optionally behind a modal loading dialog. onPreExecute shows the dialog, and doInBackground
 * calls HttpRequestUtil.doHttpRequest, turning network exceptions into numeric failure codes sent
 * through publishProgress. onPostExecute passes a non-empty reply to receiver.response, then
 * closes the dialog and drops the receiver. The receiver learns of failures through onFailed: 1
 * for an unknown host, 2 for a timeout, 10 for other I/O errors and 4 when its own JSON parsing
 * fails.
 */
package com.midarel.wharf.net.http;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;
import android.view.KeyEvent;

import com.midarel.lib.R;
import com.midarel.wharf.net.action.ActionReceiverImpl;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;

public class HttpRequestTask extends AsyncTask<String, Integer, String> {

    private final String TAG = HttpRequestTask.class.getSimpleName();

    private ActionReceiverImpl receiver;
    private Dialog processDialog;
    private boolean isShowProcessDialog = false;
    private boolean isNew = true;
    private static final int TIMEOUT = 30000;

    public HttpRequestTask(ActionReceiverImpl receiver, boolean isShowProcessDialog) {
        this.receiver = receiver;
        this.isShowProcessDialog = isShowProcessDialog;
    }

    public void setRequestType(boolean isNew) {
        this.isNew = isNew;
    }

    @Override
    protected String doInBackground(String... params) {
        // Needs at least two strings, passed in order to doHttpRequest. Any failed call yields ""
        // so onPostExecute skips the receiver. That includes key-management and algorithm errors,
        // which send no failure code.
        String result = null;
        try {
            result = HttpRequestUtil.doHttpRequest(params[0], params[1]);
        }catch (UnknownHostException e) {
            publishProgress(1);
            e.printStackTrace();
        }catch(SocketTimeoutException e){
            publishProgress(2);
            e.printStackTrace();
        }catch (IOException e) {
            publishProgress(10);
            e.printStackTrace();
        }catch (KeyManagementException e) {
            e.printStackTrace();
        }catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        if(result == null){
            result = "";
        }
        return result;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        Context context = receiver.getReceiverContext();
        if (isShowProcessDialog) {
            showRoundProcessDialog(context);
        }
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if(!isCancelled()) {
            Log.i(TAG, "result::\t" +result);
            if (result != null && !result.isEmpty()) {
                try {
                    receiver.response(result);
                } catch (JSONException e) {
                    // A JSONException from the receiver's own parsing becomes failure code 4, and
                    // the dialog is still closed below.
                    receiver.onFailed(4);
                    e.printStackTrace();
                }
            }

            dismissProcessDialog();
            // Clearing the receiver after delivery keeps the finished task from holding on to its
            // context.
            receiver = null;
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        // Runs on the UI thread for each publishProgress call, so the failure code reaches the
        // receiver before onPostExecute gets the empty result.
        receiver.onFailed(values[0]);
    }

    public void dismissProcessDialog() {
        // Does nothing when no dialog was created, as when isShowProcessDialog is false, or when
        // it is already closed.
        if (processDialog != null && processDialog.isShowing()) {
            processDialog.dismiss();
        }
    }

    public void showRoundProcessDialog(Context mContext) {
        DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                // Consuming Home and Search keeps the dialog up, while Back still passes through.
                if (keyCode == KeyEvent.KEYCODE_HOME || keyCode == KeyEvent.KEYCODE_SEARCH) {
                    return true;
                } else {
                    return false;
                }
            }
        };

        processDialog = new AlertDialog.Builder(mContext).create();
        processDialog.setOnKeyListener(keyListener);
        // Outside touches are ignored, so together with the key listener Back is the user's way to
        // close it early.
        processDialog.setCanceledOnTouchOutside(false);
        processDialog.show();
        // The layout is set after show() because AlertDialog builds its own content when first
        // shown and would replace a view set earlier.
        processDialog.setContentView(R.layout.loading_process_dialog_anim);
    }
}
