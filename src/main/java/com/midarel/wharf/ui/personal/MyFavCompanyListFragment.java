/*
 * Lists the user's favourite companies in a pull-to-refresh list fetched through CompanyManager
 * with the current user id and search keyword, and lets several be unfavourited at once. The first
 * load, the search box and pulls in both directions all call searchFavCompanyList, and the
 * callback re-checks the empty view and redraws the adapter. MyFavActivity switches select mode
 * from outside by writing to the public views, selects and adapter, while this fragment keeps
 * selects in step with the checked rows. Deleting joins the selected collect ids, asks
 * CompanyManager to remove them, then clicks the activity's title text to leave edit mode.
 */
package com.midarel.wharf.ui.personal;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.midarel.cloth_wharf.R;
import com.midarel.lib.ui.base.BaseFragment;
import com.midarel.lib.ui.widget.AlertDialog;
import com.midarel.lib.utils.CommonUtils;
import com.midarel.wharf.manager.CompanyManager;
import com.midarel.wharf.manager.LoginManager;
import com.midarel.wharf.model.CollectionInfo;
import com.midarel.wharf.model.CompanyInfo;
import com.midarel.wharf.ui.adapter.CollectCompanyAdapter;
import com.midarel.wharf.ui.chat.ServiceListActivity;
import com.midarel.wharf.ui.common.FinishRefresh;
import com.midarel.wharf.ui.company.CompanyDetailActivity;
import com.midarel.wharf.ui.inter.DataResponseListener;
import com.midarel.wharf.ui.login.LoginActivity;

import java.util.ArrayList;
import java.util.Iterator;

