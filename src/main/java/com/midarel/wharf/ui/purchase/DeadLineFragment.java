/*
 * Lets the user choose a purchase order's deadline as a number of days and hands that number to a
 * registered listener. The user can tap one of four preset rows (7, 14, 30 or 45) or type into the
 * text field. initFragmentUI finds the views, routes their clicks to onClick and pre-fills the
 * choice from the "type" argument. Tapping a row calls initSelectItem, which moves the tick and
 * overwrites the text, so the field always holds the value OK will submit. setOnItemSelectListener
 * must be called before OK is pressed with valid text, because onClick calls the listener
 * directly.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.midarel.cloth_wharf.R;
import com.midarel.lib.ui.base.BaseTitleFragment;
import com.midarel.wharf.ui.inter.OnItemSelectListener;

/**
 * 采购单截止日期
 */
public class DeadLineFragment extends BaseTitleFragment {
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

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }

    /**
     * Builds the fragment with the caller's bundle as its arguments. initFragmentUI later reads
     * the int under "type" from it as the day count to show first.
     */
    public static Fragment newInstance(Bundle bundle){
        DeadLineFragment deadLineFragment = new DeadLineFragment();
        deadLineFragment.setArguments(bundle);
        return deadLineFragment;
    }

    @Override
    public void initFragmentUI() {
        // Each row is clickable as a whole and routes to onClick. The image views and the text
        // field must be found before the initSelectItem call at the end, because that call sets
        // their drawables and text.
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
        okBtn.setOnClickListener(this);
        // A bundle without "type" yields 0, which ticks no row and writes "0" into the field.
        // Pressing OK in that state shows the error toast until the user picks a row or types
        // another value.
        initSelectItem(getArguments().getInt("type"));
    }

    @Override
    public void initData() {
        // Kept in a field so the toast in onClick has a context to show in.
        context = this.getActivity();
    }
    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_purchase_deadline;
    }

    @Override
    public void initTitle() {
        setTitleBg("#b6093e");
        setMiddleView(true, resources.getString(R.string.deadline_quato));
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.back_btn:
                // Leaves the screen without calling the listener.
                getFragmentManager().popBackStack();
                break;
            case R.id.relative_one:
                // Each preset row ticks its own image and replaces whatever the user had typed
                // with its day count.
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
                // Zero ("0", "00") is refused with a toast and the fragment stays open. Empty text
                // does nothing. Any other text is parsed and passed on.
                if(editView.getText().toString().matches("0+")){
                    Toast.makeText(context,getResources().getString(R.string.error_deadline),Toast.LENGTH_LONG).show();
                }
                else if (!editView.getText().toString().equals("")){
                    listener.onSelect(Integer.parseInt(editView.getText().toString()));
                    // The listener runs before the fragment is popped, so the receiver gets the
                    // number while this fragment is still on the back stack.
                    getFragmentManager().popBackStack();
                }
                break;
        }
    }

    public void setOnItemSelectListener(OnItemSelectListener<Integer> listener){
        this.listener = listener;
    }

    /**
     * Shows day as the current choice. Exactly one tick is turned on when day is 7, 14, 30 or 45,
     * and every tick is off for any other value, such as 20 or 0. In every case the field text
     * becomes the decimal form of day, for example "20". Editing the text by hand afterwards never
     * moves a tick.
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
