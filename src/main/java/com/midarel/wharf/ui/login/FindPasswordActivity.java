/*
 * Lets a user reset a forgotten password by phone. A tap on the get-code view checks the number
 * and asks the server to text a code. A successful send starts a background countdown whose ticks
 * reach the handler, which updates the seconds label and brings the get-code view back at the end
 * or on failure. The confirm button checks phone and new password locally, then passes phone, code
 * and password to LoginManager.doForget, whose Boolean callback shows a success toast or restores
 * the get-code view. The count field is shared between the countdown thread and the handler.
 */
package com.midarel.wharf.ui.login;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.midarel.cloth_wharf.R;
import com.midarel.lib.ui.base.SimpleTitleActivity;
import com.midarel.lib.utils.CommonUtils;
import com.midarel.lib.utils.ui.DialogLoaderHelper;
import com.midarel.wharf.manager.LoginManager;
import com.midarel.wharf.net.action.ActJobRcv;
import com.midarel.wharf.net.action.ActionBuilder;
import com.midarel.wharf.net.action.ActionJSONStrategies;
import com.midarel.wharf.net.action.member.SendMobileCodeReq;
import com.midarel.wharf.ui.inter.DataResponseListener;

import org.json.JSONException;

public class FindPasswordActivity extends SimpleTitleActivity {
    public static final String KEY_SEND_DATE = "send_date";
    public static final String KEY_SEND_REMAIN_TIMES = "send_remain_times";
    public static final String KEY_SEND_CAPTCHA = "send_captcha";
    public static final String KEY_SEND_PHONE = "send_phone";
    private LinearLayout reGetLinear;
    private TextView second;
    private TextView getCaptcha;
    private EditText userNameView, captchaView, passwordView;
    private ImageView seePasswordView;
    private Button okBtn;
    /**
     * Seconds left in the resend countdown; the worker thread decrements it from 60 and sets it
     * back to 60 when its loop ends, and the handler reads it directly for the label.
     */
    private int count = 60;
    private boolean flag = true;
    /**
     * Created during activity construction, so it is bound to the main thread's looper and may
     * touch views. A what of -1 marks a failed send, 0 the last tick, and any other value a
     * running tick.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            if (msg.what == -1) {
                getCaptcha.setVisibility(View.VISIBLE);
                reGetLinear.setVisibility(View.GONE);
            } else if (msg.what == 0) {
                getCaptcha.setVisibility(View.VISIBLE);
                reGetLinear.setVisibility(View.GONE);
            } else {
                // Prints the field count rather than msg.what, so the label shows the value at the
                // moment the message is handled.
                second.setText(count + "S");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getActivityLayout() {
        return R.layout.activity_find_password;
    }

    @Override
    public void initData() {
    }

    @Override
    public void initUI() {
        getCaptcha = (TextView) findViewById(R.id.get_verification_code);
        getCaptcha.setOnClickListener(this);
        userNameView = (EditText) findViewById(R.id.account);
        captchaView = (EditText) findViewById(R.id.captcha);
        passwordView = (EditText) findViewById(R.id.password);
        seePasswordView = (ImageView) findViewById(R.id.key_hidden);
        seePasswordView.setOnClickListener(this);

        okBtn = (Button) findViewById(R.id.ok_btn);
        okBtn.setOnClickListener(this);

        reGetLinear = (LinearLayout) findViewById(R.id.re_get);
        second = (TextView) findViewById(R.id.second);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.get_verification_code:
                try {
                    // The views are swapped before the request goes out, so get-code cannot be
                    // tapped again while it is pending; each failure path sends -1 to swap them
                    // back.
                    if (CommonUtils.checkPhoneNumber(userNameView.getText().toString())) {
                        getCaptcha.setVisibility(View.GONE);// 获取验证码按钮隐藏
                        reGetLinear.setVisibility(View.VISIBLE);// 重新获取验证码按钮出现
                        // Passed as the request type; the register screen passes "register" to the
                        // same request class.
                        sendSms("forget");
                    } else {
                        DialogLoaderHelper.showToast(context, resources.getString(R.string.toast_error_phonenumber));
                        userNameView.requestFocus();
                    }
                } catch (Exception ex) {
                    Log.e("", "getCaptcha fail", ex);
                    // No code was sent: the get-code button comes back.
                    handler.sendEmptyMessage(-1);
                    Toast.makeText(this, resources.getString(R.string.toast_error_getcaptcha),
                            Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.key_hidden:
                // The eye icon's selected state serves as the show-password flag: selected shows
                // plain text, unselected masks it.
                if (seePasswordView.isSelected()) {
                    seePasswordView.setSelected(false);
                    passwordView.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    seePasswordView.setSelected(true);
                    passwordView.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                break;
            case R.id.ok_btn:
                execute();
                break;

            case R.id.back_btn:
                finish();
                break;
        }
    }

    @Override
    public void initTitle() {
        setTitleBg("#b6093e");
        setMiddleView(true, resources.getString(R.string.find_password));
    }

    /**
     * Queues the code request through ActionBuilder with an anonymous ActJobRcv that parses the
     * reply. Exceptions from building or queuing the request propagate to onClick, which restores
     * the get-code view.
     */
    private void sendSms(String type) throws Exception {
        SendMobileCodeReq actReq = new SendMobileCodeReq(userNameView.getText().toString(), type);
        ActJobRcv actRcv = new ActJobRcv(context) {
            @Override
            public boolean response(String result) throws JSONException {
                // Success as read by ActionJSONStrategies picks the branch and is also the value
                // returned.
                boolean sendFlag = ActionJSONStrategies.getRequestResultBoolean(result, context);
                if (sendFlag) {
                    SharedPreferences sharedPreferences = getSharedPreferences(
                            ".tnc", MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    // Records the number the code went to under KEY_SEND_PHONE in the ".tnc"
                    // preferences.
                    editor.putString(KEY_SEND_PHONE, userNameView.getText().toString());
                    editor.commit();
                    // Counts down off the main thread at one tick per second. From 60 it posts 59,
                    // 58, down to 0, exits on the next check and resets count to 60; an
                    // interrupted sleep also ends the loop and still resets count.
                    new Thread() {
                        @Override
                        public void run() {
                            while (true) {
                                // the final tick sends 0, which restores the captcha button
                                if (count-- > 0) {
                                    handler.sendEmptyMessage(count);
                                    try {
                                        Thread.sleep(1000);
                                    } catch (Exception e) {
                                        break;
                                    }
                                } else {
                                    break;
                                }
                            }
                            count = 60;
                        }
                    }.start();
                } else {
                    flag = false;
                    // Brings back the get-code view so the user can retry.
                    handler.sendEmptyMessage(-1);
                }
                return sendFlag;
            }
        };

        ActionBuilder.getInstance().request(actReq, actRcv, false);
    }

    /**
     * Checks phone, then password, stopping at the first failure with a toast and focus on that
     * field; the code is passed as typed. Any exception from the checks or from starting doForget
     * ends in the generic error toast.
     */
    private void execute() {
        try {
            if (!CommonUtils.checkPhoneNumber(userNameView.getText().toString())) {
                DialogLoaderHelper.showToast(context, resources.getString(R.string.toast_error_phonenumber));
                userNameView.requestFocus();
            } else if (!CommonUtils.checkPassword(passwordView.getText().toString())) {
                DialogLoaderHelper.showToast(context, resources.getString(R.string.toast_error_password));
                passwordView.requestFocus();
            } else {
                LoginManager.getInstance().doForget(context, String.valueOf(userNameView.getText()),
                        String.valueOf(captchaView.getText()), String.valueOf(passwordView.getText()),
                        new DataResponseListener<Boolean>() {

                            @Override
                            public void response(Boolean data) {
                                // On false the get-code view returns so a fresh code can be
                                // requested; success only shows a toast.
                                if (data) {
                                    DialogLoaderHelper.showToast(context, resources.getString(R.string.message_option_forget_success));
                                } else {
                                    getCaptcha.setVisibility(View.VISIBLE);
                                    reGetLinear.setVisibility(View.GONE);
                                }
                            }
                        });
            }
        } catch (Exception e) {
            DialogLoaderHelper.showToast(context, resources.getString(R.string.forget_password_error));
        }
    }

    /**
     * Saves the phone under "username" in ".tnc", the key LoginActivity.onResume reads to prefill
     * its account field.
     */
    protected void saveUserInfo() {
        SharedPreferences sharedPreferences = getSharedPreferences(".tnc", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("username", userNameView.getText().toString());
        editor.commit();
    }
}
