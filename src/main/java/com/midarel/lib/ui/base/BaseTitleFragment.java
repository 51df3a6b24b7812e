/*
 * Fragment base that wraps each content layout in a shared title bar. onCreateView saves the
 * inflater and container, because initUI needs them, and the parent then runs initData and initUI.
 * initUI inflates the title layout, sends its button clicks to onClick, calls initTitle, and
 * appends the subclass layout from getFragmentLayout below the title. initFragmentUI runs after
 * that, and the built rootView is returned. The set* helpers only work after initUI has run.
 */
package com.midarel.lib.ui.base;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midarel.lib.R;

public abstract class BaseTitleFragment extends BaseFragment implements View.OnClickListener {
    private LayoutInflater inflater;
    private ViewGroup container;
    protected Context context;

    protected Resources resources;
    protected LinearLayout rootView;
    private RelativeLayout relative;// title 背景
    private ImageView backBtn;//返回
    private ImageView rightBtn;
    private TextView middleText;//中间文案
    private TextView rightText;//右边文案

    @Override
    public void initUI() {
        // initUI relies on the inflater and container saved in onCreateView, so it must run only
        // from there.
        rootView = (LinearLayout) inflater.inflate(R.layout.fragment_base_simple_title, container, false);
        backBtn = (ImageView) rootView.findViewById(R.id.back_btn);
        backBtn.setOnClickListener(this);
        relative = (RelativeLayout) rootView.findViewById(R.id.title_bg);
        rightBtn = (ImageView) rootView.findViewById(R.id.right_btn);
        rightBtn.setOnClickListener(this);

        middleText = (TextView) rootView.findViewById(R.id.middle_text);
        rightText = (TextView) rootView.findViewById(R.id.right_text);
        rightText.setOnClickListener(this);
        // initTitle runs once the title views are found, so subclasses can call the set* helpers
        // in it, and it runs before the content view is added.
        initTitle();
        // The content is inflated with attachToRoot false and added as the last child of rootView,
        // below the title.
        View contentView = inflater.inflate(getFragmentLayout(), container, false);
        // 添加子view
        rootView.addView(contentView);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.inflater = inflater;
        this.container = container;
        // context and resources are set before the parent onCreateView, so initData and initUI can
        // use them.
        context = getActivity();
        resources = context.getResources();
        super.onCreateView(inflater, container, savedInstanceState);

        // This runs after initUI, so the content view is already inside rootView when subclasses
        // look up their views.
        initFragmentUI();

        return rootView;
    }

    /**
     * 设置内容区布局
     */
    public abstract int getFragmentLayout();

    public abstract void initTitle();

    /**
     * 初始化子view
     */
    public abstract void initFragmentUI();

    @Override
    public void onClick(View v) {
        // The switch has no cases, so clicks do nothing unless a subclass overrides onClick.
        switch (v.getId()) {

        }

    }

    /**
     * @param color title 背景
     */
    public void setTitleBg(String color) {
        // Color.parseColor takes strings such as "#RRGGBB" and throws IllegalArgumentException on
        // a string it does not know.
        relative.setBackgroundColor(Color.parseColor(color));
    }

    /**
     * @param show  true or fasle
     * @param title 设置中间title
     */
    public void setMiddleView(boolean show, String title) {
        if (show) {
            middleText.setVisibility(View.VISIBLE);
            middleText.setText(title);
        } else {
            middleText.setVisibility(View.GONE);
        }
    }

    /**
     * 左边返回箭头
     */
    public void setLeftBackView(boolean show) {
        if (show) {
            backBtn.setVisibility(View.VISIBLE);
        } else {
            backBtn.setVisibility(View.GONE);
        }
    }

    /**
     * @param show    true or fasle
     * @param btnText 设置右边按钮文字
     */
    public void setRightText(boolean show, String btnText) {
        // Showing the right text hides the right image, and setRightImage does the reverse, so at
        // most one right-hand control is shown at a time.
        if (show) {
            rightText.setVisibility(View.VISIBLE);
            rightText.setText(btnText);
            rightText.setOnClickListener(this);
            // 避免重复
            rightBtn.setVisibility(View.GONE);
        } else {
            rightText.setVisibility(View.GONE);
        }
    }

    /**
     * @param show     true or fasle
     * @param imageSrc 设置右边按钮图片
     */
    public void setRightImage(boolean show, int imageSrc) {
        if (show) {
            rightBtn.setVisibility(View.VISIBLE);
            rightBtn.setImageResource(imageSrc);
            rightBtn.setOnClickListener(this);
            // 避免重复
            rightText.setVisibility(View.GONE);
        } else {
            rightBtn.setVisibility(View.GONE);
        }
    }
}
