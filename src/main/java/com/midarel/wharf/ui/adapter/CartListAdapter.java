/*
 * Shows cart entries with two modes: normal mode shows product details, and select mode shows a
 * quantity editor. Ticked rows are kept by position in selectItems. Each entry's edited quantity
 * is kept as updateNum, a difference from its stored productAmount. The plus and minus buttons and
 * the text field all keep that difference in step with the number shown, and selector clicks are
 * reported to the listener.
 */
package com.midarel.wharf.ui.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midarel.cloth_wharf.R;
import com.midarel.lib.utils.CommonUtils;
import com.midarel.lib.utils.ui.ImageLoaderHelper;
import com.midarel.wharf.model.CartInfo;
import com.midarel.wharf.ui.inter.OnItemSelectListener;

import java.util.ArrayList;

/**
 * 购物车列表适配器
 * 
 */
public class CartListAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<CartInfo> mCartList;
	/**
	 * Only decides which block getView shows; changing it does not redraw until the list
	 * refreshes.
	 */
	private boolean isSelectMode;
	/**
	 * Holds adapter positions, not cart items, so removing or reordering entries in the list
	 * leaves these positions pointing at other rows.
	 */
	public ArrayList<Integer> selectItems;
	private OnItemSelectListener<Integer> onSelectorClickListener;

	/**
	 * Must be set before the list renders, because getView and selector clicks call the listener
	 * without a null check.
	 */
	public void setOnSelectorClickListener(
			OnItemSelectListener<Integer> onSelectorClickListener) {
		this.onSelectorClickListener = onSelectorClickListener;
	}

	public CartListAdapter(Context context, ArrayList<CartInfo> cartList) {
		mCartList = cartList;
		this.mContext = context;
		isSelectMode = false;
		selectItems = new ArrayList<Integer>();
	}

	public void setSelectMode(boolean selectMode) {
		this.isSelectMode = selectMode;
	}

	public boolean isSelectMode() {
		return isSelectMode;
	}

	@Override
	public int getCount() {

		return mCartList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Inflates a fresh row on every call and ignores convertView, so the listeners added below
		// never pile up on a reused EditText.
		convertView = LayoutInflater.from(mContext).inflate(
				R.layout.item_list_cart, null);

		ViewHolder viewHolder = new ViewHolder();
		viewHolder.selector = (ImageView) convertView
				.findViewById(R.id.selector);
		viewHolder.image = (ImageView) convertView
				.findViewById(R.id.production_image);
		viewHolder.infoLayout = (LinearLayout) convertView
				.findViewById(R.id.info_layout);
		viewHolder.productName = (TextView) convertView
				.findViewById(R.id.production_description);
		viewHolder.productNo = (TextView) convertView
				.findViewById(R.id.product_no);
		viewHolder.companyName = (TextView) convertView
				.findViewById(R.id.company_name);
		viewHolder.price = (TextView) convertView.findViewById(R.id.price);
		viewHolder.num = (TextView) convertView.findViewById(R.id.confirm_num);
		viewHolder.numLayout = (RelativeLayout) convertView
				.findViewById(R.id.num_layout);
		viewHolder.numEdit = (EditText) convertView.findViewById(R.id.num);
		viewHolder.addView = (ImageView) convertView.findViewById(R.id.add);
		viewHolder.subView = (ImageView) convertView.findViewById(R.id.minus);
		viewHolder.arrow = (ImageView) convertView.findViewById(R.id.arrow);
		viewHolder.arrow.setVisibility(View.GONE);
		viewHolder.colorView = (TextView) convertView.findViewById(R.id.color);
		viewHolder.unit = (TextView) convertView.findViewById(R.id.unit);
		// Select mode hides the info block and shows the quantity editor, and normal mode does the
		// reverse.
		if (isSelectMode) {
			viewHolder.infoLayout.setVisibility(View.GONE);
			viewHolder.numLayout.setVisibility(View.VISIBLE);
		} else {
			viewHolder.infoLayout.setVisibility(View.VISIBLE);
			viewHolder.numLayout.setVisibility(View.GONE);
		}
		if (selectItems.contains(position)) {
			viewHolder.selector.setImageResource(R.drawable.tick_on);
		} else {
			viewHolder.selector.setImageResource(R.drawable.tick_off);
		}
		final ViewHolder vhCallBack = viewHolder;
		CartInfo cartInfo = mCartList.get(position);
		viewHolder.selector.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggles membership and swaps the tick image in place, with no list refresh.
				if (selectItems.contains(position)) {
					((ImageView) v).setImageResource(R.drawable.tick_off);
					// The Integer cast calls remove(Object), which drops the value itself; a plain
					// int would remove by index instead.
					selectItems.remove((Integer) position);
				} else {
					((ImageView) v).setImageResource(R.drawable.tick_on);
					selectItems.add(position);
				}
				onSelectorClickListener.onSelect(position);
			}
		});

		// 增加按钮监听事件
		viewHolder.addView.setOnClickListener(new View.OnClickListener() {
			// With productAmount "5" and updateNum 0, a tap sets updateNum to 1 and shows 6;
			// setting that text then runs the watcher, which computes 6 - 5 and stores the same 1.
			@Override
			public void onClick(View v) {
				// 得到已经选的数量值
				mCartList
						.get(position)
						.setUpdateNum(mCartList.get(position).getUpdateNum() + 1);
				int nowTotalNum = Integer.parseInt(mCartList.get(position)
						.getProductAmount())
						+ mCartList.get(position).getUpdateNum();
				// 刷新EditText显示
				vhCallBack.numEdit.setText(nowTotalNum + "");
			}
		});
		// 减少按钮监听事件
		viewHolder.subView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 得到已经选的数量值
				int OriNum = Integer.parseInt(mCartList.get(position)
						.getProductAmount());
				// Blocks a decrement only when the shown total is exactly 0, so with amount 2 the
				// taps go 2, 1, 0 and then stop.
				if (mCartList.get(position).getUpdateNum() + OriNum != 0) {
					mCartList.get(position).setUpdateNum(
							mCartList.get(position).getUpdateNum() - 1);

					int nowTotalNum = Integer.parseInt(mCartList.get(position)
							.getProductAmount())
							+ mCartList.get(position).getUpdateNum();
					// 刷新EditText显示
					vhCallBack.numEdit.setText(nowTotalNum + "");
				}

			}
		});
		// 输入框事件
		viewHolder.numEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			// Turns a typed total back into a difference: typing 8 with productAmount 5 stores
			// updateNum 3, and an empty field leaves updateNum unchanged.
			@Override
			public void afterTextChanged(Editable s) {
				if (!s.toString().isEmpty()) {
					int updateNum = Integer.parseInt(s.toString());
					mCartList
							.get(position)
							.setUpdateNum(
									updateNum
											- Integer.parseInt(mCartList.get(
													position)
													.getProductAmount()));
				}

			}
		});

		if (cartInfo.getProductImage() != null) {
			ImageLoaderHelper.displayImageFromURL(cartInfo.getProductImage(),
					viewHolder.image);
		}
		viewHolder.unit.setText(cartInfo.getProductUnit());
		// The watcher is already attached here, so this first fill also runs it; it stores (amount
		// + updateNum) - amount, which is the same updateNum.
		viewHolder.numEdit.setText((Integer.parseInt(cartInfo
				.getProductAmount()) + cartInfo.getUpdateNum()) + "");
		viewHolder.productName.setText(cartInfo.getProductName());
		// With an empty product number the text is cleared, so no bare label is shown.
		if (!cartInfo.getProductNo().isEmpty()) {// 当产品编号不空
			viewHolder.productNo.setText(mContext.getResources().getString(
					R.string.detail_no)
					+ ": " + cartInfo.getProductNo());
		} else {
			viewHolder.productNo.setText("");
		}
		viewHolder.companyName.setText(cartInfo.getCompanyName());
		viewHolder.price.setText(CommonUtils.formatPrice(cartInfo
				.getProductPrice()));
		// Shows the stored amount with its unit, not the edited total, so this info line does not
		// change as the quantity is edited.
		viewHolder.num.setText(cartInfo.getProductAmount()
				+ cartInfo.getProductUnit());
		viewHolder.colorView.setText(cartInfo.getSkuValue());
		onSelectorClickListener.onSelect(0);
		return convertView;
	}

	class ViewHolder {
		ImageView selector;
		ImageView image;
		TextView productName;
		TextView productNo;
		TextView price;
		TextView companyName;
		TextView num;
		TextView colorView;
		TextView unit;
		EditText numEdit;
		ImageView addView;
		ImageView subView;
		ImageView arrow;
		LinearLayout infoLayout;
		RelativeLayout numLayout;
	}
}
