/*
 * Renders the user's own purchase requests as list rows, each with title, purchase number, an
 * expired badge, a date range and a coloured state label. getView inflates or reuses a row, caches
 * its five TextViews in a ViewHolder stored as the view tag, then binds one PurchaseInfo from
 * mPurchaseList.
 */
package com.midarel.wharf.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.midarel.cloth_wharf.R;
import com.midarel.lib.utils.CommonUtils;
import com.midarel.wharf.model.PurchaseInfo;

import java.util.ArrayList;

public class MyPurchaseAdapter extends BaseAdapter
{

    private ArrayList<PurchaseInfo> mPurchaseList;
    private Context mContext;
    /**
     * Set in the constructor to this same instance.
     */
    private MyPurchaseAdapter adapter;

    public MyPurchaseAdapter(ArrayList<PurchaseInfo> arrays, Context context)
    {
        this.mContext = context;
        this.mPurchaseList = arrays;
        adapter = this;
    }

    @Override
    public int getCount()
    {
        return mPurchaseList.size();
    }

    @Override
    public Object getItem(int position)
    {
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
        // The item is fetched before any view work, so position must lie within getCount().
        PurchaseInfo purItem = mPurchaseList.get(position);

        if (convertView == null)
        {
            convertView = LayoutInflater.from(this.mContext).inflate(R.layout.item_list_my_purchase, null);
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
            vh.purchaseTitle = (TextView) convertView.findViewById(R.id.tv_item_purchase_name);
            vh.deadline = (TextView) convertView.findViewById(R.id.tv_item_purchase_deadline);
            vh.state = (TextView) convertView.findViewById(R.id.tv_item_purchase_state);
            vh.purchaseNo = (TextView) convertView.findViewById(R.id.purchase_number);
            vh.expired = (TextView) convertView.findViewById(R.id.expired);
            convertView.setTag(vh);
        }

		// Visibility is set both ways because a recycled row may still show the previous item's
		// badge.
		if (!purItem.isExpired()) {
			vh.expired.setVisibility(View.GONE);
		} else {
			vh.expired.setVisibility(View.VISIBLE);
		}

        vh.purchaseTitle.setText(purItem.getPurchaseName());
        String deadTime = "";
        // An end day of 0 means no deadline and leaves the text empty; otherwise it reads label +
        // start + "-" + end, both days in yy/MM/dd.
        if (purItem.getEndDay() != 0)
        {
            deadTime = mContext.getResources().getString(R.string.purchase_deadline_list) + CommonUtils.formatDate(purItem.getUpdateDay(), "yy/MM/dd")+"-"+CommonUtils.formatDate(purItem.getEndDay(), "yy/MM/dd");
        }

        vh.deadline.setText(deadTime);

        vh.purchaseNo.setText(purItem.getPurchaseNo());

        // The state is kept as a string and parsed to int for the localized text, so a non-numeric
        // state throws NumberFormatException here.
        vh.state.setText(PurchaseInfo.getStateString(Integer.parseInt(purItem.getPurchaseState()), mContext));

        // States "1" and "0" each get their own colour and every other state shares a third; the
        // test compares exact strings.
        if (purItem.getPurchaseState().equals("1"))
        {
            vh.state.setTextColor(Color.parseColor("#49a4fc"));
        }
        else if (purItem.getPurchaseState().equals("0"))
        {
            vh.state.setTextColor(Color.parseColor("#ff6b00"));
        }
        else
        {
            vh.state.setTextColor(Color.parseColor("#9cc854"));
        }

        return convertView;
    }

    class ViewHolder
    {
        TextView purchaseTitle;
        TextView deadline;
        TextView state;
        TextView purchaseNo;
        TextView expired;
    }



}
