/*
 * Builds a dialog pinned to the bottom of the screen that lists text rows, each with its own
 * listener, under an optional title and above a cancel row. builder inflates the layout and
 * creates the Dialog, so it must run before setTitle, setCancelable or setCanceledOnTouchOutside,
 * because those use the views and dialog it makes. Items collect in sheetItemList as they are
 * added. show turns them into rows, picks each row's background from its place in the list and
 * from whether the title is visible, then shows the dialog.
 */
package com.midarel.lib.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midarel.lib.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部弹出的选项列表: an optional title, the items, and a cancel row. Tapping an item dismisses
 * the sheet and calls its listener with the item's index in the order added.
 */
public class ActionSheetDialog {
    private Context context;
    private Dialog dialog;
    private TextView txt_title;
    private LinearLayout lLayout_content;
    /**
     * Rows in the order they were added; both addSheetItem and addSheetItemList append here, and
     * the list is read only when show runs.
     */
    private List<SheetItem> sheetItemList = new ArrayList<SheetItem>();

    public ActionSheetDialog(Context context) {
        this.context = context;
    }

    public ActionSheetDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_actionsheet, null);
        // The minimum width is the display width in pixels, so the sheet spans the whole screen.
        view.setMinimumWidth(context.getResources().getDisplayMetrics().widthPixels);
        txt_title = (TextView) view.findViewById(R.id.txt_title);
        lLayout_content = (LinearLayout) view.findViewById(R.id.lLayout_content);
        view.findViewById(R.id.txt_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialog.setContentView(view);
        // Left plus bottom gravity pins the window to the bottom edge; with the full-width view it
        // sits flush along it.
        dialog.getWindow().setGravity(Gravity.LEFT | Gravity.BOTTOM);
        return this;
    }

    public ActionSheetDialog setTitle(String title) {
        // show reads this visibility to decide whether the first row gets the rounded top
        // background or a plain one.
        txt_title.setVisibility(View.VISIBLE);
        txt_title.setText(title);
        return this;
    }

    public ActionSheetDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public ActionSheetDialog addSheetItem(String strItem, SheetItemColor color, OnSheetItemClickListener listener) {
        sheetItemList.add(new SheetItem(strItem, color, listener));
        return this;
    }

    public ActionSheetDialog addSheetItemList(ArrayList<SheetItem> itemList) {
        sheetItemList.addAll(itemList);
        return this;
    }

    public void show() {
        int size = sheetItemList.size();
        float density = context.getResources().getDisplayMetrics().density;
        for (int i = 0; i < size; i++) {
            // The click listener needs a final copy; it reports this row's position in
            // sheetItemList.
            final int index = i;
            final SheetItem item = sheetItemList.get(i);
            TextView textView = new TextView(context);
            textView.setText(item.name);
            textView.setTextSize(18);
            textView.setGravity(Gravity.CENTER);
            // The enum holds a colour resource id, which is resolved here to a colour value.
            textView.setTextColor(context.getResources().getColor(item.color.colorRes));
            // 背景随位置：单个、顶部（无标题时）、中间、底部
            if (size == 1 && txt_title.getVisibility() != View.VISIBLE) {
                // Worked case: three rows and no title give top, middle and bottom. With a title
                // the first row falls to middle, and a single row under a title gets bottom,
                // because the first two branches need the title hidden.
                textView.setBackgroundResource(R.drawable.actionsheet_single_selector);
            } else if (i == 0 && txt_title.getVisibility() != View.VISIBLE) {
                textView.setBackgroundResource(R.drawable.actionsheet_top_selector);
            } else if (i == size - 1) {
                textView.setBackgroundResource(R.drawable.actionsheet_bottom_selector);
            } else {
                textView.setBackgroundResource(R.drawable.actionsheet_middle_selector);
            }
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed before the listener runs; index is the row's
                    // position in sheetItemList.
                    dialog.dismiss();
                    item.itemClickListener.onClick(index);
                }
            });
            // Each row is 45 dp tall: at density 2.0 that is 90 px, cast down to an int.
            lLayout_content.addView(textView, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, (int) (45 * density)));
        }
        dialog.show();
    }

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    /**
     * One row's text, colour and listener; addSheetItemList accepts these, so callers can build
     * rows ahead of time.
     */
    public static class SheetItem {
        String name;
        SheetItemColor color;
        OnSheetItemClickListener itemClickListener;

        public SheetItem(String name, SheetItemColor color, OnSheetItemClickListener itemClickListener) {
            this.name = name;
            this.color = color;
            this.itemClickListener = itemClickListener;
        }
    }

    public enum SheetItemColor {
        /**
         * Each constant carries the colour resource its row's text is drawn in.
         */
        Blue(R.color.actionsheet_blue), Red(R.color.actionsheet_red);

        private int colorRes;

        SheetItemColor(int colorRes) {
            this.colorRes = colorRes;
        }
    }
}
