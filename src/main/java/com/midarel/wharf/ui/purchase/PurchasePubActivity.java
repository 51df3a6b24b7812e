/*
 * Hosts PurchasePubFragment in R.id.main and passes the launching intent's extras, such as
 * "buyInfoId" when editing, on as the fragment's arguments.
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

/**
 * 添加求购信息页面
 */
public class PurchasePubActivity extends FragmentActivity {

	private static final String TAG = "PurchasePubActivity";
	private Context context;
	private FragmentManager fm;
	private PurchasePubFragment purchasePubFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);  // 隐去标题栏（应用程序的名字）
		context = PurchasePubActivity.this;
		setContentView(R.layout.activity_fragment_common);
		fm = this.getSupportFragmentManager();
		Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        purchasePubFragment = (PurchasePubFragment) PurchasePubFragment.newInstance(bundle);
        FragmentMangerHelper.addFragment(fm, R.id.main, purchasePubFragment,
                "PurchasePubFragment");

	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results delivered to this activity are passed on to the fragment so it can handle the
		// activities it launched.
		if(purchasePubFragment != null) {
			purchasePubFragment.onActivityResult(requestCode, resultCode, data);
		}
	}
}
