/*
 * Hosts the search screen: a keyword box, a type label that switches between product and company
 * search, and one container where result, history and type-chooser fragments are added, shown and
 * hidden. The Intent extras choose the first fragment. After that, the label text decides which
 * result fragment a search goes to, so the label and the visible fragment must change together.
 * proFragment and comFragment are created on first need and then reused; each receives every edit
 * of the keyword and is searched again when shown. isShow records whether the chooser overlay is
 * open, so that a second tap on the label pops it.
 */
package com.midarel.wharf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midarel.cloth_wharf.R;
import com.midarel.lib.ui.base.BaseActivity;
import com.midarel.lib.utils.CommonUtils;
import com.midarel.lib.utils.FragmentMangerHelper;
import com.midarel.wharf.manager.ProductManager;
import com.midarel.wharf.ui.company.CompanySearchFragment;
import com.midarel.wharf.ui.personal.MyPurchaseListActivity;
import com.midarel.wharf.ui.product.ProductSearchFragment;
import com.midarel.wharf.ui.purchase.PurchasePubActivity;

public class SearchResultActivity extends BaseActivity implements View.OnClickListener,TextView.OnEditorActionListener
{
	private static final String TAG = "SearchResultActivity";
	/**
	 * TYPE_PRODUCT, TYPE_COMPANY and TYPE_HISTORY are the values a caller puts under
	 * FIRST_LOAD_TYPE to pick the first fragment.
	 */
	public static final int TYPE_PRODUCT = 1;
	public static final int TYPE_COMPANY = 2;
	public static final int TYPE_HISTORY = 3;
	public static final String FIRST_LOAD_TYPE = "firstFragment";
	
	private LinearLayout linear;
	private ImageView messageView,searchScanView;
	private TextView cancelView;
	private LinearLayout searchTypeLinear;
	private EditText searchEdit;//搜索关键字
 	private TextView searchTypeText;
 	
	private FragmentManager fm;
	/**
	 * Keeps the last chooser created; onEditorAction detaches it while it is still set.
	 */
	private SearchTypeFragment typeFragment;
	private ProductSearchFragment proFragment;//商品搜索Fragment
	private CompanySearchFragment comFragment;
	private SearchHistoryFragment historyFragement;
	
	private boolean isShow=false;//type的fragment是否显示
	
