/*
 * Supplies grid cells for RecommendInfo entries. Each cell is a vertical LinearLayout built in
 * code: a square ImageView for the company logo above an inflated item_grid_company layout that
 * holds the title. getView builds the cell on first use, finds the image and title views, and
 * binds the logo URL and the recommendation title.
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

public class CompanyGridAdapter extends BaseAdapter
{
    private ArrayList<RecommendInfo> mCompanyList;

    private Context mContext;

    public CompanyGridAdapter(Context context, ArrayList<RecommendInfo> arrays)
    {
        mCompanyList = arrays;
        mContext = context;
    }

    @Override
    public int getCount()
    {
        return mCompanyList.size();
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
        return mCompanyList.size();
    }

    @SuppressWarnings("deprecation")
	@Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        if (convertView == null)
        {

            convertView = new LinearLayout(mContext);
            convertView.setBackgroundColor(Color.parseColor("#ffffff"));
            /* 代码生成*/
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
                    ((CommonUtils.getScreenWidth()-80) /4, (CommonUtils.getScreenWidth()-80) /4);
            // The image is square with side (screen width - 80) / 4, e.g. a 1080 px screen gives
            // 250 px. Four cells with 10 px margins on each side use 4 × 20 = 80 px, matching the
            // amount subtracted.
            params.setMargins(10, 10, 10, 10);
            ((LinearLayout) convertView).setOrientation(LinearLayout.VERTICAL);
            ImageView imgView = new ImageView(mContext);
            // This fixed id is how the holder code below finds the code-built ImageView, so both
            // values must stay the same.
            imgView.setId(0x223344);
            imgView.setLayoutParams(params);

            ((LinearLayout) convertView).addView(imgView);

            View linear = LayoutInflater.from(this.mContext).inflate(R.layout.item_grid_company, null);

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

            // The title view comes from R.id.name inside the inflated item_grid_company layout.
            vh.companyName=(TextView) convertView.findViewById(R.id.name);

        }
        RecommendInfo info = mCompanyList.get(position);
        // An entry may carry no company; null is then passed, so the recycled ImageView is still
        // handed to the loader.
        if (info.getCompany() != null)
        {
            ImageLoaderHelper.displayImageFromURL(info.getCompany().getCompanyLogoUrl(), vh.image);
        }
        else
        {
            ImageLoaderHelper.displayImageFromURL(null, vh.image);
        }

        // The cell shows the recommendation's own title, not the company name.
        vh.companyName.setText(info.getRecTitle());

        return convertView;
    }

    class ViewHolder
    {
        public ImageView image;
        public TextView companyName;

    }


}
