/*
 * Robolectric tests for the address picker dialog. Each test turns the province, city and district
 * wheels to a name's position in the dialog's own data, taps confirm, and checks the six values
 * the confirm listener hands back. showDialog runs before each test: it shows the dialog in a
 * fresh activity and keeps the dialog Robolectric saw last, so turn can find the wheels in it.
 */
package com.midarel.lib.ui.widget;

import android.app.Activity;
import android.app.Dialog;

import com.midarel.lib.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class AddressSheetDialogTest {
    /**
     * Names and codes in the listener's argument order; null until confirm is tapped.
     */
    private String[] picked;
    private Dialog dialog;

    @Before
    public void showDialog() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new AddressSheetDialog(activity).builder().setOnConfirmListener(new AddressSheetDialog.OnConfirmListener() {
            @Override
            public void onConfirm(String province, String provinceCode, String city, String cityCode, String county, String countyCode) {
                picked = new String[]{province, provinceCode, city, cityCode, county, countyCode};
            }
        }).show();
        dialog = ShadowDialog.getLatestDialog();
    }

    /**
     * Selects a wheel item by its index in items; the array must match what that wheel shows, or
     * the index points at another entry.
     */
    private void turn(int wheelId, String[] items, String item) {
        ((WheelView) dialog.findViewById(wheelId)).setCurrentItem(Arrays.asList(items).indexOf(item));
    }

    @Test
    public void confirmHandsBackTheChosenRegionsCodes() {
        turn(R.id.id_province, AddressSheetDialog.mProvinceDatas, "浙江省");
        turn(R.id.id_city, AddressSheetDialog.mCitisDatasMap.get("浙江省"), "宁波市");
        // 鄞州区 is index 2 here, so the dialog's district list for 宁波市 must start with these three
        // names for the expected codes to come back.
        turn(R.id.id_district, new String[]{"海曙区", "江北区", "鄞州区"}, "鄞州区");
        dialog.findViewById(R.id.btn_confirm).performClick();

        assertArrayEquals(new String[]{"浙江省", "330000", "宁波市", "330200", "鄞州区", "330212"}, picked);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void anotherProvinceStartsAtItsFirstCityAndDistrict() {
        turn(R.id.id_province, AddressSheetDialog.mProvinceDatas, "浙江省");
        turn(R.id.id_city, AddressSheetDialog.mCitisDatasMap.get("浙江省"), "绍兴市");
        // Changing the province after a non-first city was chosen must reset city and district to
        // the new province's first entries, here 广州市 and 荔湾区.
        turn(R.id.id_province, AddressSheetDialog.mProvinceDatas, "广东省");
        dialog.findViewById(R.id.btn_confirm).performClick();

        assertArrayEquals(new String[]{"广东省", "440000", "广州市", "440100", "荔湾区", "440103"}, picked);
    }
}
