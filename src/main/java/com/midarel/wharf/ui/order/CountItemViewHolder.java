/*
 * Holds an order item row's picture, name, model, unit-price and amount views plus the row
 * container, found once at creation so binding avoids repeated lookups. The fields are
 * package-private, so only classes in this package set their contents.
 */
package com.midarel.wharf.ui.order;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midarel.cloth_wharf.R;

public class CountItemViewHolder extends RecyclerView.ViewHolder{
    ImageView iv_order_pic;
    TextView tv_order_name,tv_order_model,tv_order_unitprice,tv_order_amount;
    RelativeLayout rl_item;

    public CountItemViewHolder(View view) {
        super(view);

        // These ids match those that OrderDetailAdapter's holder looks up for the same item views.
        iv_order_pic = (ImageView) view.findViewById(R.id.iv_order_pic);
        tv_order_name = (TextView) view.findViewById(R.id.tv_order_name);
        tv_order_model = (TextView) view.findViewById(R.id.tv_order_model);
        tv_order_unitprice = (TextView) view.findViewById(R.id.tv_order_unitprice);
        tv_order_amount = (TextView) view.findViewById(R.id.tv_order_amount);
        rl_item = (RelativeLayout) view.findViewById(R.id.rl_item);


    }
}
