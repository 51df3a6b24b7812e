/*
 * Shows one product's detail screen and lets the user favourite it, contact customer service,
 * order it directly or add it to the cart. initData reads the product id from the intent, loads
 * the product detail, then uses its supplier id to load the company detail, and only then adds a
 * ProductionDetailFragment carrying both. Favourite state is held in isCollect and collectionInfo,
 * re-fetched on each onResume and changed only through setCollectState, which also makes the
 * favourite button clickable again. Ordering and adding to the cart both open ProductOrderDialog
 * on the loaded productDetailInfo and act on the SKU and amount it returns. Each bottom-bar action
 * first checks login and otherwise opens LoginActivity.
 */
package com.midarel.wharf.ui.product;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.midarel.cloth_wharf.R;
import com.midarel.lib.ui.base.BaseActivity;
import com.midarel.lib.utils.CommonUtils;
import com.midarel.lib.utils.FragmentMangerHelper;
import com.midarel.lib.utils.callback.LoadingFragmentExecute;
import com.midarel.wharf.manager.CartManager;
import com.midarel.wharf.manager.CollectManager;
import com.midarel.wharf.manager.CompanyManager;
import com.midarel.wharf.manager.LoginManager;
import com.midarel.wharf.manager.ProductManager;
import com.midarel.wharf.model.CartInfo;
import com.midarel.wharf.model.CollectionInfo;
import com.midarel.wharf.model.CompanyInfo;
import com.midarel.wharf.model.ProductDetailInfo;
import com.midarel.wharf.model.ProductSkuInfo;
import com.midarel.wharf.net.action.order.OrderManager;
import com.midarel.wharf.ui.chat.ServiceListActivity;
import com.midarel.wharf.ui.inter.DataResponseListener;
import com.midarel.wharf.ui.login.LoginActivity;
import com.midarel.wharf.ui.order.ConfirmOrderActivity;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 产品详情主活动
 *
 */
