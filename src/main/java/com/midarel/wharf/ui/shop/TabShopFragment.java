/*
 * Shows the signed-in user's shopping cart in a pull-to-refresh list. The user can select rows,
 * edit amounts or delete rows, and send the selected rows to order confirmation. Rows live in
 * cartList, which comes from CartManager; later fetches only notify the adapter and never reassign
 * that list. adapter.selectItems holds positions into cartList and is the shared selection from
 * which the select-all box, the bottom button label and the total price are recomputed. The
 * title's right text toggles mEditMode, which decides whether the bottom button deletes rows or
 * checks out.
 */
package com.midarel.wharf.ui.shop;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.midarel.cloth_wharf.R;
import com.midarel.lib.ui.base.BaseTitleFragment;
import com.midarel.lib.ui.widget.AlertDialog;
import com.midarel.lib.utils.CommonUtils;
import com.midarel.wharf.manager.CartManager;
import com.midarel.wharf.manager.LoginManager;
import com.midarel.wharf.model.CartInfo;
import com.midarel.wharf.model.ProductDetailInfo;
import com.midarel.wharf.net.action.order.OrderManager;
import com.midarel.wharf.ui.adapter.CartListAdapter;
import com.midarel.wharf.ui.common.FinishRefresh;
import com.midarel.wharf.ui.inter.DataResponseListener;
import com.midarel.wharf.ui.inter.OnItemSelectListener;
import com.midarel.wharf.ui.order.ConfirmOrderActivity;
import com.midarel.wharf.ui.product.ProductDetailActivity;

import java.util.ArrayList;

/**
 * 购物车fragment
 *
 */
@SuppressWarnings("ResourceType")
public class TabShopFragment extends BaseTitleFragment {
	private PullToRefreshListView pullToRefreshListView;
	private ListView listView;
	public CartListAdapter adapter;
	private ArrayList<CartInfo> cartList;
	public View mSelectModeBottom;
	public TextView mDelete;
	private TextView priceView;
	/**
	 * Sum of amount times price over the selected rows, rebuilt from zero by setTotalPrice.
	 */
	private int totalPrice;
	/**
	 * User id seen at the last load; onResume reloads the cart when the current id differs.
	 */
	private String userId;
	private boolean mEditMode = false;
	/**
	 * Set when hiding the loading fragment threw IllegalStateException inside a fetch callback, so
	 * onResume can hide it later and clear the flag.
	 */
	private boolean submitPressed = false;

