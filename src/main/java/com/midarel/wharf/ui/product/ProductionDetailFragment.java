/*
 * Shows one product's detail screen from the ProductDetailInfo, CompanyInfo and productId passed
 * in the fragment arguments. initData reads the arguments and creates the empty lists, initUI
 * looks up the views and attaches the list and pager adapters to those lists, and fillData fills
 * the lists and views and then notifies both adapters. A clickable header opens the company's
 * page, a pager shows the product images with one dot per image, and a WebView loads an HTML
 * description keyed by productId. Share goes through ShareHelper, which also receives
 * onActivityResult.
 */
package com.midarel.wharf.ui.product;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.midarel.cloth_wharf.R;
import com.midarel.lib.ui.base.BaseFragment;
import com.midarel.lib.utils.CommonUtils;
import com.midarel.lib.utils.ui.ImageLoaderHelper;
import com.midarel.wharf.model.CompanyInfo;
import com.midarel.wharf.model.ImageInfo;
import com.midarel.wharf.model.ProductDetailInfo;
import com.midarel.wharf.ui.adapter.SimplePagerAdapter;
import com.midarel.wharf.ui.company.CompanyDetailActivity;
import com.midarel.wharf.utils.ShareHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductionDetailFragment extends BaseFragment implements View.OnClickListener {
    private final static String TAG = ProductionDetailFragment.class.getSimpleName();
    /**
     * Created only when the share dialog is first opened, so onActivityResult must check it for
     * null.
     */
    private ShareHelper shareHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView is assigned before calling super because initData and initUI find their views
        // in it.
        rootView = inflater.inflate(R.layout.fragment_production_details, container, false);
        super.onCreateView(inflater, container, savedInstanceState);
        // fillData only reads the fields that initData and initUI assign, so both must have run by
        // this point.
        fillData();
        return rootView;
    }

    private View rootView;
    private ImageView backView;
    private ImageView shareView;
    private View companyLayout;
    private ImageView companyLogo;
    private TextView companyName;
    private TextView companyMainProduct;
    private TextView productName;
    private TextView productNameEng;
    private TextView productPrice;
    private TextView productCustomNumber;
    private TextView productNumber;
    private TextView prop1Value;
    private TextView prop2Value;
    private TextView sample1;
    private TextView sample2;
    private ListView productProp;
    private LinearLayout simpleChangeLayout;
    private LinearLayout propChangeLayout;
    private ImageView simpleChangeImg;
    private LinearLayout sampleLayout2;
    private ViewPager viewPager;
    private SimplePagerAdapter pageAdapter;
    private LinearLayout pointLinear;
    private WebView webView;

    /**
     * Rows for the property ListView, each holding "prop" and "value" keys; simpleAdapter is built
     * on this list, so fillData clears and refills it rather than replacing it.
     */
    private List<Map<String, String>> listViewData;
    private SimpleAdapter simpleAdapter;
    /**
     * Pages for the image pager; pageAdapter is created with this list in initUI and is told of
     * changes after fillData adds to it.
     */
    private List<View> viewList;
    /**
     * Dots under the pager, one per image and in the same order, so the page listener can index
     * them by page position.
     */
    private List<ImageView> pointList;
    private Context context;

    /**
     * The down arrow comes from a resource, and the up arrow is a vertically flipped copy drawn in
     * initUI; onClick swaps between them.
     */
    private Bitmap arrowDownGrey;
    private Bitmap arrowUpGrey;


    @Override
    public void initData() {
        bundle = getArguments();
        context = getActivity();

        // Scrolls to the top so the screen opens at the header.
        scrollView = (ScrollView) rootView.findViewById(R.id.scroll_view);
        scrollView.smoothScrollTo(0, 0);

        // These lists must exist before initUI runs, because the adapters and the page listener
        // built there hold or read them.
        listViewData = new ArrayList<Map<String, String>>();
        images = new ArrayList<ImageInfo>();
        viewList = new ArrayList<View>();
        pointList = new ArrayList<ImageView>();
        productId = bundle.getString("productId");
        productDetailInfo = (ProductDetailInfo) bundle.getSerializable("productDetailInfo");
        companyInfo = (CompanyInfo) bundle.getSerializable("companyInfo");
        // The arguments are kept: a recreated view reads them again here.
    }

    private ScrollView scrollView;

    private ProductDetailInfo productDetailInfo;
    private CompanyInfo companyInfo;
    private String productId;
    private Bundle bundle;
    private ArrayList<ImageInfo> images;

    /**
     * Binds the argument data to the views. It dereferences productDetailInfo without a check, so
     * the "productDetailInfo" argument must be present.
     */
    private void fillData() {

        // With no company given, the whole company row is hidden, and so cannot be clicked.
        if (companyInfo != null) {
            ImageLoaderHelper.displayImageFromURL(companyInfo.getCompanyLogoUrl(), companyLogo);
            companyName.setText(companyInfo.getCompanyName());
            companyMainProduct.setText(companyInfo.getCompanyMainProduct());
        } else {
            companyLayout.setVisibility(View.GONE);
        }

        // imageNums is a comma-separated list, so "a,b,c" yields three ImageInfo entries and later
        // three pages. A blank value yields none.
        String imageNums = productDetailInfo.getImageNums();
        if (CommonUtils.isNotBlank(imageNums)) {
            String[] imageNumArr = imageNums.split(",");
            for (String imageNum : imageNumArr) {
                ImageInfo imageInfo = new ImageInfo(imageNum, "");
                images.add(imageInfo);
            }
        }
        productName.setText(productDetailInfo.getProductName());
        productNameEng.setText(productDetailInfo.getProductNameEng());
        productPrice.setText(getResources().getString(R.string.price_unit) + productDetailInfo.getMarketPrice());

        String productNo = productDetailInfo.getProductCustomNumber();
        if (CommonUtils.isBlank(productNo)) {
            productCustomNumber.setVisibility(View.GONE);
        } else {
            productCustomNumber.setText(getResources().getString(R.string.product_customer_no) +
                    "  " + productNo);
        }

        productNumber.setText(getResources().getString(R.string.product_no) + "  " + productDetailInfo.getProductNumber());

        // Each entry must contain a colon, since arr[1] is read unconditionally. "Width:150cm"
        // becomes prop "Width" and value "150cm", and with "a:b:c" only "b" is kept as the value.
        List<String> propList = productDetailInfo.getPropList();
        if (propList != null && !propList.isEmpty()) {
            Map<String, String> propMap = new HashMap<String, String>();
            listViewData.clear();
            for (String key : propList) {
                Map<String, String> item = new HashMap<String, String>();
                String[] arr = key.split(":");
                item.put("prop", arr[0]);
                item.put("value", arr[1]);
                listViewData.add(item);
                // The map keeps one value per name (the last one), while listViewData keeps every
                // row.
                propMap.put(arr[0], arr[1]);
            }

            // The two summary lines take the first keys in HashMap iteration order, not in list
            // order.
            Set<String> keys = propMap.keySet();
            String[] array = keys.toArray(new String[keys.size()]);
            prop1Value.setText(array[0] + " " + propMap.get(array[0]));
            // With a single property, prop2Value keeps its layout text.
            if (keys.size() > 1) {
                prop2Value.setText(array[1] + " " + propMap.get(array[1]));
            }
            simpleAdapter.notifyDataSetChanged();
        }

        // Expects "meter" and "volume" objects, each with "name" and "detail" strings.
        JSONObject hallMap = productDetailInfo.getHallInfoMap();
        if (hallMap != null && hallMap.length() > 0) {
            try {
                JSONObject meter = hallMap.getJSONObject("meter");
                sample1.setText(meter.getString("name") + " " + meter.getString("detail"));

                JSONObject volume = hallMap.getJSONObject("volume");
                sample2.setText(volume.getString("name") + " " + volume.getString("detail"));
            } catch (JSONException e) {
                e.printStackTrace();
                Log.e(TAG, "展馆解析错误" + e);
            }


        }

        // A single image needs no position dots. With zero images the row stays visible but empty,
        // because the loop below adds no dots.
        if (images.size() == 1) {
            pointLinear.setVisibility(View.GONE);
        } else {
            pointLinear.setVisibility(View.VISIBLE);
        }

        // Each pass adds one page and one dot, keeping viewList, pointList and images the same
        // length and order.
        for (int i = 0; i < images.size(); i++) {
            ImageView point = new ImageView(context);
            point.setScaleType(ImageView.ScaleType.FIT_CENTER);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    CommonUtils.dip2px(context, 12),
                    CommonUtils.dip2px(context, 12));
            // Size and left margin are converted from dp, but the top margin of 10 is in raw
            // pixels.
            params.setMargins(CommonUtils.dip2px(context, 12), 10,
                    0, 0);
            point.setLayoutParams(params);
            point.setImageResource(i == 0 ? R.drawable.yellow_bg_oval
                    : R.drawable.white_bg_oval);
            View view = LayoutInflater.from(context).inflate(
                    R.layout.item_viewpager_purchase_image, null);
            final ImageView img = (ImageView) view.findViewById(R.id.img_start);
            final int callBackI = i;  //这个变量需要定义在匿名内部类前面,否则匿名内部类就访问不到这个变量
            // The load is posted to the view's queue instead of running inside the loop. callBackI
            // selects which image this page shows.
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

        // Adds a single page so that the pager is not empty when the product has no images; no dot
        // is added for it.
        if (images.size() == 0) {
            //如果没有图,加一个默认图
            View view = LayoutInflater.from(context).inflate(
                    R.layout.item_viewpager_purchase_image, null);
            final ImageView img = (ImageView) view.findViewById(R.id.img_start);
            ImageLoaderHelper.displayImageFromURL("", img);

            viewList.add(view);
        }

        // Needed because pages were added to viewList after the adapter was attached in initUI.
        pageAdapter.notifyDataSetChanged();
    }


    @Override
    public void initUI() {
        backView = (ImageView) rootView.findViewById(R.id.back);
        backView.setOnClickListener(this);

        shareView = (ImageView) rootView.findViewById(R.id.share);
        shareView.setOnClickListener(this);


        companyLayout = rootView.findViewById(R.id.company_item);
        companyLayout.setOnClickListener(this);

        companyLogo = (ImageView) rootView.findViewById(R.id.company_logo);
        companyName = (TextView) rootView.findViewById(R.id.company_name);
        companyMainProduct = (TextView) rootView.findViewById(R.id.company_des);
        productName = (TextView) rootView.findViewById(R.id.product_name);
        productNameEng = (TextView) rootView.findViewById(R.id.product_name_eng);
        productPrice = (TextView) rootView.findViewById(R.id.price_text);
        productNumber = (TextView) rootView.findViewById(R.id.product_no);
        productCustomNumber = (TextView) rootView.findViewById(R.id.product_num_text);

        prop1Value = (TextView) rootView.findViewById(R.id.prop_1_text);
        prop2Value = (TextView) rootView.findViewById(R.id.prop_2_text);
        sample1 = (TextView) rootView.findViewById(R.id.product_detail_sample_1);
        sample2 = (TextView) rootView.findViewById(R.id.product_detail_sample_2);
        sampleLayout2 = (LinearLayout) rootView.findViewById(R.id.sample_layout_2);

        productProp = (ListView) rootView.findViewById(R.id.product_prop_list);
        // The from/to arrays map the "prop" and "value" keys of each listViewData row onto the two
        // TextViews of item_product_prop.
        simpleAdapter = new SimpleAdapter(context, listViewData,
                R.layout.item_product_prop, new String[]{"prop", "value"},
                new int[]{R.id.prop_name, R.id.prop_value});
        productProp.setAdapter(simpleAdapter);


        simpleChangeLayout = (LinearLayout) rootView.findViewById(R.id.simple_change);
        simpleChangeLayout.setOnClickListener(this);

        simpleChangeImg = (ImageView) rootView.findViewById(R.id.simple_change_img);
        //向下的箭头
        arrowDownGrey = BitmapFactory.decodeResource(getResources(), R.drawable.arrow_down_grey);
        //翻转后向上的箭头
        arrowUpGrey = Bitmap.createBitmap(arrowDownGrey.getWidth(), arrowDownGrey.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(arrowUpGrey);
        Matrix orig = new Matrix();
        // Scaling y by -1 and then shifting by the height maps row y to height - y. For a height
        // of 20, row 0 lands at 20 and row 19 at 1, so the drawing stays inside the new bitmap
        // upside down.
        orig.setScale(1.0F, -1.0F);
        orig.postTranslate(0.0F, arrowDownGrey.getHeight());
        canvas.drawBitmap(arrowDownGrey, orig, null);




        propChangeLayout = (LinearLayout) rootView.findViewById(R.id.prop_change);
        propChangeLayout.setOnClickListener(this);

        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);

        pageAdapter = new SimplePagerAdapter(viewList);
        viewPager.setAdapter(pageAdapter);
        // Keeps the dots in step with the current page.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Loops over images rather than pointList. With zero images nothing is touched,
                // because the placeholder page has no dot.
                for (int i = 0; i < images.size(); i++) {
                    pointList.get(i)
                            .setImageResource(
                                    position == i ? R.drawable.yellow_bg_oval
                                            : R.drawable.white_bg_oval);
                }

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
        // Looked up after the listener is set, but before fillData adds dots to it.
        pointLinear = (LinearLayout) rootView.findViewById(R.id.start_point_linear);

        webView = (WebView) rootView.findViewById(R.id.product_detail);
        WebSettings webSettings = webView.getSettings();
        webSettings.setSupportZoom(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        //适应屏幕，内容将自动缩放
        webView.setInitialScale(0);
        //枷载支持缩放控制插件
        webSettings.setBuiltInZoomControls(true);
        //不显示缩放按钮
        webSettings.setDisplayZoomControls(false);
        webView.getSettings().setSupportMultipleWindows(true);
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient());
        // productId comes from the arguments, so the page shows whatever id was passed in,
        // independently of productDetailInfo.
        webView.loadUrl("http://app.wharf.example//resources/app/app-product-detail.html?productId=" + productId);

    }

    /**
     * The bundle should hold the keys read in initData; it stays as the arguments.
     */
    public static ProductionDetailFragment newInstance(Bundle bundle) {
        ProductionDetailFragment f = new ProductionDetailFragment();
        f.setArguments(bundle);
        return f;
    }

    @Override
    public void onClick(View v) {
        // One listener serves four views, told apart by their ids.
        switch (v.getId()) {
            case R.id.back:
                getActivity().finish();
                break;
            case R.id.simple_change:
                // The second sample row and the arrow flip together: down arrow when hidden, up
                // arrow when shown.
                if (sampleLayout2.getVisibility() == View.GONE) {
                    simpleChangeImg.setImageBitmap(arrowUpGrey);
                    sampleLayout2.setVisibility(View.VISIBLE);
                } else {
                    simpleChangeImg.setImageBitmap(arrowDownGrey);
                    sampleLayout2.setVisibility(View.GONE);
                }

                break;
            case R.id.company_item:
                // The company page receives the company id, logo URL and name under the keys
                // "supId", "imageNums" and "supName".
                if (companyInfo != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("supId", companyInfo.getCompanyId());
                    bundle.putString("imageNums", companyInfo.getCompanyLogoUrl());
                    bundle.putString("supName", companyInfo.getCompanyName());
                    CommonUtils.jumpTo(context, CompanyDetailActivity.class, bundle);
                }

                break;
            case R.id.share:
                showShareDialog();
                break;
        }
    }

    private void showShareDialog() {

        // The shared link uses the id inside productDetailInfo, not the productId argument that
        // the WebView uses.
        final String url = "http://www.wharf.example/product/detail.html?productId=" + productDetailInfo.getProductId();
        String imageUrl;
        // getImageNum must not be null here. An empty value falls back to the site logo as the
        // share image.
        if (productDetailInfo.getImageNum().isEmpty()) {
            imageUrl = "http://app.wharf.example//resources/front/images/logo.png";
        } else {
            imageUrl = productDetailInfo.getImageNum();
        }

        // The same string resource serves as both title and text. The helper is kept in a field so
        // onActivityResult can reach it.
        shareHelper = new ShareHelper(context, getResources().getString(R.string.share_product), getResources().getString(R.string.share_product), imageUrl, url);
        shareHelper.showShareDialog();


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded only once a share dialog has been opened. Before that, shareHelper
        // is null and the result is ignored.
        if (shareHelper != null) {
            shareHelper.callback(requestCode, resultCode, data);
        }
    }
}
