/*
 * Registers a new account by phone. The get-code view validates the number and requests a register
 * code, and a successful send starts a background countdown whose ticks drive the handler until
 * the get-code view returns. The register button checks phone, password and the agreement box in
 * that order, then passes phone, code and password to LoginManager.goRegister, whose Boolean
 * callback shows a success toast or restores the get-code view. Touching the background drops
 * focus and hides the keyboard, and the agreement link opens a web page. The count field is shared
 * between the countdown thread and the handler.
 */
package com.midarel.wharf.ui.login;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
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
import com.midarel.wharf.ui.widget.BuMaTouWebActivity;

import org.json.JSONException;

public class RegisterActivity extends SimpleTitleActivity {

    public static final String KEY_SEND_DATE = "send_date";
    public static final String KEY_SEND_REMAIN_TIMES = "send_remain_times";
    public static final String KEY_SEND_CAPTCHA = "send_captcha";
    public static final String KEY_SEND_PHONE = "send_phone";
    private LinearLayout reGetLinear, mainLinear;
    private TextView second, agreement;
    private TextView getCaptcha;
    private EditText userNameView, captchaView, passwordView;
    private ImageView seePasswordView;
    private Button registerBtn;
    /**
     * Seconds left in the countdown: the worker thread decrements it, the handler prints it, and
     * it is reset to 60 when the thread's loop ends.
     */
    private int count = 60;
    private CheckBox checkBox;
    /**
     * Set true on each get-code attempt; set false when a send fails or a register attempt passes
     * the phone and password checks.
     */
    private boolean flag = true;
    private InputMethodManager imm;
    /**
     * Created during construction, so it runs on the main thread's looper. A what of -1 marks a
     * failed send and 0 the last tick, and both restore the get-code view; other values update the
     * seconds label from count.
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
        return R.layout.activity_register;
    }

    @Override
    public void initData() {
        // The keyboard manager used by the background touch listener set up in initUI.
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
    }

    @Override
    public void initUI() {
        mainLinear = (LinearLayout) findViewById(R.id.main_linear);
        // A touch on the background makes the layout focusable and takes focus away from the edit
        // fields, then hides the soft keyboard; returning true consumes the touch.
        mainLinear.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mainLinear.setFocusable(true);
                mainLinear.setFocusableInTouchMode(true);
                mainLinear.requestFocus();
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                return true;
            }
        });
        getCaptcha = (TextView) findViewById(R.id.get_verification_code);
        getCaptcha.setOnClickListener(this);
        userNameView = (EditText) findViewById(R.id.account);
        captchaView = (EditText) findViewById(R.id.captcha);
        passwordView = (EditText) findViewById(R.id.password);
        seePasswordView = (ImageView) findViewById(R.id.key_hidden);
        seePasswordView.setOnClickListener(this);
        registerBtn = (Button) findViewById(R.id.register_btn);
        registerBtn.setOnClickListener(this);

        reGetLinear = (LinearLayout) findViewById(R.id.re_get);
        second = (TextView) findViewById(R.id.second);

        checkBox = (CheckBox) findViewById(R.id.agree_checkbox);

        agreement = (TextView) findViewById(R.id.agreement);

        agreement.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.get_verification_code:
                try {
                    if (CommonUtils.checkPhoneNumber(userNameView.getText()
                            .toString())) {
                        flag = true;
                        getCaptcha.setVisibility(View.GONE);// 获取验证码按钮隐藏
                        reGetLinear.setVisibility(View.VISIBLE);// 重新获取验证码按钮出现
                        // Passed as the request type; the find-password screen passes "forget" to
                        // the same request class.
                        sendSms("register");

                    } else {
                        DialogLoaderHelper.showToast(context, resources.getString(R.string.toast_error_phonenumber));
                        userNameView.requestFocus();
                    }
                } catch (Exception ex) {
                    // An exception raised while building or queuing the request lands here: the
                    // get-code button comes back and a toast is shown.
                    Log.e("", "getCaptcha fail", ex);
                    handler.sendEmptyMessage(-1);
                    Toast.makeText(
                            this,
                            resources.getString(R.string.toast_error_getcaptcha),
                            Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.key_hidden:
                // The eye icon's selected state serves as the show-password flag: selected shows
                // plain text, unselected masks it.
                if (seePasswordView.isSelected()) {

                    seePasswordView.setSelected(false);
                    passwordView
                            .setTransformationMethod(PasswordTransformationMethod
                                    .getInstance());
                } else {
                    seePasswordView.setSelected(true);
                    passwordView
                            .setTransformationMethod(HideReturnsTransformationMethod
                                    .getInstance());
                }
                break;
            case R.id.agreement:
                // The page address reaches BuMaTouWebActivity as the "url" extra in a Bundle.
                Intent intent = new Intent(this, BuMaTouWebActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("url",
                        "http://m.wharf.example/company/copyright.html");
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.register_btn:
                try {
                    // The checks run phone, then password, then agreement. The first failure shows
                    // its toast, and the first two also move focus to the field at fault; the code
                    // is passed as typed.
                    if (!CommonUtils
                            .checkPhoneNumber(userNameView.getText().toString())) {
                        DialogLoaderHelper.showToast(context, resources.getString(R.string.toast_error_phonenumber));
                        userNameView.requestFocus();
                    } else if (!CommonUtils.checkPassword(passwordView
                            .getText().toString())) {
                        DialogLoaderHelper.showToast(context, resources.getString(R.string.toast_error_password));
                        passwordView.requestFocus();
                    } else {
                        // Cleared once phone and password are valid, even if the agreement box
                        // then stops the request.
                        flag = false;
                        if (!checkBox.isChecked()) {
                            DialogLoaderHelper.showToast(context, resources.getString(R.string.message_option_regist_agreement));
                        } else {
                            LoginManager.getInstance().goRegister(
                                    context,
                                    String.valueOf(userNameView.getText()),
                                    String.valueOf(captchaView.getText()),
                                    String.valueOf(passwordView.getText()), new DataResponseListener<Boolean>() {
                                
                                        @Override
                                        public void response(Boolean data) {

                                            // On false the get-code view returns so a fresh code
                                            // can be requested; success only shows a toast and
                                            // leaves the screen open.
                                            if (data) {
                                                DialogLoaderHelper.showToast(
                                                        context,
                                                        resources.getString(R.string.message_option_regist_success));
                                            } else {
                                                getCaptcha.setVisibility(View.VISIBLE);
                                                reGetLinear.setVisibility(View.GONE);
                                            }
                                        }
                                    });

                        }
                    }
                } catch (Exception ex) {
                    // Exceptions from the checks or from starting goRegister end here with a
                    // generic register-failure toast.
                    Log.e("", "register fail", ex);
                    DialogLoaderHelper.showToast(context, resources.getString(R.string.toast_error_register));
                }
                break;

            case R.id.back_btn:
                finish();
                break;
        }
    }

    @Override
    public void initTitle() {
        setTitleBg("#b6093e");
        setMiddleView(true, resources.getString(R.string.register));
    }

    /**
     * Builds the code request and its reply handler, then queues them through ActionBuilder.
     * Exceptions from building or queuing the request propagate to onClick, which restores the
     * get-code view.
     */
    private void sendSms(String type) throws Exception {
        SendMobileCodeReq actReq = new SendMobileCodeReq(userNameView.getText()
                .toString(), type);
        ActJobRcv actRcv = new ActJobRcv(context) {
            @Override
            public boolean response(String result) throws JSONException {
                // Success as read by ActionJSONStrategies picks the branch and is also the value
                // returned.
                boolean sendFlag = ActionJSONStrategies
                        .getRequestResultBoolean(result, context);
                if (sendFlag) {
                    SharedPreferences sharedPreferences = getSharedPreferences(
                            ".tnc", MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    // Records the number the code went to under KEY_SEND_PHONE in the ".tnc"
                    // preferences.
                    editor.putString(KEY_SEND_PHONE, userNameView.getText()
                            .toString());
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
                    // A rejected send restores the get-code view at once.
                    handler.sendEmptyMessage(-1);
                }
                return sendFlag;
            }
        };

        ActionBuilder.getInstance().request(actReq, actRcv, false);
    }
}
