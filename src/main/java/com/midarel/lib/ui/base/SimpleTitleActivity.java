/*
 * Activity base that places a custom title bar in the ActionBar. onCreate sets the custom view,
 * looks up its parts, makes the back button finish the activity, and sends right text and right
 * image clicks to onClick. It then calls initTitle, so subclasses can style the bar with the set*
 * helpers. The helpers show or hide each part, and showing the right text hides the right image,
 * or the reverse.
 */
package com.midarel.lib.ui.base;

import android.app.ActionBar;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midarel.lib.R;

public abstract class SimpleTitleActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout relative;// title 背景
    private ImageView backBtn;//返回
    private ImageView rightBtn;
    private TextView middleText;//中间文案
    public TextView rightText;//右边文案
    protected View dotView;

    /**
     * 初始化 title
     */
    public abstract void initTitle();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This needs a theme with an action bar, because getActionBar returns null otherwise.
        ActionBar actionBar = getActionBar();
        // Passing only DISPLAY_SHOW_CUSTOM clears the other display flags, so the default title
        // and home icon are hidden and only the custom view shows.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.title_simple_actionbar);//bar 视图
        // dotView is exposed to subclasses, and this class never changes it.
        dotView = actionBar.getCustomView().findViewById(R.id.search_new_dot);
        relative = (RelativeLayout) actionBar.getCustomView().findViewById(R.id.title_bg);

        backBtn = (ImageView) actionBar.getCustomView().findViewById(R.id.back_btn);
        //默认点击 返回按钮 关闭当前activity
        backBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rightBtn = (ImageView) findViewById(R.id.right_btn);
        rightBtn.setOnClickListener(this);
        middleText = (TextView) actionBar.getCustomView().findViewById(R.id.middle_text);
        rightText = (TextView) actionBar.getCustomView().findViewById(R.id.right_text);
        rightText.setOnClickListener(this);

        // This is called last, after every title view is found, so the set* helpers work inside
        // initTitle.
        initTitle();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }

    }

    /**
     * @param color title 背景
     */
    public void setTitleBg(String color) {
        relative.setBackgroundColor(Color.parseColor(color));
    }

    /**
     * @param colorId title 背景
     */
    public void setTitleBg(int colorId) {
        // colorId goes straight to setBackgroundColor, so it must be a packed ARGB colour value,
        // not a resource id.
        relative.setBackgroundColor(colorId);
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
     * 中间文案设置
     *
     * @param show  true or fasle
     * @param title Resource ID
     */
    public void setMiddleView(boolean show, int title) {
        if (show) {
            middleText.setVisibility(View.VISIBLE);
            // With an int argument, setText loads the string resource that has that id.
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
        // Showing the text hides the right image, so only one right-hand control shows.
        if (show) {
            rightText.setVisibility(View.VISIBLE);
            rightText.setText(btnText);
            rightText.setOnClickListener(this);
            //避免重复 使用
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
        // Showing the image hides the right text, which mirrors setRightText.
        if (show) {
            rightBtn.setVisibility(View.VISIBLE);
            rightBtn.setImageResource(imageSrc);
            rightBtn.setOnClickListener(this);
            //避免重复 使用
            rightText.setVisibility(View.GONE);
        } else {
            rightBtn.setVisibility(View.GONE);
        }
    }
}
