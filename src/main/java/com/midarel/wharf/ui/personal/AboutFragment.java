/*
 * Shows the about screen: the installed version name plus three rows for checking for updates,
 * opening an introduction page and sharing the app. initFragmentUI finds each row through the
 * parallel IDS and STRING_IDS arrays, sets its label and routes its clicks to onClick. The update
 * check sends GetProfilesReq and compares the server's packageVersion with the installed
 * versionName. It then shows either an update dialog that starts UpdateLoadingActivity with the
 * download address, or a dialog titled with version_waiting. Sharing goes through a ShareHelper,
 * which also receives this fragment's onActivityResult.
 */
package com.midarel.wharf.ui.personal;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.midarel.cloth_wharf.R;
import com.midarel.lib.ui.base.BaseTitleFragment;
import com.midarel.lib.ui.widget.AlertDialog;
import com.midarel.lib.utils.CommonUtils;
import com.midarel.wharf.net.action.ActJobRcv;
import com.midarel.wharf.net.action.ActionBuilder;
import com.midarel.wharf.net.action.ActionJSONStrategies;
import com.midarel.wharf.net.action.member.GetProfilesReq;
import com.midarel.wharf.ui.widget.BuMaTouWebActivity;
import com.midarel.wharf.utils.ShareHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关于
 */
public class AboutFragment extends BaseTitleFragment {
    /**
     * Label that shows the installed version with a leading "V".
     */
    private TextView versionTv;
    /**
     * Cache of versionName from the last successful getVersion call.
     */
    private String version;
    /**
     * Download address from the last update reply; the update button reads it later.
     */
    private String appUrl;
    /**
     * Update dialog title built from the server's version name and app size.
     */
    private String title;

    /**
     * Row view ids; entry i pairs with STRING_IDS[i], so both arrays must keep the same length and
     * order.
     */
    private static final int[] IDS = new int[]{
            R.id.about_updata,
            R.id.bumatou_introduce,
            R.id.about_share
    };

    private static final int[] STRING_IDS = new int[]{
            R.string.about_updata,
            R.string.bumatou_introduce,
            R.string.about_share
    };

    /**
     * Creates the fragment with an empty arguments bundle.
     */
    public static Fragment newInstance() {
        AboutFragment fragment = new AboutFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Fills the version field early; the returned value is not used here.
        getVersion();

        return rootView;
    }

    @Override
    public void initFragmentUI() {
        versionTv = (TextView) rootView.findViewById(R.id.version_tv);
        // Example: a versionName of 1.2.0 is shown as V1.2.0.
        versionTv.setText("V" + getVersion());

        for (int i = 0; i < IDS.length; i++) {
            View itemView = rootView.findViewById(IDS[i]);
            // The fragment itself is the listener, and onClick dispatches on the row's view id.
            itemView.setOnClickListener(this);
            ((TextView) itemView.findViewById(R.id.item_name)).setText(getString(STRING_IDS[i]));
        }

    }

    @Override
    public void initData() {

    }

    public String getVersion() {
        try {
            // Reads the versionName of this app's own package; on any exception it prints the
            // trace and returns null, leaving the field at its previous value.
            PackageManager manager = getActivity().getPackageManager();
            PackageInfo info = manager.getPackageInfo(getActivity().getPackageName(), 0);
            version = info.versionName;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return version;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.about_updata:
                // Asks the server for the current app profile; the request is sent by
                // ActionBuilder at the end of this case.
                GetProfilesReq req1 = new GetProfilesReq();

                ActJobRcv rev1 = new ActJobRcv(getActivity()) {

                    @Override
                    public boolean response(String result) throws JSONException {
                        Log.e("====", "GetProfileReq  + " + result);
                        // getResultObject yields the reply's data object, or null, in which case
                        // no dialog appears.
                        JSONObject dataObj = ActionJSONStrategies.getResultObject(result, AboutFragment.this.context);
                        if (dataObj != null) {
                            appUrl = dataObj.getString("appUrl");
                            String versionName = dataObj.getString("packageVersion");
                            // !! called user defined strings .xml
                            String versionFormat = AboutFragment.this.resources.getString(R.string.version_update);
                            // version_update is a format string that takes the server's version
                            // name and app size as its two arguments.
                            title = String.format(versionFormat, versionName, dataObj.getString("appSize"));

                            // Any difference between the two names counts as an update, since this
                            // is a plain string comparison rather than an ordering.
                            if (!versionName.equals(getVersion())) {
                                new AlertDialog(getActivity()).builder().setTitle(title)
                                        .setMsg(dataObj.getString("updateContent"))
                                        .setNegativeButton(AboutFragment.this.resources.getString(R.string.cancel), new View.OnClickListener() {
                                            @Override
                                            public void onClick(View arg0) {
                                            }
                                        }).setPositiveButton(AboutFragment.this.resources.getString(R.string.update), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View arg0) {
                                        // appUrl was stored in the field when the reply arrived
                                        // and is passed on under the key "appUrl".
                                        Intent intent = new Intent(getActivity(), UpdateLoadingActivity.class);
                                        intent.putExtra("appUrl", appUrl);
                                        getActivity().startActivity(intent);
                                    }
                                }).show();
                            } else {
                                new AlertDialog(getActivity()).builder().setTitle(AboutFragment.this.resources.getString(R.string.version_waiting))
                                        .setNegativeButton(AboutFragment.this.resources.getString(R.string.cancel), new View.OnClickListener() {
                                            @Override
                                            public void onClick(View arg0) {
                                            }
                                        }).show();
                            }

                        }
                        return false;
                    }
                };
                // Sends the request; the reply is handled in rev1.response above.
                ActionBuilder.getInstance().request(req1, rev1, true);
                break;
            case R.id.bumatou_introduce:

                Intent gotoIntroduce = new Intent(getActivity(), BuMaTouWebActivity.class);
                Bundle introduceBundle = new Bundle();

                // Picks the Chinese or the English introduction page by the device language; the
                // English one only adds a lang=en query.
                if (CommonUtils.isZh(context)) {
                    introduceBundle.putString("url", "http://cmt.company.example//app/about/index.htm");
                } else {
                    introduceBundle.putString("url", "http://cmt.company.example//app/about/index.htm?lang=en");
                }

                gotoIntroduce.putExtras(introduceBundle);

                getActivity().startActivity(gotoIntroduce);

                break;
            case R.id.about_share:
                showShareDialog();
                break;

            case R.id.back_btn:
                // Back removes this fragment by popping the fragment back stack.
                getFragmentManager().popBackStack();
                break;
        }
    }

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_about;
    }


    @Override
    public void initTitle() {
        setTitleBg("#b6093e");

        setMiddleView(true, resources.getString(R.string.about));
    }

    // integrated share fragment
    // -------------------------------------------------share
    // module---------------------------------------

    private ShareHelper shareHelper;

    /**
     * A new ShareHelper is made on each tap; the field keeps the latest one so onActivityResult
     * can hand results to it.
     */
    private void showShareDialog() {
        shareHelper = new ShareHelper(context);
        shareHelper.showShareDialog();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The field stays null until the share row has been tapped, so earlier results go only to
        // super.
        if (shareHelper != null) {
            shareHelper.callback(requestCode, resultCode, data);
        }
    }

    // ---------------------------------------------------end

}
