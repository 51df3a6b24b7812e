/*
 * Keeps the signed-in user for the whole app in one shared instance and runs the account flows
 * against the backend. goLogin sends a LoginReq through ActionBuilder. On a usable result it
 * builds the UserInfo, writes username, password and userId to a private preference file, and then
 * calls login() to sign the same user into the NIM chat service. goRegister and doForget post
 * their requests, store only the username on success and close the calling Activity. logout clears
 * the held user and signs out of NIM, while getUserId falls back to the preference file when no
 * user is held.
 */
package com.midarel.wharf.manager;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.netease.nim.uikit.NimUIKit;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.midarel.wharf.model.ServiceInfo;
import com.midarel.wharf.model.UserInfo;
import com.midarel.wharf.net.action.ActJobRcv;
import com.midarel.wharf.net.action.ActionBuilder;
import com.midarel.wharf.net.action.ActionJSONStrategies;
import com.midarel.wharf.net.action.ActionReceiverImpl;
import com.midarel.wharf.net.action.member.ForgetByMobileReq;
import com.midarel.wharf.net.action.member.LoginReq;
import com.midarel.wharf.net.action.member.RegisterByMobileReq;
import com.midarel.wharf.ui.inter.DataModelResponseListener;
import com.midarel.wharf.ui.inter.DataResponseListener;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginManager {

    private static final String TAG = "LoginManager";

    /**
     * Created eagerly, so every caller of getInstance shares the same user and service list.
     */
    private static LoginManager loginDataManager = new LoginManager();

    /**
     * Null until a login succeeds or setUser is called, and set back to null by logout; isLogin
     * reports exactly this.
     */
    private UserInfo user;
    private ArrayList<ServiceInfo> serviceList  = new ArrayList<ServiceInfo>();
    /**
     * Public and static, and assigned only inside a successful goLogin, so it stays null until the
     * first login in the process.
     */
    public  static SharedPreferences pref;

    /**
     * Seeds the service list with four hard-coded entries, each in region China; setServiceList
     * can replace the whole list afterwards.
     */
    private LoginManager() {
       ServiceInfo info = new ServiceInfo();
        info.setName("10000000001");
        info.setRegion("China");
        serviceList.add(info);
        ServiceInfo info1 = new ServiceInfo();
        info1.setName("10000000002");
        info1.setRegion("China");
        serviceList.add(info1);
        ServiceInfo info2 = new ServiceInfo();
        info2.setName("10000000001");
        info2.setRegion("China");
        serviceList.add(info2);
        ServiceInfo info3 = new ServiceInfo();
        info3.setName("10000000002");
        info3.setRegion("China");
        serviceList.add(info3);
    }

    public static LoginManager getInstance() {
        return loginDataManager;
    }

    /**
     * 登录
     */
    public void goLogin(final Context context,
                        final String userName,
                        final String password,
                        final DataModelResponseListener listener) {

        LoginReq req = new LoginReq(userName, password);

        // A transport failure reaches the listener as null, after the base receiver has handled
        // the error code.
        ActJobRcv rev = new ActJobRcv(context) {
            @Override
            public void onFailed(int errorCode) {
                super.onFailed(errorCode);
                listener.response(null);
            }

            @Override
            public boolean response(String actionContent) throws JSONException {
                //解析ACT
                JSONObject jobjRes =
                        ActionJSONStrategies.getResultObject(actionContent, context);
                // getResultObject yields null when the reply is not a usable result, and only a
                // non-null result replaces the user and writes the preference file.
                if (jobjRes != null) {
                    Log.e(TAG, "LoginReq  login success");
                    LoginManager.this.user = new UserInfo(jobjRes);
                    // Each put uses its own editor and a synchronous commit, so the three values
                    // are written one after another rather than in one transaction.
                    pref = context.getSharedPreferences(".tnc", Context.MODE_PRIVATE);
                    pref.edit().putString("username", userName).commit();
                    pref.edit().putString("password", password).commit();
                    // This stored userId is what getUserId returns when no user is held, for
                    // example after logout.
                    pref.edit().putString("userId", LoginManager.this.user.getUserId()).commit();
                    // Chat sign-in starts only after user has been set, because login() reads its
                    // name and token.
                    login();
                }
                // A failed login reports null, even while an earlier user is still held.
                listener.response(jobjRes != null ? LoginManager.this.user : null);
                return false;
            }
        };

        // Returns at once; the receiver above later reports the result to the listener.
        ActionBuilder.getInstance().request(req, rev, true);
    }

    /**
     * True exactly when a UserInfo is held; neither the preference file nor the NIM session is
     * checked.
     */
    public boolean isLogin() {
        if (user == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 获取用户登录id
     */
    public String getUserId(Context context){
        String userId = "";
        // A held user wins. Otherwise the id saved by the last successful goLogin is returned, or
        // an empty string if none was saved. logout does not touch the file, so the old id is
        // still returned after it.
        if (user != null){
            userId = user.getUserId();
        }else {
            userId = context.getSharedPreferences(".tnc", Context.MODE_PRIVATE).getString("userId","");
        }

        return userId;
    }

    /**
     * 注册
     */
    public void goRegister(final Context context,
                           final String userName,
                           final String verifycode,
                           final String password,
                           final DataResponseListener<Boolean> listener) {
       RegisterByMobileReq  actReq = new RegisterByMobileReq(userName,verifycode,password);
        ActionReceiverImpl nRcv = new ActJobRcv(context) {
            @Override
            public boolean response(String actionContent) throws JSONException {
                // The base result is ignored and success is read from the raw reply; getBoolean
                // throws JSONException if "success" is missing.
                super.response(actionContent);
                JSONObject resp =  new JSONObject(actionContent);
                if(resp.getBoolean("success")){
                    // Only the username is kept, unlike goLogin, which also keeps the password and
                    // the userId.
                    SharedPreferences pref = context.getSharedPreferences(".tnc",
                            Context.MODE_PRIVATE);
                    SharedPreferences.Editor ed = pref.edit();
                    ed.putString("username",userName);
                    ed.commit();
                      // The listener runs before finish, and the cast below needs context to be an
                      // Activity, or a ClassCastException follows.
                      listener.response(true);
                    ((Activity) context).finish();
                }else{
                    Log.e("TESTREGISTER", "TESTREGISTER失败");
                    listener.response(false);
                }
                return true;
            }
        };

        ActionBuilder.getInstance().request(actReq, nRcv, true);

    }

    /**
     * 忘记密码
     * @param context
     * @param userName
     * @param verifycode
     * @param password
     * @param listener
     */
    public void doForget(final Context context,
                           final String userName,
                           final String verifycode,
                           final String password,
                           final DataResponseListener<Boolean> listener) {
        // Same shape as goRegister: a raw "success" flag decides the outcome, the username is
        // saved, and the Activity passed as context is finished after the listener gets true.
        ForgetByMobileReq  actReq = new ForgetByMobileReq(userName,verifycode,password);
        ActionReceiverImpl nRcv = new ActJobRcv(context) {
            @Override
            public boolean response(String actionContent) throws JSONException {
                super.response(actionContent);
                JSONObject resp =  new JSONObject(actionContent);
                if(resp.getBoolean("success")){
                    SharedPreferences pref = context.getSharedPreferences(".tnc",
                            Context.MODE_PRIVATE);
                    SharedPreferences.Editor ed = pref.edit();
                    ed.putString("username",userName);
                    ed.commit();
                    listener.response(true);
                    ((Activity) context).finish();
                }else{
                    Log.e("TESTREGISTER", "TESTREGISTER失败");
                    listener.response(false);
                }
                return true;
            }
        };

        ActionBuilder.getInstance().request(actReq, nRcv, true);

    }

    /**
     * 退出登录
     */
    public void logout(){
        // Only the in-memory user is cleared; the preference file keeps its username, password and
        // userId.
        user = null;
        NIMClient.getService(AuthService.class).logout();
    }

    /**
     * 登录云信
     */
    private void login(){

        // Called from goLogin once user holds the new UserInfo; the NIM account is the user name,
        // and the token is the credential.
        LoginInfo info = new LoginInfo(user.getUserName(), user.getNeteaseToken());

        RequestCallback<LoginInfo> mCallback = new RequestCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo loginInfo) {
                // Reads user when the callback fires, not when login() was called.
                NimUIKit.setAccount(user.getUserName());

                Log.d(TAG, "yx login success");
            }

            @Override
            public void onFailed(int code) {
                Log.d(TAG, "yx login failed");
            }

            @Override
            public void onException(Throwable throwable) {
                Log.d(TAG, "yx login onException");
            }
        };
        // The outcome is only logged and never reaches the listener passed to goLogin.
        NIMClient.getService(AuthService.class).login(info).setCallback(mCallback);
    }

    public UserInfo getUser() {
        return user;
    }

    public void setUser(UserInfo user) {
        this.user = user;
    }

    public ArrayList<ServiceInfo> getServiceList() {
        // Returns the live list, so a caller's changes are seen by every other user of the
        // singleton.
        return serviceList;
    }

    public void setServiceList(ArrayList<ServiceInfo> serviceList) {
        this.serviceList = serviceList;
    }
}
