/*
 * Builds grid cells for ProductDetailInfo items, with the square image size worked out once from
 * the screen width and the column count given to the constructor. Each cell is a vertical
 * LinearLayout built in code: an ImageView with a fixed id, followed by the inflated
 * item_grid_product layout that holds name and price. isSelectMode is stored and exposed, but
 * getView does not read it.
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
import com.midarel.wharf.model.ProductDetailInfo;

import java.util.ArrayList;

public class ProductGridAdapter extends BaseAdapter
{

    private ArrayList<ProductDetailInfo> mProductionList;

    private Context mContext;

    private boolean isSelectMode;

	/**
	 * margin is used only in the width calculation; padding becomes the image's margin on all four
	 * sides.
	 */
	private int margin, padding, viewWidth;

	public ProductGridAdapter(Context context, ArrayList<ProductDetailInfo> arrays, int columns, int margin, int padding)
    {
		mProductionList = arrays;

		mContext = context;

		isSelectMode = false;
		
		this.margin = margin;
		this.padding = padding;
		// Integer division: a 1080 px screen with 3 columns and margin 12 gives (1080 - 36) / 3 =
		// 348 px per side. The screen width is read once here, so a later width change is not
		// picked up.
		this.viewWidth=(CommonUtils.getScreenWidth() - columns * margin) / columns;
	}

    public void setSelectMode(boolean isSelectMode)
    {
        this.isSelectMode = isSelectMode;
    }

    public boolean isSelectMode()
    {
        return isSelectMode;
    }

    @Override
    public int getCount()
    {
        return mProductionList.size();
    }

    @Override
    public Object getItem(int position)
    {
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        // Every position reports the same id, the current list size.
        return mProductionList.size();
    }

    @SuppressWarnings("deprecation")
	@Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
		if (convertView == null) {

			convertView = new LinearLayout(mContext);
			convertView.setBackgroundColor(Color.parseColor("#ffffff"));
			/* 代码生成 */
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(viewWidth, viewWidth);

			// The image is sized from viewWidth, which already subtracts columns × margin; its own
			// margins come from padding.
			params.setMargins(padding, padding, padding, padding);

			((LinearLayout) convertView).setOrientation(LinearLayout.VERTICAL);
            ImageView imgView = new ImageView(mContext);
            // The holder block below looks the ImageView up by this same fixed id, so the two must
            // match.
            imgView.setId(0x223344);
            imgView.setLayoutParams(params);

            ((LinearLayout) convertView).addView(imgView);

            View linear = LayoutInflater.from(this.mContext).inflate(R.layout.item_grid_product, null);

            ((LinearLayout) convertView).addView(linear);
        }
        ViewHolder vh = null;

        Object tag=convertView.getTag();
        if (tag != null)
        {
            vh = (ViewHolder) tag;
        }
        if (vh == null)
        {
            vh = new ViewHolder();

            vh.image = (ImageView) convertView.findViewById(0x223344);

            // Name and price views come from the inflated item_grid_product layout.
            vh.productName=(TextView) convertView.findViewById(R.id.name);

            vh.price=(TextView) convertView.findViewById(R.id.price);

        }
        ProductDetailInfo production = mProductionList.get(position);

        // The image is only loaded when the product has an image value. Without one a recycled
        // cell shows the placeholder, not the previous product's image.
        ImageLoaderHelper.displayImageFromURL(production.getImageNum(), vh.image);
        vh.productName.setText(production.getProductName());

        // The market price is shown as stored, with no unit prefix.
        vh.price.setText(production.getMarketPrice());

        return convertView;
    }

    class ViewHolder
    {
        public ImageView image;
        public TextView productName;
        public TextView price;
    }


}
