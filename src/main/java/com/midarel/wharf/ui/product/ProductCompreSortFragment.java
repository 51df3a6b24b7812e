/*
 * Shows a sort and price-range panel for a product list and reports the choice back to its host.
 * The host builds it with newInstance and a bundle holding "type", "lowPrice" and "upPrice".
 * initData and initUI read these to preselect a row and prefill both price fields. Tapping a sort
 * row only changes currentSortType and which check icon is visible. The OK button hands the sort
 * type and both price texts to the OnItemSelectListener and pops the back stack, while a tap on
 * the outer layout calls the CancelListener and pops instead.
 */
package com.midarel.wharf.ui.product;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.midarel.cloth_wharf.R;
import com.midarel.lib.ui.base.BaseFragment;
import com.midarel.lib.utils.FragmentMangerHelper;
import com.midarel.wharf.ui.inter.CancelListener;

/**
 * 综合排序 fragment
 */

public class ProductCompreSortFragment extends BaseFragment implements View.OnClickListener {

    private View rootView;
    private LinearLayout mainLinear;
    private RelativeLayout compreLayout;
    private RelativeLayout upToLowLayout;
    private RelativeLayout lowToUpLayout;
    private CancelListener cancelListener;

    /**
     * Callback for the OK button: sortType is null for comprehensive order or one of the
     * market_price sort strings, and the prices are the raw text of the two fields, possibly
     * empty.
     */
    public interface OnItemSelectListener {
        void onSelect(String sortType,String lowPrice,String upPrice);
    }

    private ImageView compreIcon;
    private ImageView upToLowIcon;
    private ImageView lowToUpIcon;
    /**
     * null means comprehensive order, "market_price.desc" means price high to low, and
     * "market_price.asc" means low to high.
     */
    private String currentSortType;
    private OnItemSelectListener listener;
    private EditText upPriceView;
    private EditText lowPriceView;
    private Button okBtn;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_product_sort, container, false);
        super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }

    @Override
    public void initData() {
        currentSortType = getArguments().getString("type");
    }

    @Override
    public void initUI() {
        mainLinear = (LinearLayout) rootView.findViewById(R.id.fragmnet_main);
        mainLinear.setOnClickListener(this);
        compreLayout = (RelativeLayout) rootView.findViewById(R.id.compre);
        upToLowLayout = (RelativeLayout) rootView.findViewById(R.id.price_up_to_low);
        lowToUpLayout = (RelativeLayout) rootView.findViewById(R.id.price_low_to_up);
        compreLayout.setOnClickListener(this);
        upToLowLayout.setOnClickListener(this);
        lowToUpLayout.setOnClickListener(this);
        compreIcon = (ImageView) rootView.findViewById(R.id.icon_one);
        upToLowIcon = (ImageView) rootView.findViewById(R.id.icon_two);
        lowToUpIcon = (ImageView) rootView.findViewById(R.id.icon_three);
        lowPriceView = (EditText) rootView.findViewById(R.id.low_price);
        upPriceView = (EditText) rootView.findViewById(R.id.high_price);
        okBtn = (Button) rootView.findViewById(R.id.ok_btn);
        okBtn.setOnClickListener(this);

        // Any non-null type other than "market_price.desc" selects the low-to-high row, so an
        // unrecognised string from the arguments shows as ascending.
        if(currentSortType==null){
            compreIcon.setVisibility(View.VISIBLE);
            upToLowIcon.setVisibility(View.GONE);
            lowToUpIcon.setVisibility(View.GONE);
        }else if(currentSortType.equals("market_price.desc")){
            compreIcon.setVisibility(View.GONE);
            upToLowIcon.setVisibility(View.VISIBLE);
            lowToUpIcon.setVisibility(View.GONE);
        }else{
            compreIcon.setVisibility(View.GONE);
            upToLowIcon.setVisibility(View.GONE);
            lowToUpIcon.setVisibility(View.VISIBLE);
        }

        lowPriceView.setText(getArguments().getString("lowPrice"));
        upPriceView.setText(getArguments().getString("upPrice"));
    }

    /**
     * The bundle must not be null, as initData and initUI read it through getArguments().
     */
    public static Fragment newInstance(Bundle bundle) {
        ProductCompreSortFragment fragment = new ProductCompreSortFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onClick(View view) {
        // Both prices are read on every click, but only the OK branch uses them.
        String lowPrice = lowPriceView.getText().toString();
        String upPrice = upPriceView.getText().toString();

        switch (view.getId()) {
            case R.id.ok_btn:
                // listener must be set through setOnItemSelectListener before OK is tapped, since
                // it is called with no null check.
                listener.onSelect(currentSortType,lowPrice,upPrice);
                getFragmentManager().popBackStack();
                break;
            case R.id.fragmnet_main:
                // Tapping outside the options closes the panel without reporting any selection;
                // cancelListener must be set beforehand, as it is called with no null check.
                cancelListener.cancel();
                FragmentMangerHelper.popFragment(getFragmentManager());

                break;
            // The three sort rows only update the local selection and icons; nothing is reported
            // until OK is tapped.
            case R.id.compre:
                currentSortType = null;
                compreIcon.setVisibility(View.VISIBLE);
                upToLowIcon.setVisibility(View.GONE);
                lowToUpIcon.setVisibility(View.GONE);
                break;
            case R.id.price_up_to_low:
                currentSortType = "market_price.desc";
                compreIcon.setVisibility(View.GONE);
                upToLowIcon.setVisibility(View.VISIBLE);
                lowToUpIcon.setVisibility(View.GONE);
                break;
            case R.id.price_low_to_up:
                currentSortType = "market_price.asc";
                compreIcon.setVisibility(View.GONE);
                upToLowIcon.setVisibility(View.GONE);
                lowToUpIcon.setVisibility(View.VISIBLE);
                break;
        }
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {

        this.listener = listener;
    }

    public void setCancelListener(CancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }
}
