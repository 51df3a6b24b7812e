package com.midarel.lib.ui.base;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public abstract class BaseActivity extends FragmentActivity {
    protected Context context;
    protected Resources resources;

    /**
     * @return the layout set as content view in onCreate
     */
    public abstract int getActivityLayout();

    /**
     * Set up data before the UI is built; context and resources are already set.
     */
    public abstract void initData();

    /**
     * Build the UI here; the content view exists by now.
     */
    public abstract void initUI();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        resources = getResources();
        setContentView(getActivityLayout());
        // Data is always set up before the UI, as in BaseFragment.
        initData();
        initUI();
    }
}
