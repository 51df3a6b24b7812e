/*
 * Signs a user in with account and password. The account field is refilled from saved preferences
 * on every resume, and empty input is rejected with a toast. Everything else goes to
 * LoginManager.goLogin, whose callback closes the screen once a user model comes back. Links open
 * the find-password and register screens, and a clear icon tracks whether the account field holds
 * text.
 */
package com.midarel.wharf.ui.login;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.midarel.cloth_wharf.R;
import com.midarel.lib.model.base.JackJson;
import com.midarel.lib.ui.base.SimpleTitleActivity;
import com.midarel.lib.utils.CommonUtils;
import com.midarel.lib.utils.ui.DialogLoaderHelper;
import com.midarel.wharf.manager.LoginManager;
import com.midarel.wharf.ui.inter.DataModelResponseListener;

public class LoginActivity extends SimpleTitleActivity {

    private static final String Tag = "LoginActivity";
    private EditText accountView;
    private EditText passwordView;
    private ImageView deleteUserNameView;
    private ImageView seePasswordView;
    private Button loginBtn;
    private TextView goRegisterView;
    private TextView goFindPasswordView;
    /**
     * Static, so all instances share one reference; it is reassigned on every onResume.
     */
    private static SharedPreferences pref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getActivityLayout() {
        return R.layout.activity_login;
    }

    @Override
    public void initData() {
    }

    @Override
    public void initUI() {
        loginBtn = (Button) findViewById(R.id.login_btn);
        goRegisterView = (TextView) findViewById(R.id.immediately_register);
        goFindPasswordView = (TextView) findViewById(R.id.find_password);
        loginBtn.setOnClickListener(this);
        goRegisterView.setOnClickListener(this);
        goFindPasswordView.setOnClickListener(this);
        accountView = (EditText) findViewById(R.id.account);
        passwordView = (EditText) findViewById(R.id.password);
        seePasswordView = (ImageView) findViewById(R.id.key_hidden);
        seePasswordView.setOnClickListener(this);
        deleteUserNameView = (ImageView) findViewById(R.id.name_delete);
        deleteUserNameView.setOnClickListener(this);

        // Shows the clear icon only while the account field is non-empty; this also fires when
        // onResume fills the field, so a prefilled name shows the icon.
        accountView.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                if (!accountView.getText().toString().isEmpty()) {
                    deleteUserNameView.setVisibility(View.VISIBLE);
                } else {
                    deleteUserNameView.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {


            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reading here rather than in onCreate means a name saved by another screen appears after
        // returning to this one; with nothing saved, the default "" leaves the field empty.
        pref = getSharedPreferences(".tnc", MODE_PRIVATE);
        String username = pref.getString("username", "");
        accountView.setText(username);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.key_hidden:
                if (seePasswordView.isSelected()) {
                    seePasswordView.setSelected(false);
                    passwordView.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                } else {
                    seePasswordView.setSelected(true);
                    passwordView.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                }
                break;
            case R.id.name_delete:
                // Hiding the icon here matches what the text watcher does on empty text.
                accountView.setText("");
                deleteUserNameView.setVisibility(View.GONE);
                break;
            case R.id.login_btn:
                String username = accountView.getText().toString();
                // Only exactly empty input is rejected; whitespace-only text still reaches
                // goLogin.
                if (username.equals("")) {
                    DialogLoaderHelper.showToast(context, resources.getString(R.string.toast_null_username));
                    break;
                }
                String password = passwordView.getText().toString();
                if (password.equals("")) {
                    DialogLoaderHelper.showToast(context, resources.getString(R.string.toast_null_password));
                    break;
                }
                LoginManager.getInstance().goLogin(context, username, password, new DataModelResponseListener() {

                    @Override
                    public void response(JackJson user) {

                        // A null user leaves the screen open for another try; a non-null model
                        // finishes the activity held in context.
                        if (user != null) {
                            ((Activity) context).finish();
                        }
                    }
                });
                break;
            case R.id.find_password:
                // Both links open a new screen on top of this one; this screen stays below, so
                // onResume runs again on return.
                CommonUtils.jumpTo(this, FindPasswordActivity.class);
                break;
            case R.id.immediately_register:
                CommonUtils.jumpTo(this, RegisterActivity.class);
                break;
            case R.id.back_btn:
                finish();
                break;
        }
    }

    @Override
    public void initTitle() {
        setTitleBg("#b6093e");
        setMiddleView(true, resources.getString(R.string.login));
    }
}
