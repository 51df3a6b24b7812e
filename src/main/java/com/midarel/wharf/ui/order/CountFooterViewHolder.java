/*
 * Holds the views of an order footer row: price, shipping, cancel and chat buttons, product count
 * and an expand arrow. Each is looked up once in the constructor so binding code can reuse it. The
 * fields are protected, so subclasses and classes in this package can reach them.
 */
package com.midarel.wharf.ui.order;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.midarel.cloth_wharf.R;

public class CountFooterViewHolder extends RecyclerView.ViewHolder{

    protected TextView tv_order_price;
    protected TextView tv_order_ship;
    protected Button btn_order_cancel;
    protected Button btn_order_chat;
    protected TextView productAmountView;
    protected ImageView arrow;


    /**
     * Any id missing from the inflated layout leaves its field null.
     */
    public CountFooterViewHolder(View view) {
        super(view);
        tv_order_price= (TextView) view.findViewById(R.id.tv_order_price);
        tv_order_ship= (TextView) view.findViewById(R.id.tv_order_ship);
        btn_order_cancel= (Button) view.findViewById(R.id.btn_order_cancel);
        btn_order_chat= (Button) view.findViewById(R.id.btn_order_chat);
        productAmountView= (TextView) view.findViewById(R.id.product_amount);
        arrow= (ImageView) view.findViewById(R.id.img_arrow);
    }
}
