/*
 * Holds one order parsed from a server JSON object. initJackJson reads each plain field with
 * optString, so a missing key gives an empty string. It then uses a Gson instance with a
 * JSONObject adapter to turn each productList element into a ProductDetailInfo and the
 * followUpUser object into a FollowUpUserInfo. Getters expose the values, and the three fee
 * getters pass the raw text through CommonUtils.formatPrice. Three static helpers turn the order,
 * payment and shipping status codes into text from the app resources, while isExtend is never read
 * from JSON and only carries an expanded state.
 */
package com.midarel.wharf.net.action.order;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.midarel.cloth_wharf.R;
import com.midarel.lib.model.base.JackJson;
import com.midarel.lib.utils.CommonUtils;
import com.midarel.wharf.model.JSONObjectSerializer;
import com.midarel.wharf.model.ProductDetailInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderInfo extends JackJson {

    /**
     * JSON keys read by initJackJson; a constant's name and its key can differ, as PRODUCT_COUNT
     * reads productAmount and PRODUCT_LIST fills proList.
     */
    public static final String ORDER_ID = "orderId";
    public static final String CUSTOMER_ID = "cusId";
    public static final String RECEIVER_ID = "receiverId";
    public static final String ORDER_STATUS = "orderStatus";
    public static final String SELLER_PASS_FLAG = "sellerPassFlag";
    public static final String SKUS = "skus";
    public static final String ORDER_CODE = "orderCode";
    public static final String ORDER_TIME = "orderTime";
    public static final String RECEIVER_ADDRESS = "receiverAddress";
    public static final String RECEIVER_NAME = "receiverName";
    public static final String RECEIVER_MOBILE = "receiverMobile";
    public static final String TOTAL_FEE = "totalFee";
    public static final String PRODUCT_COUNT = "productAmount";
    public static final String PRODUCT_LIST = "productList";
    public static final String SHIP_FEE = "shipFee";
    public static final String DISCOUNT_FEE = "discountFee";
    public static final String RECEIVER_STATE = "receiverState";
    public static final String RECEIVER_CITY = "receiverCity";
    public static final String RECEIVER_DISTRICT = "receiverDistrict";
    public static final String INVOICE_CHECKER = "invoiceChecker";
    public static final String INVOICE_CONTENT = "invoiceContent";
    public static final String CREATE_TIME = "createTime";
    public static final String SELLER_STOCK_FLAG = "sellerStockFlag";
    public static final String FOLLOW_UP_USER_INFO = "followUpUser";
    /**
     * Each order keeps the follow-up user parsed from its own JSON.
     */
    private FollowUpUserInfo followUpUserInfo;

    private String orderId;        //主订单编号
    private String cusId;          //客户编号(用户编号)
    private String receiverId;     //收货人地址编号
    private String orderStatus;    //订单状态，string, 可能的值：un_audit（未审核），pass（已通过），success(已完成/已打样)
    private String sellerPassFlag; //供应商放单状态，string, 可能的值：0（未付款），1（部分付款），2（付款）
    private String skus;           //skuId加购物车数量，"skuId_number" 格式, 多个sku间用","连接
    private String orderCode;      //订单号(唯一)
    private String orderTime;      //下单时间
    private String receiverAddress; //收货人地址信息
    private String receiverName;    //收货人姓名
    private String receiverMobile;  //收货人手机
    private String totalFee;        //订单总价格
    private String productCount;    //订单商品总数
    private ArrayList<ProductDetailInfo> proList;    //订单商品列表
    private String shipFee;         //邮费
    private String discountFee;     //优惠
    private String receiverState;   //省
    private String receiverCity;    //市
    private String receiverDistrict;//区
    private String invoiceChecker;  //开票认领
    private String invoiceContent;  //发票内容
    private String createTime;      //创建时间
    private String sellerStockFlag; //供应商备货状态
    /**
     * Starts false and is never set from JSON; it is a boxed Boolean, so setIsExtend(null) makes
     * getIsExtend return null.
     */
    private Boolean isExtend = false;//是否展开

    /**
     * Hands obj to JackJson; the fields of this class are set only by initJackJson or by the
     * setters.
     */
    public OrderInfo(JSONObject obj) {
        super(obj);
    }

    /**
     * Returns the job object held by JackJson, not one rebuilt from the fields, so values changed
     * through the setters never show up in it.
     */
    @Override
    public JSONObject toJsonObj() {
        return job;
    }

    @Override
    public void initJackJson(JSONObject job) throws JSONException {
        // optString gives an empty string for an absent key instead of throwing, so these fields
        // are never null after parsing and the getters return "" for missing data.
        orderId = job.optString(ORDER_ID);
        orderCode = job.optString(ORDER_CODE);
        orderTime = job.optString(ORDER_TIME);
        cusId = job.optString(CUSTOMER_ID);
        receiverId = job.optString(RECEIVER_ID);
        receiverAddress = job.optString(RECEIVER_ADDRESS);
        receiverName = job.optString(RECEIVER_NAME);
        receiverMobile = job.optString(RECEIVER_MOBILE);
        totalFee = job.optString(TOTAL_FEE);
        productCount = job.optString(PRODUCT_COUNT);
        orderStatus = job.optString(ORDER_STATUS);
        sellerPassFlag = job.optString(SELLER_PASS_FLAG);
        skus = job.optString(SKUS);
        shipFee = job.optString(SHIP_FEE);
        discountFee = job.optString(DISCOUNT_FEE);
        receiverState = job.optString(RECEIVER_STATE);
        receiverCity = job.optString(RECEIVER_CITY);
        receiverDistrict = job.optString(RECEIVER_DISTRICT);
        invoiceChecker = job.optString(INVOICE_CHECKER);
        invoiceContent = job.optString(INVOICE_CONTENT);
        createTime = job.optString(CREATE_TIME);
        sellerStockFlag = job.optString(SELLER_STOCK_FLAG);

        // A new list is made on each call, so parsing again replaces the products instead of
        // appending to an older list.
        proList = new ArrayList<ProductDetailInfo>();
        GsonBuilder gsonBuilder = new GsonBuilder();
        // Gson consults JSONObjectSerializer for JSONObject and its subclasses whenever it meets
        // such a field while building ProductDetailInfo or FollowUpUserInfo.
        gsonBuilder.registerTypeHierarchyAdapter(JSONObject.class, new JSONObjectSerializer());
        Gson gson = gsonBuilder.create();

        // Unlike the optString fields, productList is required: getJSONArray throws JSONException
        // if it is missing or not an array. An empty array leaves proList empty.
        JSONArray productArray = job.getJSONArray(PRODUCT_LIST);
        int length = productArray.length();
        for (int i = 0; i < length; i++) {
            // getString returns each element as text, and an object element becomes its JSON
            // source; Gson then maps that text onto ProductDetailInfo field by field.
            String productString = productArray.getString(i);
            ProductDetailInfo productDetailInfo = gson.fromJson(productString, ProductDetailInfo.class);
            proList.add(productDetailInfo);
        }

        followUpUserInfo=new FollowUpUserInfo();
        // followUpUser is also required: getJSONObject throws if it is missing or not an object.
        // Its text is parsed by the same Gson, which replaces the instance created on the line
        // above.
        JSONObject followObj=job.getJSONObject(FOLLOW_UP_USER_INFO);
        followUpUserInfo=gson.fromJson(followObj.toString(),FollowUpUserInfo.class);
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getCusId() {
        return cusId;
    }

    public void setCusId(String cusId) {
        this.cusId = cusId;
    }

    public String getReceiverId() {
        return receiverId;
    }

    public void setReceiverId(String receiverId) {
        this.receiverId = receiverId;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getSellerPassFlag() {
        return sellerPassFlag;
    }

    public void setSellerPassFlag(String sellerPassFlag) {
        this.sellerPassFlag = sellerPassFlag;
    }

    public String getSkus() {
        return skus;
    }

    public void setSkus(String skus) {
        this.skus = skus;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public String getReceiverAddress() {
        return receiverAddress;
    }

    public void setReceiverAddress(String receiverAddress) {
        this.receiverAddress = receiverAddress;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }

    public String getReceiverMobile() {
        return receiverMobile;
    }

    public void setReceiverMobile(String receiverMobile) {
        this.receiverMobile = receiverMobile;
    }

    /**
     * Returns the result of CommonUtils.formatPrice, while setTotalFee stores the raw text, so a
     * get after a set need not return the string that was set.
     */
    public String getTotalFee() {
        return CommonUtils.formatPrice(totalFee);
    }

    public void setTotalFee(String totalFee) {
        this.totalFee = totalFee;
    }

    public String getProductCount() {
        return productCount;
    }

    public void setProductCount(String productCount) {
        this.productCount = productCount;
    }

    /**
     * Returns the list itself, not a copy, so a caller that edits it changes this order's
     * products.
     */
    public ArrayList<ProductDetailInfo> getProductList() {
        return proList;
    }

    public void setProductList(ArrayList<ProductDetailInfo> proList) {
        this.proList = proList;
    }

    /**
     * Formatted the same way as getTotalFee.
     */
    public String getShipFee() {
        return CommonUtils.formatPrice(shipFee);
    }

    public void setShipFee(String shipFee) {
        this.shipFee = shipFee;
    }

    public Boolean getIsExtend() {
        return isExtend;
    }

    public void setIsExtend(Boolean isExtend) {
        this.isExtend = isExtend;
    }

    /**
     * Formatted the same way as getTotalFee.
     */
    public String getDiscountFee() {
        return CommonUtils.formatPrice(discountFee);
    }

    public void setDiscountFee(String discountFee) {
        this.discountFee = discountFee;
    }

    public String getReceiverState() {
        return receiverState;
    }

    public void setReceiverState(String receiverState) {
        this.receiverState = receiverState;
    }

    public String getReceiverCity() {
        return receiverCity;
    }

    public void setReceiverCity(String receiverCity) {
        this.receiverCity = receiverCity;
    }

    public String getReceiverDistrict() {
        return receiverDistrict;
    }

    public void setReceiverDistrict(String receiverDistrict) {
        this.receiverDistrict = receiverDistrict;
    }

    public String getInvoiceChecker() {
        return invoiceChecker;
    }

    public void setInvoiceChecker(String invoiceChecker) {
        this.invoiceChecker = invoiceChecker;
    }

    public String getInvoiceContent() {
        return invoiceContent;
    }

    public void setInvoiceContent(String invoiceContent) {
        this.invoiceContent = invoiceContent;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getSellerStockFlag() {
        return sellerStockFlag;
    }

    public void setSellerStockFlag(String sellerStockFlag) {
        this.sellerStockFlag = sellerStockFlag;
    }


    /**
     * 获取订单状态（订单审核）
     * @param type un_audit：待审核、pass：已审核、success：已完成
     */
    public static String getOrderStateString(String type, Context context) {
        // un_audit, pass and success each pick a string resource, so "pass" gives
        // R.string.order_pass, and any other code gives "". A null type throws
        // NullPointerException because equals is called on it.
        String state="";
        if (type.equals("un_audit")) {       //待审核
            state = context.getResources().getString(R.string.order_un_audit);
        } else if (type.equals("pass")) { //已审核
            state = context.getResources().getString(R.string.order_pass);
        }  else if (type.equals("success")) { //已完成
            state = context.getResources().getString(R.string.order_success);
        } else {
            state = "";
        }
        return state;
    }

    /**
     * 获取订单状态（付款）
     * @param type 0：待付款 ；1：部分付款 ，2：已付款
     */
    public static String getSellerPassStateString(String type, Context context) {
        // Maps the sellerPassFlag codes "0", "1" and "2" to the unpaid, partly paid and paid
        // resources, so "1" gives R.string.order_partial_pay. Other codes give "", and a null type
        // throws.
        String state="";
        if (type.equals("0")) {       //0：待付款
            state = context.getResources().getString(R.string.order_un_pay);
        } else if (type.equals("1")) { //1：部分付款
            state = context.getResources().getString(R.string.order_partial_pay);
        }  else if (type.equals("2")) { //2：已付款
            state = context.getResources().getString(R.string.order_paied);
        } else {
            state = "";
        }
        return state;
    }

    /**
     * 获取订单状态（发货）
     * @param type 0：待发货 ；1：部分发货 ，2：已发货
     */
    public static String getSellerStockFlagString (String type, Context context) {
        // Maps the sellerStockFlag codes "0", "1" and "2" to the not shipped, partly shipped and
        // shipped resources, so "2" gives R.string.order_ship. Other codes give "", and a null
        // type throws.
        String state="";
        if (type.equals("0")) {       //0：待发货
            state = context.getResources().getString(R.string.order_un_ship);
        } else if (type.equals("1")) { //1：部分发货
            state = context.getResources().getString(R.string.order_partial_ship);
        }  else if (type.equals("2")) { //2：已发货
            state = context.getResources().getString(R.string.order_ship);
        } else {
            state = "";
        }
        return state;
    }

    /**
     * Returns this order's follow-up user, parsed from its JSON or given to the setter.
     */
    public FollowUpUserInfo getFollowUpUserInfo() {
        return followUpUserInfo;
    }

    /**
     * Replaces the parsed follow-up user; a later call to initJackJson overwrites it again.
     */
    public void setFollowUpUserInfo(FollowUpUserInfo followUpUserInfo) {
        this.followUpUserInfo = followUpUserInfo;
    }
}
