/*
 * Shows the order confirmation screen: the products staged in OrderManager, their total price and
 * the delivery address, then submits the order and opens ConfirmOrderDialog with the returned
 * order id. initData must run before initUI, because initUI reads the product list and the address
 * manager that initData sets. Address state passes between onActivityResult, onResume and initUI
 * through the id field. It holds either a receiver id returned by AddressActivity, "doNothing"
 * once the shown address is settled, or a blank value that forces a rebuild and an address
 * refetch. receiver_id holds the address that the confirm button sends.
 */
package com.midarel.wharf.ui.order;

import android.content.Intent;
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
import android.widget.TextView;

import com.midarel.cloth_wharf.R;
import com.midarel.lib.ui.base.SimpleTitleActivity;
import com.midarel.lib.utils.CommonUtils;
import com.midarel.lib.utils.ui.ImageLoaderHelper;
import com.midarel.wharf.manager.AddressManager;
import com.midarel.wharf.manager.LoginManager;
import com.midarel.wharf.model.ConcaterInfo;
import com.midarel.wharf.model.ProductDetailInfo;
import com.midarel.wharf.net.action.order.OrderInfo;
import com.midarel.wharf.net.action.order.OrderManager;
import com.midarel.wharf.ui.address.AddressActivity;
import com.midarel.wharf.ui.inter.DataResponseListener;

import java.util.ArrayList;
import java.util.Collection;

public class ConfirmOrderActivity extends SimpleTitleActivity implements View.OnClickListener {
    private TextView tv_amount_des;
    private TextView tv_order_price;
    private RecyclerView recycle_view;
    private Button btn_confirm;
    private LinearLayout address_layout,no_address_ll;
    /**
     * Read from the "skus" intent extra and passed unchanged to the confirm request.
     */
    private String skus;
    private ArrayList<ProductDetailInfo> lists;
    /**
     * Receiver id sent with the order; replaced by the loaded address or by the one returned from
     * AddressActivity.
     */
    private String receiver_id="";
    /**
     * While false the list shows at most two products; the arrow toggles it.
     */
    private boolean isExtend= false;
    private OrderDetailAdapter adapter;
    private ImageView btn_extend;
    private String order_id;
    /**
     * Handed to the dialog with every new order; this class never changes it.
     */
    private String order_status="un_audit";
    private TextView tv_recipename, tv_recipephone, tv_address_detail;
    private AddressManager addressManager;
    private ArrayList<ConcaterInfo> concaterInfos = new ArrayList<ConcaterInfo>();
    private ConcaterInfo concaterInfo;
    private boolean no_address=false;
    /**
     * Starts empty, so the first onResume finds it blank and calls initUI.
     */
    private String id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    private OrderInfo info;


    @Override
    public void initData() {
        // getExtras() returns null when the starting intent carries no extras, and this line would
        // then throw.
        skus = getIntent().getExtras().getString("skus");
        lists = OrderManager.getInstance().getTempOrderProductList();
        receiver_id="1";
        addressManager = AddressManager.getInstance(context);
    }

