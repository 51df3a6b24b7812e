/*
 * Shows the details of one purchase request, looked up by the id passed in the launching intent,
 * and lets its owner edit, extend or delete it. initData reads the intent extras and creates the
 * empty lists, then initUI binds the views, shows a loading fragment and asks PurchaseManager for
 * the purchase. The response callback fills the text fields, replaces the image list and calls
 * initList, which rebuilds the pager pages and the indicator dots that MyAdapter and the page
 * listener read. onClick sends edits to PurchasePubActivity, and onActivityResult routes on what
 * that screen returns.
 */
package com.midarel.wharf.ui.purchase;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.midarel.cloth_wharf.R;
import com.midarel.lib.ui.base.BaseActivity;
import com.midarel.lib.ui.widget.AddressSheetDialog;
import com.midarel.lib.ui.widget.AlertDialog;
import com.midarel.lib.utils.CommonUtils;
import com.midarel.lib.utils.FragmentMangerHelper;
import com.midarel.lib.utils.ui.ImageLoaderHelper;
import com.midarel.wharf.manager.LoginManager;
import com.midarel.wharf.manager.PurchaseManager;
import com.midarel.wharf.model.ImageInfo;
import com.midarel.wharf.model.PurchaseInfo;
import com.midarel.wharf.ui.inter.DataResponseListener;
import com.midarel.wharf.ui.personal.MyPurchaseListActivity;

import java.util.ArrayList;
import java.util.List;

public class PurchaseCheckActivity extends BaseActivity implements OnClickListener {

    private ImageView back;

    private TextView purchaseNoView;

    private TextView purchaseStateView;

    private TextView purchaseContent;

    private TextView purchaseContactPerson;

    private TextView purchaseContactPhone;

    private TextView contactShowMode;

    private TextView purchaseCompanyName;

    private TextView purchaseCompanyAddress;

    private TextView purchaseNum;

    private TextView purchasePrice;

    private TextView purchaseDeadline;

    private TextView purchaseAddress;

    private TextView purchasePubDate;

    private Button delayButton;
    
    private Button editBtn;

    /**
     * Id of the purchase being shown, taken from the "buyInfoId" extra and reused for the edit,
     * extend and delete actions.
     */
    private String purchaseId;

    private Context context;

    private MyAdapter adapter;

    private ViewPager purchasePager;

    private MediaPlayer mediaPlayer;

    /**
     * Image entries of the purchase; starts empty and is replaced by the list from the loaded
     * PurchaseInfo before initList runs.
     */
    private ArrayList<ImageInfo> images;

    /**
     * Pager pages, one per image, or one placeholder page when there are no images; MyAdapter
     * serves pages straight from this list.
     */
    List<View> viewList;

    private LinearLayout pointLinear;
    
    private int validDate=14;

    /**
     * Indicator dots, kept in the same order as images so that index j of one matches index j of
     * the other.
     */
    List<ImageView> pointList;

