/*
 * Hosts SettingFragment in the shared fragment container, in a window without a title bar, and
 * passes every activity result on to it.
 */
package com.midarel.wharf.ui.personal;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.Window;

import com.midarel.cloth_wharf.R;
import com.midarel.lib.utils.FragmentMangerHelper;

public class SettingActivity extends FragmentActivity {

    FragmentManager fm;
    private SettingFragment settingFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_fragment_common);
        fm = getSupportFragmentManager();
        // A recreated activity gets its fragment back from the fragment manager.
        if (savedInstanceState == null) {
            settingFragment = (SettingFragment) SettingFragment.newInstance();
            FragmentMangerHelper.addFragment(fm, R.id.main, settingFragment, "settingFragment");
        } else {
            settingFragment = (SettingFragment) fm.findFragmentByTag("settingFragment");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of screens started from the settings pages are handed to the fragment, which
        // passes them on to its about page. settingFragment is set in onCreate on both the fresh
        // and the recreated path.
        settingFragment.onActivityResult(requestCode, resultCode, data);
    }
}
