/*
 * Fragment base that runs initData, then initUI, each time its view is created, and then returns
 * the parent Fragment's view.
 */
package com.midarel.lib.ui.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment extends Fragment {

    /**
     * Set up data before the UI is built.
     */
    public abstract void initData();

    /**
     * Build the UI here.
     */
    public abstract void initUI();

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.initData();
        this.initUI();

        // The default Fragment implementation returns null, so a subclass that builds a view must
        // return it from its own override.
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