	private Bundle bundle;
	
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature is requested first because Android rejects feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// initFirstFragment reads bundle, fm, searchTypeText and searchEdit, so initData and
		// initUI must already have assigned them when it runs.
		initFirstFragment();
	}


	@Override
	public int getActivityLayout() {
		return R.layout.activity_search_result;
	}


	@Override
	public void initData() {
		fm = getSupportFragmentManager();
		// The extras hold FIRST_LOAD_TYPE and also become the arguments of the first result
		// fragment.
		bundle = getIntent().getExtras();
	}

	@Override
	public void initUI() {
		linear = (LinearLayout) findViewById(R.id.result_linear);
		
		messageView = (ImageView) findViewById(R.id.search_message);
		messageView.setVisibility(View.INVISIBLE);
		
		cancelView = (TextView) findViewById(R.id.cancel_search);
		cancelView.setVisibility(View.VISIBLE);
		cancelView.setOnClickListener(this);
		
		searchTypeLinear = (LinearLayout) findViewById(R.id.search_type);
		searchTypeLinear.setVisibility(View.VISIBLE);
		
		searchScanView = (ImageView) findViewById(R.id.search_scan);
		searchScanView.setVisibility(View.GONE);
		
		searchTypeText = (TextView) findViewById(R.id.search_type_text);
		searchTypeText.setOnClickListener(this);
		
		searchEdit = (EditText) findViewById(R.id.search_et);
		searchEdit.setOnEditorActionListener(this);
		// Single-line text input makes the keyboard send an editor action, handled by
		// onEditorAction, instead of inserting a newline.
		searchEdit.setInputType(InputType.TYPE_CLASS_TEXT);
		searchEdit.setSingleLine(true);
		searchEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Every edit goes to each result fragment that exists, shown or hidden, so
				// whichever is shown next already holds the current keyword.
				if (null != proFragment) {
					proFragment.updateSearchKeyword(s.toString());
				}
				if (null != comFragment) {
					comFragment.updateSearchKeyword(s.toString());
				}
			}
		});
	}
	
	/**
	 * 显示第一个主要Fragment
	 */
	private void initFirstFragment(){
		// getInt returns 0 when the key is absent, which matches no case and leaves the container
		// empty with no hint set.
		int type=bundle.getInt(FIRST_LOAD_TYPE);
		switch(type){
		case TYPE_PRODUCT:searchTypeText.setText(resources.getString(R.string.product));
		proFragment=(ProductSearchFragment) ProductSearchFragment.newInstance(bundle);
		FragmentMangerHelper.addFragment(fm, R.id.fragmnet_main, proFragment,"ProSearchResultFragment");
		searchEdit.setHint(resources.getString(R.string.search_product_hint));
			break;
		case TYPE_COMPANY:searchTypeText.setText(resources.getString(R.string.company));
		comFragment=(CompanySearchFragment) CompanySearchFragment.newInstance(bundle);
		FragmentMangerHelper.addFragment(fm, R.id.fragmnet_main, comFragment,"ComSearchResultFragment");
		searchEdit.setHint(resources.getString(R.string.search_company_hint));
			break;
		// History starts with the product label and hint because a picked history entry runs a
		// product search.
		case TYPE_HISTORY:searchTypeText.setText(resources.getString(R.string.product));
		historyFragement=(SearchHistoryFragment) SearchHistoryFragment.newInstance();
		historyFragement.setOnItemSelectListener(new SearchHistoryFragment.OnItemSelectListener() {
			@Override
			public void onSelect(String text) {
				// Picking an entry fills the box, replaces the history with a new product result
				// fragment seeded with that keyword, and stores the keyword in history.
				searchEdit.setText(text);
				Bundle bundle=new Bundle();
				bundle.putString("keyword", text);
				proFragment=(ProductSearchFragment) ProductSearchFragment.newInstance(bundle);
				FragmentMangerHelper.replaceFragment(fm, R.id.fragmnet_main, proFragment);
				//存储历史记录
				ProductManager.getInstance().putHistoryKeyword(context, text);
			}
		});
		FragmentMangerHelper.addFragment(fm, R.id.fragmnet_main, historyFragement,"SearchHistoryFragment");
		searchEdit.setHint(resources.getString(R.string.search_product_hint));
			break;
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.search_type_text:
			// The label toggles the chooser: the first tap adds it over the results, and the next
			// tap, with isShow true, pops it.
			if(!isShow){
				//显示搜索类型选择Fragmnet
				if (null != proFragment) {
					// Open filter layouts of both result fragments are collapsed before the
					// chooser slides in over them.
					proFragment.resetConditionLayout();
					proFragment.resetFragments();
				}
				if (null != comFragment) {
					comFragment.resetConditionLayout();
					comFragment.resetFragments();
				}
				Bundle bundle=new Bundle();
				bundle.putInt("type", TYPE_COMPANY);
				typeFragment=(SearchTypeFragment) SearchTypeFragment.newInstance(bundle);
				FragmentMangerHelper.addFragment(fm, R.id.fragmnet_main, typeFragment, "SearchTypeFragment","SearchTypeFragment", com.midarel.lib.R.anim.move_top_in, com.midarel.lib.R.anim.move_top_out);
				typeFragment.setOnItemSelectListener(new SearchTypeFragment.OnItemSelectListener() {
					@Override
					public void onSelect(int type) {
						Bundle bundle=new Bundle();
						bundle.putString("keyword", searchEdit.getText().toString().trim());
						// The chooser is popped first whatever was picked; type 0 (background tap)
						// then matches neither branch and only clears isShow.
						FragmentMangerHelper.popFragment(fm);
						if(type==SearchTypeFragment.SEARCH_TYPE_COM){
							//企业搜索
							if(historyFragement!=null){
								FragmentMangerHelper.hideFragment(fm, historyFragement);//隐藏历史记录
							}
							// Nothing changes when the label already reads company, so picking the
							// current type keeps the shown results as they are.
							if(!searchTypeText.getText().toString().equals(resources.getString(R.string.company))){
								searchEdit.setHint(resources.getString(R.string.search_company_hint));
								searchTypeText.setText(resources.getString(R.string.company));
								// The other result fragment is hidden, whether this one is new or reused.
								if(proFragment!=null){
									FragmentMangerHelper.hideFragment(fm, proFragment);
								}
								if(comFragment==null){
									comFragment=(CompanySearchFragment) CompanySearchFragment.newInstance(bundle);
									FragmentMangerHelper.addFragment(fm, R.id.fragmnet_main, comFragment,"ComSearchResultFragment");
								}else{
									FragmentMangerHelper.showFragment(fm, comFragment);
									// An existing fragment is reused: it is shown and searched
									// with the current text.
									comFragment.searchCompany(true, searchEdit.getText().toString().trim(), true);
								}
							}
						}else if(type==SearchTypeFragment.SEARCH_TYPE_FAB){
							//找面料搜索
							searchEdit.setHint(resources.getString(R.string.search_product_hint));
							// Unlike the company branch, picking product always resets the label,
							// hides the other fragments and searches an existing product fragment
							// again, even when product was already selected.
							searchTypeText.setText(resources.getString(R.string.product));
							if(historyFragement!=null){
								FragmentMangerHelper.hideFragment(fm, historyFragement);//隐藏历史记录
							}
							if(comFragment!=null){
								FragmentMangerHelper.hideFragment(fm, comFragment);
							}
							// A new fragment gets the trimmed keyword through its arguments, while
							// an existing one is searched directly.
							if(proFragment==null){
								proFragment=(ProductSearchFragment) ProductSearchFragment.newInstance(bundle);
								FragmentMangerHelper.addFragment(fm, R.id.fragmnet_main, proFragment,"ComSearchResultFragment");
							}else{
								FragmentMangerHelper.showFragment(fm, proFragment);
								proFragment.searchProduct(searchEdit.getText().toString().trim(),true,true);
							}
						}
						isShow=false;
					}
				});
				isShow=true;
			}else{
				FragmentMangerHelper.popFragment(fm);
				isShow=false;
			}
			break;
		// Cancel first closes an open sort fragment, found by the tag ProductSortFragment, by
		// popping the back stack; the activity finishes only when no such fragment is present.
		case R.id.cancel_search:
			//返回
			Fragment f = fm.findFragmentByTag("ProductSortFragment");
			if(null != f) {
				//如果存在排序  popStack
				fm.popBackStack();
			}else {
				finish();
			}
			break;
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Any editor action hides the history and detaches the chooser before the action id is
		// checked, so even non-search actions close them.
		if(historyFragement!=null){
			FragmentMangerHelper.hideFragment(fm, historyFragement);//隐藏历史记录
		}
		if(typeFragment!=null){
			FragmentMangerHelper.detachFragment(fm, typeFragment);
			isShow=false;
		}
		String searchString = v.getText().toString().trim();
		// Only the search action runs a query; other actions stop once the overlays are closed.
		if(actionId == EditorInfo.IME_ACTION_SEARCH) {
			((InputMethodManager) searchEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); 	
			Bundle bundle=new Bundle();
			bundle.putString("keyword", searchString);
			// The label text, not a stored type, picks the target: any text other than the company
			// string, such as the product label, runs a product search.
			if(searchTypeText.getText().toString().equals(getResources().getString(R.string.company))){
				//企业搜索
				if(comFragment==null){
					comFragment=(CompanySearchFragment) CompanySearchFragment.newInstance(bundle);
					FragmentMangerHelper.addFragment(fm, R.id.fragmnet_main, comFragment, "ComSearchResultFragment");
				}else{
					if(proFragment!=null){
						FragmentMangerHelper.hideFragment(fm, proFragment);
					}
					FragmentMangerHelper.showFragment(fm, comFragment);
					comFragment.searchCompany(true, searchString, true);
				}
			}else{
				//面料搜索
				if(proFragment==null){
					proFragment=(ProductSearchFragment) ProductSearchFragment.newInstance(bundle);
					FragmentMangerHelper.addFragment(fm, R.id.fragmnet_main, proFragment, "ProSearchResultFragment");
				}else{
					if(comFragment!=null){
						FragmentMangerHelper.hideFragment(fm, comFragment);
					}
					FragmentMangerHelper.showFragment(fm, proFragment);
					proFragment.searchProduct(searchString, true, true);
				}

			}
		}
		// Returning false leaves the event unconsumed, so the default editor handling still runs.
		return false;
	}
	
	/**
	 * Unlike onEditorAction, this takes the window token from searchEdit rather than from the
	 * focused view.
	 */
	public void hiddenSoftKeyboard(){
		// The filter tabs call this while nothing may have focus (no initial focus in touch mode).
		((InputMethodManager) searchEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(searchEdit
				.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); 
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// For request code 8, result 1 opens the purchase list and result 2 starts
		// PurchasePubActivity again with the same code, so its next result comes back here too.
		switch(requestCode){
		case 8:
			if(resultCode==1){
				//首页采购单列表按钮
				CommonUtils.jumpTo(this, MyPurchaseListActivity.class);
			}else if(resultCode==2){
				//继续发采购单
				Intent intent = new Intent();
				intent.setClass(this, PurchasePubActivity.class);
				startActivityForResult(intent, 8);
			}
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back collapses the filter layouts of both result fragments, and super.onKeyDown then
		// still performs the normal back handling.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			//返回 收起筛选布局
			if (null != proFragment) {
				proFragment.resetConditionLayout();
			}
			if (null != comFragment) {
				comFragment.resetConditionLayout();
			}
			// Back also pops an open type chooser, so the next label tap opens it again.
			isShow=false;
		}
		return super.onKeyDown(keyCode, event);
	}


}
