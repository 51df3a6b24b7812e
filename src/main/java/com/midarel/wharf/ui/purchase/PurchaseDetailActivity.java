/*
 * Shows the details of one purchase request. onCreate reads the request id from the launching
 * intent and then, from the loading fragment's callback, asks PurchaseManager for the record and
 * binds the views through initUI. When the record arrives, fillData writes the text fields,
 * resolves region ids to names, builds one pager page and one indicator dot per image, and then
 * notifies MyAdapter, which serves pages straight from viewList. The page listener reads
 * pointList, so pages and dots must stay in the same order. The back button closes the screen; the
 * service button opens ServiceListActivity, or LoginActivity when nobody is logged in.
 */
package com.midarel.wharf.ui.purchase;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midarel.cloth_wharf.R;
import com.midarel.lib.ui.widget.AddressSheetDialog;
import com.midarel.lib.utils.CommonUtils;
import com.midarel.lib.utils.callback.LoadingFragmentExecute;
import com.midarel.lib.utils.ui.ImageLoaderHelper;
import com.midarel.wharf.manager.LoginManager;
import com.midarel.wharf.manager.PurchaseManager;
import com.midarel.wharf.model.ImageInfo;
import com.midarel.wharf.model.PurchaseInfo;
import com.midarel.wharf.ui.chat.ServiceListActivity;
import com.midarel.wharf.ui.inter.DataResponseListener;
import com.midarel.wharf.ui.login.LoginActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 求购详情
 */
