/*
 * Shows one tab of the user's purchase requests in a pull-to-refresh list, chosen by the "type"
 * argument given to newInstance. initData takes that type's list from PurchaseManager, and initUI
 * hands the same list to MyPurchaseAdapter. searchList asks the manager to reload; its callback
 * only re-notifies the adapter, updates the empty view and ends the refresh, so the rows shown are
 * whatever the manager's list holds. Tapping a row opens PurchaseCheckActivity, and a long press
 * opens a dialog to delete, delay or edit the request.
 */
package com.midarel.wharf.ui.purchase;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.midarel.cloth_wharf.R;
import com.midarel.lib.ui.base.BaseFragment;
import com.midarel.lib.ui.widget.LongClickAlertDialog;
import com.midarel.lib.utils.CommonUtils;
import com.midarel.wharf.manager.LoginManager;
import com.midarel.wharf.manager.PurchaseManager;
import com.midarel.wharf.model.PurchaseInfo;
import com.midarel.wharf.ui.adapter.MyPurchaseAdapter;
import com.midarel.wharf.ui.common.FinishRefresh;
import com.midarel.wharf.ui.inter.DataResponseListener;
import com.midarel.wharf.ui.personal.MyPurchaseListActivity;

import java.util.ArrayList;

/**
 * 求购信息列表的fragment
 */
public class PurchaseListFragment extends BaseFragment implements AdapterView.OnItemClickListener {
	/**
	 * Values of the "type" argument. Each one selects one manager list and one search call.
	 */
	public static final int ALL_TYPE = 1;
	public static final int SUCCESS_TYPE = 2;
	public static final int CHECK_TYPE = 3;
	public static final int EXPIRE_TYPE = 4;
	private LinearLayout emptyLinear;
	private PullToRefreshListView mPullRefreshListView;
	public MyPurchaseAdapter adapter;
	private int type;
	private View rootView;
	private Context context;
	private ArrayList<PurchaseInfo> purchaseList;
	private PurchaseManager purchaseManager;