    /**
     * Set from the "validMsg" extra; decides whether the delay button opens DelayFragment or asks
     * to delete the purchase.
     */
    private boolean isDelay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Window features have to be requested before any content view is added, which is why this
        // comes ahead of super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);

    }

    @Override
    public int getActivityLayout() {

        return R.layout.activity_purchase_check;
    }

    @Override
    public void initData() {

        // Kept so the anonymous listeners below can reach the activity as a Context.
        context = this;

        images = new ArrayList<ImageInfo>();

        viewList = new ArrayList<View>();
        pointList = new ArrayList<ImageView>();
        // Both extras are read from getExtras(), so the launching intent must carry a bundle or
        // this throws.
        Intent intent = getIntent();
        purchaseId = intent.getExtras().getString("buyInfoId");
        isDelay = intent.getExtras().getBoolean("validMsg");

    }

    @Override
    public void initUI() {

        purchasePager = (ViewPager) findViewById(R.id.viewpager);
        adapter = new MyAdapter();
        purchasePager.setAdapter(adapter);
        purchasePager.setOnPageChangeListener(new OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {

                // Highlights only the dot whose index matches the selected page; this relies on
                // pointList having one dot per image, as initList builds it.
                for (int j = 0; j < images.size(); j++) {
                    if (position == j) {
                        pointList.get(j).setImageResource(R.drawable.yellow_bg_oval);
                    }
                    else {
                        pointList.get(j).setImageResource(R.drawable.white_bg_oval);
                    }
                }

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });


        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(PurchaseCheckActivity.this);

        purchaseNoView = (TextView) findViewById(R.id.purchase_no);
        pointLinear = (LinearLayout) findViewById(R.id.start_point_linear);
        purchaseStateView = (TextView) findViewById(R.id.purchase_state);
        purchaseContent = (TextView) findViewById(R.id.purchase_content);
        purchaseContactPerson = (TextView) findViewById(R.id.contact_person);
        purchaseContactPhone = (TextView) findViewById(R.id.contact_phonenumber);
        purchaseCompanyName = (TextView) findViewById(R.id.contact_company_name);
        purchaseCompanyAddress = (TextView) findViewById(R.id.contact_company_address);
        purchaseNum = (TextView) findViewById(R.id.purchase_num);
        purchasePrice = (TextView) findViewById(R.id.purchase_price);
        purchaseDeadline = (TextView) findViewById(R.id.deadline);
        purchaseAddress = (TextView) findViewById(R.id.address);
        purchasePubDate = (TextView) findViewById(R.id.release_time);
        delayButton = (Button) findViewById(R.id.delay_btn);
        delayButton.setOnClickListener(PurchaseCheckActivity.this);
        editBtn = (Button) findViewById(R.id.edit_btn);
        editBtn.setOnClickListener(PurchaseCheckActivity.this);

        // The loading fragment sits in the same container DelayFragment is later added to, and it
        // is hidden only when a non-null purchase arrives.
        CommonUtils.showLoadingFragment(getSupportFragmentManager(), R.id.purchase_detail_loading, "PurchaseDetailLoading");
        PurchaseManager.getInstance().getPurchaseInfo(context, null, purchaseId, new DataResponseListener<PurchaseInfo>() {
            @Override
            public void response(PurchaseInfo data) {

                if (data != null) {
                    PurchaseInfo purchaseInfo = data;
                    // A null state skips the whole label block, leaving the state text and the
                    // buttons as the layout defines them.
                    if (purchaseInfo.getPurchaseState()!=null)
                    { if (purchaseInfo.isExpired()) {
                        purchaseStateView.setTextColor(Color.parseColor("#999999"));
                        purchaseStateView.setText(getResources().getString(R.string.is_expire));
                        delayButton.setVisibility(View.VISIBLE);
                    }
                    else if (purchaseInfo.getPurchaseState().equals("1"))
                        {
                        purchaseStateView.setTextColor(Color.parseColor("#49a4fc"));
                        purchaseStateView.setText(getResources().getString(R.string.checking) + "...");
                        delayButton.setText(getResources().getString(com.midarel.lib.R.string.delete));
                    }
                    else if (purchaseInfo.getPurchaseState().equals("0"))
                        {
                        purchaseStateView.setTextColor(Color.parseColor("#ff6b00"));
                        purchaseStateView.setText(getResources().getString(R.string.no_audit));
                        delayButton.setText(getResources().getString(com.midarel.lib.R.string.delete));
                    }
                    else
                        {
                        purchaseStateView.setTextColor(Color.parseColor("#9cc854"));
                        purchaseStateView.setText(getResources().getString(R.string.check_pass));
                        delayButton.setVisibility(View.VISIBLE);
                        editBtn.setVisibility(View.GONE);
                        delayButton.setText(getResources().getString(com.midarel.lib.R.string.delete));
                    }
                    }
                    purchaseContent.setText(purchaseInfo.getPurchaseContent());
                    purchaseContactPerson.setText(purchaseInfo.getContactPerson());
                    purchaseContactPhone.setText(purchaseInfo.getContactPhone());
                    purchaseCompanyName.setText(purchaseInfo.getPurchaseCompanyName());
                    purchaseCompanyAddress.setText(purchaseInfo.getPurchaseCompanyAddress());
                    purchaseNum.setText(purchaseInfo.getPurchaseNum());
                    // A price of "0" or an empty string is shown as the negotiable text; any other
                    // value, such as "120", is shown as given.
                    if(purchaseInfo.getPurchasePrice().equals("0") || purchaseInfo.getPurchasePrice().isEmpty()){
                        purchasePrice.setText(getResources().getString(R.string.negotiable));
                    } else {
                        purchasePrice.setText(purchaseInfo.getPurchasePrice());
                    }
                    purchaseNoView.setText(purchaseInfo.getPurchaseNo());
                    // An end day of 0 means no deadline, so the field is cleared instead of being
                    // formatted as a date.
                    if (purchaseInfo.getEndDay() != 0)
                        purchaseDeadline.setText(CommonUtils.formatDate(purchaseInfo.getEndDay(), "yyyy-MM-dd"));
                    else
                        purchaseDeadline.setText("");
                    String pCityStr = "";
                    String cityStr = "";
                    String dCityStr = "";
                    // address lookup maps are filled by building the dialog once
                    if(AddressSheetDialog.mCitisDatasMap.isEmpty()) {
                        AddressSheetDialog addressSheetDialog = new AddressSheetDialog(PurchaseCheckActivity.this.context);
                        addressSheetDialog.builder();
                    }
                    // Each address part is looked up by id only when the id is non-null, non-empty
                    // and not "0"; otherwise it stays an empty string.
                    if (purchaseInfo.getProvince() != null && !purchaseInfo.getProvince().isEmpty() && !purchaseInfo.getProvince().equals("0")) {
                        pCityStr = AddressSheetDialog.mProvinceIdDataMap.get(purchaseInfo.getProvince());
                    }
                    if (purchaseInfo.getCity() != null && !purchaseInfo.getCity().isEmpty() && !purchaseInfo.getCity().equals("0")) {
                        cityStr = AddressSheetDialog. mCitisIdDataMap.get(purchaseInfo.getCity());
                    }
                    if (purchaseInfo.getCounty() != null  && !purchaseInfo.getCounty().isEmpty() && !purchaseInfo.getCounty().equals("0")) {
                        dCityStr = AddressSheetDialog. mDistrictIdDataMap.get(purchaseInfo.getCounty());
                    }
                    // The three parts are always joined with single spaces, so a purchase with
                    // only a province shows that name followed by two spaces.
                    purchaseAddress.setText(pCityStr + " " + cityStr + " " + dCityStr);
                    purchasePubDate.setText(CommonUtils.formatDate(purchaseInfo.getUpdateDay(), "yyyy-MM-dd"));
                    // The list from the purchase replaces the one made in initData, so initList
                    // and the pager listener work on the loaded images from here on.
                    images = purchaseInfo.getImageUrls();
                    initList();
                    CommonUtils.hideLoadingFragment(getSupportFragmentManager(), "PurchaseDetailLoading");
                }
            }
        });

    }

    private void initList() {

        // Pages, dots and dot views are all cleared first so that calling initList again does not
        // pile new entries onto old ones.
        viewList.clear();
        pointList.clear();
        pointLinear.removeAllViews();
        // The dot row is hidden when there is exactly one image, since a single page needs no
        // indicator.
        if (images.size() == 1) {
            pointLinear.setVisibility(View.GONE);
        }
        else {
            pointLinear.setVisibility(View.VISIBLE);
        }
        for (int i = 0; i < images.size(); i++) {

            ImageView point = new ImageView(PurchaseCheckActivity.this);
            point.setScaleType(ScaleType.FIT_CENTER);
            // Each dot is a 12dp square with a 12dp left gap; the top margin of 10 is in raw
            // pixels, not dp.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(CommonUtils.dip2px(PurchaseCheckActivity.this, 12), CommonUtils.dip2px(PurchaseCheckActivity.this, 12));
            params.setMargins(CommonUtils.dip2px(PurchaseCheckActivity.this, 12), 10, 0, 0);
            point.setLayoutParams(params);
            // The first dot starts highlighted because the pager opens on page 0.
            if (i == 0) {
                point.setImageResource(R.drawable.yellow_bg_oval);
            }
            else {
                point.setImageResource(R.drawable.white_bg_oval);
            }

            View view = LayoutInflater.from(PurchaseCheckActivity.this).inflate(R.layout.item_viewpager_purchase_image, null);
            final ImageView img = (ImageView) view.findViewById(R.id.img_start);
            // A final copy of the loop index is needed so the Runnable can read which image it is
            // for.
            final int callBackI = i;
                // The image load is posted to the ImageView's queue, so it runs later on the UI
                // thread instead of during this loop.
                img.post(new Runnable() {
                    
                    @Override
                    public void run() {

                        ImageLoaderHelper.displayImageFromURL(images.get(callBackI).getImgUrl(), img);
                    }
                });
            viewList.add(view);
            pointList.add(point);
            pointLinear.addView(point);
        }
        // With no images a single placeholder page is added, loaded with an empty URL and without
        // a dot, so the pager is never empty.
        if (images.size() == 0) {
            View view = LayoutInflater.from(PurchaseCheckActivity.this).inflate(R.layout.item_viewpager_purchase_image, null);
            final ImageView img = (ImageView) view.findViewById(R.id.img_start);
            ImageLoaderHelper.displayImageFromURL("", img);
            viewList.add(view);
        }
        // Tells the pager that the page count changed so it reads viewList again.
        adapter.notifyDataSetChanged();
    }



    @Override
    public void onClick(View v) {

        // One bundle serves both the edit and the delay branches; each branch fills it with the
        // purchase id before use.
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.edit_btn:
                bundle.putString("buyInfoId", purchaseId);
                Intent intent = new Intent();
                intent.setClass(context, PurchasePubActivity.class);
                intent.putExtras(bundle);
                // Request code 8 is the one onActivityResult checks for.
                startActivityForResult(intent, 8);
                break;
            case R.id.delay_btn:
                if(isDelay){
                    bundle.putString("buyInfoId", purchaseId);
                    // DelayFragment gets the purchase id and a type of 7; it is added over the
                    // loading container instead of starting a new activity.
                    bundle.putInt("type", 7);
                    DelayFragment delayFragment = (DelayFragment) DelayFragment.newInstance(bundle);
                    FragmentMangerHelper.addFragment(getSupportFragmentManager(), R.id.purchase_detail_loading, delayFragment, "DelayFragment", "DelayFragment");
                
                }else {
                new AlertDialog(context).builder().setMsg(getResources().getString(R.string.confirm_to_delete))
                        .setPositiveButton(getResources().getString(R.string.OK), new OnClickListener() {

                            @Override
                            public void onClick(View v) {

                                // The delete request is sent with the logged-in user's id; a true
                                // response closes this screen, anything else shows a failure
                                // toast.
                                PurchaseManager.getInstance().deletePurchaseInfo(context, purchaseId, LoginManager.getInstance().getUserId(PurchaseCheckActivity.this.context), new DataResponseListener<Boolean>() {

                                    @Override
                                    public void response(Boolean data) {

                                        if (data) {
                                            PurchaseCheckActivity.this.finish();
                                        }
                                        else {
                                            Toast.makeText(context, getResources().getString(R.string.delete_failed), 2).show();
                                        }
                                    }
                                });

                            }
                        }).setNegativeButton(getResources().getString(R.string.cancel), null).show();
                }
            break;
        }

    }

    /**
     * Serves the views in viewList directly as pager pages, so each page object is its own view.
     */
    public class MyAdapter extends PagerAdapter {

        @Override
        public boolean isViewFromObject(View view, Object object) {

            // Pages are the views themselves, so identity comparison is enough to match a view to
            // its page.
            return view == object;
        }

        @Override
        public int getCount() {

            return viewList.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

            // Removes the view at that position from the container; the view stays in viewList for
            // reuse.
            container.removeView(viewList.get(position));
        }

        @Override
        public int getItemPosition(Object object) {

            // The PagerAdapter default keeps pages that already exist in place when
            // notifyDataSetChanged runs; only the count is read again.
            return super.getItemPosition(object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            // Adds the stored view for this position to the container and returns that same view
            // as the page key.
            container.addView(viewList.get(position));
            return viewList.get(position);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Answers only the edit request started with code 8; result 1 opens the user's
            // purchase list, result 2 reopens PurchasePubActivity, and any other result does
            // nothing.
            case 8:
                if (resultCode == 1) {
                    CommonUtils.jumpTo(this, MyPurchaseListActivity.class);
                } else if (resultCode == 2){
                    CommonUtils.jumpTo(this, PurchasePubActivity.class);
                }
                break;
        }
    }
}
