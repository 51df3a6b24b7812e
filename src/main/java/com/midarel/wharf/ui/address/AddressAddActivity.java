/*
 * Lets the user add a new contact address or edit an existing one, then saves it through
 * AddressManager. initData picks the mode: with no receiverId extra it starts an empty
 * ConcaterInfo for the current user, otherwise it fetches the stored record as JSON and fillData
 * copies it into the form. The region picker, the default toggle and the confirm button all write
 * into that one shared info object. The confirm path validates the typed fields, saves, and hands
 * OPTION_FLUSH back to the caller. The title bar also carries an unread-message dot, kept current
 * by a message observer registered in onResume.
 */
package com.midarel.wharf.ui.address;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.midarel.cloth_wharf.R;
import com.midarel.lib.ui.base.SimpleTitleActivity;
import com.midarel.lib.ui.widget.AddressSheetDialog;
import com.midarel.lib.utils.CommonUtils;
import com.midarel.wharf.data.Const;
import com.midarel.wharf.manager.AddressManager;
import com.midarel.wharf.manager.LoginManager;
import com.midarel.wharf.model.ConcaterInfo;
import com.midarel.wharf.ui.chat.ChartListActivity;
import com.midarel.wharf.ui.inter.DataResponseListener;
import com.midarel.wharf.ui.login.LoginActivity;

/**
 * The base class drives the screen through the getActivityLayout, initTitle, initData and initUI
 * hooks overridden below.
 */
public class AddressAddActivity extends SimpleTitleActivity {

    private TextView regions;
    private LinearLayout changeLayout;
    private LinearLayout defaultLayout;
    private ImageView defaultImage;

    private AddressSheetDialog addressSheetDialog;
    /**
     * A blank receiverId means add mode, and a non-blank one means edit mode; it decides the title
     * text and whether a record is fetched.
     */
    private String userId, receiverId;
    /**
     * The single record being edited. In add mode it is set at once; in edit mode it is set only
     * when the fetch callback runs.
     */
    private ConcaterInfo info;
    private AddressManager addressManager;
    private Button addBtn;
    private EditText name, mobile, address;

    @Override
    public int getActivityLayout() {
        return R.layout.activity_address_add;
    }

    @Override
    public void initTitle() {
        setLeftBackView(true);
        setTitleBg("#b6093e");
        // The add or modify title is chosen by the same blankness test that initData uses to pick
        // the mode.
        setMiddleView(true, CommonUtils.isBlank(receiverId) ? resources.getString(R.string.address_add_title) : resources.getString(R.string.address_modify_title));
        setRightImage(true, com.midarel.lib.R.drawable.message);
    }

    @Override
    public void initData() {
        addressManager = AddressManager.getInstance(context);
        userId = LoginManager.getInstance().getUserId(this);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Callers open edit mode by passing the record id under the "receiverId" extra;
            // without extras the screen stays in add mode.
            receiverId = bundle.getString("receiverId");
        }

