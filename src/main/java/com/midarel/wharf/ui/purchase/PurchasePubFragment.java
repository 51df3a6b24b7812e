/*
 * Builds the screen for publishing or editing a purchase request: it collects content, amount,
 * price, deadline, region, contact data and up to four pictures, then saves them through
 * PurchaseManager. With a "buyInfoId" argument the fields are first filled from the loaded
 * PurchaseInfo; without arguments an empty PurchaseInfo is used and logged-in users get their
 * contact data filled in on resume. Pictures come from the gallery picker (setSelectImages) or the
 * camera (onActivityResult); both add entries to imgInfos for the grid and queue UploadPic files
 * in contentList. Publishing validates the form, checks network, Wi-Fi setting and login, runs
 * JackUploadTask on the queued files, and calls pubPurchase from the upload response to save and
 * update the cached lists.
 */
package com.midarel.wharf.ui.purchase;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.midarel.cloth_wharf.R;
import com.midarel.lib.ui.base.BaseTitleFragment;
import com.midarel.lib.ui.widget.AddressSheetDialog;
import com.midarel.lib.ui.widget.ScrollGridView;
import com.midarel.lib.utils.CommonUtils;
import com.midarel.lib.utils.FragmentMangerHelper;
import com.midarel.lib.utils.NetworkUtils;
import com.midarel.lib.utils.ValidateUtils;
import com.midarel.lib.utils.ui.DialogLoaderHelper;
import com.midarel.wharf.manager.LoginManager;
import com.midarel.wharf.manager.PurchaseManager;
import com.midarel.wharf.manager.SettingManager;
import com.midarel.wharf.model.ImageInfo;
import com.midarel.wharf.model.PurchaseInfo;
import com.midarel.wharf.model.UserInfo;
import com.midarel.wharf.net.action.ActionReceiverImpl;
import com.midarel.wharf.net.upload.JackUploadTask;
import com.midarel.wharf.net.upload.model.UploadFile;
import com.midarel.wharf.net.upload.model.UploadPic;
import com.midarel.wharf.ui.adapter.PurchaseGridAdapter;
import com.midarel.wharf.ui.gallery.AlbumGridFragment;
import com.midarel.wharf.ui.inter.DataResponseListener;
import com.midarel.wharf.ui.inter.OnItemSelectListener;
import com.midarel.wharf.ui.login.LoginActivity;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchasePubFragment extends BaseTitleFragment {

    private ScrollView scrollView;

    private ScrollGridView imageGrid;

    private EditText purchaseContentView;

    private EditText purchaseNumView;

    private EditText referencePriceView;

    private RelativeLayout deadline;

    private TextView deadlineTextView;

    private TextView addressView;

    private EditText contactPersonView;

    private EditText telephoneView;

    private EditText companyNameView;

    private EditText companyAddressView;

    private Button immediatelyRelease;

    private PurchaseGridAdapter gridAdapter;

    private Context context;

    /**
     * Deadline as a count of days ahead of today; 7 until the user picks another value or a loaded
     * purchase overrides it.
     */
    private int validDate = 7;


    /**
     * Set in initData and passed when loading an existing purchase by id.
     */
    private String userId;

    boolean titleEdited = false;

    /**
     * Grid model: loaded or picked pictures plus, while there are fewer than four, one trailing
     * add tile whose image code is "addIcon".
     */
    private ArrayList<ImageInfo> imgInfos;
    /**
     * Local pictures waiting for upload; passed as an array to JackUploadTask when publishing.
     */
    private ArrayList<UploadFile> contentList;

    /**
     * Record that pubPurchase fills and saves: empty for a new purchase, the loaded one when
     * editing, and the region picker writes its codes into it.
     */
    private PurchaseInfo purchaseInfo;

    /**
     * Kept as a field because pubPurchase reads its successful picture list and dismisses its
     * loading dialog after the save.
     */
    private JackUploadTask uploadTask;

    /**
     * Purchase name taken from the start of the content text by messageTextWatcher.
     */
    private String purchaseName = "";

    private TextWatcher messageTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Keeps at most the first 14 chars of the content as the name; for a 20-char text
            // purchaseName becomes chars 0 to 13.
            if (s.length() <= 14) {
                purchaseName = s.toString();
            } else {
                purchaseName = s.toString().substring(0, 14);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
        }

        @Override
        public void afterTextChanged(Editable arg0) {
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The activity is stored in context before delegating to super.onCreateView; the method
        // returns the rootView field, not super's return value.
        context = getActivity();
        super.onCreateView(inflater, container, savedInstanceState);

        return rootView;
    }


    @Override
    public void initFragmentUI() {
        scrollView = (ScrollView) rootView.findViewById(R.id.scrollview);
        scrollView.requestDisallowInterceptTouchEvent(true);
        imageGrid = (ScrollGridView) rootView.findViewById(R.id.image_grid);
        // Four columns match the cap of four pictures, so the grid fills one row.
        imageGrid.setNumColumns(4);

        // imgInfos and contentList are passed as objects; the code below only changes them in
        // place and then calls notifyDataSetChanged, never replacing them.
        gridAdapter = new PurchaseGridAdapter(this, getActivity(), imgInfos, contentList);

        imageGrid.setAdapter(gridAdapter);

        purchaseContentView = (EditText) rootView.findViewById(R.id.message_note);
        purchaseContentView.addTextChangedListener(messageTextWatcher);
        purchaseNumView = (EditText) rootView.findViewById(R.id.purchase_amount);

        referencePriceView = (EditText) rootView.findViewById(R.id.reference_price);
        deadline = (RelativeLayout) rootView.findViewById(R.id.deadline);
        deadlineTextView = (TextView) rootView.findViewById(R.id.quote_view);
        deadline.setOnClickListener(this);

        // Shows the default deadline, the date CommonUtils.dateAdd gives for validDate, until a
        // loaded purchase or the deadline picker changes it.
        deadlineTextView.setText(CommonUtils.formatDate(CommonUtils.dateAdd(validDate), "yyyy-MM-dd"));
        addressView = (TextView) rootView.findViewById(R.id.province);
        addressView.setOnClickListener(this);
        contactPersonView = (EditText) rootView.findViewById(R.id.contact_person);
        telephoneView = (EditText) rootView.findViewById(R.id.telephone);
        companyNameView = (EditText) rootView.findViewById(R.id.company_name);
        companyAddressView = (EditText) rootView.findViewById(R.id.company_address);
        immediatelyRelease = (Button) rootView.findViewById(R.id.immediately_release);
        immediatelyRelease.setOnClickListener(this);

        // Arguments mean edit mode: the purchase named by "buyInfoId" is loaded and the form
        // filled asynchronously in the response.
        Bundle bundle = getArguments();
        if (bundle != null) {
            PurchaseManager.getInstance().getPurchaseInfo(getActivity(), userId, bundle.getString("buyInfoId"),
                    new DataResponseListener<PurchaseInfo>() {
                        @Override
                        public void response(PurchaseInfo obj) {
                            purchaseInfo = obj;
                            Log.d("", "currentTimeMillis" + (purchaseInfo.getEndDay() - System.currentTimeMillis()));
                            if (purchaseInfo.getEndDay() != 0) {
                                // Days left, rounded up: an end 36 hours from now gives 1.5 and so
                                // 2, and one already past by 12 hours gives -0.5, which ceil turns
                                // into 0.
                                validDate = (int) Math.ceil((purchaseInfo.getEndDay() - System.currentTimeMillis()) / (1000.0f * 60 * 60 * 24));
                            } else
                                validDate = 0;
                            contactPersonView.setText(purchaseInfo.getContactPerson());
                            telephoneView.setText(purchaseInfo.getContactPhone());
                            companyNameView.setText(purchaseInfo.getPurchaseCompanyName());
                            companyAddressView.setText(purchaseInfo.getPurchaseCompanyAddress());
                            // A null or "0" amount leaves the field blank, so the amount check on
                            // release forces the user to enter one.
                            if (purchaseInfo.getPurchaseNum() != null && !purchaseInfo.getPurchaseNum().equals("0"))
                                purchaseNumView.setText(purchaseInfo.getPurchaseNum());
                            // A price of "0" or an empty one shows the negotiable string instead
                            // of a number.
                            if (purchaseInfo.getPurchasePrice().equals("0") || purchaseInfo.getPurchasePrice().isEmpty()) {
                                referencePriceView.setText(getActivity().getResources().getString(R.string.negotiable));
                            } else {
                                referencePriceView.setText(purchaseInfo.getPurchasePrice());
                            }
                            purchaseContentView.setText(purchaseInfo.getPurchaseContent());
                            // An end day of 0 means no deadline: the label is cleared and
                            // validDate was set to 0 above.
                            if (purchaseInfo.getEndDay() != 0) {
                                deadlineTextView.setText(CommonUtils.formatDate(purchaseInfo.getEndDay(), "yyyy-MM-dd"));
                            } else {
                                deadlineTextView.setText("");
                            }

                            String province = "";
                            String city = "";
                            String county = "";

                            // The default add tile from initData is cleared, and the loaded
                            // pictures go into the same list object the adapter holds.
                            imgInfos.clear();
                            if (purchaseInfo.getImageUrls() != null)
                                for (ImageInfo info : purchaseInfo.getImageUrls()) {
                                    imgInfos.add(info);
                                }
                            // The count is taken before the add tile is appended, so it counts
                            // real pictures only.
                            AlbumGridFragment.alreadySelectCount = imgInfos.size();
                            // Exactly four pictures fill the grid, so no add tile is added; any
                            // other count gets one.
                            if (imgInfos.size() != 4) {
                                imgInfos.add(new ImageInfo("", "addIcon"));
                            }
                            gridAdapter.notifyDataSetChanged();

                            // The static id maps below are read from AddressSheetDialog, so a
                            // dialog is built first when mCitisDatasMap is empty.
                            if (AddressSheetDialog.mCitisDatasMap.isEmpty()) {
                                AddressSheetDialog addressSheetDialog = new AddressSheetDialog(context);
                                addressSheetDialog.builder();
                            }
                            // Empty, null or "0" region codes are skipped and leave their name as
                            // "", so a province without a city shows as the name followed by two
                            // spaces.
                            if (purchaseInfo.getProvince() != null && !purchaseInfo.getProvince().isEmpty() && !purchaseInfo.getProvince().equals("0")) {
                                province = AddressSheetDialog.mProvinceIdDataMap.get(purchaseInfo.getProvince());
                            }
                            if (purchaseInfo.getCity() != null && !purchaseInfo.getCity().isEmpty() && !purchaseInfo.getCity().equals("0")) {
                                city = AddressSheetDialog.mCitisIdDataMap.get(purchaseInfo.getCity());
                            }
                            if (purchaseInfo.getCounty() != null && !purchaseInfo.getCounty().isEmpty() && !purchaseInfo.getCounty().equals("0")) {
                                county = AddressSheetDialog.mDistrictIdDataMap.get(purchaseInfo.getCounty());
                            }
                            addressView.setText(province + " " + city + " " + county);
                        }
                    });
        } else {
            // New purchase: an empty record built from an empty JSONObject, filled later in
            // pubPurchase and by the region picker.
            purchaseInfo = new PurchaseInfo(new JSONObject());
        }
    }


    @Override
    public void initData() {
        // Sets the list fields before the UI code hands them to the adapter; the grid starts with
        // just the add tile.
        userId = LoginManager.getInstance().getUserId(getActivity());
        contentList = new ArrayList<>();
        imgInfos = new ArrayList<>();
        imgInfos.add(new ImageInfo("", "addIcon"));
    }

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_purchase_pub;
    }

    @Override
    public void initTitle() {
        setTitleBg("#b6093e");
        setMiddleView(true, resources.getString(R.string.publish));
    }

    /**
     * Factory that attaches the given arguments; a non-null bundle puts the screen into edit mode.
     */
    public static Fragment newInstance(Bundle bundle) {
        Fragment fragment = new PurchasePubFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();

        //check is login to set contact info
        if (LoginManager.getInstance().isLogin() && getArguments() == null) {
            // Only for a new purchase by a logged-in user; each contact field is filled from the
            // profile only while blank, so a return to this screen keeps what the user typed.
            UserInfo user = LoginManager.getInstance().getUser();

            if (CommonUtils.isBlank(contactPersonView.getText().toString())) {
                contactPersonView.setText(user.getRealName());
            }
            if (CommonUtils.isBlank(telephoneView.getText().toString())) {
                telephoneView.setText(user.getMobile());
            }
            if (CommonUtils.isBlank(companyNameView.getText().toString())) {
                companyNameView.setText(user.getCompanyName());
            }
            if (CommonUtils.isBlank(companyAddressView.getText().toString())) {
                companyAddressView.setText(user.getUserAddress());
            }

        }


    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.deadline:
                //截止日期
                Bundle bundle = new Bundle();
                // The current day count goes to the picker under the key "type"; its selection
                // updates validDate and redraws the date label.
                bundle.putInt("type", validDate);
                DeadLineFragment deadlineFragment = (DeadLineFragment) DeadLineFragment.newInstance(bundle);
                deadlineFragment.setOnItemSelectListener(new OnItemSelectListener<Integer>() {
                    @Override
                    public void onSelect(Integer t) {
                        validDate = t;
                        deadlineTextView.setText(CommonUtils.formatDate(CommonUtils.dateAdd(validDate), "yyyy-MM-dd"));
                    }
                });
                // The picker is added over this screen in R.id.main rather than replacing it, so
                // this fragment and its form remain.
                FragmentMangerHelper.addFragment(getFragmentManager(), R.id.main, deadlineFragment, "DeadLineFragment", "DeadLineFragment");
                break;
            case R.id.province:
                // A fresh dialog per click; on confirm the names are shown and the province, city
                // and county codes are written into purchaseInfo for saving.
                AddressSheetDialog addressSheetDialog = new AddressSheetDialog(getActivity());
                addressSheetDialog.builder().setOnConfirmListener(new AddressSheetDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm(String province, String provinceCode, String city, String cityCode, String county, String countyCode) {
                        addressView.setText(province + " " + city + " " + county);
                        purchaseInfo.setCity(cityCode);
                        purchaseInfo.setProvince(provinceCode);
                        purchaseInfo.setCounty(countyCode);
                    }
                }).show();
                break;
            case R.id.immediately_release:

                // Checks run in order and stop at the first failure with a long toast: content,
                // contact person, phone present, phone format, amount, pictures.
                if (purchaseContentView.getText().toString().trim().equals("")) {
                    Toast.makeText(getActivity(), resources.getString(R.string.error_purchase_content), Toast.LENGTH_LONG).show();
                    return;
                }
                if (contactPersonView.getText().toString().trim().equals("")) {
                    Toast.makeText(getActivity(), resources.getString(R.string.error_purchase_contact), Toast.LENGTH_LONG).show();
                    return;
                }
                if (telephoneView.getText().toString().trim().equals("")) {
                    Toast.makeText(getActivity(), resources.getString(R.string.error_purchase_mobile), Toast.LENGTH_LONG).show();
                    return;
                }
                if (!ValidateUtils.validatePhoneNumber(telephoneView.getText().toString().trim())) {
                    Toast.makeText(getActivity(), resources.getString(R.string.error_purchase_mobile_format), Toast.LENGTH_LONG).show();
                    return;
                }
                // The amount must be non-empty and not the literal "0".
                if (purchaseNumView.getText().toString().isEmpty() || purchaseNumView.getText().toString().equals("0")){
                    Toast.makeText(getActivity(), resources.getString(R.string.error_purchase_amount), Toast.LENGTH_LONG).show();
                    return;
                }
                // Size 1 is the grid holding only the add tile; with nothing queued in contentList
                // either, there is no picture. One loaded picture plus the add tile gives size 2
                // and passes.
                if (imgInfos.size() <= 1 && contentList.isEmpty()) {
                    Toast.makeText(getActivity(), resources.getString(R.string.error_purchase_image), Toast.LENGTH_LONG).show();
                    return;
                }

                // With no connection only a toast is shown; otherwise the Wi-Fi-only setting
                // blocks non-Wi-Fi networks, and login is then required to publish.
                if (!NetworkUtils.isNetworkConnected(context)) {
                    DialogLoaderHelper.showToast(context, context.getResources().getString(com.midarel.lib.R.string.message_option_net_error));
                } else {
                    Log.d("", "SettingManager " + SettingManager.getInstance().onlyWifi);
                    if (NetworkUtils.getNetworkType(context) != ConnectivityManager.TYPE_WIFI && SettingManager.getInstance().onlyWifi) {
                        DialogLoaderHelper.showToast(context, "目前您设置为仅WIFI下发布");
                    } else if (LoginManager.getInstance().isLogin()) {
                        // The upload comes first and pubPurchase runs from its response, so the
                        // saved record can include the codes of pictures just uploaded.
                        uploadTask = new JackUploadTask(-1, new ActionReceiverImpl() {
                            @Override
                            public Context getReceiverContext() {
                                return context;
                            }

                            @Override
                            public boolean response(String results) throws JSONException {
                                // Saving is started here, after the upload has answered; onFailed
                                // does nothing, so a failed upload leaves the purchase unsaved.
                                pubPurchase();
                                return false;
                            }

                            @Override
                            public void onFailed(int errorCode) {

                            }
                        }, true, false);

                        // Only the pictures picked or shot in this session are uploaded; pictures
                        // loaded from the server are already in imgInfos with their codes.
                        uploadTask.execute(contentList.toArray(new UploadFile[0]));
                    } else {
                        // Not logged in: the login screen opens and nothing is uploaded or saved.
                        CommonUtils.jumpTo(getActivity(), LoginActivity.class);
                    }
                }
                break;
            case R.id.back_btn:
                getActivity().finish();
                break;
        }
    }

    /**
     * Copies the form into purchaseInfo, collects the picture codes, saves through
     * PurchaseManager, then updates the cached lists and shows the success screen.
     */
    private void pubPurchase() {
        purchaseInfo.setMemberId(LoginManager.getInstance().getUserId(getActivity()) + "");
        purchaseInfo.setPurchaseName(purchaseName);
        purchaseInfo.setPurchaseContent(purchaseContentView.getText().toString());
        purchaseInfo.setContactPerson(contactPersonView.getText().toString());
        purchaseInfo.setContactPhone(telephoneView.getText().toString());
        purchaseInfo.setPurchaseCompanyName(companyNameView.getText().toString());
        purchaseInfo.setPurchaseCompanyAddress(companyAddressView.getText().toString());
        purchaseInfo.setPurchaseNum(purchaseNumView.getText().toString());
        purchaseInfo.setPurchasePrice(referencePriceView.getText().toString());
        purchaseInfo.setValidDate(validDate + "");
        purchaseInfo.setUpdateDay(System.currentTimeMillis());
        // The end day is recomputed from validDate at publish time, so a loaded deadline of 2 days
        // is saved as 2 days from now.
        purchaseInfo.setEndDay(CommonUtils.dateAdd(validDate));

        // The saved list holds the grid's images that are already on the server (they have a
        // code), then the codes returned by the upload task; local pictures and the add tile stay
        // in the grid only.
        ArrayList<ImageInfo> savedImages = new ArrayList<ImageInfo>();
        for (ImageInfo img : imgInfos) {
            if (!img.getImgCode().isEmpty() && !img.getImgCode().equals("addIcon")) {
                savedImages.add(img);
            }
        }
        // Assumes uploadTask is set, which holds because pubPurchase is only called from that
        // task's response.
        CopyOnWriteArrayList<String> successPic = uploadTask.getSuccessPic();
        if (!successPic.isEmpty()) {
            for (int i = 0; i < successPic.size(); i++) {
                ImageInfo imgTemp = new ImageInfo(successPic.get(i));
                savedImages.add(imgTemp);
            }
        }

        purchaseInfo.setImageUrls(savedImages);

        // The response value obj is used as the new purchase's id and number and as the id for the
        // success screen.
        PurchaseManager.getInstance().savePurchaseInfo(getActivity(), purchaseInfo, new DataResponseListener<String>() {
            @Override
            public void response(String obj) {

                ArrayList<PurchaseInfo> allList = PurchaseManager.getInstance().getAllInfoList();
                ArrayList<PurchaseInfo> sucList = PurchaseManager.getInstance().getSuccessInfoList();
                ArrayList<PurchaseInfo> checkList = PurchaseManager.getInstance().getCheckingInfoList();

                // The upload task's loading dialog stays visible through the save and is dismissed
                // only once the save answers.
                uploadTask.tryDismissLoadingDialog();

                //更新
                if (purchaseInfo.getPurchaseId() != null && !purchaseInfo.getPurchaseId().isEmpty()) {
                    // Edit case: entries with this id are removed from the all and success lists
                    // and from the checking list, and the record goes back to the front of the all
                    // and checking lists with state "1".
                    purchaseInfo.setPurchaseState("1");
                    //更新列表里面的数据
                    Iterator<PurchaseInfo> iterator = allList.iterator();
                    while (iterator.hasNext()) {
                        PurchaseInfo data = iterator.next();
                        if (data.getPurchaseId().equals(purchaseInfo.getPurchaseId())) {
                            iterator.remove();
                        }
                    }
                    // Re-added at index 0, so the edited purchase moves to the top of the all
                    // list.
                    allList.add(0, purchaseInfo);


                    Iterator<PurchaseInfo> iterator1 = sucList.iterator();
                    while (iterator1.hasNext()) {
                        PurchaseInfo data = iterator1.next();
                        if (data.getPurchaseId().equals(purchaseInfo.getPurchaseId())) {
                            iterator1.remove();
                        }
                    }

                    Iterator<PurchaseInfo> iterator2 = checkList.iterator();
                    while (iterator2.hasNext()) {
                        PurchaseInfo data = iterator2.next();
                        if (data.getPurchaseId().equals(purchaseInfo.getPurchaseId())) {
                            iterator2.remove();
                        }
                    }
                    // Not re-added to the success list: after an edit the purchase is only listed
                    // as checking.
                    checkList.add(0, purchaseInfo);


                } else {
                    // New purchase: the returned id is set as both id and number before the record
                    // goes to the front of the all and checking lists.
                    purchaseInfo.setPurchaseState("1");
                    purchaseInfo.setPurchaseId(obj);
                    purchaseInfo.setPurchaseNo(obj);
                    allList.add(0, purchaseInfo);
                    checkList.add(0, purchaseInfo);
                }

                // The success screen replaces this one only for a non-null response, and it gets
                // the id from obj.
                if (obj != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("buyInfoId", obj);
                    Fragment successFragment = PurchaseSuccessFragment.newInstance(bundle);
                    FragmentMangerHelper.replaceFragment(getFragmentManager(), R.id.main, successFragment);
                }


            }
        });
    }

    /**
     * 拍照页面返回的回调
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result for request code 16 is handled. Other results go straight to
        // super.
        if (resultCode == Activity.RESULT_OK && requestCode == 16) {
            // The picture path is read from the hosting activity's intent extra "path", not from
            // the result Intent.
            ContentResolver cr = getActivity().getContentResolver();
            String mImageCachePath = getActivity().getIntent().getStringExtra("path");
            //把文件插入到系统图库
            try {
                // The picture is also inserted into the system gallery; a missing file only prints
                // the stack trace, and the path is still queued and shown.
                MediaStore.Images.Media.insertImage(cr, mImageCachePath, null, null);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            UploadPic object = new UploadPic("file://" + mImageCachePath, "buy");
            contentList.add(object);
            // Shown with an empty code, so pubPurchase leaves it out of the saved list unless the
            // upload returns a code for it.
            imgInfos.add(new ImageInfo("file://" + mImageCachePath, ""));
            //remove the addIcon
            Iterator<ImageInfo> iterator = imgInfos.iterator();
            // Every add tile is removed so the new picture is not placed after it; one is re-added
            // below while there is room.
            while (iterator.hasNext()) {
                ImageInfo info = iterator.next();
                if (info.getImgCode().equals("addIcon")) {
                    iterator.remove();
                }
            }
            // With the add tile plus two pictures (3 entries), a new shot gives 4, removal gives
            // 3, the count becomes 3, and the add tile is put back for 4 entries.
            AlbumGridFragment.alreadySelectCount = imgInfos.size();
            // At four pictures no add tile is re-added, so the grid offers no further picks.
            if (imgInfos.size() < 4) {
                imgInfos.add(new ImageInfo("", "addIcon"));
            }
            gridAdapter.notifyDataSetChanged();

        }
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * 在图库页面选择返回的选择图的地址
     *
     * @param selectedLocPicPaths
     */
    public void setSelectImages(String[] selectedLocPicPaths) {
        // A null or empty array changes nothing and does not refresh the grid.
        if (selectedLocPicPaths != null && selectedLocPicPaths.length > 0) {
            for (String p : selectedLocPicPaths) {
                UploadPic object = new UploadPic(p, "buy");
                // A path already in the upload queue by contentList.contains is not queued twice,
                // but it is still added to imgInfos on each call.
                if (!contentList.contains(object)) {
                    contentList.add(object);
                }
                imgInfos.add(new ImageInfo(p, ""));
            }
            //remove the addIcon
            Iterator<ImageInfo> iterator = imgInfos.iterator();
            while (iterator.hasNext()) {
                ImageInfo info = iterator.next();
                if (info.getImgCode().equals("addIcon")) {
                    iterator.remove();
                }
            }
            // Counted after the add tile is removed and before it is re-added, as in
            // onActivityResult.
            AlbumGridFragment.alreadySelectCount = imgInfos.size();
            if (imgInfos.size() < 4) {
                imgInfos.add(new ImageInfo("", "addIcon"));
            }

            gridAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The static count is shared with AlbumGridFragment and is reset to 0 here, so a later
        // picker session does not count this screen's pictures.
        AlbumGridFragment.alreadySelectCount = 0;

    }


}