	private LinearLayout emptyLinear;
	/**
	 * Holds the CartInfo objects chosen for deletion, so they are removed by object rather than by
	 * position once the asynchronous delete answers.
	 */
	private ArrayList<CartInfo> selectList;
	private CheckBox mSelectAll;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return rootView;
	}

	@Override
	public void initData() {
		userId = LoginManager.getInstance().getUserId(getActivity());
		selectList = new ArrayList<>();
		// The fetch callbacks below never reassign this reference; they only notify the adapter,
		// so the rows shown are the ones in this list.
		cartList = CartManager.getInstance().getCartInfoList();
	}

	@Override
	public void initFragmentUI() {
		emptyLinear = (LinearLayout) rootView.findViewById(R.id.empty_linear);
		mSelectModeBottom = rootView.findViewById(R.id.select_bottom);

		mSelectAll = (CheckBox) mSelectModeBottom.findViewById(R.id.select_all);
		mDelete = (TextView) mSelectModeBottom.findViewById(R.id.order);
		mSelectAll.setOnClickListener(this);
		mDelete.setOnClickListener(this);

		priceView = (TextView) rootView.findViewById(R.id.total_price);
		// The price text starts at zero because nothing is selected yet.
		priceView.setText(resources.getString(R.string.price_unit) + "0.00");

		pullToRefreshListView = (PullToRefreshListView) rootView.findViewById(R.id.cart_list);
		// With PULL_FROM_START only the pull-down callback is triggered; the pull-up one repeats
		// the same reload.
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				CartManager
						.getInstance()
						.getCartInfoList(context, LoginManager.getInstance().getUserId(getActivity()), new DataResponseListener<Boolean>() {
							@Override
							public void response(Boolean isSuccess) {
								adapter.notifyDataSetChanged();
								resetEmptyLinear();
								new FinishRefresh(pullToRefreshListView, null).execute();
							}
						}, false);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				CartManager
						.getInstance()
						.getCartInfoList(context, LoginManager.getInstance().getUserId(getActivity()), new DataResponseListener<Boolean>() {
							@Override
							public void response(Boolean isSuccess) {
								adapter.notifyDataSetChanged();
								resetEmptyLinear();
								new FinishRefresh(pullToRefreshListView, null).execute();
							}
						}, false);
			}
		});

		listView = pullToRefreshListView.getRefreshableView();
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		// The adapter and the fragment share cartList, and the integers in adapter.selectItems
		// index into it.
		adapter = new CartListAdapter(context, cartList);
		adapter.setOnSelectorClickListener(new OnItemSelectListener<Integer>() {
			@Override
			public void onSelect(Integer selectCount) {
				if (mEditMode) {
					mDelete.setText(context.getResources().getString(com.midarel.lib.R.string.delete) + "\n" + "(" + adapter.selectItems.size() + ")");
				} else {
					mDelete.setText(context.getResources().getString(R.string.order) + "\n" + "(" + adapter.selectItems.size() + ")");
				}

				if (adapter.selectItems.size() == cartList.size()) {
					mSelectAll.setChecked(true);
				} else {
					mSelectAll.setChecked(false);
				}
				setTotalPrice();
			}
		});
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bundle = new Bundle();
				// The refreshable list has a header row at position 0, so cartList row N sits at
				// list position N+1.
				bundle.putString("productId", cartList.get(position - 1).getProductId());
				CommonUtils.jumpTo(context, ProductDetailActivity.class, bundle);
			}
		});

		// The loading fragment shown here is hidden in the callback; if hiding throws
		// IllegalStateException, submitPressed defers the hide to onResume.
		CommonUtils.showLoadingFragment(getFragmentManager(), R.id.cart_list_loading, "TabShopFragment");
		CartManager
				.getInstance()
				.getCartInfoList(context, LoginManager.getInstance().getUserId(getActivity()), new DataResponseListener<Boolean>() {

					@Override
					public void response(Boolean isSuccess) {
						adapter.notifyDataSetChanged();
						resetEmptyLinear();
						try {
							// Loading动画要隐藏
							CommonUtils.hideLoadingFragment(getFragmentManager(), "TabShopFragment");
						} catch (IllegalStateException ignore) {
							submitPressed = true;
						}
					}
				}, false);
	}

	@Override
	public int getFragmentLayout() {
		return R.layout.fragment_cart;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Showing or hiding the tab drops the selection and redraws the rows.
		resetEmptyLinear();
		adapter.selectItems.clear();
		adapter.notifyDataSetChanged();
	}

	@Override
	public void initTitle() {
		setTitleBg("#b6093e");
		setLeftBackView(false);
		setMiddleView(true, resources.getString(R.string.cart));
		setRightText(true, resources.getString(com.midarel.lib.R.string.edit));
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.select_all:
			// Works as a toggle. When every row is already selected, the selection becomes empty;
			// otherwise it becomes every index, e.g. one of three selected becomes [0,1,2]. An
			// empty cart counts as fully selected (0 == 0) and stays empty.
			if (adapter.selectItems.size() == cartList.size()) { // 先这么处理了
				adapter.selectItems.clear();
			} else {
				adapter.selectItems.clear();
				for (int i = 0; i < cartList.size(); i++) {
					adapter.selectItems.add(i);
				}
			}

			if (!mEditMode)
				mDelete.setText(context.getResources().getString(R.string.order) + "\n" + "(" + adapter.selectItems.size() + ")");
			else
				mDelete.setText(context.getResources().getString(com.midarel.lib.R.string.delete) + "\n" + "(" + adapter.selectItems.size() + ")");
			setTotalPrice();
			adapter.notifyDataSetChanged();
			break;
		case R.id.right_text:
			// Leaving edit mode: amounts changed in the adapter (updateNum, a delta) are sent in
			// one updateCart call as two parallel comma lists, one of cart ids and one of new
			// amounts.
			if (mEditMode) {
				// 完成
				setRightText(true, getString(com.midarel.lib.R.string.edit));
				adapter.setSelectMode(false);
				StringBuffer numBuffer = new StringBuffer();
				StringBuffer cartIdsBuffer = new StringBuffer();
				for (int i = 0; i < cartList.size(); i++) {
					CartInfo info = cartList.get(i);
					Log.d("", "CartInfo updateNum " + info.getUpdateNum());
					if (info.getUpdateNum() != 0) {
						// The new amount is the stored amount plus the delta, e.g. "3" with
						// updateNum 2 gives 5; a non-numeric amount throws NumberFormatException.
						int updateNum = Integer.parseInt(info.getProductAmount()) + info.getUpdateNum();
						// Only the cart's last row skips the comma. With deltas 0,2,0 the loop
						// yields "5," and "id2,", which the trim below turns into "5" and "id2".
						if (i != cartList.size() - 1) {
							numBuffer = numBuffer.append(updateNum + "").append(",");
							cartIdsBuffer = cartIdsBuffer.append(info.getCartId()).append(",");
						} else {
							numBuffer = numBuffer.append(updateNum + "");
							cartIdsBuffer = cartIdsBuffer.append(info.getCartId());
						}
					}
				}
				// A last row without a change leaves a trailing comma after the last changed one.
				if (numBuffer.length() > 0 && numBuffer.charAt(numBuffer.length() - 1) == ',') {
					numBuffer.setLength(numBuffer.length() - 1);
					cartIdsBuffer.setLength(cartIdsBuffer.length() - 1);
				}

				// If no row changed, both strings are empty and the call is still made.
				CartManager.getInstance().updateCart(context, LoginManager.getInstance().getUserId(getActivity()), cartIdsBuffer.toString(), numBuffer.toString(),
						new DataResponseListener<Boolean>() {
							@Override
							public void response(Boolean data) {
								if (data) {
									// On success every row takes amount plus delta and its delta
									// resets to 0, so rows with delta 0 keep their amount.
									for (CartInfo info : cartList) {
										Log.d("", "CartInfo updateNumss " + info.getUpdateNum());
										int num = Integer.parseInt(info.getProductAmount()) + info.getUpdateNum();
										info.setUpdateNum(0);
										info.setProductAmount(num + "");
									}
									setTotalPrice();
									resetEmptyLinear();
									Toast.makeText(context, context.getResources().getString(R.string.update_success), Toast.LENGTH_LONG).show();
								} else {
									Toast.makeText(context, context.getResources().getString(R.string.update_failed), Toast.LENGTH_LONG).show();
								}
								adapter.notifyDataSetChanged();
							}
						}, true);

				// Runs right after the request starts, before its answer, and resets the label to
				// order mode with the current count.
				if (adapter.selectItems.size() == 0)
					mDelete.setText(context.getResources().getString(R.string.order));
				else
					mDelete.setText(context.getResources().getString(R.string.order) + "\n" + "(" + adapter.selectItems.size() + ")");
			} else {
				setRightText(true, resources.getString(R.string.done));
				adapter.setSelectMode(true);
				mDelete.setText(context.getResources().getString(com.midarel.lib.R.string.delete) + "\n" + "(" + adapter.selectItems.size() + ")");
				adapter.notifyDataSetChanged();
			}
			// Flipped once per click after either branch, so inside the branches mEditMode still
			// holds the mode being left.
			mEditMode = !mEditMode;
			break;
		case R.id.order:
			if (mEditMode) {
				// In edit mode an empty selection only shows a notice and stops.
				if (adapter.selectItems.size() == 0) { // 删除商品
					new AlertDialog(getActivity()).builder().setMsg(getResources().getString(R.string.select_delete_cart))
							.setPositiveButton(getResources().getString(R.string.OK), null).show();
					break;
				}
				new AlertDialog(getActivity()).builder().setMsg(getResources().getString(R.string.delete_cart))
						.setPositiveButton(getResources().getString(R.string.OK), new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								StringBuffer cartIds = new StringBuffer();
								// Ids are joined with commas, the last one without a comma;
								// selectList collects the same rows in selection order.
								for (int i = 0; i < adapter.selectItems.size(); i++) {
									if (i == adapter.selectItems.size() - 1)
										cartIds.append(cartList.get(adapter.selectItems.get(i)).getCartId());
									else
										cartIds.append(cartList.get(adapter.selectItems.get(i)).getCartId()).append(",");
									selectList.add(cartList.get(adapter.selectItems.get(i)));
								}
								CartManager.getInstance().deleteCart(getActivity(), LoginManager.getInstance().getUserId(getActivity()), cartIds.toString(), new DataResponseListener<Boolean>() {
									@Override
									public void response(Boolean data) {
										// Rows leave the list only when the server deleted them.
										if (data) {
											// On failure the rows stay, but the selection, the
											// select-all box and the total are still reset.
											cartList.removeAll(selectList);
										}
										selectList.clear();
										adapter.selectItems.clear();
										adapter.notifyDataSetChanged();
										mSelectAll.setChecked(false);
										setTotalPrice();
										resetEmptyLinear();
									}
								}, true);
								// Clicking the title's right text runs this method's edit-done
								// branch, which also sends any pending amount changes and flips
								// mEditMode off. It runs before the delete answers.
								rootView.findViewById(R.id.right_text).performClick();
							}
						}).setNegativeButton(getResources().getString(R.string.cancel), null).show();
			} else {
				// 结算
				Bundle bundle = new Bundle();
				StringBuffer skus = new StringBuffer();
				// The shared temporary order list is emptied so it holds only this checkout's
				// rows.
				OrderManager.getInstance().getTempOrderProductList().clear();
				for (int i = 0; i < adapter.selectItems.size(); i++) {
					CartInfo info = cartList.get(adapter.selectItems.get(i));
					ProductDetailInfo pInfo = new ProductDetailInfo();
					pInfo.setProductId(info.getProductId());
					pInfo.setProductAmount(info.getProductAmount());
					pInfo.setProductUnit(info.getProductUnit());
					pInfo.setProductName(info.getProductName());
					pInfo.setImageNum(info.getProductImage());
					pInfo.setProductPrice(info.getProductPrice());
					pInfo.setProductCustomNumber(info.getProductNo());
					// Rows whose amount is "0" are left out of both the order list and the skus
					// string.
					if (!info.getProductAmount().equals("0")) {
						OrderManager.getInstance().getTempOrderProductList().add(pInfo);
					}
					// Each kept row adds "skuId_amount". For example, selected rows A with amount
					// 2 and B with amount 0 give "A_2," and then nothing, and the trim below
					// leaves "A_2".
					if (i == adapter.selectItems.size() - 1) {
						if (!info.getProductAmount().equals("0")) {
							skus.append(info.getSkuId() + "_" + info.getProductAmount());
						}
					} else {
						if (!info.getProductAmount().equals("0")) {
							skus.append(info.getSkuId() + "_" + info.getProductAmount()).append(",");
						}
					}
				}
				// A last selected row with amount "0" leaves a trailing comma.
				if (skus.length() > 0 && skus.charAt(skus.length() - 1) == ',') {
					skus.setLength(skus.length() - 1);
				}
				bundle.putString("skus", skus.toString());
				// An empty skus string, from no selection or only zero amounts, shows a notice
				// instead of opening confirmation.
				if (!skus.toString().isEmpty()) {
					CommonUtils.jumpTo(context, ConfirmOrderActivity.class, bundle);
				} else {
					Toast.makeText(getActivity(), context.getResources().getString(R.string.choose_one), Toast.LENGTH_LONG).show();
				}
			}

			break;
		default:
			break;
		}
	}

	/**
	 * Recomputes the total from the current selection: each selected row adds its amount times its
	 * price, both parsed as integers. For example, amounts 2 and 1 at prices 150 and 40 give 340,
	 * which CommonUtils.formatPrice turns into the shown text. It is called after every selection,
	 * amount or delete change.
	 */
	private void setTotalPrice() {
		totalPrice = 0;
		for (int i : adapter.selectItems) {
			totalPrice += (Integer.parseInt(cartList.get(i).getProductAmount()) * Integer.parseInt(cartList.get(i).getProductPrice()));
		}

		priceView.setText(getResources().getString(R.string.price_unit) + CommonUtils.formatPrice(totalPrice + ""));
	}

	@Override
	public void onResume() {
		super.onResume();
		String tmpUserId = LoginManager.getInstance().getUserId(getActivity());
		// Reloads only when the user id changed since the last load, e.g. after signing in or
		// switching accounts.
		if (!tmpUserId.equals(userId)) {
			userId = tmpUserId;
			CommonUtils.showLoadingFragment(getFragmentManager(), R.id.cart_list_loading, "TabShopFragment");
			CartManager.getInstance().getCartInfoList(context, LoginManager.getInstance().getUserId(getActivity()), new DataResponseListener<Boolean>() {
				@Override
				public void response(Boolean isSuccess) {
					adapter.notifyDataSetChanged();
					resetEmptyLinear();
					try {
						// Loading动画要隐藏
						CommonUtils.hideLoadingFragment(getFragmentManager(), "TabShopFragment");
					} catch (IllegalStateException ignore) {
						submitPressed = true;
					}
				}
			}, false);
		}
		// Hides a loading fragment whose earlier hide failed.
		if (submitPressed) {
			CommonUtils.hideLoadingFragment(getFragmentManager(), "TabShopFragment");
			submitPressed = false;
		}
		resetEmptyLinear();
		// Every resume drops the selection, so positions from before the pause are not reused.
		adapter.selectItems.clear();
		adapter.notifyDataSetChanged();
	}

	/**
	 * Shows the empty-cart view and hides the bottom bar when cartList has no rows, and the
	 * reverse otherwise; it is called after every load, update, delete, resume and tab change.
	 */
	private void resetEmptyLinear() {
		if ((cartList.isEmpty())) {
			emptyLinear.setVisibility(View.VISIBLE);
			mSelectModeBottom.setVisibility(View.GONE);
		} else {
			emptyLinear.setVisibility(View.GONE);
			mSelectModeBottom.setVisibility(View.VISIBLE);
		}
	}
}
