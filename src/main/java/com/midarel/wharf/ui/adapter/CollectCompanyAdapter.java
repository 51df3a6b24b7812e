/*
 * Lists collected companies with logo, name and main products. In select mode each row shows a
 * checkbox whose state is taken from the ListView's checked items. View holders are stored on the
 * row tag and reused.
 */
package com.midarel.wharf.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.midarel.cloth_wharf.R;
import com.midarel.lib.utils.ui.ImageLoaderHelper;
import com.midarel.wharf.model.CollectionInfo;
import com.midarel.wharf.model.CompanyInfo;

import java.util.ArrayList;

public class CollectCompanyAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<CollectionInfo> mCompanyList;
	private ListView mListView;
	/**
	 * Defaults to false, so checkboxes stay hidden until setSelectMode(true) is called.
	 */
	private boolean isSelectMode;

	public CollectCompanyAdapter(Context context, ListView listView,
			ArrayList<CollectionInfo> companyList) {
		mListView = listView;
		mContext = context;
		mCompanyList = companyList;
	}

	public void setSelectMode(boolean selectMode) {
		this.isSelectMode = selectMode;
	}

	public boolean isSelectMode() {
		return isSelectMode;
	}

	@Override
	public int getCount() {
		return mCompanyList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// Inflates only when no recycled row is offered; a reused row brings its ViewHolder in its
		// tag.
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(
					R.layout.item_list_company, null);
		}
		ViewHolder viewHolder = null;
		Object tag = view.getTag();
		CompanyInfo companyItem = mCompanyList.get(position)
				.getCompanyInfo();
		if (tag != null) {
			viewHolder = (ViewHolder) tag;
		}
		if (viewHolder == null) {
			viewHolder = new ViewHolder();
			viewHolder.selector = (CheckBox) view.findViewById(R.id.selector);
			viewHolder.logo = (ImageView) view.findViewById(R.id.company_logo);
			viewHolder.name = (TextView) view.findViewById(R.id.company_name);
			viewHolder.mainProduct = (TextView) view.findViewById(R.id.company_des);

			// Storing the holder lets a later reuse of this row skip the findViewById lookups.
			view.setTag(viewHolder);
		}
		// GONE outside select mode takes the checkbox out of the row layout entirely.
		viewHolder.selector.setVisibility(isSelectMode ? View.VISIBLE:View.GONE);
		if(isSelectMode && mListView != null) {
			// Reads the list's checked state one position later than the adapter position, so
			// adapter row 0 shows the check for list item 1.
			if(mListView.isItemChecked(position + 1)) {
				viewHolder.selector.setChecked(true);
			} else {
				viewHolder.selector.setChecked(false);
			}
		}
		// A null logo url is passed on as an empty string, so the loader still runs for the view
		// and the old image of a reused row is not simply kept.
		if (companyItem.getCompanyLogoUrl() != null) {
			ImageLoaderHelper.displayImageFromURL(
					companyItem.getCompanyLogoUrl(), viewHolder.logo);
		} else {
			ImageLoaderHelper.displayImageFromURL("", viewHolder.logo);
		}

		// An empty main-product text is shown as it is, while a non-empty one gets the label
		// prefix, for example "label shirts".
		if (companyItem.getCompanyMainProduct().isEmpty()) {
			viewHolder.mainProduct.setText(companyItem
					.getCompanyMainProduct());
		} else {
			viewHolder.mainProduct.setText(mContext.getResources().getString(
					R.string.comp_main_product)
					+ " " + companyItem.getCompanyMainProduct());
		}
		viewHolder.name.setText(companyItem.getCompanyName());

		return view;
	}

	class ViewHolder {
		CheckBox selector;//编辑模式下显示的选择框
		ImageView logo;
		TextView name;
		TextView mainProduct;
	}
}
