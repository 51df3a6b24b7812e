/*
 * Shows a list of orders as sectioned rows: each OrderInfo in orderList becomes one section made
 * of a header, its product rows and a footer. The sectioned base class sizes the list from
 * getSectionCount and getItemCountForSection, then calls the three bind methods for each row. Each
 * order's own isExtend flag decides whether only its first two products or all of them appear. The
 * flag is flipped from the footer's arrow or amount view, and notifyDataSetChanged makes the base
 * class query the counts again. The footer can also cancel an un_audit order through OrderManager,
 * removing it from the shared list on success, and can open chat or login.
 */
package com.midarel.wharf.ui.order;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.midarel.cloth_wharf.R;
import com.midarel.lib.utils.CommonUtils;
import com.midarel.lib.utils.ui.ImageLoaderHelper;
import com.midarel.wharf.manager.LoginManager;
import com.midarel.wharf.net.action.order.OrderInfo;
import com.midarel.wharf.net.action.order.OrderManager;
import com.midarel.wharf.ui.chat.ServiceListActivity;
import com.midarel.wharf.ui.inter.DataResponseListener;
import com.midarel.wharf.ui.login.LoginActivity;

import java.util.ArrayList;

/**
 * Adapter
 * <p/>
 * The adapter class for the RecyclerView, contains the sectioned data set.
 */
public class OrderListAdapter extends SectionedRecyclerViewAdapter<CountHeaderViewHolder, CountItemViewHolder, CountFooterViewHolder> {
    /**
     * Used to inflate layouts, read string resources, build dialogs and toasts, and start
     * activities.
     */
    protected Context context = null;
    /**
     * The constructor stores the caller's list itself, so an order removed here after a cancel is
     * gone from that list too.
     */
    protected ArrayList<OrderInfo> orderList;
    protected String mArgument = "";
    /**
     * Scratch copy of the expand flag of whichever section was last counted or clicked; the
     * lasting per-order state is kept in OrderInfo.
     */
    private boolean isExtend = false;

    public OrderListAdapter(Context context, String argument, ArrayList<OrderInfo> order) {
        this.context = context;
        this.mArgument = argument;
        this.orderList = order;
    }

    @Override
    protected int getSectionCount() {
        // One section per order; an empty list produces no rows at all, not even headers.
        return orderList.size();
    }

    @Override
    protected int getItemCountForSection(int section) {
        // The flag is read again on every count, so flipping it in OrderInfo and refreshing
        // changes how many rows the section has.
        isExtend = orderList.get(section).getIsExtend();
        // collapsed sections show at most two products
        if (!isExtend) {
            // Example: five products while collapsed gives subList(0, 2).size() = 2 rows; with one
            // or two products the full size is returned whether expanded or not.
            if (orderList.get(section).getProductList().size() > 2) {
                return orderList.get(section).getProductList().subList(0, 2).size();
            } else {
                return orderList.get(section).getProductList().size();
            }
        } else {
            return orderList.get(section).getProductList().size();
        }
    }

    @Override
    protected boolean hasFooterInSection(int section) {
        // Every section gets a footer, since it carries the price and the action buttons.
        return true;
    }

    protected LayoutInflater getLayoutInflater() {
        return LayoutInflater.from(context);
    }

