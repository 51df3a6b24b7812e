/*
 * Renders contact addresses in a list: each row shows the contact name, mobile number and address,
 * and the contact with default flag 1 gets a red label in front of its address and a visible
 * marker icon.
 */
package com.midarel.wharf.ui.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.midarel.cloth_wharf.R;
import com.midarel.wharf.model.ConcaterInfo;

import java.util.ArrayList;

/**
 * 地址列表适配器
 * 
 */
public class AddressListAdapter extends BaseAdapter {
	public final String Tag = "AddressAdapter";

	private Context mContext;
	private ListView mListView;
	private ArrayList<ConcaterInfo> mConcaterList;

	/**
	 * The list passed in is held directly and not copied, so the caller's later changes show after
	 * notifyDataSetChanged.
	 */
	public AddressListAdapter(Context context, ListView listView,
			ArrayList<ConcaterInfo> concaterList) {
		mListView = listView;
		mConcaterList = concaterList;
		mContext = context;
	}

	@Override
	public int getCount() {
		return mConcaterList.size();
	}

	@Override
	public Object getItem(int position) {
		return mConcaterList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// A recycled row is reused as it is; a new one is inflated only when none is offered.
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(
					R.layout.item_address_list_view, null);
		}

		ViewHolder viewHolder = null;
		Object tag = view.getTag();
		if (tag != null) {
			viewHolder = (ViewHolder) tag;
		}
		if (viewHolder == null) {
			viewHolder = new ViewHolder();
			viewHolder.address = (TextView) view
					.findViewById(R.id.item_address_list_view_address);
			viewHolder.concater = (TextView) view
					.findViewById(R.id.item_address_list_view_concater);
			viewHolder.mobile = (TextView) view
					.findViewById(R.id.item_address_list_view_mobile);
			viewHolder.isDefault = (ImageView) view
					.findViewById(R.id.item_address_list_view_default);
		}

		// Rows are filled only when a ListView was supplied; with null, the row is returned
		// without any text set.
		if (mListView != null) {
			ConcaterInfo concaterItem = mConcaterList.get(position);
			viewHolder.concater.setText(concaterItem.getName());
			viewHolder.mobile.setText(concaterItem.getMobile());
			String address = concaterItem.getAddress();
			// For a default contact the address becomes HTML such as "<font
			// color='red'>[label]</font>" followed by the address, so fromHtml shows the label in
			// red before the plain text.
			if (concaterItem.getDefaultFlag() == 1) {
				address = "<font color='red'>[" + mContext.getResources()
								.getString(R.string.address_default_span) + "]</font>"
						+ address;
			}
			viewHolder.address.setText(Html.fromHtml(address));
			// INVISIBLE rather than GONE keeps the icon's space, so default and other rows keep
			// the same layout width.
			viewHolder.isDefault
					.setVisibility(concaterItem.getDefaultFlag() == 1 ? View.VISIBLE
							: View.INVISIBLE);
		}

		return view;
	}

	class ViewHolder {
		TextView address;
		TextView concater;
		TextView mobile;
		ImageView isDefault;
	}
}
