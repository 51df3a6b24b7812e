/*
 * Shows a bottom-sheet dialog where the user picks one SKU and a quantity for a product. The
 * constructor takes the SKU list and unit from the product detail, and builder() inflates and
 * wires all views and creates the Dialog, so builder() must run before setCancelable,
 * setCanceledOnTouchOutside or show. The amount field is shared by the text watcher, the plus and
 * minus buttons and the OK check. OK reports the chosen SKU and amount to the registered listener
 * only when a SKU is picked and the amount is not zero, then dismisses.
 */
package com.midarel.wharf.ui.product;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.midarel.cloth_wharf.R;
import com.midarel.wharf.model.ProductDetailInfo;
import com.midarel.wharf.model.ProductSkuInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 产品SKU选择订单弹出框
 */
public class ProductOrderDialog {

    private Context context;
    private Dialog dialog;

    private Display display;

    private GridView gridView;

    private TextView amountTv;

    private TextView unitTv;
    private ImageButton amountPlusBtn;
    private ImageButton amountSubBtn;

    private Button okBtn;

    private SimpleAdapter simpleAdapter;

    private CallBackListener listener;

    // 默认购买数量
    private int amount = 1;
    // 增减步进
    private int step = 1;
    /**
     * Unit text shown next to the amount; empty when no product detail was given.
     */
    private String productUnit;

    // 选择的SKU
    private ProductSkuInfo curSkuInfo;

    /**
     * The tile highlighted by the last pick, restored to the normal background when another tile
     * is picked.
     */
    private View lastItem;

    private List<ProductSkuInfo> skus;

    public ProductOrderDialog(Context context, ProductDetailInfo productDetailInfo) {
        // With no product detail the grid stays empty, so OK can only show the "pick a SKU"
        // message.
        if(productDetailInfo == null) {
            this.skus = new ArrayList<ProductSkuInfo>();
            this.productUnit = "";
        } else {
            // getSkus may still return null; builder() checks for that before filling the grid.
            this.skus = productDetailInfo.getSkus();
            this.productUnit = productDetailInfo.getProductUnit();
        }
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        // The display width is used in builder() as the dialog's minimum width.
        display = windowManager.getDefaultDisplay();
    }

    public ProductOrderDialog builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_product_order, null);

        // 设置Dialog最小宽度为屏幕宽度
        view.setMinimumWidth(display.getWidth());

        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        // Bottom-left gravity with zero offsets, together with the full-width minimum, anchors the
        // dialog to the bottom edge.
        dialogWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        dialogWindow.setAttributes(lp);

        amountTv = (TextView) view.findViewById(R.id.sku_amount);
        amountTv.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // Empty text is ignored, so amount keeps its previous value; typing "12" sets
                // amount to 12.
                if(!s.toString().isEmpty()) {
                    amount = Integer.parseInt(s.toString());
                }
            }
        });
        unitTv = (TextView) view.findViewById(R.id.sku_unit);
        // Shows the starting amount of 1 and the unit before any interaction.
        setAmount();
        amountSubBtn = (ImageButton) view.findViewById(R.id.sku_amount_sub);
        amountSubBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                amount = amount - step;
                // Clamped at zero: from 1, one press gives 0 and a second press stays 0, which OK
                // then rejects.
                amount = amount < 0 ? 0 : amount;
                setAmount();
            }
        });
        amountPlusBtn = (ImageButton) view.findViewById(R.id.sku_amount_plus);
        amountPlusBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Writing the new amount to the text view also fires the text watcher, which
                // parses the same value back.
                amount = amount + step;
                setAmount();
            }
        });
        gridView = (GridView) view.findViewById(R.id.sku_gridview);
        if(skus != null && skus.size() > 0) {
            List<Map<String, String>> items = new ArrayList<Map<String, String>>();
            for (ProductSkuInfo info:skus) {
                Map<String, String> item = new HashMap<String, String>();
                // Each tile's label is the SKU's property string with that literal prefix removed.
                item.put("sku",info.getSkuPropStr().replace("颜色:", ""));
                items.add(item);
            }
            simpleAdapter = new SimpleAdapter(context,
                    items,
                    R.layout.dialog_product_sku_item,
                    new String[] {"sku"},
                    new int[] {R.id.sku_item});
            gridView.setAdapter(simpleAdapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // 复原上一选项
                    if(lastItem != null){
                        lastItem.setBackgroundResource(R.drawable.btn_radius);
                    }
                    // 设置新选项
                    curSkuInfo = skus.get(position);
                    // Rewrites the amount and unit text; the selection itself does not change
                    // amount.
                    setAmount();
                    View mView = view.findViewById(R.id.sku_item);
                    // The highlight is set on the tile's inner view, which is why lastItem stores
                    // that view and not the row.
                    mView.setBackgroundResource(R.drawable.btn_radius_click);
                    lastItem = mView;
                    simpleAdapter.notifyDataSetChanged();
                }
            });
            gridView.setSelection(0);
        }
        okBtn = (Button) view.findViewById(R.id.sku_ok);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No SKU has been picked yet, so a message is shown and the dialog stays open.
                if(curSkuInfo == null) {
                    Toast.makeText(context, context.getResources().getString(R.string.product_detail_dialog_sku),
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                // Zero can be reached with the minus button or by typing 0; it is rejected the
                // same way.
                if(amount == 0) {
                    Toast.makeText(context, context.getResources()
                            .getString(R.string.product_detail_dialog_amount), Toast.LENGTH_SHORT).show();
                    return;
                }
                if(listener != null) {
                    listener.callback(curSkuInfo, amount);
                }
                // Dismissed only after the listener has run, and even when no listener is set.
                dialog.dismiss();
            }
        });
        return this;
    }

    /**
     * Uses the Dialog created in builder(), so builder() must have run first.
     */
    public ProductOrderDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public ProductOrderDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public void show() {
        dialog.show();
    }

    /**
     * Both texts are reset together, so the unit stays next to every amount shown.
     */
    private void setAmount() {
        amountTv.setText(amount+"");
        unitTv.setText(productUnit);
    }

    public ProductOrderDialog setCallBackListener(CallBackListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Package-private, so only classes in this package can supply a listener.
     */
    interface CallBackListener {
        void callback(ProductSkuInfo curSkuInfo, int amount);
    }

}
