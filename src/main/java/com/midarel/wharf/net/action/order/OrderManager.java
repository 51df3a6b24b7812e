/*
 * Eagerly created singleton that sends order requests through ActionBuilder and hands the results
 * to DataResponseListener callbacks. Each method builds a request object and an ActJobRcv whose
 * response method parses the server reply, treats only a true success flag as success, and calls
 * the listener. The five search methods share one pattern: on success they clear and refill a list
 * field of this singleton from data.result, so every caller shares those lists. Confirming an
 * order also removes the ordered skus from the cart list.
 */
package com.midarel.wharf.net.action.order;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.midarel.wharf.manager.CartManager;
import com.midarel.wharf.manager.LoginManager;
import com.midarel.wharf.model.CartInfo;
import com.midarel.wharf.model.ProductDetailInfo;
import com.midarel.wharf.net.action.ActJobRcv;
import com.midarel.wharf.net.action.ActionBuilder;
import com.midarel.wharf.ui.inter.DataResponseListener;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单管理
 */
public class OrderManager {
	/**
	 * Created when the class loads; with the private constructor, getInstance always returns this
	 * one object.
	 */
	private static OrderManager orderManager = new OrderManager(); //单例

    /**
     * The request methods here neither read nor fill this list; callers store and fetch it through
     * its accessors.
     */
    private ArrayList<ProductDetailInfo> tempOrderProductList = new ArrayList<ProductDetailInfo>();
	private ArrayList<OrderInfo> myOrderInfoList = new ArrayList<OrderInfo>();
	/**
	 * Each of these lists backs one search method and is refilled in place on a successful
	 * response; a failed response leaves its earlier contents.
	 */
	private ArrayList<OrderInfo> allInfoList = new ArrayList<OrderInfo>();
	private ArrayList<OrderInfo> prePayInfoList = new ArrayList<OrderInfo>();
	private ArrayList<OrderInfo> preShipInfoList = new ArrayList<OrderInfo>();
	private ArrayList<OrderInfo> onShipInfoList = new ArrayList<OrderInfo>();
	private ArrayList<OrderInfo> successInfoList = new ArrayList<OrderInfo>();

	private OrderManager() {
	}

	public static OrderManager getInstance() {
		return orderManager;
	}

	/**
	 * 获取订单信息
     */
	public void getOrderInfo(final Context context, String orderId, final DataResponseListener<OrderInfo> listener) {
		// The customer id comes from LoginManager for the logged-in user, not from the caller.
		GetOrderReq actReq = new GetOrderReq(orderId, LoginManager.getInstance().getUserId(context));
		ActJobRcv actRev = new ActJobRcv(context) {
			@Override
			public boolean response(String result) throws JSONException {
				Log.e("tag", "getOrderInfo + " + result);
				// new JSONObject throws JSONException on a reply that is not JSON, which leaves
				// response before the listener is called.
				JSONObject jo = new JSONObject(result);
				// A missing success key counts as false, so the listener gets null; when success
				// is true, the data object becomes a new OrderInfo.
				if (jo.optBoolean("success")) {
					JSONObject obj = jo.getJSONObject("data");
					OrderInfo orderInfo = new OrderInfo(obj);
					listener.response(orderInfo);
				} else {
					listener.response(null);
				}
				return true;
			}
		};
		ActionBuilder.getInstance().request(actReq, actRev, true);
	}

	/**
	 * 确认订单，生成订单详情
     */
	public void confirmOrderInfo(final Context context, String cusId, final String skus, String receiverId, final DataResponseListener<String> listener) {
		ConfirmOrderReq actReq = new ConfirmOrderReq(cusId, skus,receiverId);
		ActJobRcv actRev = new ActJobRcv(context) {
			@Override
			public boolean response(String result) throws JSONException {
				Log.e("tag", "confirmOrderReq + " + result);
				JSONObject jo = new JSONObject(result);
				// The cart cleanup runs before data.orderIds is read, so if that key is absent
				// getString throws after the cart entries are already gone and the listener is not
				// called.
				if (jo.optBoolean("success")) {
					//成功则删除购物车中对应项
					ArrayList<CartInfo> cartInfoList = CartManager.getInstance().getCartInfoList();
					// skus has the form skuId_number joined by commas. For "12_3,15_1" the ids 12
					// and 15 are taken, and for each id only the first cart entry whose getSkuId
					// matches is removed, because the break ends the scan.
					String[] skuArray = skus.split(",");
					for (int i = 0; i < skuArray.length; i++) {
						String tmpSku = skuArray[i].split("_")[0];
						// Removing through the Iterator lets the list shrink during the scan
						// without a ConcurrentModificationException.
						Iterator<CartInfo> it = cartInfoList.iterator();
						while (it.hasNext()) {
							CartInfo cartInfo = it.next();
							if (cartInfo.getSkuId().equals(tmpSku)) {
								it.remove();
								break;
							}
						}
					}
					//返回orderId
					JSONObject obj = jo.getJSONObject("data");
					String orderIds=obj.getString("orderIds");
					listener.response(orderIds);
                    return false;
				} else {
					// On failure the server message is shown as a long Toast and the listener gets
					// null, so callers must treat null as failure.
					Toast.makeText(context,jo.optString("message"),Toast.LENGTH_LONG).show();
					listener.response(null);
					return false;
				}
			}
		};
		ActionBuilder.getInstance().request(actReq, actRev, false);
	}

