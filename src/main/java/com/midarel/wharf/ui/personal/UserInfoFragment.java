/*
 * Shows the logged-in customer's contact details and lets the user edit and save them in place.
 * The boolean enabled switches the screen between a read-only view and edit mode. The title's
 * right text turns edit mode on, and a successful submitSave turns it off again; each switch is
 * followed by fillData, which rewrites every field from cusInfo. onResume fetches cusInfo from
 * CusManager, and the region row opens an address picker that writes region codes into cusInfo.
 * submitSave validates the fields, copies them into cusInfo, sends it through CusManager, then
 * mirrors the saved values into LoginManager's user.
 */
package com.midarel.wharf.ui.personal;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.midarel.cloth_wharf.R;
import com.midarel.lib.ui.base.BaseTitleFragment;
import com.midarel.lib.ui.widget.AddressSheetDialog;
import com.midarel.lib.utils.CommonUtils;
import com.midarel.wharf.manager.CusManager;
import com.midarel.wharf.manager.LoginManager;
import com.midarel.wharf.model.CusInfo;
import com.midarel.wharf.model.UserInfo;
import com.midarel.wharf.ui.inter.DataResponseListener;

public class UserInfoFragment extends BaseTitleFragment implements View.OnClickListener {


    private CusManager cusManager;
    private LinearLayout changeLayout;
    private AddressSheetDialog addressSheetDialog;
    private TextView regions;
    /**
     * 联系人
     */
    private EditText userContact;
    /**
     * 公司名称
     */
    private EditText userCompany;
    /**
     * 手机：139XXXXXXXX
     */
    private EditText userMobile;
    /**
     * 固定电话
     */
    private EditText userTel;
    /**
     * 传真
     */
    private EditText userFax;
    /**
     * 公司地址
     */
    private EditText userAddress;
    /**
     * true 编辑 false 完成
     */
    private boolean enabled = false;
    /**
     * Working copy of the customer record; it is replaced by each successful fetch outside edit
     * mode and written by submitSave and the region picker before saving.
     */
    private CusInfo cusInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // This refetches on every resume and replaces cusInfo wholesale, unless the fetch failed
        // (null) or unsaved edits are on screen (edit mode).
        cusManager.getCusInfo(context, LoginManager.getInstance().getUserId(getActivity()), new DataResponseListener<CusInfo>() {
            @Override
            public void response(CusInfo data) {
                if (data != null && !enabled) {
                    cusInfo = data;
                    fillData();
                }
            }
        });
    }

    @Override
    public void initFragmentUI() {
        userContact = (EditText) rootView.findViewById(R.id.userContact);
        userCompany = (EditText) rootView.findViewById(R.id.userCompany);
        userMobile = (EditText) rootView.findViewById(R.id.userMobile);
        userTel = (EditText) rootView.findViewById(R.id.userTel);
        userFax = (EditText) rootView.findViewById(R.id.userFax);
        userAddress = (EditText) rootView.findViewById(R.id.userAddress);
        regions = (TextView) rootView.findViewById(R.id.address_add_regions);
        addressSheetDialog = new AddressSheetDialog(context).builder();
        changeLayout = (LinearLayout) rootView.findViewById(R.id.address_add_change);
        changeLayout.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // An empty record keeps cusInfo non-null before the first fetch returns; cusManager is the
        // shared instance used by onResume and submitSave.
        cusInfo = new CusInfo();
        cusManager = CusManager.getInstance();
    }

    /**
     * Redraws all fields from cusInfo and applies the current mode: fields are editable only while
     * enabled is true, and the title's right text reads done in edit mode and edit otherwise.
     */
    public void fillData() {
        userContact.setText(cusInfo.getName());
        userContact.setEnabled(enabled);
        String companyName = cusInfo.getCompanyName();
        // Truncation applies only in view mode, so a 15-character name shows its first 12
        // characters plus "..."; entering edit mode refills the full name, so the shortened text
        // is never what gets saved.
        if (!enabled && companyName.length() > 12) {
            companyName = companyName.substring(0, 12) + "...";
        }
        userCompany.setText(companyName);
        userCompany.setEnabled(enabled);

        userMobile.setText(cusInfo.getMobile());
        userMobile.setEnabled(enabled);
        userTel.setText(cusInfo.getTel());
        userTel.setEnabled(enabled);
        userFax.setText(cusInfo.getFax());
        userFax.setEnabled(enabled);

        userAddress.setText(cusInfo.getAddress());
        userAddress.setEnabled(enabled);
        setRightText(true, resources.getString(enabled ? R.string.done : com.midarel.lib.R.string.edit));
        //添加地址
        addressSheetDialog.initProvinceDatas();
        String state = AddressSheetDialog.mProvinceIdDataMap.get(cusInfo.getState());
        String city = AddressSheetDialog.mCitisIdDataMap.get(cusInfo.getCity());
        String district = AddressSheetDialog.mDistrictIdDataMap.get(cusInfo.getDistrict());
        regions.setText(CommonUtils.join(new String[]{state, city, district}, " - "));
    }

    /**
     * Takes no arguments; the empty bundle only gives the fragment an arguments object.
     */
    public static Fragment newInstance() {
        UserInfoFragment fragment = new UserInfoFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Checks fields in screen order and stops at the first failure with a toast; contact and
     * company name must not be blank, while mobile and address are taken as typed. Each accepted
     * value goes into cusInfo at once, so when a later check fails, the earlier edits are already
     * in cusInfo.
     */
    private void submitSave() {
        String name = String.valueOf(userContact.getText());
        if (CommonUtils.isBlank(name)) {
            Toast.makeText(context, resources.getString(R.string.message_option_cus_contact), Toast.LENGTH_SHORT).show();
            return;
        }
        cusInfo.setName(name);
        String companyName = String.valueOf(userCompany.getText());
        if (CommonUtils.isBlank(companyName)) {
            Toast.makeText(context, resources.getString(R.string.message_option_cus_company_name), Toast.LENGTH_SHORT).show();
            return;
        }
        cusInfo.setCompanyName(companyName);
        String mobile = String.valueOf(userMobile.getText());
        cusInfo.setMobile(mobile);
        String address = String.valueOf(userAddress.getText());
        cusInfo.setAddress(address);
        String tel = String.valueOf(userTel.getText());
        // An empty tel is allowed; otherwise it must pass the pattern of digits and hyphens, 3 to
        // 25 characters long, so "12" is rejected.
        if (!CommonUtils.checkPattern("^[0-9\\-]{3,25}", tel) && !tel.isEmpty()) {
            Toast.makeText(context, resources.getString(R.string.message_option_cus_tel), Toast.LENGTH_SHORT).show();
            return;
        }
        cusInfo.setTel(tel);
        String fax = String.valueOf(userFax.getText());
        // Same rule as tel, applied to the fax field.
        if (!CommonUtils.checkPattern("^[0-9\\-]{3,25}", fax) && !fax.isEmpty()) {
            Toast.makeText(context, resources.getString(R.string.message_option_cus_fax), Toast.LENGTH_SHORT).show();
            return;
        }
        cusInfo.setFax(fax);
        cusManager.saveCusInfo(cusInfo, context, new DataResponseListener<Boolean>() {
            @Override
            public void response(Boolean response) {
                // A refused save (the server's message is shown) keeps the fields editable.
                if (!response) {
                    return;
                }
                enabled = false;
                fillData();
                Toast.makeText(context, resources.getString(R.string.message_option_cus_update_success), Toast.LENGTH_SHORT).show();
                // The cached login user is updated so that other screens see the new values; the
                // tel field maps to the user's phone.
                UserInfo user = LoginManager.getInstance().getUser();
                user.setRealName(cusInfo.getName());
                user.setCompanyName(cusInfo.getCompanyName());
                user.setPhone(cusInfo.getTel());
                user.setMobile(cusInfo.getMobile());
                user.setFax(cusInfo.getFax());
                user.setUserAddress(cusInfo.getAddress());
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                getActivity().finish();
                break;
            case R.id.address_add_change:
                // The region picker opens only in edit mode; in view mode the tap does nothing.
                if (enabled) {
                    // The confirm listener is set again on each tap and only writes region codes
                    // into cusInfo; they reach the server at the next successful save.
                    addressSheetDialog.setOnConfirmListener(new AddressSheetDialog.OnConfirmListener() {
                        @Override
                        public void onConfirm(String province, String provinceCode, String city, String cityCode, String county, String countyCode) {
                            String regionsText = CommonUtils.join(new String[]{province, city, county}, " - ");
                            regions.setText(regionsText);
                            cusInfo.setState(provinceCode);
                            cusInfo.setCity(cityCode);
                            // When the chosen city name equals the literal 海外, the district is
                            // stored as an empty string instead of the picker's county code.
                            if ("海外".equals(city)) {
                                cusInfo.setDistrict("");
                            } else {
                                cusInfo.setDistrict(countyCode);
                            }
                        }
                    }).show();
                }
                break;
            case R.id.right_text:
                // The same button both starts editing and saves: in view mode it only switches to
                // edit mode and refills the fields; in edit mode it submits, and edit mode ends
                // only when the save reports success.
                if (enabled) {
                    submitSave();
                } else {
                    enabled = true;
                    fillData();
                }
                break;
        }
    }

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_user_info;
    }

    @Override
    public void initTitle() {
        setTitleBg(resources.getString(R.color.wine_red));
        setMiddleView(true, resources.getString(R.string.user_info));
        // Starts as edit because the screen opens in view mode; fillData later sets this text from
        // enabled.
        setRightText(true, resources.getString(com.midarel.lib.R.string.edit));
    }
}