        if (CommonUtils.isBlank(receiverId)) {
            info = new ConcaterInfo();
            info.setCusId(userId);
        } else {
            // The record comes back as a JSON string, which Gson parses into a ConcaterInfo before
            // fillData shows it, so the form stays empty until this answers.
            addressManager.getAddress(receiverId, userId, context, new DataResponseListener<String>() {
                @Override
                public void response(String params) {
                    Gson gson = new GsonBuilder().create();
                    info = gson.fromJson(params, ConcaterInfo.class);
                    fillData();
                }
            });
        }
    }

    /**
     * Copies the fetched record into the form widgets, so it needs initUI to have created them and
     * the address dialog first.
     */
    private void fillData() {
        name.setText(info.getName());
        mobile.setText(info.getMobile());
        address.setText(info.getAddress());
        if (info.getDefaultFlag() == 1) {
            defaultImage.setBackgroundResource(R.drawable.select_on);
        } else {
            defaultImage.setBackgroundResource(R.drawable.select_off);
        }
        // The province, city and district maps are static and must be filled before the lookups
        // below turn the record's stored codes into display names.
        addressSheetDialog.initProvinceDatas();
        String state = AddressSheetDialog.mProvinceIdDataMap.get(info.getState());
        String city = AddressSheetDialog.mCitisIdDataMap.get(info.getCity());
        String district = AddressSheetDialog.mDistrictIdDataMap.get(info.getDistrict());
        // The three names are shown joined with " - ", for example "A - B - C", the same format
        // the picker writes on confirm.
        regions.setText(CommonUtils.join(new String[]{state, city, district}, " - "));
    }

    @Override
    public void initUI() {
        name = (EditText) findViewById(R.id.address_add_concater);
        mobile = (EditText) findViewById(R.id.address_add_mobile);
        address = (EditText) findViewById(R.id.address_add_address);

        regions = (TextView) findViewById(R.id.address_add_regions);
        changeLayout = (LinearLayout) findViewById(R.id.address_add_change);
        changeLayout.setOnClickListener(this);

        defaultLayout = (LinearLayout) findViewById(R.id.address_add_default);
        defaultLayout.setOnClickListener(this);
        defaultImage = (ImageView) findViewById(R.id.address_add_default_image);

        // Built once here and reused for every open of the region picker, and also by fillData for
        // its name lookups.
        addressSheetDialog = new AddressSheetDialog(context).builder();

        addBtn = (Button)findViewById(R.id.address_add_button);
        addBtn.setText(R.string.OK);
        addBtn.setOnClickListener(this);


    }

    @Override
    protected void onResume() {
        super.onResume();
        // The dot is set from the total unread count on each resume: zero hides it and anything
        // else shows it.
        int unreadNum = NIMClient.getService(MsgService.class).getTotalUnreadCount();
        if (unreadNum == 0) {
            dotView.setVisibility(View.GONE);
        } else {
            dotView.setVisibility(View.VISIBLE);
        }
        // The observer is registered on every resume, and each notification it receives turns the
        // dot on.
        Const.registerMessageObserver(this, true, new DataResponseListener<Integer>() {
            @Override
            public void response(Integer data) {
                dotView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;

            case R.id.right_btn:
                if (LoginManager.getInstance().isLogin()) {
                    CommonUtils.jumpTo(this, ChartListActivity.class);
                } else {
                    CommonUtils.jumpTo(this, LoginActivity.class);
                }
                break;

            case R.id.address_add_change:
                // In edit mode the form waits for the fetched record (info null until then).
                if (info == null) {
                    break;
                }
                // Each open installs a fresh confirm listener. It writes the picked names into the
                // regions label and the province, city and county codes into info.
                addressSheetDialog.setOnConfirmListener(new AddressSheetDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm(String province, String provinceCode, String city, String cityCode,
                                          String county, String countyCode) {
                        String regionsText = CommonUtils.join(new String[]{province, city, county}, " - ");
                        regions.setText(regionsText);
                        info.setState(provinceCode);
                        info.setCity(cityCode);
                        // The overseas test compares the picked city's display name, not its code.
                        if ("海外".equals(city)) {
                            // 海外的话要把区清空掉
                            info.setDistrict("");
                        } else {

                            info.setDistrict(countyCode);
                        }
                    }
                }).show();
                break;
            case R.id.address_add_default:
                if (info == null) {
                    break;
                }
                // A value of 1 switches to 0, and any other value switches to 1; the icon is kept
                // in step with the flag.
                Integer defaultFlag = info.getDefaultFlag();
                if (defaultFlag.intValue() == 1) {
                    info.setDefaultFlag(0);
                    defaultImage.setBackgroundResource(R.drawable.select_off);
                } else {
                    info.setDefaultFlag(1);
                    defaultImage.setBackgroundResource(R.drawable.select_on);
                }
                break;

            case R.id.address_add_button:
                if (info == null) {
                    break;
                }
                // The typed text is copied into info before validation, so info holds it even when
                // a check below fails.
                info.setName(name.getText().toString());
                info.setMobile(mobile.getText().toString());
                info.setAddress(address.getText().toString());

                // The checks run in a fixed order (name, mobile present, mobile format, address,
                // region), and only the first failure shows a toast.
                if (CommonUtils.isBlank(info.getName())){
                    Toast.makeText(context, resources.getString(R.string.message_option_address_concater), Toast.LENGTH_SHORT).show();

                }else if(CommonUtils.isBlank(info.getMobile())) {
                    Toast.makeText(context, resources.getString(R.string.message_option_address_mobile), Toast.LENGTH_SHORT).show();

                }else if (!CommonUtils.checkPhoneNumber(info.getMobile())) {
                    Toast.makeText(context, resources.getString(R.string.message_option_mobile_error), Toast.LENGTH_SHORT).show();

                }else if(CommonUtils.isBlank(info.getAddress())){
                    Toast.makeText(context, resources.getString(R.string.message_option_address_address), Toast.LENGTH_SHORT).show();

                }else if(CommonUtils.isBlank(regions.getText().toString())){
                    Toast.makeText(context, resources.getString(R.string.message_option_address_region), Toast.LENGTH_SHORT).show();

                }else {
                    // The record is saved only after all checks pass; the result arrives
                    // asynchronously in the listener below.
                    addressManager.saveAddress(info, context, new DataResponseListener<String>() {
                        @Override
                        public void response(String params) {
                            // A refused save arrives as "null" (the server's message is shown);
                            // the form stays open with what was typed.
                            if ("null".equals(params)) {
                                return;
                            }
                            Toast.makeText(context, resources.getString(R.string.message_option_save_success), Toast.LENGTH_SHORT).show();
                            // After a successful save the caller reloads its list; no data intent.
                            setResult(AddressActivity.OPTION_FLUSH, null);
                            finish();
                        }
                    });
                }

                break;
        }
    }



    @Override
    public void onDestroy() {
        super.onDestroy();

        // unregister
        Const.registerMessageObserver(this, false, new DataResponseListener<Integer>() {
            @Override
            public void response(Integer data) {
                dotView.setVisibility(View.GONE);
            }
        });
    }
}