	/**
	 * Id of the logged-in user, sent with searches and deletes and re-read in onResume.
	 */
	private String userId;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
							 @Nullable Bundle savedInstanceState) {
		// rootView and context are set before the base class call; initUI looks up its views in
		// rootView.
		rootView = inflater.inflate(R.layout.fragment_purchase_list, container, false);
		context = getActivity();
		super.onCreateView(inflater, container, savedInstanceState);
		return rootView;
	}

	@Override
	public void initData() {
		userId = LoginManager.getInstance().getUserId(this.getActivity());
		purchaseManager = PurchaseManager.getInstance();
		// Requires arguments holding an int "type". An unknown value leaves purchaseList null.
		type = this.getArguments().getInt("type");
		switch (type) {
			case ALL_TYPE:
				purchaseList = purchaseManager.getAllInfoList();
				break;
			case SUCCESS_TYPE:
				purchaseList = purchaseManager.getSuccessInfoList();
				break;
			case CHECK_TYPE:
				purchaseList = purchaseManager.getCheckingInfoList();
				break;
			case EXPIRE_TYPE:
				purchaseList = purchaseManager.getExpireInfoList();
				break;
			default:
				break;
		}
	}

	@Override
	public void initUI() {

		emptyLinear = (LinearLayout) rootView.findViewById(R.id.empty_linear);
		mPullRefreshListView = (PullToRefreshListView) rootView.findViewById(R.id.purchase_list);
		adapter = new MyPurchaseAdapter(purchaseList, context);
		mPullRefreshListView.setAdapter(adapter);

		// The handlers below subtract one from the row position to get the list index, so position
		// 1 maps to index 0.
		mPullRefreshListView.getRefreshableView().setOnItemClickListener(this);
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down searches with isFirst true and pull-up with isFirst false. Neither one
				// shows the progress dialog.
				searchList(type, true, false);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				searchList(type, false, false);
			}
		});

		mPullRefreshListView.getRefreshableView().setOnItemLongClickListener(new AdapterView.
				OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position,
			   							   long id) {
				LongClickAlertDialog dialog = new LongClickAlertDialog(getActivity())
						.builder().setOnDeleteListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// After a delete, success asks the host MyPurchaseListActivity to
								// refresh, which needs this fragment to be hosted there; failure
								// shows a toast. In both cases the empty view is then updated.
								PurchaseManager.getInstance().deletePurchaseInfo(context, purchaseList.
										get (position -1).getPurchaseId() + "", userId,
										new DataResponseListener<Boolean>() {
											@Override
											public void response(Boolean data) {
												if(data) {
													((MyPurchaseListActivity) getActivity())
															.notificationDataChange();
												} else {
													Toast.makeText(context, getResources().
															getString(R.string.delete_failed),
															2).show();
												}
												resetEmptyLinear();
											}
										});
							}
						});
				// The modify button depends on the record. Expired with a state other than "1"
				// turns it into a delay action that opens PurchaseDelayActivity. State "2" hides
				// it. Anything else opens PurchasePubActivity to edit the request.
				if(purchaseList.get(position - 1).isExpired() && !
						purchaseList.get(position - 1).getPurchaseState().equals("1")) {
					dialog.setModifyViewText(getResources().getString(R.string.delay));
					dialog.setOnModifyListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Bundle bundle = new Bundle();
							bundle.putString("buyInfoId", purchaseList.
									get(position - 1).getPurchaseId() + "");
							bundle.putInt("type", 7);
							CommonUtils.jumpTo(context, PurchaseDelayActivity.
									class, bundle);
						}
					});
					dialog.show();
				} else if(purchaseList.get(position - 1).getPurchaseState().equals("2")) {
					dialog.setModifyViewGone();
					dialog.show();
				} else {
					dialog.setOnModifyListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Bundle bundle = new Bundle();
							bundle.putString("buyInfoId", purchaseList.
									get(position - 1).getPurchaseId() + "");
							Intent intent = new Intent();
							intent.setClass(context, PurchasePubActivity.class);
							intent.putExtras(bundle);
							// Started from the host activity with request code 8, so the result
							// goes to that activity.
							getActivity().startActivityForResult(intent, 8);
						}
					});
					dialog.show();
				}

				// Returning true consumes the long press, so no item click follows.
				return true;
			}
		});

		// The first load runs as soon as the UI is built.
		searchList(type, true, false);
	}

	public static Fragment newInstance(Bundle bundle) {
		PurchaseListFragment fragment = new PurchaseListFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-reads the user id and redraws the list each time the fragment resumes.
		userId = LoginManager.getInstance().getUserId(this.getActivity());
		resetEmptyLinear();
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Bundle bundle = new Bundle();
		// Passes the id and the expired flag under "buyInfoId" and "validMsg", the same keys
		// PurchaseDetailActivity reads.
		bundle.putString("buyInfoId", purchaseList.get(position - 1).getPurchaseId());
		bundle.putBoolean("validMsg", purchaseList.get(position - 1).isExpired());
		CommonUtils.jumpTo(context, PurchaseCheckActivity.class, bundle);
	}

	/**
	 * 搜索并填充刷新列表
	 *
	 * @param listType 填充对应类型的数据
	 * @param isFirst  是否第一次刷新
	 * @param isShow   是否显示进度对话框
	 */
	private void searchList(int listType, boolean isFirst, boolean isShow) {
		// All four branches finish the same way: update the empty view, redraw, stop the pull
		// animation and hide the loading fragment tagged "MyPurchaseListActivity". Only the
		// expired search also sends the current time in milliseconds as a string.
		switch (listType) {
			case ALL_TYPE:
				purchaseManager.searchAllPurchaseList(context, mPullRefreshListView, userId,
						isFirst, isShow, new DataResponseListener<Boolean>() {
							@Override
							public void response(Boolean data) {
								resetEmptyLinear();
								adapter.notifyDataSetChanged();
								new FinishRefresh(mPullRefreshListView, null).execute();
								CommonUtils.hideLoadingFragment(getFragmentManager(), "MyPurchaseListActivity");
							}
						});
				break;
			case SUCCESS_TYPE:
				purchaseManager.searchSuccessPurchaseList(context, mPullRefreshListView, userId,
						isFirst, isShow, new DataResponseListener<Boolean>() {
							@Override
							public void response(Boolean data) {
								resetEmptyLinear();
								adapter.notifyDataSetChanged();
								new FinishRefresh(mPullRefreshListView, null).execute();
								CommonUtils.hideLoadingFragment(getFragmentManager(), "MyPurchaseListActivity");
							}
						});
				break;
			case CHECK_TYPE:
				purchaseManager.searchCheckPurchaseList(context, mPullRefreshListView, userId, isFirst, isShow,
						new DataResponseListener<Boolean>() {
							@Override
							public void response(Boolean data) {
								resetEmptyLinear();
								adapter.notifyDataSetChanged();
								new FinishRefresh(mPullRefreshListView, null).execute();
								CommonUtils.hideLoadingFragment(getFragmentManager(), "MyPurchaseListActivity");
							}
						});
				break;
			case EXPIRE_TYPE:
				purchaseManager.searchExpirePurchaseList(context,mPullRefreshListView, userId,
						System.currentTimeMillis() + "", isFirst, isShow, new DataResponseListener<Boolean>() {
							@Override
							public void response(Boolean data) {
								resetEmptyLinear();
								adapter.notifyDataSetChanged();
								new FinishRefresh(mPullRefreshListView, null).execute();
								CommonUtils.hideLoadingFragment(getFragmentManager(), "MyPurchaseListActivity");
							}
						});
				break;
			default:
				break;
		}
	}

	/**
	 * 重置显示空页面组件
	 */
	private void resetEmptyLinear() {
		// Only the all-records tab shows the empty view; the other tabs never change it.
		if (type == ALL_TYPE) {
			if(purchaseList.isEmpty()) {
				emptyLinear.setVisibility(View.VISIBLE);
			} else {
				emptyLinear.setVisibility(View.GONE);
			}
		}
	}
}
