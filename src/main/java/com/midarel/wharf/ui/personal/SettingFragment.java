/*
 * Builds the settings page: three list rows for image quality, cache clearing and the about page,
 * plus a logout button shown only to logged-in users. A row click either adds a sub-fragment into
 * the activity's main container or confirms and then clears the cache. The logout button blanks
 * the stored credentials and closes the activity. onActivityResult relays results from
 * SettingActivity to the about fragment.
 */
package com.midarel.wharf.ui.personal;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.midarel.cloth_wharf.R;
import com.midarel.lib.ui.base.BaseTitleFragment;
import com.midarel.lib.ui.widget.ActionSheetDialog;
import com.midarel.lib.utils.FragmentMangerHelper;
import com.midarel.lib.utils.ui.DataCleanHelper;
import com.midarel.wharf.manager.LoginManager;

public class SettingFragment extends BaseTitleFragment implements View.OnClickListener {

    /**
     * Parallel to STRING_IDS: row IDS[i] gets the label STRING_IDS[i], so both arrays must keep
     * the same length and order.
     */
    private static final int[] IDS = { R.id.image_quality_setting,
            R.id.clean_cache, R.id.bumatou_introduce };
    private static final int[] STRING_IDS = { R.string.image_quality_setting,
            R.string.clear_cache, R.string.about };
    private TextView cacheSize;

    private FragmentManager fm;
    private AboutFragment about;
    private Button logoutBtn;
    /**
     * Static, and set only on logout, where it points to the private ".tnc" preferences file
     * before editing.
     */
    private static SharedPreferences pref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Sub-pages are added through this manager into the same main container that the activity
        // uses.
        fm = getFragmentManager();
        return rootView;
    }


    public static Fragment newInstance() {

        SettingFragment fragment = new SettingFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bumatou_introduce:
                about = (AboutFragment) AboutFragment.newInstance();
                FragmentMangerHelper.addFragment(fm, R.id.main, about, AboutFragment.class.getName(), "about");
                break;
            case R.id.image_quality_setting:
                ImageConfigFragment imageFragment = (ImageConfigFragment) ImageConfigFragment.newInstance();
                FragmentMangerHelper.addFragment(fm, R.id.main, imageFragment, "ImageConfigFragment", "ImageConfigFragment");
                break;
            case R.id.clean_cache:
                // Clearing happens only after the user confirms in the action sheet. The size
                // label is then set straight to zero rather than measured again.
                new ActionSheetDialog(context)
                        .builder()
                        .addSheetItem(resources.getString(R.string.OK), ActionSheetDialog.SheetItemColor.Red,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        DataCleanHelper.clearAllCache(context);
                                        cacheSize.setText("0.0B");
                                    }
                                }).setTitle(resources.getString(R.string.cache_clear))
                        .show();
                break;
            case R.id.logout:
                // Logout blanks the stored password and user id with a synchronous commit before
                // calling LoginManager, then closes the settings activity.
                pref = getActivity().getSharedPreferences(".tnc", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                editor.putString("password", "");
                editor.putString("userId", "");
                editor.commit();
                LoginManager.getInstance().logout();
                getActivity().finish();
                break;
            case R.id.back_btn:
                getActivity().finish();
                break;
        }
    }

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_setting;
    }

    @Override
    public void initTitle() {
        setTitleBg("#b6093e");
        setMiddleView(true, resources.getString(R.string.setting));
    }

    @Override
    public void initFragmentUI() {

        // Each row is an included layout with its own item_name text view, which is looked up
        // inside that row.
        for (int i = 0; i < IDS.length; i++) {
            View view = rootView.findViewById(IDS[i]);
            view.setOnClickListener(this);
            TextView textView = (TextView) view.findViewById(R.id.item_name);
            textView.setText(getString(STRING_IDS[i]));
        }

        cacheSize = (TextView) rootView.findViewById(R.id.cache_size);
        logoutBtn = (Button) rootView.findViewById(R.id.logout);
        logoutBtn.setOnClickListener(this);
        // Visibility is decided once, when the UI is built, from the login state at that moment.
        if (LoginManager.getInstance().isLogin()){
            logoutBtn.setVisibility(View.VISIBLE);
        }else{
            logoutBtn.setVisibility(View.GONE);
        }
        // If the cache size cannot be read, the failure is logged and the label keeps its layout
        // text.
        try {
            cacheSize.setText(DataCleanHelper.getTotalCacheSize(context));
        } catch (Exception e) {
            Log.e("SettingFragment", "cacheSize exception");
        }
    }

    @Override
    public void initData() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results arrive here from SettingActivity and go on to the about page, once it is open.
        if (about != null) {
            about.onActivityResult(requestCode, resultCode, data);
        }
    }

}
