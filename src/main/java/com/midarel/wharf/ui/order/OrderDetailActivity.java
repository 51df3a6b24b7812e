/*
 * Shows the details of one order and lets the user expand its product list, call the follow-up
 * user, open chat or cancel the order. initData reads the order id and status from the launching
 * intent, and initUI uses them to set up the cancel button and request the order from
 * OrderManager. When the order arrives, the callback fills the price, status, receiver and
 * follow-up views, then refreshes the adapter. The adapter reads the activity's productList and
 * isExtend directly, so every change to either is followed by notifyDataSetChanged. onClick
 * dispatches taps by view id.
 */
package com.midarel.wharf.ui.order;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.midarel.cloth_wharf.R;
import com.midarel.lib.ui.base.SimpleTitleActivity;
import com.midarel.lib.ui.widget.AddressSheetDialog;
import com.midarel.lib.utils.CommonUtils;
import com.midarel.lib.utils.ui.ImageLoaderHelper;
import com.midarel.wharf.manager.LoginManager;
import com.midarel.wharf.model.ProductDetailInfo;
import com.midarel.wharf.net.action.order.OrderInfo;
import com.midarel.wharf.net.action.order.OrderManager;
import com.midarel.wharf.ui.chat.ChartListActivity;
import com.midarel.wharf.ui.inter.DataResponseListener;
import com.midarel.wharf.ui.login.LoginActivity;
import com.midarel.wharf.ui.product.ProductDetailActivity;

import java.util.ArrayList;

/**
 * Description: 订单明细
 */
public class OrderDetailActivity extends SimpleTitleActivity{

    private RecyclerView recycleView;
    private OrderDetailAdapter adapter;
    private TextView orderFee;
    private TextView shipFee;
    private TextView discountFee;
    private ImageView arrow;
    private TextView stateView;
    private TextView orderNoView;
    private TextView totalFeeView;
    private RelativeLayout followUpRL;
    private TextView checkerTV;
    private TextView receiverNameView;
    private TextView receiverPhoneView;
    private TextView receiverAddressView;
    private ImageView callIV;
    private TextView productAmountView;
    /**
     * Starts empty in initData and is replaced by the order's own list when the response arrives,
     * so the list shows no rows until then.
     */
    private ArrayList<ProductDetailInfo> productList;
    /**
     * Set only when the order request returns non-null data; the call handler reads the follow-up
     * user's phone from it.
     */
    private OrderInfo info;
    private Button cancelBtn;
    private String orderId;
    /**
     * False shows at most two products, true shows all; it is flipped by a tap on the amount label
     * or the arrow.
     */
    private boolean isExtend = false;
    /**
     * Overwritten in initData from the intent extra and compared with "un_audit" in initUI.
     */
    private String orderStatus = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initTitle() {
        setTitleBg("#b6093e");
        setMiddleView(true,getResources().getString(R.string.order_details));
    }

    @Override
    public int getActivityLayout() {
        return R.layout.activity_order_detail;
    }

    @Override
    public void initData() {
        productList = new ArrayList<ProductDetailInfo>();
        // initUI reads both values, orderId for the request and orderStatus for the cancel button,
        // so initData has to run before it.
        orderId = getIntent().getExtras().getString("orderId");
        orderStatus = getIntent().getExtras().getString("orderStatus");
    }

