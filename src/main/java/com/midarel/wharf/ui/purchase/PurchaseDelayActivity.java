/*
 * Hosts a single DelayFragment in a plain screen, building it from the launching intent's extras
 * the first time. When the activity is recreated, it takes the fragment back from the fragment
 * manager by its tag instead of adding a second one, and every activity result is also passed on
 * to that fragment.
 */
package com.midarel.wharf.ui.purchase;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.Window;

import com.midarel.cloth_wharf.R;
import com.midarel.lib.utils.FragmentMangerHelper;

public class PurchaseDelayActivity extends FragmentActivity {

	 /**
	  * Tag string; onCreate does not read it.
	  */
	 private final static String TAG = "PurchaseDelayActivity";
	    private Context context;
	    private DelayFragment purchaseDelayFragment;
	    private FragmentManager fm;

	    @Override
	    protected void onCreate(Bundle savedInstanceState) {

	        super.onCreate(savedInstanceState);
	        // Called before setContentView, which Android requires for window features.
	        requestWindowFeature(Window.FEATURE_NO_TITLE);
	        context = this;
	        setContentView(R.layout.activity_fragment_common);
	        fm = getSupportFragmentManager();
	        Intent intent = getIntent();
	        Bundle bundle = intent.getExtras();
	        // A recreated activity gets its fragment back from the fragment manager.
	        if (savedInstanceState == null) {
	            purchaseDelayFragment = (DelayFragment) DelayFragment.newInstance(bundle);
	            FragmentMangerHelper.addFragment(fm, R.id.main, purchaseDelayFragment, "DelayFragment");
	        } else {
	            purchaseDelayFragment = (DelayFragment) fm.findFragmentByTag("DelayFragment");
	        }
	    }

	    @Override
	    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

	        super.onActivityResult(requestCode, resultCode, data);
	        if (purchaseDelayFragment != null) {
	            // Results are passed on by hand so that the fragment handles results of activities
	            // it started, for any request code.
	            purchaseDelayFragment.onActivityResult(requestCode, resultCode, data);
	        }
	    }
}
