/*
 * Confirms that a purchase request was published and offers three exits. It reads the published id
 * from its arguments under "buyInfoId", so create it through newInstance with a bundle that holds
 * that key. One exit opens the published request, one reports a choice back through the host's
 * result code, and one pops the fragment off the back stack.
 */
package com.midarel.wharf.ui.purchase;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.midarel.cloth_wharf.R;
import com.midarel.lib.ui.base.BaseFragment;
import com.midarel.lib.utils.CommonUtils;

/**
 *
 * 求购信息发布成功界面
 */

public class PurchaseSuccessFragment extends BaseFragment implements View.OnClickListener {

    private View rootView;
    private Context context;
    private Button detailButton;
    private Button myButton;
    private Button pubButton;
    private String purchaseId;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_purchase_success, container, false);
        super.onCreateView(inflater, container, savedInstanceState);
        context = getActivity();

        // Runs on every view creation, so the arguments must be set before the fragment is shown.
        purchaseId = getArguments().getString("buyInfoId");

        detailButton = (Button) rootView.findViewById(R.id.purchase_detail);
        myButton = (Button) rootView.findViewById(R.id.my_purchase);
        pubButton = (Button) rootView.findViewById(R.id.go_browse);

        detailButton.setOnClickListener(this);
        myButton.setOnClickListener(this);
        pubButton.setOnClickListener(this);

        return rootView;
    }

    public static Fragment newInstance(Bundle bundle) {
        Fragment fragment = new PurchaseSuccessFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initData() {
    }

    @Override
    public void initUI() {
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.purchase_detail:
                //查看发布信息
                Bundle bundle = new Bundle();
                bundle.putString("buyInfoId", purchaseId);
                // Opens the published request with the same id key, then closes the host so
                // returning does not land on this screen again.
                CommonUtils.jumpTo(getActivity(), PurchaseCheckActivity.class, bundle);
                getActivity().finish();
                break;
            case R.id.my_purchase:
                //求购管理
                getActivity().setResult(1);
                getActivity().finish();
                break;
            case R.id.go_browse:
                //继续浏览
                getActivity().setResult(2);
                getActivity().finish();
                break;
            case R.id.back_btn:
                // Removes only this fragment from the host's back stack and leaves the activity
                // open.
                getFragmentManager().popBackStack();
                break;
            default:
                break;
        }
    }

}
