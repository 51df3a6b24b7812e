/*
 * Bottom sheet shown after an order is placed, offering the order's details, the user's order list
 * or the main screen. The constructor reads the display, and builder inflates the layout and
 * creates the Dialog. setCancelable, setCanceledOnTouchOutside and show may only be called after
 * builder, because each of them uses the dialog field. Every button starts its screen, dismisses
 * the dialog and finishes the host, so the context must be an Activity or the cast throws.
 */
package com.midarel.wharf.ui.order;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.midarel.cloth_wharf.R;
import com.midarel.wharf.MainActivity;
import com.midarel.wharf.ui.personal.MyOrderActivity;

public class ConfirmOrderDialog implements View.OnClickListener {
    private Context context;
    private Display display;
    private Dialog dialog;
    private Button btn_order_detail,btn_order_more,btn_order_my;
    private String orderId;
    private String orderStatus;

    public ConfirmOrderDialog(Context context, String orderId, String orderStatus) {
        this.context = context;
        this.orderId = orderId;
        this.orderStatus = orderStatus;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public ConfirmOrderDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.popwindow_slide_menu, null);

        // A minimum width equal to the display width makes the sheet span the whole screen.
        view.setMinimumWidth(display.getWidth());

        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        // Anchored bottom-left with zero offsets, so it sits flush along the bottom edge.
        dialogWindow.setGravity(Gravity.BOTTOM|Gravity.LEFT);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        lp.x = 0;
        lp.y = 0;
        dialogWindow.setAttributes(lp);

        btn_order_detail = (Button) view.findViewById(R.id.btn_order_detail);
        btn_order_detail.setOnClickListener(this);
        btn_order_my = (Button) view.findViewById(R.id.btn_order_my);
        btn_order_my.setOnClickListener(this);
        btn_order_more = (Button) view.findViewById(R.id.btn_order_more);
        btn_order_more.setOnClickListener(this);

        return this;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_order_detail:
                Intent intent_detail = new Intent(context,OrderDetailActivity.class);
                Bundle bundle = new Bundle();
                // Square brackets are stripped before the id is passed on, so "[42]" becomes "42".
                String detailOrderId = orderId.replace("[", "").replace("]", "");
                Log.e("orderId","orderId is "+detailOrderId);
                bundle.putString("orderId",detailOrderId);
                bundle.putString("orderStatus",orderStatus);
                intent_detail.putExtras(bundle);
                context.startActivity(intent_detail);
                dialog.dismiss();
                ((Activity)context).finish();
                break;

            case R.id.btn_order_my:
                Intent intent_myorder = new Intent(context,MyOrderActivity.class);
                context.startActivity(intent_myorder);
                dialog.dismiss();
                ((Activity)context).finish();
                break;


            case R.id.btn_order_more:
                Intent intent_more = new Intent(context,MainActivity.class);
                context.startActivity(intent_more);
                dialog.dismiss();
                ((Activity)context).finish();
                break;

        }

    }
    /**
     * Returns this so that calls can be chained after builder.
     */
    public ConfirmOrderDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }
    public ConfirmOrderDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }
    public void show(){
        dialog.show();
    }


}