public class ProductDetailActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = ProductDetailActivity.class.getSimpleName();
    private LinearLayout collectLayout;
    private LinearLayout contactServiceLayout;
    private ImageView collectImage;
    private TextView orderBtn;
    private TextView shoppingCartBtn;
    private ProductManager productManager;
    private ProductionDetailFragment proFragment;
    private FragmentManager fm;
    /**
     * Set to this activity in initData so the anonymous callbacks can pass it as their Context.
     */
    private transient Context context;
    private CompanyManager companyManager;
    private String productId;
    private CollectManager collectManager;
    /**
     * Chooses what a favourite click does: false saves a new favourite, true deletes the one held
     * in collectionInfo.
     */
    private boolean isCollect = false;
    /**
     * Holds the last non-null record from isCollect or saveCollect; setCollectState(null) clears
     * isCollect but leaves this field unchanged.
     */
    private CollectionInfo collectionInfo;
    private String userId;
    /**
     * Starts as an empty object so the order dialog always gets a detail object before loading
     * finishes; getDetail then replaces it with whatever it returns, including null.
     */
    private ProductDetailInfo productDetailInfo = new ProductDetailInfo();
    /**
     * Replaced only by a non-null company response, so the fragment and the cart callback fall
     * back to this empty object.
     */
    private CompanyInfo companyInfo = new CompanyInfo();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //隐藏标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Android needs window features requested before any content is set, so the request comes
        // ahead of super.onCreate.
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initData() {
        this.context = this;
        companyManager = CompanyManager.getInstance();
        productManager = ProductManager.getInstance();
        collectManager = CollectManager.getInstance();
        // The caller must put the product id in the intent extras under the key "productId".
        productId = getIntent().getExtras().getString("productId");
        userId = LoginManager.getInstance().getUserId(context);
        // Both detail requests run inside the execute callback handed to
        // CommonUtils.loadingFragment for the main container.
        CommonUtils.loadingFragment(getSupportFragmentManager(), R.id.main, new LoadingFragmentExecute() {
            @Override
            public void execute() {
                productManager.getDetail(productId, context, new DataResponseListener<ProductDetailInfo>() {
                    @Override
                    public void response(ProductDetailInfo data) {
                        productDetailInfo = data;
                        if (productDetailInfo != null) {
                            // The company lookup needs the supplier id from the product detail, so
                            // it is nested in the product callback and cannot start earlier.
                            companyManager.getCompanyDetail(context, productDetailInfo.getSupId(), new DataResponseListener<CompanyInfo>() {
                                @Override
                                public void response(CompanyInfo data) {
                                    if (data != null) {
                                        companyInfo = data;
                                    }
                                    // The fragment is added even when the company response is
                                    // null; it then receives the empty CompanyInfo.
                                    fm = getSupportFragmentManager();
                                    Bundle bundle = new Bundle();
                                    bundle.putString("productId", productId);
                                    bundle.putSerializable("productDetailInfo", productDetailInfo);
                                    bundle.putSerializable("companyInfo", companyInfo);
                                    proFragment = ProductionDetailFragment.newInstance(bundle);
                                    FragmentMangerHelper.addFragment(fm, R.id.main, proFragment, "ProductionDetailFragment");
                                }
                            }, false);
                        } else {
                            // Without a product detail there is nothing to show, so the screen
                            // closes.
                            finish();
                        }
                    }
                });
            }
        });
    }

    @Override
    public void initUI() {
        collectLayout = (LinearLayout) findViewById(R.id.product_detail_collect);
        collectLayout.setOnClickListener(this);
        // Collecting is disabled until the favourite state is known; setCollectState() or onResume
        // turns it back on.
        collectLayout.setClickable(false);
        contactServiceLayout = (LinearLayout) findViewById(R.id.product_detail_contact_service);
        contactServiceLayout.setOnClickListener(this);
        collectImage = (ImageView) findViewById(R.id.product_detail_collect_image);
        orderBtn = (TextView) findViewById(R.id.product_detail_order);
        orderBtn.setOnClickListener(this);
        shoppingCartBtn = (TextView) findViewById(R.id.product_detail_shoppingcar);
        shoppingCartBtn.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (proFragment != null) {
            proFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-read on every resume so that a login done in LoginActivity, opened from this screen,
        // takes effect on return.
        userId = LoginManager.getInstance().getUserId(context);
        // Disabled while the favourite query is in flight, so a click cannot act on a stale
        // isCollect.
        collectLayout.setClickable(false);
        if (!CommonUtils.isBlank(userId)) {
            collectManager.isCollect(productId, "1", userId, context, new DataResponseListener<CollectionInfo>() {
                @Override
                public void response(CollectionInfo data) {
                    setCollectState(data);
                }
            });
        } else {
            // With no user id there is nothing to look up; the button is re-enabled and isCollect
            // keeps its last value.
            collectLayout.setClickable(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.product_detail_contact_service:
                if (LoginManager.getInstance().isLogin()) {
                    CommonUtils.jumpTo(context, ServiceListActivity.class);
                } else {
                    CommonUtils.jumpTo(context, LoginActivity.class);
                }
                break;
            case R.id.product_detail_collect:
                if (LoginManager.getInstance().isLogin()) {
                    // Not yet favourited: save it, and setCollectState marks it on only when a
                    // record comes back.
                    if (!isCollect) {
                        collectManager.saveCollect(productId, "1", userId, context, new DataResponseListener<CollectionInfo>() {
                            @Override
                            public void response(CollectionInfo data) {
                                setCollectState(data);
                                if (data != null) {
                                    Toast.makeText(context, getResources().getString(R.string.message_option_collect_success), Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(context, getResources().getString(R.string.message_option_collect_faield), Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                    } else {
                        // isCollect is true only after setCollectState() stored a non-null
                        // collectionInfo, so that record holds the id to delete.
                        collectManager.deleteCollect(collectionInfo.getCollectId(), userId, context, new DataResponseListener<Boolean>() {
                            @Override
                            public void response(Boolean data) {
                                // On success every entry with the same collect id is removed from
                                // ProductManager's shared favourite list; on false nothing changes
                                // and the icon stays on.
                                if (data) {
                                    ArrayList<CollectionInfo> list = ProductManager.getInstance().getProductFavList();
                                    for (Iterator< CollectionInfo> it = list.iterator(); it.hasNext(); ) {
                                        CollectionInfo info = it.next();
                                        if (info.getCollectId().equals(collectionInfo.getCollectId())) {
                                            it.remove();
                                        }
                                    }
                                    Toast.makeText(context, getResources().getString(R.string.message_option_collect_cancel_success), Toast.LENGTH_LONG).show();
                                    setCollectState(null);
                                }
                            }
                        });

                    }
                } else {
                    CommonUtils.jumpTo(context, LoginActivity.class);
                }
                break;
            case R.id.product_detail_order:
                if (LoginManager.getInstance().isLogin()) {
                    // The order flow sends exactly one product to ConfirmOrderActivity through
                    // OrderManager's temporary list, which is cleared first so older entries are
                    // dropped.
                    new ProductOrderDialog(context, productDetailInfo).builder().setCallBackListener(new ProductOrderDialog.CallBackListener() {
                        @Override
                        public void callback(ProductSkuInfo sku, int amount) {
                            Bundle bundle = new Bundle();
                            StringBuffer skus = new StringBuffer();
                            // A fresh copy carries the product fields plus the chosen SKU's price
                            // and code, so the shared productDetailInfo keeps its own price.
                            ProductDetailInfo pInfo = new ProductDetailInfo();
                            pInfo.setProductId(productDetailInfo.getProductId());
                            pInfo.setProductAmount(amount + "");
                            pInfo.setProductUnit(productDetailInfo.getProductUnit());
                            pInfo.setProductName(productDetailInfo.getProductName());
                            pInfo.setImageNum(productDetailInfo.getImageNum());
                            pInfo.setProductPrice(sku.getSkuPrice());
                            pInfo.setProductCustomNumber(sku.getSkuCode());
                            // The chosen amount is also written back to the shared detail object.
                            productDetailInfo.setProductAmount(amount + "");
                            OrderManager.getInstance().getTempOrderProductList().clear();
                            OrderManager.getInstance().getTempOrderProductList().add(pInfo);
                            // The skus extra is "skuId_amount"; for example, SKU id "s7" with
                            // amount 3 gives "s7_3".
                            skus.append(sku.getSkuId() + "_" + amount);
                            bundle.putString("skus", skus.toString());
                            CommonUtils.jumpTo(context, ConfirmOrderActivity.class, bundle);
                        }
                    }).show();
                } else {
                    CommonUtils.jumpTo(context, LoginActivity.class);
                }
                break;
            case R.id.product_detail_shoppingcar:
                if (LoginManager.getInstance().isLogin()) {
                    new ProductOrderDialog(context, productDetailInfo).builder().setCallBackListener(new ProductOrderDialog.CallBackListener() {
                        @Override
                        public void callback(ProductSkuInfo sku, int amount) {
                            // After the server accepts the item, the response is merged into
                            // CartManager's shared list; a null response leaves the list unchanged
                            // and shows no toast.
                            CartManager.getInstance().addCart(context, userId, sku.getSkuId(), amount + "", new DataResponseListener<CartInfo>() {
                                @Override
                                public void response(CartInfo data) {
                                    if (data != null) {
                                        boolean isExist = false;
                                        if (companyInfo != null) {
                                            // The company name is copied onto the cart entry from
                                            // the loaded company detail.
                                            data.setCompanyName(companyInfo.getCompanyName());
                                        }
                                        ArrayList<CartInfo> list = CartManager.getInstance().getCartInfoList();
                                        for (Iterator<CartInfo> it = list.iterator(); it.hasNext(); ) {
                                            CartInfo info = it.next();
                                            // Every entry with the same SKU takes the server's
                                            // amount instead of adding a second line.
                                            if (info.getSkuId().equals(data.getSkuId())) {
                                                info.setProductAmount(data.getProductAmount());
                                                isExist = true;
                                            }
                                        }
                                        if (!isExist) {
                                            // A new SKU goes to the front of the cart list.
                                            list.add(0, data);
                                        }
                                        Toast.makeText(context, getResources().getString(R.string.add_to_cart_success), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }, true);

                        }
                    }).show();
                } else {
                    CommonUtils.jumpTo(context, LoginActivity.class);
                }
                break;
        }
    }

    /**
     * A non-null record means favourited: it is stored and the icon switched on; null switches the
     * icon off. Both cases re-enable the button.
     */
    private void setCollectState(CollectionInfo data) {
        if (data != null) {
            isCollect = true;
            collectionInfo = data;
            collectImage.setImageResource(R.drawable.adf_on);
        } else {
            isCollect = false;
            collectImage.setImageResource(R.drawable.adf_off);
        }
        collectLayout.setClickable(true);
    }

    @Override
    public int getActivityLayout() {
        return R.layout.activity_product_main;
    }
}
