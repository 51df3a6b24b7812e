/*
 * Binds ProductDetailInfo items to list rows with an optional selection CheckBox, a product image,
 * the name, up to two property strings and a price prefixed with a localized unit. The checkbox
 * state is copied from the owning ListView's checked items, offset by one row, so the ListView,
 * not the adapter, keeps track of selection.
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
import com.midarel.wharf.model.ProductDetailInfo;

import java.util.ArrayList;

public class ProductListAdapter extends BaseAdapter
{

    private ArrayList<ProductDetailInfo> mProductionList;
    private Context mContext;
    /**
     * May be null; then the checkbox's checked state is not updated.
     */
    private ListView mListView;

    /**
     * Controls only the checkbox's visibility; checked state is copied in either mode.
     */
    private boolean isSelectMode;

    public ProductListAdapter(Context context, ListView listView, ArrayList<ProductDetailInfo> arrays)
    {
        mListView = listView;
        mProductionList = arrays;
        mContext = context;
        isSelectMode = false;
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        if (convertView == null)
        {
            convertView = LayoutInflater.from(this.mContext).inflate(R.layout.item_list_product, null);
        }
        ViewHolder viewHolder = null;
        Object tag=convertView.getTag();

        if (tag != null)
        {
            viewHolder = (ViewHolder) tag;
        }

        // Child views are looked up from the row and kept in the holder for this bind.
        if (viewHolder == null)
        {
            viewHolder = new ViewHolder();

            viewHolder.selector = (CheckBox)convertView.findViewById(R.id.selector);
            viewHolder.image = (ImageView) convertView.findViewById(R.id.production_image);
            viewHolder.productName = (TextView) convertView.findViewById(R.id.production_description);
            viewHolder.subDes1 = (TextView)convertView.findViewById(R.id.sub_des1);
            viewHolder.price = (TextView) convertView.findViewById(R.id.price);
        }

        // 根据模式-> 选择， 查看
        viewHolder.selector.setVisibility(isSelectMode ? View.VISIBLE : View.GONE);

        // The +1 maps an adapter position to the ListView position past a header row, e.g. item 0
        // reads list position 1. Both branches set the box, so a recycled row drops an old check.
        if (mListView != null)
        {
            if (mListView.isItemChecked(position+1))
            {
                viewHolder.selector.setChecked(true);
            }
            else
            {
                viewHolder.selector.setChecked(false);
            }
        }

        ProductDetailInfo production = mProductionList.get(position);
        // Without an image value a recycled row shows the placeholder, not the previous image.
        ImageLoaderHelper.displayImageFromURL(production.getImageNum(), viewHolder.image);

        viewHolder.productName.setText(production.getProductName());

        // 分别显示品属性
        if (production.getPropList() != null)
        {
            // Up to two properties are shown, joined by three spaces; e.g. ["Cotton", "Red", "XL"]
            // shows "Cotton   Red" and the third is dropped. An empty or null list clears the
            // text, so a recycled row loses old properties.
            int size = production.getPropList().size();
            if (size == 0)
            {
                viewHolder.subDes1.setText("");
            }
            else if (size == 1)
            {
                viewHolder.subDes1.setText(production.getPropList().get(0));
            }
            else
            {
                viewHolder.subDes1.setText(production.getPropList().get(0)
                        + "   "
                        + production.getPropList().get(1));
            }
        }
        else
        {
            viewHolder.subDes1.setText("");
        }

        // The unit string is joined directly to the price with no space, e.g. unit + "35.00".
        viewHolder.price.setText(mContext.getResources().getString(R.string.price_unit) + production.getMarketPrice());

        return convertView;
    }

    class ViewHolder
    {
        public CheckBox selector;
        public ImageView image; // 商品图片
        public TextView productName; // 商品描述
        public TextView subDes1; // 品属性1
        public TextView price; // 商品价格
    }

}