public class PurchaseDetailActivity extends FragmentActivity implements View.OnClickListener {
    private Context context;
    /**
     * Two versions of one grey arrow: arrowDownGrey is decoded from resources, and arrowUpGrey is
     * drawn from it mirrored top to bottom in initUI.
     */
    private Bitmap arrowUpGrey, arrowDownGrey;
    private PurchaseInfo purchaseInfo;
    private ImageView backView;
    private int validDate = 14;
    private boolean isDelay;
    private Button serviceBtn;
    private ImageView downIcon;
    /**
     * Image records shown in the pager. fillData appends to it, and the page listener and the
     * posted image loads index into it by position.
     */
    private ArrayList<ImageInfo> images;
    private TextView amount, purchasePrice, closingTime, deliveryAddress, publishTime;
    private TextView purchaseContent;
    private String purchaseId;
    private PurchaseManager purchaseManager;
    private MediaPlayer mediaPlayer;
    private ViewPager purchasePager;
    private LinearLayout pointLinear;
    private MyAdapter adapter;
    /**
     * Pages handed to the pager. MyAdapter counts, adds and removes exactly these views, and
     * fillData rebuilds the list on each call.
     */
    List<View> viewList;
    /**
     * One indicator dot per image, kept at the same index as its page in viewList.
     */
    List<ImageView> pointList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_purchase_detail);

        images = new ArrayList<>();
        viewList = new ArrayList<>();
        pointList = new ArrayList<>();
        Intent intent = getIntent();
        // The extras are read inside try because getExtras() returns null when the activity is
        // started without extras. In that case purchaseId takes a fixed fallback id and isDelay
        // stays false.
        try {
            purchaseId = intent.getExtras().getString("buyInfoId");
            isDelay = intent.getExtras().getBoolean("validMsg");
        } catch (Exception e) {
            purchaseId = "28";
        }

        purchaseManager = PurchaseManager.getInstance();
        // CommonUtils.loadingFragment is given the loading container id and a callback. The record
        // request and initUI both run from that callback.
        CommonUtils.loadingFragment(getSupportFragmentManager(), R.id.purchase_detail_loading,
                new LoadingFragmentExecute() {
                    @Override
                    public void execute() {
                        purchaseManager.getPurchaseInfo(context, null, purchaseId,
                                new DataResponseListener<PurchaseInfo>() {
                                    @Override
                                    public void response(PurchaseInfo data) {
                                        // A null result leaves the screen empty, because fillData
                                        // is only called when there is a record to read.
                                        if (data != null) {
                                            purchaseInfo = data;
                                            fillData();
                                        }
                                    }
                                });

                        // initUI binds the views and the pager adapter that fillData writes into.
                        initUI();
                    }
                });

    }

    /**
     * 初始化组件
     */
    private void initUI() {
        // Binds the detail views, builds the flipped arrow, and wires the content toggle and the
        // pager listener.
        serviceBtn = (Button) findViewById(R.id.customer_service);
        serviceBtn.setOnClickListener(this);
        backView = (ImageView) findViewById(R.id.back);
        backView.setOnClickListener(this);
        amount = (TextView) findViewById(R.id.amount);
        purchasePrice = (TextView) findViewById(R.id.purchase_price);
        closingTime = (TextView) findViewById(R.id.closing_time);
        deliveryAddress = (TextView) findViewById(R.id.delivery_address);
        publishTime = (TextView) findViewById(R.id.publish_time);
        purchaseContent = (TextView) findViewById(R.id.purchase_content);

        arrowDownGrey = BitmapFactory.decodeResource(getResources(), R.drawable.arrow_down_grey);
        arrowUpGrey = Bitmap.createBitmap(arrowDownGrey.getWidth(), arrowDownGrey.getHeight(),
                Bitmap.Config.ARGB_8888);
        // The down arrow is drawn with scale (1, -1) and then shifted down by its height, so pixel
        // row y lands at height - y. For a 24 px image, row 0 goes to 24 and row 24 goes to 0,
        // which turns the arrow upward.
        Canvas canvas = new Canvas(arrowUpGrey);
        Matrix orig = new Matrix();
        orig.setScale(1, -1);
        orig.postTranslate(0, arrowDownGrey.getHeight());
        canvas.drawBitmap(arrowDownGrey, orig, null);

        purchaseContent = (TextView) findViewById(R.id.purchase_content);
        downIcon = (ImageView) findViewById(R.id.content_down_icon);
        downIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap hides visible content and shows the up arrow, or shows hidden content with
                // the down arrow.
                if (purchaseContent.getVisibility() == View.VISIBLE) {
                    downIcon.setImageBitmap(arrowUpGrey);
                    purchaseContent.setVisibility(View.GONE);
                } else {
                    downIcon.setImageBitmap(arrowDownGrey);
                    purchaseContent.setVisibility(View.VISIBLE);
                }
            }
        });

        purchasePager = (ViewPager) findViewById(R.id.viewpager);
        // The adapter starts with no pages because it reads viewList, which stays empty until
        // fillData fills it and notifies the adapter.
        adapter = new MyAdapter();
        purchasePager.setAdapter(adapter);
        //给ViewPager设置切换监听器
        purchasePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int position) {
                //更新小圆点的选中状态
                for (int j = 0; j < images.size(); j++) {
                    if (position == j) {
                        pointList.get(j).setImageResource(R.drawable.yellow_bg_oval);//把小圆点选中
                    } else {
                        pointList.get(j).setImageResource(R.drawable.white_bg_oval);//没有选中的小圆点
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        pointLinear = (LinearLayout) findViewById(R.id.start_point_linear);
    }

    /**
     * 将信息显示到界面
     */
    private void fillData() {

        // Quantity and unit are joined with no separator.
        amount.setText(purchaseInfo.getPurchaseNum() + purchaseInfo.getNumUnit());
        // A price string of exactly "0" shows the negotiable label. Any other value is shown
        // followed by its unit.
        if (!purchaseInfo.getPurchasePrice().equals("0")) {
            purchasePrice.setText(purchaseInfo.getPurchasePrice() + purchaseInfo.getPriceUnit());
        } else {
            purchasePrice.setText(getResources().getString(R.string.negotiable));
        }
        // An end day of 0 leaves the closing time blank instead of formatting it.
        if (purchaseInfo.getEndDay() != 0) {
            closingTime.setText(CommonUtils.formatDate(purchaseInfo.getEndDay(), "yyyy-MM-dd"));
        } else {
            closingTime.setText("");
        }
        publishTime.setText(CommonUtils.formatDate(purchaseInfo.getUpdateDay(), "yyyy-MM-dd"));

        String province = "";
        String city = "";
        String district = "";

        // The id-to-name maps are static fields of AddressSheetDialog. When the city map is empty,
        // one dialog is built so the maps are filled before the lookups below.
        if(AddressSheetDialog.mCitisDatasMap.isEmpty()){
            new AddressSheetDialog(context).builder();
        }

        // Each region id is looked up only when it is non-null, non-empty and not "0". Otherwise
        // that part stays empty, but both separator spaces remain; a province alone gives "Name"
        // followed by two spaces.
        if (purchaseInfo.getProvince() != null && !purchaseInfo.getProvince().isEmpty()
                && !purchaseInfo.getProvince().equals("0")) {
            province = AddressSheetDialog.mProvinceIdDataMap.get(purchaseInfo.getProvince());
        }
        if (purchaseInfo.getCity() != null && !purchaseInfo.getCity().isEmpty() &&
                !purchaseInfo.getCity().equals("0")) {
            city = AddressSheetDialog.mCitisIdDataMap.get(purchaseInfo.getCity());
        }
        if (purchaseInfo.getCounty() != null && !purchaseInfo.getCounty().isEmpty() &&
                !purchaseInfo.getCounty().equals("0")) {
            district = AddressSheetDialog.mDistrictIdDataMap.get(purchaseInfo.getCounty());
        }

        deliveryAddress.setText(province + " " + city + " " + district);
        purchaseContent.setText(purchaseInfo.getPurchaseContent());

        // Only the URL of each image is kept. images then gets one new ImageInfo per URL, with an
        // empty second field, appended after whatever it already holds.
        ArrayList<String> imgUrlList = new ArrayList<>();
        for (ImageInfo imageInfo : purchaseInfo.getImageUrls()) {
            imgUrlList.add(imageInfo.getImgUrl());
        }

        if (imgUrlList != null && imgUrlList.size() > 0) {
            for (int i = 0; i < imgUrlList.size(); i++) {
                ImageInfo mImgInfo = new ImageInfo(imgUrlList.get(i), "");
                images.add(mImgInfo);
            }
        }

        // Pages and dots are rebuilt from images, so the old views are dropped first.
        viewList.clear();
        pointList.clear();
        pointLinear.removeAllViews();
        // A single image hides the dot row; zero or several images leave it visible.
        if (images.size() == 1) {
            pointLinear.setVisibility(View.GONE);
        } else {
            pointLinear.setVisibility(View.VISIBLE);
        }

        for (int m = 0; m < images.size(); m++) {
            ImageView imagePoint = new ImageView(this);
            imagePoint.setScaleType(ImageView.ScaleType.FIT_CENTER);

            LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams
                    (CommonUtils.dip2px(this, 12), CommonUtils.dip2px(this, 12));
            layoutParam.setMargins(CommonUtils.dip2px(this, 12), 10, 0, 0);

            imagePoint.setLayoutParams(layoutParam);
            // The first dot starts selected, matching the pager's initial page 0.
            imagePoint.setImageResource(m == 0 ? R.drawable.yellow_bg_oval:R.drawable.white_bg_oval);

            //往集合里面添加view
            View baseView = LayoutInflater.from(this).inflate(R.layout.item_viewpager_purchase_image, null);
            final ImageView img = (ImageView) baseView.findViewById(R.id.img_start);
            // A final copy of the loop index is captured so the posted task loads the URL for its
            // own page.
            final int callBackI = m;
            // The image load is posted to the view's message queue instead of running immediately.
            img.post(new Runnable() {
                @Override
                public void run() {
                    ImageLoaderHelper.displayImageFromURL(images.get(callBackI).getImgUrl(), img);
                }
            });
            viewList.add(baseView);
            pointList.add(imagePoint);
            pointLinear.addView(imagePoint);
        }

        //没有图片用默认的
        if(images.size()==0){
            View baseView = LayoutInflater.from(this).inflate(R.layout.item_viewpager_purchase_image, null);
            ImageView img = (ImageView) baseView.findViewById(R.id.img_start);
            ImageLoaderHelper.displayImageFromURL("", img);
            viewList.add(baseView);
        }

        // Makes the pager re-read getCount from viewList.
        adapter.notifyDataSetChanged();
    }


    @Override
    public void onClick(View view) {
        // Handles clicks for the two views registered in initUI.
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;

            case R.id.customer_service:
                // Customer service needs a logged-in user; otherwise the login screen opens.
                if (LoginManager.getInstance().isLogin()) {
                    CommonUtils.jumpTo(context, ServiceListActivity.class);
                } else {
                    CommonUtils.jumpTo(context, LoginActivity.class);
                }
                break;

            default:
                break;
        }
    }

    /**
     * 图片
     */
    public class MyAdapter extends PagerAdapter {

        /**
         * Serves the views in viewList directly as page objects, so isViewFromObject is a plain
         * identity check.
         */
        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public int getCount() {
            return viewList.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view is only detached from the container and stays in viewList, so
            // instantiateItem can add it again later.
            container.removeView(viewList.get(position));
        }

        @Override
        public int getItemPosition(Object object) {
            // PagerAdapter's default answer is POSITION_UNCHANGED, so notifyDataSetChanged keeps
            // pages that were already created.
            return super.getItemPosition(object);
        }

        /*instantiateItem：当创建某个（position）条目时，会调该方法，
        把对应的view添加到容器中并返回
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Adds the prebuilt view for the position and returns that same view as the page key.
            container.addView(viewList.get(position));
            return viewList.get(position);
        }
    }
}
