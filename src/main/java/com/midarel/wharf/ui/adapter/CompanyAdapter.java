/*
 * Binds a list of CompanyInfo rows for a ListView and opens a company's detail screen when a row
 * is tapped. getView fills each row from mCompanyList and, in select mode, copies the ListView's
 * checked state into the row's CheckBox. onItemClick reads the same list and packs the tapped
 * company's fields into a Bundle for CompanyDetailActivity. Both methods treat ListView positions
 * as one higher than list indexes, which matches one header row above the items.
 */
package com.midarel.wharf.ui.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.midarel.cloth_wharf.R;
import com.midarel.lib.utils.CommonUtils;
import com.midarel.lib.utils.ui.ImageLoaderHelper;
import com.midarel.wharf.model.CompanyInfo;
import com.midarel.wharf.ui.company.CompanyDetailActivity;

import java.util.ArrayList;

public class CompanyAdapter  extends BaseAdapter implements AdapterView.OnItemClickListener
{
    private Context mContext;
    /**
     * Read only in getView, to query checked state; when null, the selector's checked state is
     * left as it was.
     */
    private ListView mListView;

    /**
     * Read on every bind, so a change through setSelectMode shows only after the list redraws its
     * rows.
     */
    private boolean isSelectMode;
    /**
     * Stored by reference, so items the caller adds or removes are seen on the next getCount and
     * getView.
     */
    private ArrayList<CompanyInfo> mCompanyList;

    public CompanyAdapter(Context context, ListView listView, ArrayList<CompanyInfo> arrays)
    {
        mListView = listView;
        mContext = context;
        mCompanyList = arrays;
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
        return mCompanyList.size();
    }

    @Override
    public Object getItem(int position)
    {
        // Returns no item; both getView and onItemClick index mCompanyList directly.
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // Rows are inflated only when no recycled view is given; a reused row keeps its ViewHolder
        // in the tag.
        if (convertView == null)
        {
            convertView = LayoutInflater.from(this.mContext).inflate(R.layout.item_list_company, null);
        }

        ViewHolder vh = null;
        Object tag=convertView.getTag();
        CompanyInfo company = mCompanyList.get(position);
        if (tag != null)
        {
            vh = (ViewHolder) tag;
        }

        // A new or untagged row has its child views looked up once and cached in the tag, so later
        // binds skip findViewById.
        if (vh == null)
        {
            vh = new ViewHolder();
            vh.selector = (CheckBox)convertView.findViewById(R.id.selector);
            vh.logo = (ImageView) convertView.findViewById(R.id.company_logo);
            vh.name = (TextView) convertView.findViewById(R.id.company_name);
            vh.mainProduct = (TextView) convertView.findViewById(R.id.company_des);
            convertView.setTag(vh);
        }

        // 根据模式-> 选择， 查看
        vh.selector.setVisibility(isSelectMode ? View.VISIBLE : View.GONE);

        // The ListView position is the adapter position plus one for the header, so item 0 reads
        // list position 1. Both branches set the box, because a recycled row may still show the
        // previous item's check.
        if (isSelectMode && mListView != null)
        {
            if (mListView.isItemChecked(position+1))
            {
                vh.selector.setChecked(true);
            }
            else
            {
                vh.selector.setChecked(false);
            }
        }

        // A null logo URL becomes an empty string, so the recycled ImageView is still passed to
        // the loader.
        if (company.getCompanyLogoUrl() != null)
        {
            ImageLoaderHelper.displayImageFromURL(company.getCompanyLogoUrl(), vh.logo);
        }
        else
        {
            ImageLoaderHelper.displayImageFromURL("", vh.logo);
        }

        // An empty main-product text is shown as is; otherwise the localized label, a space and
        // the text are joined, e.g. label + " " + "Shirts".
        if (company.getCompanyMainProduct().isEmpty())
        {
            vh.mainProduct.setText(company.getCompanyMainProduct());
        } else
        {
            vh.mainProduct.setText(mContext.getResources().getString(R.string.comp_main_product) + " " +company.getCompanyMainProduct());
        }

        vh.name.setText(company.getCompanyName());

        return convertView;
    }

    class ViewHolder
    {
        public CheckBox selector;
        public ImageView logo;// logo
        public TextView name;// 公司名称
        public TextView mainProduct;// 公司主要产品介绍
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Item 0 sits at adapter position 1 because of the header row, hence position-1 on every
        // lookup below.
        Bundle bundle = new Bundle();
        // header不计算在position之内
        bundle.putString("supId", mCompanyList.get(position-1).getCompanyId());
        bundle.putString("supName", mCompanyList.get(position-1).getCompanyName());
        // imageNums is put only when a logo URL exists; otherwise the bundle has no such key.
        if (mCompanyList.get(position-1).getCompanyLogoUrl() != null)
        {
            bundle.putString("imageNums", mCompanyList.get(position-1).getCompanyLogoUrl());
        }
        bundle.putInt("compTrustGrade", mCompanyList.get(position-1).getTradeGrade());
        bundle.putInt("creditGrade", mCompanyList.get(position-1).getTrustGrade());
        bundle.putString("contacterTel", mCompanyList.get(position-1).getCompanyTelphone());
        CommonUtils.jumpTo(mContext, CompanyDetailActivity.class, bundle);
    }
}
