/*
 * Lists collected products with image, name, up to two properties and price. A checkbox in each
 * row shows the ListView's checked state and is visible only in select mode. The list passed in is
 * read directly on each getView call.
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
import com.midarel.wharf.model.ProductDetailInfo;

import java.util.ArrayList;

/**
 * 收藏列表页面产品列表适配器
 * 
 */
public class CollectProductListAdapter extends BaseAdapter {

	private Context mContext;
	private ListView mListView;
	private ArrayList<CollectionInfo> mProductionList;
	private boolean isSelectMode;

	/**
	 * Starts outside select mode, so checkboxes stay hidden until setSelectMode(true) is called.
	 */
	public CollectProductListAdapter(Context context, ListView listView,
			ArrayList<CollectionInfo> productionList) {
		mListView = listView;
		mProductionList = productionList;
		this.mContext = context;
		isSelectMode = false;
	}

	public void setSelectMode(boolean selectMode) {
		this.isSelectMode = selectMode;
	}

	public boolean isSelectMode() {
		return isSelectMode;
	}

	@Override
	public int getCount() {

		return mProductionList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return mProductionList.size();
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// A recycled row is reused when offered; otherwise the product row layout is inflated.
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(
					R.layout.item_list_product, null);
		}

		ViewHolder viewHolder = null;
		Object tag = view.getTag();
		if (tag != null) {
			viewHolder = (ViewHolder) tag;
		}
		if (viewHolder == null) {
			viewHolder = new ViewHolder();
			viewHolder.selector = (CheckBox) view.findViewById(R.id.selector);
			viewHolder.image = (ImageView) view
					.findViewById(R.id.production_image);
			viewHolder.productName = (TextView) view
					.findViewById(R.id.production_description);
			viewHolder.subDes1 = (TextView) view.findViewById(R.id.sub_des1);
			viewHolder.subDes2 = (TextView) view.findViewById(R.id.sub_des2);
			viewHolder.price = (TextView) view.findViewById(R.id.price);
		}
		viewHolder.selector
				.setVisibility(isSelectMode ? View.VISIBLE : View.GONE);
		// The check state is set even outside select mode, so the hidden checkbox already matches
		// the list when select mode is turned on.
		if (mListView != null) {
			// Uses position + 1 like the company list, so adapter row 0 reads list item 1's
			// checked state.
			if (mListView.isItemChecked(position + 1)) {
				viewHolder.selector.setChecked(true);
			} else {
				viewHolder.selector.setChecked(false);
			}
		}
		ProductDetailInfo productionItem = mProductionList.get(position)
				.getProductInfo();
		// Without an image value a recycled row shows the placeholder, not the previous image.
		ImageLoaderHelper.displayImageFromURL(
				productionItem.getImageNum(), viewHolder.image);
		viewHolder.productName.setText(productionItem.getProductName());
		// A null or empty property list clears the line; one property shows alone; two or more
		// show the first two joined by three spaces, for example "red   cotton", and the rest are
		// left out.
		if (productionItem.getPropList() != null) {
			int propNum = productionItem.getPropList().size();
			if (propNum == 0) {
				viewHolder.subDes1.setText("");
			} else if (propNum == 1) {
				viewHolder.subDes1.setText(productionItem.getPropList().get(0));
			} else {
				viewHolder.subDes1.setText(productionItem.getPropList().get(0)
						+ "   " + productionItem.getPropList().get(1));
			}
		} else {
			viewHolder.subDes1.setText("");
		}
		// The market price is shown after a yuan sign without formatting, so the price text
		// appears exactly as the model holds it.
		viewHolder.price.setText("￥"+productionItem.getMarketPrice());
		
		return view;
	}

	class ViewHolder {
		CheckBox selector;
		ImageView image;
		TextView productName;
		TextView subDes1;
		TextView subDes2;
		TextView price;
	}
}
