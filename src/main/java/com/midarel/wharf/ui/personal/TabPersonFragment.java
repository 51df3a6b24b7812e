/*
 * Builds the personal tab: a header that shows either a login prompt or the current user's name
 * and company, plus five menu rows. onCreateView binds the rows and the header views. onResume
 * refreshes the header from LoginManager each time the tab comes back, and onClick routes each
 * row. Orders, purchases, favorites and addresses open only for a logged-in user and send anyone
 * else to the login screen; settings opens for everyone.
 */
package com.midarel.wharf.ui.personal;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midarel.cloth_wharf.R;
import com.midarel.lib.ui.base.BaseTitleFragment;
import com.midarel.lib.utils.CommonUtils;
import com.midarel.wharf.manager.LoginManager;
import com.midarel.wharf.model.UserInfo;
import com.midarel.wharf.ui.address.AddressActivity;
import com.midarel.wharf.ui.login.LoginActivity;

public class TabPersonFragment extends BaseTitleFragment implements View.OnClickListener {

    /**
     * Parallel to STRING_IDS: the row with IDS[i] is labelled STRING_IDS[i], so the two arrays
     * must match in length and order.
     */
    private static final int[] IDS = {R.id.my_order, R.id.my_purchase, R.id.my_favorite, R.id.my_address, R.id.settings};
    private static final int[] STRING_IDS = {R.string.my_order, R.string.my_purchase, R.string.my_favorite, R.string.my_address, R.string.setting};

    private LoginManager loginManager;
    private ImageView userIcon;
    private TextView userNameView;
    private TextView companyNameView;
    private RelativeLayout notLogin;
    private RelativeLayout alreadyLogin;
    private TextView loginView;
    private String memberTypeName = null;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        loginManager = LoginManager.getInstance();
        // Each row is found by its id and labelled through its own item_name child, with this
        // fragment as its click handler.
        for (int i = 0; i < IDS.length; i++) {
            View view = rootView.findViewById(IDS[i]);
            view.setOnClickListener(this);
            TextView textView = (TextView) view.findViewById(R.id.item_name);
            textView.setText(getString(STRING_IDS[i]));
        }
        userIcon = (ImageView) rootView.findViewById(R.id.user_icon);
        userNameView = (TextView) rootView.findViewById(R.id.user_name);
        companyNameView = (TextView) rootView.findViewById(R.id.company_name);
        notLogin = (RelativeLayout) rootView.findViewById(R.id.no_login_layout);
        alreadyLogin = (RelativeLayout) rootView.findViewById(R.id.login_layout);
        alreadyLogin.setOnClickListener(this);
        loginView = (TextView) rootView.findViewById(R.id.click_to_login);
        // The prompt text is wrapped in <u> tags and parsed as HTML so that it shows underlined.
        loginView.setText(Html.fromHtml("<u>" + resources.getString(R.string.click_to_login) + "</u>"));
        loginView.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void initFragmentUI() {
    }

    @Override
    public void initData() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume, so the header follows logins and logouts made in other screens.
        if (LoginManager.getInstance().isLogin()) {
            notLogin.setVisibility(View.GONE);
            alreadyLogin.setVisibility(View.VISIBLE);
            UserInfo user = loginManager.getUser();
            //标签则 真实姓名-手机号码-用户名 ,UI上用一个字段体现
            if (!user.getRealName().isEmpty()) {
                userNameView.setText(user.getRealName());
            } else {
                if (!user.getMobile().isEmpty()) {
                    userNameView.setText(user.getMobile());
                } else {
                    userNameView.setText(user.getUserName());
                }
            }
            // The company line is set from the user record as it is, with no fallback.
            companyNameView.setText(user.getCompanyName());
        } else {
            notLogin.setVisibility(View.VISIBLE);
            alreadyLogin.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the login prompt and the header cases use this Intent; the menu rows go through
        // CommonUtils.jumpTo.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.my_order:
                if (!LoginManager.getInstance().isLogin()) {
                    CommonUtils.jumpTo(context, LoginActivity.class);
                } else {
                    CommonUtils.jumpTo(context, MyOrderActivity.class);
                }
                break;
            case R.id.my_purchase:
                if (!LoginManager.getInstance().isLogin()) {
                    CommonUtils.jumpTo(context, LoginActivity.class);
                } else {
                    CommonUtils.jumpTo(context, MyPurchaseListActivity.class);
                }
                break;
            case R.id.my_favorite:
                if (!LoginManager.getInstance().isLogin()) {
                    CommonUtils.jumpTo(context, LoginActivity.class);
                } else {
                    CommonUtils.jumpTo(context, MyFavActivity.class);
                }
                break;
            case R.id.my_address:
                if (!LoginManager.getInstance().isLogin()) {
                    CommonUtils.jumpTo(context, LoginActivity.class);
                } else {
                    CommonUtils.jumpTo(context, AddressActivity.class);
                }
                break;
            case R.id.settings:
                // Settings opens without a login check.
                CommonUtils.jumpTo(context, SettingActivity.class);
                break;
            case R.id.click_to_login:
                intent.setClass(getActivity(), LoginActivity.class);
                // Started on the host activity with request code 7, so the login result reaches
                // that activity and not this fragment.
                getActivity().startActivityForResult(intent, 7);
                break;
            case R.id.login_layout:
                // Tapping the logged-in header opens the user info screen without expecting a
                // result.
                intent.setClass(getActivity(), UserInfoActivity.class);
                getActivity().startActivity(intent);
                break;
        }
    }

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_my_info;
    }

    @Override
    public void initTitle() {
        setTitleBg("#b6093e");
        setLeftBackView(false);
        setMiddleView(true, resources.getString(R.string.mine));
    }
}