    @Override
    public void initUI() {
        cancelBtn=(Button)findViewById(R.id.cancel_btn);
        // Only an order whose status extra is "un_audit" offers cancellation; any other value
        // hides the button and frees its space.
        if(orderStatus.equals("un_audit")){
            cancelBtn.setVisibility(View.VISIBLE);
        }else {
            cancelBtn.setVisibility(View.GONE);
        }
        cancelBtn.setOnClickListener(this);
        orderFee=(TextView)findViewById(R.id.tv_order_total);
        totalFeeView = (TextView) findViewById(R.id.tv_order_price);
        shipFee=(TextView)findViewById(R.id.tv_order_ship);
        discountFee=(TextView)findViewById(R.id.tv_order_discount);
        contactLL=(LinearLayout)findViewById(R.id.ll_contact);
        contactLL.setOnClickListener(this);
        productAmountView=(TextView)findViewById(R.id.product_amount);
        productAmountView.setOnClickListener(this);
        arrow=(ImageView)findViewById(R.id.img_arrow);
        arrow.setOnClickListener(this);
        stateView=(TextView)findViewById(R.id.tv_state);
        orderNoView=(TextView)findViewById(R.id.order_no);

        recycleView=(RecyclerView)findViewById(R.id.recycle_view);
        adapter=new OrderDetailAdapter();
        recycleView.setLayoutManager(new LinearLayoutManager(this));
        recycleView.setAdapter(adapter);

        followUpRL=(RelativeLayout)findViewById(R.id.rl_follow_up);
        checkerTV=(TextView)findViewById(R.id.tv_checker);
        callIV=(ImageView)findViewById(R.id.iv_call);
        callIV.setOnClickListener(this);
        receiverNameView=(TextView)findViewById(R.id.tv_buyer_name);
        receiverPhoneView=(TextView)findViewById(R.id.tv_buyer_phone);
        receiverAddressView=(TextView)findViewById(R.id.tv_buyer_address);
        // The order is fetched asynchronously, and the text views keep their layout defaults until
        // the listener fires. A null response leaves the screen unchanged.
        OrderManager.getInstance().getOrderInfo(this, orderId, new DataResponseListener<OrderInfo>() {
            @Override
            public void response(OrderInfo data) {
                if(data!=null){
                    info = data;
                    productList=info.getProductList();
                    // The label is the total string, the number of product lines, then the types
                    // string; three lines give total, 3, types.
                    productAmountView.setText(getResources().getString(R.string.total)+productList.size()+ getResources().getString(R.string.order_product_types));
                    // The subtotal is computed here as the sum of amount times price, so 2 at 15.5
                    // plus 1 at 9 gives 40.0. Double.valueOf throws NumberFormatException if an
                    // amount or price is not numeric.
                    double payment=0;
                    for (int i = 0; i < info.getProductList().size(); i++) {
                        payment+=Double.valueOf(info.getProductList().get(i).getProductAmount())*Double.valueOf(info.getProductList().get(i).getProductPrice());
                    }
                    // The ship, discount and total fees below are shown as received and are not
                    // derived from this sum.
                    orderFee.setText(getResources().getString(R.string.total)+getResources().getString(R.string.price_unit)+CommonUtils.formatPrice(payment+""));
                    shipFee.setText(getResources().getString(R.string.order_ship_fee)+getResources().getString(R.string.price_unit)+info.getShipFee());
                    // The minus sign is added as text, so a discount of 5 is displayed as -5 after
                    // the currency unit.
                    discountFee.setText(getResources().getString(R.string.order_discount)+getResources().getString(R.string.price_unit)+"-"+info.getDiscountFee());
                    totalFeeView.setText(getResources().getString(R.string.price_unit)+info.getTotalFee());
                    // The status line joins three labels, order state, seller pass flag and seller
                    // stock flag, each mapped by an OrderInfo helper and separated by two spaces.
                    stateView.setText(OrderInfo.getOrderStateString(info.getOrderStatus(), OrderDetailActivity.this)+"  "+OrderInfo.getSellerPassStateString(info.getSellerPassFlag(), OrderDetailActivity.this)+"  "+OrderInfo.getSellerStockFlagString(info.getSellerStockFlag(), OrderDetailActivity.this));
                    receiverNameView.setText(info.getReceiverName());
                    receiverPhoneView.setText(info.getReceiverMobile());
                    // iniAddress turns the region codes into names, and the street address is
                    // appended after them.
                    receiverAddressView.setText(iniAddress(info.getReceiverState(), info.getReceiverCity(), info.getReceiverDistrict())+ info.getReceiverAddress());
                    Log.e("info.getCode",info.getReceiverState()+" "+info.getReceiverCity()+" "+info.getReceiverDistrict());
                    // createTime is parsed as a long timestamp before formatting, and
                    // Long.parseLong throws if it is not numeric.
                    orderNoView.setText(getResources().getString(R.string.order_number)+info.getOrderCode()+"\n"+getResources().getString(R.string.order_create_time)+ CommonUtils.formatDate(Long.parseLong(info.getCreateTime()), "yyyy-MM-dd HH:mm:ss"));
                    // The follow-up user is the one parsed with this order.
                    // INVISIBLE keeps the row's space in the layout, while GONE would collapse it.
                    if(info.getFollowUpUserInfo()!=null){
                        // The row is shown only when a follow-up user exists and has a non-blank
                        // real name; the phone goes on a second line.
                        if(CommonUtils.isNotBlank(info.getFollowUpUserInfo().getRealName())){
                            followUpRL.setVisibility(View.VISIBLE);
                            checkerTV.setText(getResources().getString(R.string.order_follow_up_user)+info.getFollowUpUserInfo().getRealName()+"\n"+getResources().getString(R.string.contact_way_colon)+info.getFollowUpUserInfo().getMobilePhoneNumber());
                        }else {
                            followUpRL.setVisibility(View.INVISIBLE);
                        }
                    }else {
                        followUpRL.setVisibility(View.INVISIBLE);
                    }
                    // The arrow is needed only when there are more products than the two rows the
                    // collapsed list shows.
                    if (productList.size()>2){
                        arrow.setVisibility(View.VISIBLE);
                    }else {
                        arrow.setVisibility(View.GONE);
                    }
                    // Runs after productList was replaced, so getItemCount picks up the new list.
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    class OrderDetailAdapter extends RecyclerView.Adapter<OrderDetailAdapter.OrderDetailViewHolder>{

        @Override
        public int getItemCount() {
            // Collapsed shows min(2, size): 5 products give 2 rows and 1 product gives 1 row,
            // while expanded shows all 5.
            return isExtend ? productList.size() : Math.min(2, productList.size());
        }

        @Override
        public void onBindViewHolder(OrderDetailViewHolder holder, int position) {

            // This local info shadows the activity's order field inside this method.
            final ProductDetailInfo info = productList.get(position);
            holder.name.setText(info.getProductName());
            ImageLoaderHelper.displayImageFromURL(info.getProductImage(), holder.pic);
            // With a SKU code, the product number is the part before the first hyphen, followed by
            // the full code, so "A12-RED-L" gives A12 and then A12-RED-L. Without one, two blank
            // lines are set, which also replaces text left from a recycled row.
            if (info.getSkuCode()!=null&&!info.getSkuCode().isEmpty()) {
                holder.model.setText(getString(R.string.product_no)+info.getSkuCode().split("-")[0]+"\n"+getString(R.string.number)+" "+info.getSkuCode());
            }else{
                holder.model.setText(" \n ");
            }
            holder.unitprice.setText(info.getProductPrice());
            holder.amount.setText(info.getProductAmount()+info.getProductUnit());
            holder.itemRL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    bundle.putString("productId", info.getProductId());
                    // Tapping a row opens the product detail for that row's productId.
                    CommonUtils.jumpTo(context, ProductDetailActivity.class, bundle);
                }
            });
        }

        @Override
        public OrderDetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because the RecyclerView adds the item view itself; the parent
            // only supplies layout params.
            OrderDetailViewHolder holder=new OrderDetailViewHolder(LayoutInflater.from(OrderDetailActivity.this).inflate(R.layout.item_order_item, parent, false));
            return holder;
        }

        class OrderDetailViewHolder extends RecyclerView.ViewHolder{

            ImageView pic;
            TextView name;
            TextView model;
            TextView unitprice;
            TextView amount;
            RelativeLayout itemRL;

            public OrderDetailViewHolder(View view) {
                super(view);
                pic = (ImageView) view.findViewById(R.id.iv_order_pic);
                name = (TextView) view.findViewById(R.id.tv_order_name);
                model = (TextView) view.findViewById(R.id.tv_order_model);
                unitprice = (TextView) view.findViewById(R.id.tv_order_unitprice);
                amount = (TextView) view.findViewById(R.id.tv_order_amount);
                itemRL = (RelativeLayout) view.findViewById(R.id.rl_item);
            }
        }

    }

    /**
     * Assigned and given its click listener in initUI, like the other views.
     */
    private LinearLayout contactLL;

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.product_amount:
            case R.id.img_arrow:
                // The flag flips even when there are two products or fewer, but then the row count
                // does not change, because min(2, size) equals size.
                isExtend = !isExtend;
                if(productList.size()>2){
                    arrow.setVisibility(View.VISIBLE);
                    if (!isExtend){
                        // The down arrow marks the collapsed state and the up arrow the expanded
                        // state.
                        arrow.setImageResource(R.drawable.arrow_down_grey);
                        adapter.notifyDataSetChanged();
                    }else {
                        arrow.setImageResource(R.drawable.arrow_up_grey);
                        adapter.notifyDataSetChanged();
                    }
                }else {
                    arrow.setVisibility(View.GONE);
                }
                adapter.notifyDataSetChanged();
                break;
            case R.id.iv_call:
                // Uses the same follow-up info that decides whether the follow-up row is visible.
                if (!CommonUtils.checkPhoneNumber(info.getFollowUpUserInfo().getMobilePhoneNumber())) {
                    Toast.makeText(context,getResources().getString(R.string.illegal_telephone_number), Toast.LENGTH_SHORT).show();
                } else {
                    // ACTION_CALL places the call directly instead of opening the dialer, which on
                    // Android requires the CALL_PHONE permission.
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + info.getFollowUpUserInfo().getMobilePhoneNumber()));
                    startActivity(intent);
                }
                break;
            // 聊天
            case R.id.ll_contact:
                // Chat requires a login, so a logged-out user is sent to the login screen instead.
                if (!LoginManager.getInstance().isLogin()) {
                    CommonUtils.jumpTo(context, LoginActivity.class);
                } else {
                    CommonUtils.jumpTo(context, ChartListActivity.class);
                }
                break;
            // 取消订单
            case R.id.cancel_btn:
                // Cancellation asks for confirmation, and only the positive button sends the
                // request.
                AlertDialog.Builder builder = new AlertDialog.Builder(OrderDetailActivity.this);
                builder.setMessage(getResources().getString(R.string.cancel_order));
                builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The request carries the order id and the current user id. The dialog is
                        // dismissed right after sending, without waiting for the response.
                        OrderManager.getInstance().cancelOrderInfo(context, orderId, LoginManager.getInstance().getUserId(context), new DataResponseListener<Boolean>() {
                            @Override
                            public void response(Boolean data) {
                                // On success the activity finishes and returns to the previous
                                // screen; on failure it stays open, so the user can try again.
                                if (data){
                                    Toast.makeText(context, getResources().getString(R.string.cancel_order_success), Toast.LENGTH_LONG).show();
                                    finish();
                                }else {
                                    Toast.makeText(context,getResources().getString(R.string.cancel_order_failed), Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
                break;

        }
    }
    /**
     * Maps the province, city and district codes to names through AddressSheetDialog's static
     * maps. If the city map is empty, an AddressSheetDialog is built first before the lookups. A
     * code missing from its map gives null, which string concatenation prints as "null".
     */
    public String iniAddress(String proCode,String cityCode,String countyCode){
        if(AddressSheetDialog.mCitisDatasMap.isEmpty()){
            new AddressSheetDialog(context).builder();
        }
        String provinceStr = AddressSheetDialog.mProvinceIdDataMap.get(proCode) ;
        String cityStr = AddressSheetDialog.mCitisIdDataMap.get(cityCode) ;
        String countyStr = AddressSheetDialog.mDistrictIdDataMap.get(countyCode) ;
        Log.e("addressSheet",provinceStr+" "+cityStr+" "+countyStr);
        // The result is the address label, a colon, then the province, city and district names
        // with no separators. The caller appends the street address.
        return getResources().getString(R.string.address_address)+":"+provinceStr+cityStr+countyStr;
    }

}