    @Override
    protected CountHeaderViewHolder onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType) {
        View view = getLayoutInflater().inflate(R.layout.item_order_header, parent, false);

        return new CountHeaderViewHolder(view);
    }

    @Override
    protected CountFooterViewHolder onCreateSectionFooterViewHolder(ViewGroup parent, int viewType) {
        View view = getLayoutInflater().inflate(R.layout.item_order_footer, parent, false);

        return new CountFooterViewHolder(view);
    }

    @Override
    protected CountItemViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View view = getLayoutInflater().inflate(R.layout.item_order_item, parent, false);

        return new CountItemViewHolder(view);
    }

    @Override
    protected void onBindSectionHeaderViewHolder(CountHeaderViewHolder holder, int section) {
        holder.tv_order_store.setText("订单商家名字");
        holder.tv_order_status.setText("订单状态");
    }

    @Override
    protected void onBindSectionFooterViewHolder(final CountFooterViewHolder holder, final int section) {
        // Total and shipping fee are shown as OrderInfo returns them; the fee follows the
        // include_ship_fee text inside parentheses.
        holder.tv_order_price.setText(orderList.get(section).getTotalFee());
        holder.tv_order_ship.setText("(" + context.getResources().getString(R.string.include_ship_fee) + orderList.get(section).getShipFee() + ")");

        // The arrow only appears when collapsing hides something, i.e. more than two products; it
        // points up while the order is expanded.
        if (orderList.get(section).getProductList().size() > 2) {
            holder.arrow.setVisibility(View.VISIBLE);
            holder.arrow.setImageResource(orderList.get(section).getIsExtend() ? R.drawable.arrow_up_grey : R.drawable.arrow_down_grey);
        } else {
            holder.arrow.setVisibility(View.GONE);
        }
        // Only an order whose status is exactly "un_audit" shows the cancel button.
        if (orderList.get(section).getOrderStatus().equals("un_audit")) {
            holder.btn_order_cancel.setVisibility(View.VISIBLE);
        } else {
            holder.btn_order_cancel.setVisibility(View.GONE);
        }

        // Listeners are attached again on every bind because holders are recycled; each one
        // captures the section index of this bind.
        holder.btn_order_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancelling asks for confirmation first; only the positive button sends the
                // request.
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage(context.getResources().getString(R.string.cancel_order));

                builder.setPositiveButton(context.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The list changes only when the server answers true; a false answer just
                        // shows the failure toast. The order is kept, not its position, which an
                        // earlier answer may shift.
                        final OrderInfo order = orderList.get(section);
                        // The request carries the order id and the logged-in user id; the answer
                        // comes back in response as a Boolean.
                        OrderManager.getInstance().cancelOrderInfo(context, order.getOrderId(), LoginManager.getInstance().getUserId(context), new DataResponseListener<Boolean>() {

                            @Override
                            public void response(Boolean data) {
                                if (data) {
                                    Toast.makeText(context, context.getResources().getString(R.string.cancel_order_success), Toast.LENGTH_LONG).show();
                                    // Removing the order shifts every later order down one
                                    // section; the full refresh rebinds all rows so the captured
                                    // section indices line up again.
                                    orderList.remove(order);
                                    notifyDataSetChanged();
                                } else {
                                    Toast.makeText(context, context.getResources().getString(R.string.cancel_order_failed), Toast.LENGTH_LONG).show();

                                }
                            }
                        });
                        // The dialog closes as soon as the request is sent, without waiting for
                        // the answer.
                        dialog.dismiss();

                    }
                });
                // 设置取消按钮
                builder.setNegativeButton(context.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            }
        });

        holder.btn_order_chat.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Chat needs a logged-in user; otherwise the login screen opens instead.
                if (!LoginManager.getInstance().isLogin()) {
                    CommonUtils.jumpTo(context, LoginActivity.class);
                } else {
                    CommonUtils.jumpTo(context, ServiceListActivity.class);
                }
            }
        });

        // section click controller
        holder.arrow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // isExtend holds the flag from before the flip.
                isExtend = orderList.get(section).getIsExtend();
                orderList.get(section).setIsExtend(!isExtend);
                // Besides counting, this call reloads isExtend from the order, so from here on it
                // holds the flipped state that picks the icon below; the returned count is not
                // used.
                getItemCountForSection(section);

                // Now collapsed means a down arrow and expanded means an up arrow, matching the
                // choice made when the footer is bound.
                if (!isExtend) {
                    holder.arrow.setImageResource(R.drawable.arrow_down_grey);
                } else {
                    holder.arrow.setImageResource(R.drawable.arrow_up_grey);
                }
                // Rebuilds every row so this section now shows either two or all of its products.
                notifyDataSetChanged();

            }
        });



        // Same toggle as the arrow, reached by tapping the product amount area.
        holder.productAmountView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isExtend = orderList.get(section).getIsExtend();
                orderList.get(section).setIsExtend(!isExtend);
                getItemCountForSection(section);
                // With two or fewer products the toggle changes no visible rows, so the arrow is
                // just hidden.
                if (orderList.get(section).getProductList().size() > 2) {
                    if (!isExtend) {
                        holder.arrow.setImageResource(R.drawable.arrow_down_grey);
                    } else {
                        holder.arrow.setImageResource(R.drawable.arrow_up_grey);
                    }
                } else {
                    holder.arrow.setVisibility(View.INVISIBLE);
                }
                notifyDataSetChanged();

            }
        });
    }

    @Override
    protected void onBindItemViewHolder(CountItemViewHolder holder, final int section, int position) {
        // position indexes the order's product list and stays below the count from
        // getItemCountForSection, so a collapsed order binds only its first two products.
        holder.tv_order_name.setText(orderList.get(section).getProductList().get(position).getProductName());
        holder.tv_order_model.setText(context.getString(R.string.number) + " " + orderList.get(section).getProductList().get(position).getSkuCode());
        // Amount and unit are joined with no separator, e.g. 30 and "m" give "30m".
        holder.tv_order_amount.setText(orderList.get(section).getProductList().get(position).getProductAmount() + orderList.get(section).getProductList().get(position).getProductUnit());
        holder.tv_order_unitprice.setText(orderList.get(section).getProductList().get(position).getProductPrice());
        ImageLoaderHelper.displayImageFromURL(orderList.get(section).getProductList().get(position).getProductImage(),
                holder.iv_order_pic);

        // click item controller
        holder.rl_item.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping any product row opens the detail screen for the whole order, passing its
                // status and id under the keys "orderStatus" and "orderId".
                Intent intent = new Intent(context, OrderDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("orderStatus", orderList.get(section).getOrderStatus());
                bundle.putString("orderId", orderList.get(section).getOrderId());
                Log.e("orderId myOrder", "orderId is " + orderList.get(section).getOrderId());
                intent.putExtras(bundle);
                context.startActivity(intent);

            }
        });
    }

}
