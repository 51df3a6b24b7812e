/*
 * Renders public purchase requests as list rows with publish date, an expiry badge, a region text
 * built from province, city and county ids, an optional quantity and a main image. getView reads
 * AddressSheetDialog's static id-to-name maps, and first constructs and builds a dialog when its
 * city map is empty, so region names depend on that shared static state. provinceText, cityText
 * and countyText serve as per-bind scratch values and are reset on each bind.
 */
package com.midarel.wharf.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.midarel.cloth_wharf.R;
import com.midarel.lib.ui.widget.AddressSheetDialog;
import com.midarel.lib.utils.CommonUtils;
import com.midarel.lib.utils.ui.ImageLoaderHelper;
import com.midarel.wharf.model.PurchaseInfo;

import java.util.ArrayList;

public class PurchaseAdapter extends BaseAdapter
{
    private ArrayList<PurchaseInfo> mPurchaseList;

    private Context mContext;

    /**
     * Overwritten on each getView call and shared by all rows, so they hold only the last bound
     * row's values.
     */
    String provinceText = "";
    String cityText = "";
    String countyText = "";

    public PurchaseAdapter(ArrayList<PurchaseInfo> arrays, Context context)
    {
        this.mContext = context;
        this.mPurchaseList = arrays;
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
        // Every position reports the same id, the current list size.
        return mPurchaseList.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        if (convertView == null)
        {
            convertView = LayoutInflater.from(this.mContext).inflate(R.layout.item_list_purchase, null);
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
            
            vh.isExpiredTv=(TextView) convertView.findViewById(R.id.purchase_expired_text);

            vh.image = (ImageView) convertView.findViewById(R.id.collection_image);

            vh.purchaseTitle = (TextView) convertView.findViewById(R.id.tv_item_purchase_name);

            vh.deadline = (TextView) convertView.findViewById(R.id.tv_item_purchase_deadline);

            vh.state = (TextView) convertView.findViewById(R.id.tv_item_purchase_state);

            vh.num = (TextView) convertView.findViewById(R.id.tv_item_purchase_num);

            vh.address = (TextView) convertView.findViewById(R.id.tv_item_purchase_day_title);

            vh.imageAddress = (ImageView) convertView.findViewById(R.id.tv_item_purchase_day_image);
            
            convertView.setTag(vh);
        }
        PurchaseInfo info = mPurchaseList.get(position);

        // The publish line is the localized label, ": " and the update day in yyyy-MM-dd.
        vh.deadline.setText(mContext.getResources().getString(R.string.purchase_publish_time)+": "+CommonUtils.formatDate(info.getUpdateDay(), "yyyy-MM-dd"));
        
        // An end day of 0 means no deadline and hides the badge.
        if(info.getEndDay() != 0){
            long remainingTime = info.getEndDay() - System.currentTimeMillis();
            // Whole days are found by long division, then one is added: 36 hours left (129600000
            // ms) gives 1 + 1 = 2, and 5 hours left gives 0 + 1 = 1.
            int remainingDay = (int) Math.ceil(remainingTime / 86400000L)+1; // 剩余天数
            
            // After the end time the badge reads expired; with 1 to 7 days left it shows the count
            // plus the localized suffix; with 8 or more days, or exactly 0 ms left, it is hidden.
            if(remainingTime<0){   
                vh.isExpiredTv.setText(mContext.getResources().getString(R.string.is_expire));
                vh.isExpiredTv.setVisibility(View.VISIBLE);   
            }else if(remainingTime>0 && remainingDay>0 && remainingDay<8){  
                vh.isExpiredTv.setText(remainingDay+mContext.getResources().getString(R.string.after_day_expired));
                vh.isExpiredTv.setVisibility(View.VISIBLE);   
            }else{
                vh.isExpiredTv.setVisibility(View.GONE);
            }
        }else{
            vh.isExpiredTv.setVisibility(View.GONE);
        }
        
        // The id maps are read below; when the static city map is empty, a dialog is constructed
        // and builder() is called before the lookups.
        if(AddressSheetDialog.mCitisDatasMap.isEmpty()){
              AddressSheetDialog dialog=new AddressSheetDialog(mContext);
              dialog.builder();
        }
        // 地址文字按条目重新取值，避免沿用上一条目的结果
        provinceText = "";
        cityText = "";
        countyText = "";
        // Ids that are null, empty or "0" count as unset and leave that part empty; an id with no
        // map entry gives null, which the join below turns into the text "null".
        if(info.getProvince()!=null && !info.getProvince().isEmpty() && !info.getProvince().equals("0")){
            provinceText =  AddressSheetDialog.mProvinceIdDataMap.get(info.getProvince());
        }
        if(info.getCity()!=null && !info.getCity().isEmpty() && !info.getCity().equals("0")){
            cityText = AddressSheetDialog.mCitisIdDataMap.get(info.getCity());
        }
        if(info.getCounty()!=null && !info.getCounty().isEmpty() && !info.getCounty().equals("0")){
            countyText= AddressSheetDialog.mDistrictIdDataMap.get(info.getCounty());
        }
        
        // The region row and its icon show only when a province is set; a city or county alone
        // does not make them visible. Parts are joined with no separator.
        if(info.getProvince()!=null && !info.getProvince().isEmpty() && !info.getProvince().equals("0")){
            vh.imageAddress.setVisibility(View.VISIBLE);
            vh.address.setVisibility(View.VISIBLE);
            vh.address.setText(provinceText+cityText+countyText);
        }else{
            vh.imageAddress.setVisibility(View.GONE);
            vh.address.setVisibility(View.GONE);
        }
        
        vh.address.setText(provinceText+cityText+countyText);
        
        // An empty quantity hides both the quantity and state labels and gives the title two lines
        // instead of one; equals is called on the quantity, so it must not be null.
        if (!info.getPurchaseNum().equals(""))
        {
            vh.num.setVisibility(View.VISIBLE); // 采购数量
            vh.state.setVisibility(View.VISIBLE);
            vh.num.setText(info.getPurchaseNum());
            vh.purchaseTitle.setLines(1);
        }
        else
        {
            vh.purchaseTitle.setLines(2);
            vh.num.setVisibility(View.GONE);
            vh.state.setVisibility(View.GONE);
        }

        vh.purchaseTitle.setText(info.getPurchaseName());

        // A null image URL becomes an empty string, so the recycled ImageView is still passed to
        // the loader.
        if (info.getMainImageUrl() != null)
        {
            ImageLoaderHelper.displayImageFromURL(info.getMainImageUrl(), vh.image);
        }
        else
        {
            ImageLoaderHelper.displayImageFromURL("", vh.image);
        }
        
        return convertView;
    }

    class ViewHolder
    {
        public ImageView image;
        public TextView purchaseTitle;
        public TextView deadline;
        public TextView state;
        public TextView num;
        public TextView address;
        public ImageView imageAddress;
        public TextView isExpiredTv;
    }


}
