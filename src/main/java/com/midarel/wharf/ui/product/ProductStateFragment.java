/*
 * Shows a three-way status choice: all, type "0" and type "1". The tapped choice is reported to an
 * OnItemSelectListener before the back stack is popped. The starting highlight comes from the
 * productStatusQuo argument, and any value other than the two type codes highlights the all view.
 * Tapping the outer layout instead calls the CancelListener and pops through FragmentMangerHelper,
 * so both listeners must be set before the user taps.
 */
package com.midarel.wharf.ui.product;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midarel.cloth_wharf.R;
import com.midarel.lib.ui.base.BaseFragment;
import com.midarel.lib.utils.FragmentMangerHelper;
import com.midarel.wharf.ui.inter.CancelListener;

public class ProductStateFragment extends BaseFragment implements View.OnClickListener {
    private View rootView;
    private LinearLayout mainLinear;
    private TextView allView;
    private TextView cusView;
    private TextView quoView;
    /**
     * Status from the arguments. It defaults to "2", which matches neither type code and so
     * selects the all view.
     */
    private String initState;
    private OnItemSelectListener listener;
    private CancelListener cancelListener;
    public final String QUO_TYPE = "0";
    public final String CUS_TYPE = "1";

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_product_quo, container, false);
        super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }

    @Override
    public void initData() {
        initState = getArguments().getString("productStatusQuo");
        if (initState == null) {
            initState = "2";
        }
    }

    @Override
    public void initUI() {
        mainLinear = (LinearLayout) rootView.findViewById(R.id.fragmnet_main);
        mainLinear.setOnClickListener(this);
        allView = (TextView) rootView.findViewById(R.id.all_text);
        allView.setOnClickListener(this);
        quoView = (TextView) rootView.findViewById(R.id.quo_text);
        quoView.setOnClickListener(this);
        cusView = (TextView) rootView.findViewById(R.id.cus_text);
        cusView.setOnClickListener(this);

        // Exactly one of the three views ends up selected.
        if (initState.equals(QUO_TYPE)) {
            quoView.setSelected(true);
            cusView.setSelected(false);
            allView.setSelected(false);
        } else if (initState.equals(CUS_TYPE)) {
            quoView.setSelected(false);
            cusView.setSelected(true);
            allView.setSelected(false);
        } else {
            quoView.setSelected(false);
            cusView.setSelected(false);
            allView.setSelected(true);
        }
    }

    public static Fragment newInstance(Bundle bundle) {
        ProductStateFragment fragment = new ProductStateFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // Tapping the background dismisses without a choice, going through cancelListener
            // rather than listener.
            case R.id.fragmnet_main: {
                cancelListener.cancel();
                FragmentMangerHelper.popFragment(getFragmentManager());
            }
            // The break sits after the block, so this case still does not fall through.
            break;
            case R.id.all_text: {
                // The listener receives null in both branches before the highlight flips. The
                // fragment is popped right after.
                if (!allView.isSelected()) {
                    listener.onSelect(null);
                    allView.setSelected(true);
                } else {
                    listener.onSelect(null);
                    allView.setSelected(false);
                }
                getFragmentManager().popBackStack();
                break;
            }
            case R.id.quo_text: {
                // Tapping an unselected option reports its code. Tapping the already selected one
                // reports null instead.
                if (!quoView.isSelected()) {
                    listener.onSelect(QUO_TYPE);
                    quoView.setSelected(true);
                } else {
                    listener.onSelect(null);
                    quoView.setSelected(false);
                }
                getFragmentManager().popBackStack();

                break;
            }
            case R.id.cus_text: {
                if (!cusView.isSelected()) {
                    listener.onSelect(CUS_TYPE);
                    cusView.setSelected(true);
                } else {
                    listener.onSelect(null);
                    cusView.setSelected(false);
                }
                getFragmentManager().popBackStack();
                break;
            }
            default:
                break;
        }
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        this.listener = listener;
    }

    public void setCancelListener(CancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    /**
     * Receives "0", "1" or null.
     */
    public interface OnItemSelectListener {
        void onSelect(String state);
    }
}
