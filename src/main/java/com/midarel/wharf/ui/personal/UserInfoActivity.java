/*
 * Hosts a newly created UserInfoFragment in the shared fragment container, in a window without a
 * title bar. Each onCreate adds a fresh fragment.
 */
package com.midarel.wharf.ui.personal;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.Window;

import com.midarel.cloth_wharf.R;
import com.midarel.lib.utils.FragmentMangerHelper;

public class UserInfoActivity extends FragmentActivity {

    FragmentManager fm;
    private UserInfoFragment userInfoFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_fragment_common);
        fm = getSupportFragmentManager();
        userInfoFragment = (UserInfoFragment) UserInfoFragment.newInstance();
        FragmentMangerHelper.addFragment(fm, R.id.main, userInfoFragment, "userInfoFragment");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the base handling runs here, so results are not forwarded to userInfoFragment.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