    @Override
    public void initUI() {
        // Clearing the returned id makes the next onResume, with no new selection, rebuild the
        // screen and refetch addresses. An id that was not in the list (a new address) is kept
        // for the reload below, which shows it instead of the default.
        final String chosenId = id;
        id = null;
        btn_confirm = (Button) findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(this);
        address_layout = (LinearLayout) findViewById(R.id.address_layout);
        address_layout.setOnClickListener(this);
        no_address_ll = (LinearLayout) findViewById(R.id.ll_address_no);
        no_address_ll.setOnClickListener(this);
        tv_order_price = (TextView) findViewById(R.id.tv_order_price);
        tv_amount_des = (TextView) findViewById(R.id.product_amount);
        tv_amount_des.setOnClickListener(this);
        btn_extend = (ImageView) findViewById(R.id.img_arrow);
        btn_extend.setOnClickListener(this);
        // The arrow is needed only when collapsing hides something, that is with three or more
        // products.
        if (lists.size() > 2){
            btn_extend.setVisibility(View.VISIBLE);
        } else {
            btn_extend.setVisibility(View.GONE);
        }

        recycle_view = (RecyclerView) findViewById(R.id.recycle_view);
        adapter = new OrderDetailAdapter();
        recycle_view.setLayoutManager(new LinearLayoutManager(this));
        recycle_view.setAdapter(adapter);
        tv_recipename = (TextView) findViewById(R.id.tv_buyer_name);
        tv_recipephone = (TextView) findViewById(R.id.tv_buyer_phone);
        tv_address_detail = (TextView) findViewById(R.id.tv_buyer_address);
        // The callback refills concaterInfos, picks the default address, then prefers the entry
        // whose id matches chosenId.
        addressManager.getAddressList(context, LoginManager.getInstance().getUserId(context), new DataResponseListener<Collection<? extends ConcaterInfo>>() {
            @Override
            public void response(Collection<? extends ConcaterInfo> infos) {
                if (concaterInfos == null) {
                    concaterInfos = new ArrayList<ConcaterInfo>();
                } else {
                    concaterInfos.clear();
                }
                concaterInfos.addAll(infos);
                // chooseAddress also switches between the address layout and the no-address
                // layout.
                concaterInfo = chooseAddress(concaterInfos);
                for (ConcaterInfo info : concaterInfos) {
                    // A match overrides the default and sets id to "doNothing", so the next
                    // onResume neither rebuilds nor refetches.
                    if (info.getReceiverId().equals(chosenId)) {
                        concaterInfo = info;
                        id = "doNothing";
                    }
                }

                // With an empty list concaterInfo may still be null, which leaves the address
                // views and receiver_id as they were.
                if (concaterInfo != null) {
                    Log.e("concater", "concaterInfoList.size() is " + concaterInfos.size());
                    tv_recipename.setText(concaterInfo.getName());
                    tv_recipephone.setText(concaterInfo.getMobile());
                    tv_address_detail.setText(concaterInfo.getAddress());
                    receiver_id = concaterInfo.getReceiverId();
                }
            }

        });
        tv_amount_des.setText(getResources().getString(R.string.total_product).replace("#size#", String.valueOf(lists.size())));
        // The total covers every product, not only the visible rows: prices "12.50" and "3" with
        // amounts "2" and "1" give 28.00. Double.parseDouble throws NumberFormatException on a
        // non-numeric price or amount.
        double price=0;
        for (ProductDetailInfo info : lists) {
            Log.e("infoGetPrice", "info.getProductPrice is" + info.getProductPrice() + ", info.getProductAmout is" + info.getProductAmount());
            price+= Double.parseDouble(info.getProductPrice())*Double.parseDouble(info.getProductAmount());
        }
        tv_order_price.setText(getResources().getString(R.string.price_unit) + String.format("%.2f", price));


    }