	/**
	 * 取消订单
     */
	public void cancelOrderInfo(final Context context, String orderId,String cusId, final DataResponseListener<Boolean> listener) {
		// orderId and cusId go to the server as given; the callback reports only the success flag,
		// as true or false.
		CancelOrderReq actReq = new CancelOrderReq(orderId,cusId);
		ActJobRcv actRev = new ActJobRcv(context) {
			@Override
			public boolean response(String result) throws JSONException {
				Log.e("tag", "CancelOrderReq + " + result);
				JSONObject jo = new JSONObject(result);
				if (jo.optBoolean("success")) {
					listener.response(true);
				} else {
					listener.response(false);
				}
				return false;
			}
		};
		ActionBuilder.getInstance().request(actReq, actRev, true);
	}

	/**
	 * 获取所有订单
     */
	public ArrayList<OrderInfo> searchAllInfoList(Context context, String userId,String orderCode, final DataResponseListener<Boolean> listener) {
		// Passes null in the three places the other search methods fill with status codes, so only
		// userId, orderCode and the fixed sort create_time.desc apply.
		SearchOrderReq actReq = new SearchOrderReq(userId, null,null, null, orderCode, "create_time.desc");
		ActJobRcv actRev = new ActJobRcv(context) {
			@Override
			public boolean response(String result) throws JSONException {
				Log.e("tag", "SearchAllOrderReq + " + result);
				JSONObject jo = new JSONObject(result);
				if (jo.optBoolean("success")) {
					allInfoList.clear();

					// Each entry of data.result becomes one OrderInfo, in server order. A missing
					// data or result key throws JSONException after the list was already cleared,
					// leaving it empty and the listener uncalled.
					JSONArray array = jo.getJSONObject("data").getJSONArray("result");
					for (int i = 0; i < array.length(); i++) {
						OrderInfo orderInfo = new OrderInfo(array.getJSONObject(i));
						allInfoList.add(orderInfo);
					}
					listener.response(true);
                    return false;
				} else {
					listener.response(false);
                    return false;
				}
			}
		};
		ActionBuilder.getInstance().request(actReq, actRev, false);
		// Returns the shared list at once; its contents are whatever the handler last stored, and
		// they change when a successful response refills it. The handler reads the field when it
		// runs, so after setAllInfoList it fills the new list, not the one returned here.
		return allInfoList;
	}

	/**
	 * 获取待付款订单
     */
	public ArrayList<OrderInfo> searchPrePayInfoList(Context context, String userId,String orderCode, final DataResponseListener<Boolean> listener) {
		// Filters on "pass" with "0,1", the codes OrderInfo maps to approved and to unpaid or
		// partly paid; otherwise it runs like searchAllInfoList.
		SearchOrderReq actReq = new SearchOrderReq(userId, "pass","0,1", null, orderCode, "create_time.desc");
		ActJobRcv actRev = new ActJobRcv(context) {
			@Override
			public boolean response(String result) throws JSONException {
				Log.e("tag", "SearchPrePayOrderReq + " + result);
				JSONObject jo = new JSONObject(result);
				if (jo.optBoolean("success")) {
					prePayInfoList.clear();

					JSONArray array = jo.getJSONObject("data").getJSONArray("result");
					for (int i = 0; i < array.length(); i++) {
						OrderInfo orderInfo = new OrderInfo(array.getJSONObject(i));
						prePayInfoList.add(orderInfo);
					}
					listener.response(true);
                    return false;
				} else {
					listener.response(false);
                    return false;
				}
			}
		};
		ActionBuilder.getInstance().request(actReq, actRev, false);
		return prePayInfoList;
	}

