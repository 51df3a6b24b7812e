/*
 * Builds a dialog with delete and modify options from a layout. The constructor only stores the
 * default display, so builder must be called next: it creates the Dialog and finds the text views
 * that every other method uses. The setters return this so calls can be chained, and each click
 * wrapper dismisses the dialog before it calls the caller's listener with the clicked view.
 */
package com.midarel.lib.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midarel.lib.R;

/**
 * 自定义对话框
 */
public class LongClickAlertDialog {
    private Context context;
    private Dialog dialog;
    private LinearLayout lLayout_bg;
    private TextView txt_delete;
    private TextView txt_modify;
    private Display display;

    public LongClickAlertDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        // The display is kept so that builder can size the dialog to the screen width.
        display = windowManager.getDefaultDisplay();
    }

    public LongClickAlertDialog builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(
                R.layout.view_longclick_dialog, null);

        // 获取自定义Dialog布局中的控件
        lLayout_bg = (LinearLayout) view.findViewById(R.id.lLayout_bg);
        txt_delete = (TextView) view.findViewById(R.id.txt_delete);
        txt_modify = (TextView) view.findViewById(R.id.txt_modify);


        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        // The background is then set to 85% of the display width, and its height wraps the
        // content. For example, a 1080-pixel-wide display gives (int)(1080 * 0.85) = 918 pixels.
        dialog.setContentView(view);

        // 调整dialog背景大小
        lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams((int) (display
                .getWidth() * 0.85), FrameLayout.LayoutParams.WRAP_CONTENT));

        return this;
    }

    public LongClickAlertDialog setCancelable(boolean cancel) {
        // dialog is null until builder has run, so this must be called after builder.
        dialog.setCancelable(cancel);
        return this;
    }

    /**
     * 设置删除按钮
     */
    public LongClickAlertDialog setOnDeleteListener(
            final View.OnClickListener listener) {
        View.OnClickListener btDeleteClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.onClick(v);
            }
        };

        txt_delete.setOnClickListener(btDeleteClickListener);
        return this;
    }

    /**
     * 设置修改按钮
     */
    public LongClickAlertDialog setOnModifyListener(
            final View.OnClickListener listener) {
        View.OnClickListener btModifyClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.onClick(v);
            }
        };
        txt_modify.setOnClickListener(btModifyClickListener);
        return this;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    //隐藏 修改
    public void setModifyViewGone() {
        // Only the modify option is hidden, and the delete option stays visible.
        txt_modify.setVisibility(View.GONE);
    }

    //设置文字
    public void setModifyViewText(String str) {
        txt_modify.setText(str);
    }

}
