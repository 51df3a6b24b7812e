/*
 * Holds an order header row's store-name and status views, looked up once when the holder is
 * created.
 */
package com.midarel.wharf.ui.order;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.midarel.cloth_wharf.R;

public class CountHeaderViewHolder extends RecyclerView.ViewHolder{
    TextView tv_order_store,tv_order_status;

    public CountHeaderViewHolder(View view) {
        super(view);

        tv_order_store = (TextView) view.findViewById(R.id.tv_order_store);
        tv_order_status = (TextView) view.findViewById(R.id.tv_order_status);
    }
}