public class MyFavCompanyListFragment extends BaseFragment implements OnClickListener,
		OnEditorActionListener {
	private static final String TAG = "MyFavCompanyListFragment";

	private View rootView;
	/**
	 * Public so MyFavActivity can clear its check marks. Rows sit one place after their
	 * companyList entry, so list position p is index p - 1, and position 1 is the first company.
	 */
	public ListView listView;
	public CollectCompanyAdapter adapter;
	/**
	 * Null until the first editor action; every later fetch, pulls included, reuses it, so
	 * refreshes keep the last search filter.
	 */
	private String keyword;
	private ArrayList<CollectionInfo> companyList;
	public CheckBox mSelectAll;
	public TextView mDelete;
	public View mSelectModeBottom;
	public Button contactBtn;
	private EditText searchView;
	private LinearLayout emptyLinear;
	private String userId;
	private PullToRefreshListView pullToRefreshListView;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_collection_company, container, false);
		super.onCreateView(inflater, container, savedInstanceState);
		emptyLinear = (LinearLayout) rootView.findViewById(R.id.empty_linear);
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		resetEmptyLinear();
		// Re-read on each resume so fetches and deletes use the current login.
		userId = LoginManager.getInstance().getUserId(getActivity());
		adapter.notifyDataSetChanged();
	}

	@Override
	public void initData() {
		companyList = CompanyManager.getInstance().getCompanyFavList();
		userId = LoginManager.getInstance().getUserId(getActivity());
	}

	@Override
	public void initUI() {

		contactBtn = (Button) rootView.findViewById(R.id.contact_btn);
		contactBtn.setOnClickListener(this);

		searchView = (EditText) rootView.findViewById(R.id.search_et);
		searchView.setHint(getResources().getString(R.string.search_company_hint));
		searchView.setOnEditorActionListener(this);
		searchView.setInputType(InputType.TYPE_CLASS_TEXT);
		searchView.setSingleLine(true);

		mSelectModeBottom = rootView.findViewById(R.id.select_bottom);
		mSelectAll = (CheckBox) mSelectModeBottom.findViewById(R.id.select_all);
		mDelete = (TextView) mSelectModeBottom.findViewById(R.id.delete);
		mSelectAll.setOnClickListener(this);
		mDelete.setOnClickListener(this);

		pullToRefreshListView = (PullToRefreshListView) rootView.findViewById(R.id.list);
		pullToRefreshListView.setMode(Mode.BOTH);
		listView = pullToRefreshListView.getRefreshableView();
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		// MULTIPLE choice mode lets the ListView itself hold the checked rows that onClick and the
		// item listener count.
		adapter = new CollectCompanyAdapter(getActivity(), listView, companyList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);

		pullToRefreshListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down, a new search and the first load pass true, while pull-up passes
				// false; only the pull handlers also run FinishRefresh on the list.
				CompanyManager.getInstance().searchFavCompanyList(getActivity(),
						pullToRefreshListView, userId, keyword, true, new DataResponseListener<String>() {
							@Override
							public void response(String params) {
								resetEmptyLinear();
								adapter.notifyDataSetChanged();
								new FinishRefresh(pullToRefreshListView, null).execute();
							}
						});
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				CompanyManager.getInstance().searchFavCompanyList(getActivity(),
						pullToRefreshListView, userId, keyword, false, new DataResponseListener<String>() {
							@Override
							public void response(String params) {
								resetEmptyLinear();
								adapter.notifyDataSetChanged();
								new FinishRefresh(pullToRefreshListView, null).execute();
							}
						});
			}
		});

		// The returned list replaces companyList, which resetEmptyLinear, the item listener and
		// select-all all read.
		companyList = CompanyManager.getInstance().searchFavCompanyList(getActivity(),
				pullToRefreshListView, userId, keyword, true, new DataResponseListener<String>() {
					@Override
					public void response(String params) {
						resetEmptyLinear();
						adapter.notifyDataSetChanged();
					}
				});
	}

	public static Fragment newInstance() {
		MyFavCompanyListFragment fragment = new MyFavCompanyListFragment();
		return fragment;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.select_all:
			// When every row is already checked the box clears them all. Otherwise each row is
			// checked at position i + 1 and selects is rebuilt, so 5 companies with 2 picked end
			// as exactly 5 entries.
			if (listView.getCheckedItemCount() == adapter.getCount()) {
				listView.clearChoices();
				selects.clear();
				mSelectAll.setText(getString(R.string.select_all));
			} else {
				// Rows checked one by one are in selects already.
				selects.clear();
				for (int i = 0; i < adapter.getCount(); i++) {
					listView.setItemChecked(i + 1, true);
					selects.add(companyList.get(i));
				}
			}
			// The count goes on a second line under the delete text, for example (5).
			mDelete.setText(getResources().getString(com.midarel.lib.R.string.delete) + "\n" + "("
					+ listView.getCheckedItemCount() + ")");
			adapter.notifyDataSetChanged();
			break;
		case R.id.contact_btn:
			// A logged-out user is sent to LoginActivity and the service list is not opened.
			if (!LoginManager.getInstance().isLogin()) {
				CommonUtils.jumpTo(getActivity(), LoginActivity.class);
				return;
			}
			CommonUtils.jumpTo(getActivity(), ServiceListActivity.class);
			break;
		case R.id.delete:
			// With nothing selected only a notice is shown and no request is made.
			if (selects.size() == 0) {
				new AlertDialog(getActivity())
						.builder()
						.setMsg(getResources().getString(R.string.select_dis_fav_comapny))
						.setPositiveButton(getResources().getString(R.string.OK), null).show();
				return;
			}

			new AlertDialog(getActivity())
					.builder()
					.setMsg(getResources().getString(R.string.dis_fav_company))
					.setPositiveButton(getResources().getString(R.string.OK), new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Ids are joined by commas with none trailing, so ids 7, 9 and 12 give
							// 7,9,12.
							StringBuffer collectIds = new StringBuffer();
							for (int i = 0; i < selects.size(); i++) {
								if (i == selects.size() - 1) {
									collectIds.append(selects.get(i).getCollectId());
								} else {
									collectIds.append(selects.get(i).getCollectId()).append(",");
								}
							}
							CompanyManager.getInstance().disFavCompany(getActivity(), userId,
									collectIds.toString(), new DataResponseListener() {
										@Override
										public void response(Object obj) {
											// After the request answers, the chosen entries are
											// dropped from companyList, selects is emptied and the
											// empty view is re-checked.
											companyList.removeAll(selects);
											selects.clear();
											adapter.notifyDataSetChanged();
											resetEmptyLinear();
										}
									});

							((MyFavActivity) getActivity()).rightText.performClick();
						}
					}).setNegativeButton(getResources().getString(R.string.cancel), null).show();
			break;
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// The keyword is stored on any editor action, but a fetch runs only for the search action;
		// returning false leaves the event to default handling.
		keyword = v.getText().toString().trim();

		if (actionId == EditorInfo.IME_ACTION_SEARCH) {

			InputMethodManager imm = (InputMethodManager) searchView.getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// Hides the keyboard through the focused view's window before the search starts.
			imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			companyList = CompanyManager.getInstance().searchFavCompanyList(getActivity(),
					pullToRefreshListView, userId, keyword, true, new DataResponseListener<String>() {
						@Override
						public void response(String params) {
							resetEmptyLinear();
							adapter.notifyDataSetChanged();
						}
					});

		}

		return false;
	}

	/**
	 * Holds the favourites picked in select mode; MyFavActivity empties it when edit mode starts
	 * and the delete handler reads its collect ids.
	 */
	public ArrayList<CollectionInfo> selects = new ArrayList<CollectionInfo>();
	private OnItemClickListener itemClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			// In MULTIPLE mode the ListView has already toggled the row when this runs, so
			// isItemChecked gives the new state.
			if (adapter.isSelectMode()) {
				if (listView.getCheckedItemCount() == adapter.getCount()) {
					mSelectAll.setChecked(true);
				} else {
					mSelectAll.setText(getString(R.string.select_all));
					mSelectAll.setChecked(false);
				}
				if (listView.isItemChecked(position)) {
					selects.add(companyList.get(position - 1));
				} else {
					// Unchecking removes every entry whose collect id matches the row, so a
					// duplicate is removed as well.
					for (Iterator<CollectionInfo> it = selects.iterator(); it.hasNext();) {
						CollectionInfo info = it.next();
						if (info.getCollectId().equals(companyList.get(position - 1).getCollectId())) {
							it.remove();
						}
					}
				}
				adapter.notifyDataSetChanged();
				mDelete.setText(getResources().getString(com.midarel.lib.R.string.delete) + "\n" + "("
						+ listView.getCheckedItemCount() + ")");
			} else {
				// Outside select mode a tap opens the company detail page with the company's id,
				// logo url and name.
				Bundle bundle = new Bundle();
				CompanyInfo company = companyList.get(position - 1).getCompanyInfo();
				bundle.putString("supId", company.getCompanyId());
				bundle.putString("imageNums", company.getCompanyLogoUrl());
				bundle.putString("supName", company.getCompanyName());
				CommonUtils.jumpTo(getActivity(), CompanyDetailActivity.class, bundle);
			}

		}
	};

	/**
	 * Called after each fetch, on resume and after a delete, so the empty view tracks the current
	 * list.
	 */
	private void resetEmptyLinear() {
		if (companyList.isEmpty()) {
			emptyLinear.setVisibility(View.VISIBLE);
		} else {
			emptyLinear.setVisibility(View.GONE);
		}
	}
}
