/*
 * Lets the user extend an existing purchase order by a number of days and sends that request to
 * the server through PurchaseManager. It reuses the deadline layout, with four preset rows (7, 14,
 * 30, 45) and a text field, but relabels the OK button with the delay string. initData reads the
 * order id from the "buyInfoId" argument, and initFragmentUI reads the initial day count from
 * "type". On OK, the typed day count goes through CommonUtils.dateAdd, and its result, as a
 * string, is sent together with the user id from LoginManager. The asynchronous answer decides
 * whether the hosting activity is finished.
 */
package com.midarel.wharf.ui.purchase;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.midarel.cloth_wharf.R;
import com.midarel.lib.ui.base.BaseTitleFragment;
import com.midarel.lib.utils.CommonUtils;
import com.midarel.wharf.manager.LoginManager;
import com.midarel.wharf.manager.PurchaseManager;
import com.midarel.wharf.ui.inter.DataResponseListener;
import com.midarel.wharf.ui.inter.OnItemSelectListener;

/**
 * 采购单延期
 */
public class DelayFragment extends BaseTitleFragment {
    private Context context;

    private ListView list;

    private Button okBtn;

    private int selectItem;

    private EditText editView;

    private OnItemSelectListener<Integer> listener;

    private RelativeLayout relativeOne;

    private RelativeLayout relativeTwo;

    private RelativeLayout relativeThree;

    private RelativeLayout relativeFour;

    private ImageView imageOne;

    private ImageView imageTwo;

    private ImageView imageThree;

    private ImageView imageFour;