    /**
     * Returns the entry whose defaultFlag is 1, or the first entry when none is flagged, and sets
     * which address layout is visible. If several entries are flagged, the loop keeps the last
     * one. The fallback to the first entry applies only while the concaterInfo field is null, so a
     * value from an earlier load is returned when nothing is flagged. On an empty list it shows
     * the no-address layout and returns the field as it stands.
     */
    public ConcaterInfo chooseAddress(ArrayList<ConcaterInfo> infos) {
        if (infos.size() >= 1) {
            no_address = false;
            no_address_ll.setVisibility(View.GONE);
            address_layout.setVisibility(View.VISIBLE);

            for (int i = 0; i < infos.size(); i++) {
                if (infos.get(i).getDefaultFlag() == 1) {
                    concaterInfo = infos.get(i);
                    Log.e("defaultConcator", concaterInfo + " " + 0 + " ");
                }
            }
            if (concaterInfo == null)//no default address, fall back to the first one
                concaterInfo = infos.get(0);
        } else {
            no_address = true;
            address_layout.setVisibility(View.GONE);
            no_address_ll.setVisibility(View.VISIBLE);
        }
        return concaterInfo;

    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_arrow:
                // getItemCount reads isExtend, so notifyDataSetChanged redraws either two rows or
                // all of them, and the arrow points up while expanded.
                isExtend = !isExtend;

                if (lists.size() > 2) {
                    btn_extend.setVisibility(View.VISIBLE);
                    if (isExtend == false) {
                        btn_extend.setImageResource(R.drawable.arrow_down_grey);
                        adapter.notifyDataSetChanged();
                    } else {
                        btn_extend.setImageResource(R.drawable.arrow_up_grey);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    btn_extend.setVisibility(View.GONE);
                }
                adapter.notifyDataSetChanged();
                break;

            // Both address views open AddressActivity with request code 3; its answer comes back
            // through onActivityResult.
            case R.id.ll_address_no:
                Intent intent_no = new Intent(this, AddressActivity.class);
                Bundle bundle_no = new Bundle();
                bundle_no.putInt("requestCode",3);
                intent_no.putExtras(bundle_no);
                startActivityForResult(intent_no, 3);
                break;

            case R.id.address_layout:
                Intent intent = new Intent(this, AddressActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("requestCode",3);
                intent.putExtras(bundle);
                startActivityForResult(intent, 3);
                break;

            case R.id.btn_confirm:
                Log.e("tag", "useId is " + LoginManager.getInstance().getUserId(context) + ", skus is" + skus + ", receiverId is " + receiver_id);
                // A non-null response is taken as the new order id; a null response shows nothing.
                OrderManager.getInstance().confirmOrderInfo(context, LoginManager.getInstance().getUserId(context), skus, receiver_id, new DataResponseListener<String>() {
                    @Override
                    public void response(String data) {
                        if (data!=null){
                            order_id = data;
                            ConfirmOrderDialog confirmDialog = new ConfirmOrderDialog(context, order_id, order_status);
                            confirmDialog.builder();
                            // Neither back nor an outside touch closes the dialog, so the user
                            // must pick one of its three destinations.
                            confirmDialog.setCancelable(false);
                            confirmDialog.setCanceledOnTouchOutside(false);
                            confirmDialog.show();
                        }
                    }
                });

                break;
        }
    }

    /**
     * onActivityResult runs before this, so a returned id is seen here. If the id is in the loaded
     * list, it is kept and marked "doNothing", so later resumes never reload. If it is unknown,
     * for example a newly added address or any choice returned before the list has loaded, the
     * screen is rebuilt and the reload keeps it.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // keep an address chosen in AddressActivity if it still exists, otherwise reload
        ArrayList<String> infos_temp = new ArrayList<String>();

        if (CommonUtils.isNotBlank(id)) {
            Log.d("chooseReceiverId", id);
            // Collects the loaded receiver ids for the membership test below.
            for (int i=0; i<concaterInfos.size(); i++) {
                infos_temp.add(concaterInfos.get(i).getReceiverId());
            }
            if (infos_temp.contains(id)) {
                receiver_id = id;
                id = "doNothing";
                return;
            } else {
                // "doNothing" marks the address as settled, so nothing is reloaded.
                if (!id.equals("doNothing")) {
                    initUI();
                }
            }
        } else {
            initUI();
        }



    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // This switches on the result code, not the request code, so only result 3 updates the
        // address; data is read without a null check.
        switch (resultCode) {
            case 3:
                Bundle bundle = data.getExtras();
                // The returned address is shown at once; onResume then either keeps it or rebuilds
                // the screen.
                tv_recipename.setText(bundle.getString("name"));
                tv_recipephone.setText(bundle.getString("mobile"));
                tv_address_detail.setText(bundle.getString("address"));
                receiver_id = bundle.getString("receiverId");
                id = bundle.getString("receiverId");
                no_address = bundle.getBoolean("noAddressBo");
                no_address_ll.setVisibility(View.GONE);
                address_layout.setVisibility(View.VISIBLE);

                break;
        }

    }

    @Override
    public void initTitle() {
        setTitleBg("#b6093e");
        setMiddleView(true, getResources().getString(R.string.confirm_order));
    }

    @Override
    public int getActivityLayout() {
        return R.layout.confirm_order_activity;
    }

    class OrderDetailAdapter extends RecyclerView.Adapter<OrderDetailAdapter.OrderDetailViewHolder>{

        @Override
        public void onBindViewHolder(OrderDetailViewHolder holder, int position) {
            ProductDetailInfo info = lists.get(position);
            holder.name.setText(info.getProductName());
            ImageLoaderHelper.displayImageFromURL(info.getImageNum(), holder.pic);
            // The model line gets the R.string.number prefix only for a non-empty custom number.
            // Otherwise it is cleared, so a recycled row does not keep an old value.
            if (info.getProductCustomNumber()!=null&&!info.getProductCustomNumber().isEmpty()) {
                holder.model.setText(getResources().getString(R.string.number) + info.getProductCustomNumber());
            } else {
                holder.model.setText("");
            }

            Log.d("OrderInfo", info.toString());
            holder.unitprice.setText(info.getProductPrice());
            Log.e("ConfirmOrderInfo","ConfirmOrderInfo is "+info);
            // Amount and unit are joined with no separator, so "3" and "pcs" give "3pcs".
            holder.amount.setText(info.getProductAmount() + info.getProductUnit());
        }

        @Override
        public OrderDetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating with the parent and false takes the parent's layout params without
            // attaching the row, as RecyclerView requires.
            OrderDetailViewHolder holder = new OrderDetailViewHolder(LayoutInflater.from(ConfirmOrderActivity.this).inflate(R.layout.item_order_item, parent, false));

            return holder;
        }

        @Override
        public int getItemCount() {
            // While collapsed it shows min(2, size). With 5 products that is 2 rows collapsed and
            // 5 expanded; with 1 product it is 1 row either way.
            return isExtend?lists.size():Math.min(2,lists.size());
        }

        class OrderDetailViewHolder extends RecyclerView.ViewHolder{
            ImageView pic;
            TextView  name;
            TextView  model;
            TextView  unitprice;
            TextView  amount;

            public OrderDetailViewHolder(View itemView) {
                super(itemView);
                pic = (ImageView) itemView.findViewById(R.id.iv_order_pic);
                name = (TextView) itemView.findViewById(R.id.tv_order_name);
                model = (TextView) itemView.findViewById(R.id.tv_order_model);
                unitprice = (TextView) itemView.findViewById(R.id.tv_order_unitprice);
                amount = (TextView) itemView.findViewById(R.id.tv_order_amount);
            }
        }
    }
}