	/**
	 * 获取待发货订单
     */
	public ArrayList<OrderInfo> searchPreShipInfoList(Context context, String userId,String orderCode, final DataResponseListener<Boolean> listener) {
		// Passes "pass" and the stock codes "0,1" (not yet or partly shipped in
		// getSellerStockFlagString), with null where searchPrePayInfoList puts "0,1".
		SearchOrderReq actReq = new SearchOrderReq(userId, "pass",null, "0,1", orderCode, "create_time.desc");
		ActJobRcv actRev = new ActJobRcv(context) {
			@Override
			public boolean response(String result) throws JSONException {
				Log.e("tag", "SearchPreShipOrderReq + " + result);
				JSONObject jo = new JSONObject(result);
				if (jo.optBoolean("success")) {
					preShipInfoList.clear();

					JSONArray array = jo.getJSONObject("data").getJSONArray("result");
					for (int i = 0; i < array.length(); i++) {
						OrderInfo orderInfo = new OrderInfo(array.getJSONObject(i));
						preShipInfoList.add(orderInfo);
					}
					listener.response(true);
                    return false;
				} else {
					listener.response(false);
                    return false;
				}
			}
		};
		ActionBuilder.getInstance().request(actReq, actRev, false);
		return preShipInfoList;
	}

	/**
	 * 获取待收货订单
     */
	public ArrayList<OrderInfo> searchOnShipInfoList(Context context, String userId,String orderCode, final DataResponseListener<Boolean> listener) {
		// Passes "pass" with stock code "2", which getSellerStockFlagString maps to shipped, so
		// these are orders awaiting receipt.
		SearchOrderReq actReq = new SearchOrderReq(userId, "pass",null, "2", orderCode, "create_time.desc");
		ActJobRcv actRev = new ActJobRcv(context) {
			@Override
			public boolean response(String result) throws JSONException {
				Log.e("tag", "SearchOnShipOrderReq + " + result);
				JSONObject jo = new JSONObject(result);
				if (jo.optBoolean("success")) {
					onShipInfoList.clear();

					JSONArray array = jo.getJSONObject("data").getJSONArray("result");
					for (int i = 0; i < array.length(); i++) {
						OrderInfo orderInfo = new OrderInfo(array.getJSONObject(i));
						onShipInfoList.add(orderInfo);
					}
					listener.response(true);
                    return false;
				} else {
					listener.response(false);
                    return false;
				}
			}
		};
		ActionBuilder.getInstance().request(actReq, actRev, false);
		return onShipInfoList;
	}

	/**
	 * 获取已完成订单
     */
	public ArrayList<OrderInfo> searchSuccessInfoList(Context context, String userId,String orderCode, final DataResponseListener<Boolean> listener) {
		// Only "success" is set, with no payment or stock code.
		SearchOrderReq actReq = new SearchOrderReq(userId, "success",null, null, orderCode, "create_time.desc");
		ActJobRcv actRev = new ActJobRcv(context) {
			@Override
			public boolean response(String result) throws JSONException {
				Log.e("tag", "SearchSuccessOrderReq + " + result);
				JSONObject jo = new JSONObject(result);
				if (jo.optBoolean("success")) {
					successInfoList.clear();

					JSONArray array = jo.getJSONObject("data").getJSONArray("result");
					for (int i = 0; i < array.length(); i++) {
						OrderInfo orderInfo = new OrderInfo(array.getJSONObject(i));
						successInfoList.add(orderInfo);
					}
					listener.response(true);
                    return false;
				} else {
					listener.response(false);
                    return false;
				}
			}
		};
		ActionBuilder.getInstance().request(actReq, actRev, false);
		return successInfoList;
	}

    /**
     * Getters return the live lists; setters replace the field that the next successful search
     * clears and refills.
     */
    public ArrayList<OrderInfo> getAllInfoList() {
        return allInfoList;
    }

    public void setAllInfoList(ArrayList<OrderInfo> allInfoList) {
        this.allInfoList = allInfoList;
    }

    public ArrayList<OrderInfo> getPrePayInfoList() {
        return prePayInfoList;
    }

    public void setPrePayInfoList(ArrayList<OrderInfo> prePayInfoList) {
        this.prePayInfoList = prePayInfoList;
    }

    public ArrayList<OrderInfo> getPreShipInfoList() {
        return preShipInfoList;
    }

    public void setPreShipInfoList(ArrayList<OrderInfo> preShipInfoList) {
        this.preShipInfoList = preShipInfoList;
    }

    public ArrayList<OrderInfo> getOnShipInfoList() {
        return onShipInfoList;
    }

    public void setOnShipInfoList(ArrayList<OrderInfo> onShipInfoList) {
        this.onShipInfoList = onShipInfoList;
    }

    public ArrayList<OrderInfo> getSuccessInfoList() {
        return successInfoList;
    }

    public void setSuccessInfoList(ArrayList<OrderInfo> successInfoList) {
        this.successInfoList = successInfoList;
    }

    /**
     * Returns the held list itself; setTempOrderProductList replaces it.
     */
    public ArrayList<ProductDetailInfo> getTempOrderProductList() {
        return tempOrderProductList;
    }

    public void setTempOrderProductList(ArrayList<ProductDetailInfo> tempOrderProductList) {
        this.tempOrderProductList = tempOrderProductList;
    }
}