    private String purchaseId;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }

    /**
     * Stores the bundle as arguments. Both "type" and "buyInfoId" are read from it later, in
     * initFragmentUI and initData.
     */
    public static Fragment newInstance(Bundle bundle){
        DelayFragment delayFragment = new DelayFragment();
        delayFragment.setArguments(bundle);
        return delayFragment;
    }

    @Override
    public void initFragmentUI() {
        // Each row is clickable as a whole and routes to onClick. The image views and the text
        // field must be found before initSelectItem runs at the end, because that call sets their
        // drawables and text.
        relativeOne = (RelativeLayout) rootView.findViewById(R.id.relative_one);
        relativeTwo = (RelativeLayout) rootView.findViewById(R.id.relative_two);
        relativeThree = (RelativeLayout) rootView.findViewById(R.id.relative_three);
        relativeFour = (RelativeLayout) rootView.findViewById(R.id.relative_four);
        relativeOne.setOnClickListener(this);
        relativeTwo.setOnClickListener(this);
        relativeThree.setOnClickListener(this);
        relativeFour.setOnClickListener(this);

        imageOne = (ImageView) rootView.findViewById(R.id.img_one);
        imageTwo = (ImageView) rootView.findViewById(R.id.img_two);
        imageThree = (ImageView) rootView.findViewById(R.id.img_three);
        imageFour = (ImageView) rootView.findViewById(R.id.img_four);
        editView = (EditText) rootView.findViewById(R.id.edit_view);

        okBtn = (Button)rootView.findViewById(R.id.ok_btn);
        // The layout is shared with the deadline screen, so only the button label changes here.
        okBtn.setText(resources.getString(R.string.delay));
        okBtn.setOnClickListener(this);
        // A missing "type" gives 0, so no row is ticked and "0" appears in the field, which OK
        // then refuses.
        initSelectItem(getArguments().getInt("type"));
    }

    @Override
    public void initData() {
        // Holds the host activity. Toasts use it, and the response callback casts it back to
        // Activity in order to finish it.
        context = this.getActivity();
        // A missing "buyInfoId" leaves purchaseId null, and it is passed to delayPurchaseInfo as
        // it stands.
        purchaseId = getArguments().getString("buyInfoId");
    }
    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_purchase_deadline;
    }

    @Override
    public void initTitle() {
        setTitleBg("#b6093e");
        setMiddleView(true, resources.getString(R.string.delay));
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.back_btn:
                // Leaves the screen without sending any request.
                getFragmentManager().popBackStack();
                break;
            case R.id.relative_one:
                // Preset rows tick their image and overwrite the typed text, so the field is the
                // only value OK reads.
                initSelectItem(7);
                break;
            case R.id.relative_two:
                initSelectItem(14);
                break;
            case R.id.relative_three:
                initSelectItem(30);
                break;
            case R.id.relative_four:
                initSelectItem(45);
                break;
            case R.id.ok_btn:
                // Read once, so the zero check, the empty check and the parse all see the same
                // text.
                String day = editView.getText().toString();
                // Zero ("0", "00") is refused with a toast and nothing is sent. Empty text does
                // nothing.
                if(day.matches("0+")){
                    Toast.makeText(context,getResources().getString(R.string.error_deadline),Toast.LENGTH_LONG).show();
                }
                else if (!day.equals("")){
                    // The request carries the current user's id, this order's id and the string
                    // form of whatever CommonUtils.dateAdd returns for the typed day count. For
                    // example, typing 14 passes 14 to dateAdd. The outcome arrives later in
                    // response; nothing is popped or finished at this point.
                    PurchaseManager.getInstance().delayPurchaseInfo(getActivity(),
                            LoginManager.getInstance().getUserId(context),
                            purchaseId,
                            CommonUtils.dateAdd(Integer.parseInt(day)) + "",
                            new DataResponseListener<Boolean>() {
                                @Override
                                public void response(Boolean data) {
                                    // The activity finishes only when the server reports success.
                                    // On failure a toast is shown and the fragment stays open so
                                    // the user can try again.
                                    // The fields, not getResources() and getActivity(), still work
                                    // once the user has left the screen.
                                    if(data){
                                        Toast.makeText(context, resources.getString(R.string.delay_success),Toast.LENGTH_LONG).show();
                                        ((Activity) context).finish();
                                    }
                                    else {
                                        Toast.makeText(context, resources.getString(R.string.delay_failed),Toast.LENGTH_LONG).show();
                                    }
                                }
                            });
                }
                break;
        }
    }

    public void setOnItemSelectListener(OnItemSelectListener<Integer> listener){
        this.listener = listener;
    }

    /**
     * Marks day as the current choice. Exactly one tick turns on for 7, 14, 30 or 45, and every
     * tick is off for any other value, such as 10 or 0. The field text is always replaced with the
     * decimal form of day, so a later tap discards anything the user typed.
     */
    private void initSelectItem(int day){
        switch (day){
            case 7:
                imageOne.setImageResource(R.drawable.tick_on);
                imageTwo.setImageResource(R.drawable.tick_off);
                imageThree.setImageResource(R.drawable.tick_off);
                imageFour.setImageResource(R.drawable.tick_off);
                break;
            case 14:
                imageOne.setImageResource(R.drawable.tick_off);
                imageTwo.setImageResource(R.drawable.tick_on);
                imageThree.setImageResource(R.drawable.tick_off);
                imageFour.setImageResource(R.drawable.tick_off);
                break;
            case 30:
                imageOne.setImageResource(R.drawable.tick_off);
                imageTwo.setImageResource(R.drawable.tick_off);
                imageThree.setImageResource(R.drawable.tick_on);
                imageFour.setImageResource(R.drawable.tick_off);
                break;
            case 45:
                imageOne.setImageResource(R.drawable.tick_off);
                imageTwo.setImageResource(R.drawable.tick_off);
                imageThree.setImageResource(R.drawable.tick_off);
                imageFour.setImageResource(R.drawable.tick_on);
                break;
            default:
                imageOne.setImageResource(R.drawable.tick_off);
                imageTwo.setImageResource(R.drawable.tick_off);
                imageThree.setImageResource(R.drawable.tick_off);
                imageFour.setImageResource(R.drawable.tick_off);
                break;
        }
        editView.setText(day + "");
    }

}
