/*
 * Lays out recommended products as square image cells built in code, each followed by an inflated
 * name and price row. The cell side is computed once in the constructor from the screen width,
 * column count and margin, and padding surrounds each image. getView reads each RecommendInfo by
 * position, loads the product image and market price, and always sets the recommendation title.
 * The select-mode flag is only stored and returned here.
 */
package com.midarel.wharf.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midarel.cloth_wharf.R;
import com.midarel.lib.utils.CommonUtils;
import com.midarel.lib.utils.ui.ImageLoaderHelper;
import com.midarel.wharf.model.RecommendInfo;

import java.util.ArrayList;

public class RecommendGridAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<RecommendInfo> mProductionList;
	// 是否是可以选择模式，默认不是，不是选择模式
	private boolean isSelectMode;
	
	/**
	 * Fixed at construction, so changing the column count or margin needs a new adapter.
	 */
	private int viewWidth;
	private int margin;
	/**
	 * Used as the margin on all four sides of each image.
	 */
	private int padding;
	
	class ViewHolder {
		ImageView image;
		TextView price;
		TextView productName;
	}

	public RecommendGridAdapter(Context context, ArrayList<RecommendInfo> list, int columns, int margin, int padding) {
		mProductionList = list;
		mContext = context;
		isSelectMode = false;
		
		this.margin = margin;
		this.padding = padding;
		// columns must not be zero. For example, screen 1080, 3 columns and margin 30 give
		// (1080 - 90) / 3 = 330 px per image side.
		viewWidth = (CommonUtils.getScreenWidth() - columns * margin) / columns;
	}

	public void setSelectMode(boolean isSelectMode) {
		this.isSelectMode = isSelectMode;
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
	public View getView(int position, View convertView, ViewGroup parent) {

		// A new cell is built only when no recycled view is offered: a white vertical layout with
		// the square image first and the inflated name and price row beneath it.
		if (convertView == null) {

			convertView = new LinearLayout(mContext);
			convertView.setBackgroundColor(Color.parseColor("#ffffff"));
			LinearLayout.LayoutParams lp0 = new LinearLayout.LayoutParams(
					viewWidth,
					viewWidth);
			lp0.setMargins(padding, padding, padding, padding);
			((LinearLayout)convertView).setOrientation(LinearLayout.VERTICAL);
			ImageView imgView = new ImageView(mContext);
			// The image gets this id here so the holder lookup below can find it again by the same
			// value.
			imgView.setId(0x223344);
			imgView.setLayoutParams(lp0);
			((LinearLayout)convertView).addView(imgView);
			
			View linear = LayoutInflater.from(mContext).inflate(R.layout.item_grid_product,null);
			((LinearLayout)convertView).addView(linear);
		}

		ViewHolder vh = null;
		// A holder stored as the view's tag is reused when present; otherwise the image, name and
		// price views are looked up by id.
		Object tag = convertView.getTag();
		if (tag != null) {
			vh = (ViewHolder) tag;
		}

		if (vh == null) {
			vh = new ViewHolder();
			vh.image = (ImageView)convertView.findViewById(0x223344);
			
			vh.productName = (TextView) convertView.findViewById(R.id.name);
			vh.price = (TextView) convertView.findViewById(R.id.price);
		}

		// Items come straight from the list by position, so the list must not be changed outside
		// the adapter without a redraw.
		RecommendInfo recommend = mProductionList.get(position);
		// Without a product a recycled cell shows the placeholder and no price.
		if (recommend.getProduct() != null) {
			ImageLoaderHelper.displayImageFromURL(
					recommend.getProduct().getImageNum(), vh.image);
			vh.price.setText(recommend.getProduct().getMarketPrice());
		} else {
			ImageLoaderHelper.displayImageFromURL(null, vh.image);
			vh.price.setText("");
		}
		vh.productName.setText(recommend.getRecTitle());

		return convertView;
	}

}
