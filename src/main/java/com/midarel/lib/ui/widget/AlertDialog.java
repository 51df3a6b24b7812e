/*
 * Builds a dialog whose title, message and two buttons each stay hidden unless a setter turns them
 * on. builder inflates the layout and creates the Dialog, so it must run before any setter.
 * Setters only record text, listeners and a show flag. show then applies the flags to visibility
 * and picks the button backgrounds, so the final look is fixed when show runs, not when the
 * setters do.
 */
package com.midarel.lib.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midarel.lib.R;

/**
 * 自定义对话框: a title, a message and one or two buttons, 85% of the display wide. Each button
 * dismisses the dialog, then runs its listener if one was given. Parts not set stay hidden.
 */
public class AlertDialog {
    private Context context;
    private Dialog dialog;
    private LinearLayout lLayout_bg;
    private TextView txt_title;
    private TextView txt_msg;
    private Button btn_neg;
    private Button btn_pos;
    private ImageView img_line;
    /**
     * These flags are read only by show; each setter sets its own flag to true, and nothing sets
     * one back to false.
     */
    private boolean showTitle = false;
    private boolean showMsg = false;
    private boolean showPosBtn = false;
    private boolean showNegBtn = false;

    public AlertDialog(Context context) {
        this.context = context;
    }

    /** The context the dialog is built with. */
    public Context getContext() {
        return context;
    }

    public AlertDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_alertdialog, null);
        lLayout_bg = (LinearLayout) view.findViewById(R.id.lLayout_bg);
        txt_title = (TextView) view.findViewById(R.id.txt_title);
        txt_msg = (TextView) view.findViewById(R.id.txt_msg);
        btn_neg = (Button) view.findViewById(R.id.btn_neg);
        btn_pos = (Button) view.findViewById(R.id.btn_pos);
        img_line = (ImageView) view.findViewById(R.id.img_line);

        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);
        // The background box is 85% of the display width, cast down: a 1080 px display gives 918
        // px. The height wraps the content.
        lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams((int) (context.getResources()
                .getDisplayMetrics().widthPixels * 0.85), FrameLayout.LayoutParams.WRAP_CONTENT));
        return this;
    }

    public AlertDialog setTitle(String title) {
        showTitle = true;
        txt_title.setText(title);
        return this;
    }

    public AlertDialog setMsg(String msg) {
        showMsg = true;
        txt_msg.setText(msg);
        return this;
    }

    public AlertDialog setPositiveButton(String text, View.OnClickListener listener) {
        showPosBtn = true;
        btn_pos.setText(text);
        // The listener is wrapped so that this button always closes the dialog, even when the
        // listener is null.
        btn_pos.setOnClickListener(dismissThen(listener));
        return this;
    }

    public AlertDialog setNegativeButton(String text, View.OnClickListener listener) {
        showNegBtn = true;
        btn_neg.setText(text);
        btn_neg.setOnClickListener(dismissThen(listener));
        return this;
    }

    /**
     * Builds the click handler both buttons use: dismiss, then call listener with the clicked view
     * if it is not null.
     */
    private View.OnClickListener dismissThen(final View.OnClickListener listener) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        };
    }

    public void show() {
        txt_title.setVisibility(showTitle ? View.VISIBLE : View.GONE);
        txt_msg.setVisibility(showMsg ? View.VISIBLE : View.GONE);
        btn_pos.setVisibility(showPosBtn ? View.VISIBLE : View.GONE);
        btn_neg.setVisibility(showNegBtn ? View.VISIBLE : View.GONE);
        // The divider between the buttons shows only when both buttons do.
        img_line.setVisibility(showPosBtn && showNegBtn ? View.VISIBLE : View.GONE);
        // 两个按钮各占一半，只有一个时用单按钮背景
        if (showPosBtn && showNegBtn) {
            // With both buttons shown, negative is styled as the left half and positive as the
            // right. With one or none, both get the single-button background; a hidden one is
            // simply not seen.
            btn_pos.setBackgroundResource(R.drawable.alertdialog_right_selector);
            btn_neg.setBackgroundResource(R.drawable.alertdialog_left_selector);
        } else {
            btn_pos.setBackgroundResource(R.drawable.alertdialog_single_selector);
            btn_neg.setBackgroundResource(R.drawable.alertdialog_single_selector);
        }
        dialog.show();
    }
}
