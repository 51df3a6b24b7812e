/*
 * Shows three linked wheels (province, city and district) in a dialog pinned to the bottom of the
 * screen, and reports the chosen names and codes through OnConfirmListener. The region data lives
 * in static arrays and maps filled by initProvinceDatas, which builder calls first, so every
 * instance and every other reader shares one copy. Province names key the city arrays and city
 * codes key the district arrays. A change on the province wheel therefore swaps the city adapter
 * and then the district adapter, and a change on the city wheel swaps only the district adapter.
 */
package com.midarel.lib.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.midarel.lib.R;
import com.midarel.ui.widget.adapter.WheelViewAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

/**
 * 省市区选择: three wheels at the bottom of the screen; confirm hands back the names and codes.
 * The region tables are static and read from res/raw/regions.json (provinces, their cities and
 * the cities' districts, each with its 6-digit code), so other screens use them to turn codes into
 * names and names into codes.
 */
public class AddressSheetDialog {
    /** Province names in file order; null until initProvinceDatas has run. */
    public static String[] mProvinceDatas;
    /** Province name -> its city names. */
    public static Map<String, String[]> mCitisDatasMap = new HashMap<String, String[]>();
    /** Name -> code. */
    public static Map<String, String> mProvinceIdMap = new HashMap<String, String>();
    /**
     * Keyed by city name alone, so a later city with the same name as an earlier one overwrites
     * its code here.
     */
    public static Map<String, String> mCitisIdMap = new HashMap<String, String>();
    /** Code -> name. */
    public static Map<String, String> mProvinceIdDataMap = new HashMap<String, String>();
    /**
     * Keyed by code. When the file is read again, entries are overwritten by key, not cleared.
     */
    public static Map<String, String> mCitisIdDataMap = new HashMap<String, String>();
    public static Map<String, String> mDistrictIdDataMap = new HashMap<String, String>();

    /**
     * Province codes in the same order as mProvinceDatas, so one wheel index picks both a name and
     * a code.
     */
    private static String[] mProvinceCodes;
    /** Province name -> its city codes, in the order of mCitisDatasMap's names. */
    private static Map<String, String[]> mCitisCodesMap = new HashMap<String, String[]>();
    /** City code -> its district names and codes. */
    private static Map<String, String[]> mDistrictDatasMap = new HashMap<String, String[]>();
    /**
     * Parallel to mDistrictDatasMap: for a given city code, element i here is the code of the
     * district named at element i there.
     */
    private static Map<String, String[]> mDistrictCodesMap = new HashMap<String, String[]>();

    private Context context;
    private Dialog dialog;
    private WheelView mProvince;
    private WheelView mCity;
    private WheelView mDistrict;
    /**
     * The confirm button calls this with no null check, so it must be set before the user can tap
     * confirm.
     */
    private OnConfirmListener listener;

    public AddressSheetDialog(Context context) {
        this.context = context;
    }

    /**
     * Loads the region tables, then builds the dialog with the first province, city and district.
     */
    public AddressSheetDialog builder() {
        // The tables are read before any wheel gets an adapter, because the adapters below index
        // straight into them.
        initProvinceDatas();
        View view = LayoutInflater.from(context).inflate(R.layout.view_address_sheet, null);
        view.setMinimumWidth(context.getResources().getDisplayMetrics().widthPixels);
        mProvince = (WheelView) view.findViewById(R.id.id_province);
        mCity = (WheelView) view.findViewById(R.id.id_city);
        mDistrict = (WheelView) view.findViewById(R.id.id_district);
        mProvince.setViewAdapter(new ArrayWheelAdapter(mProvinceDatas));
        // Fills the city wheel for the current province and, through updateDistricts, the district
        // wheel, so all three wheels hold data before show.
        updateCities();
        // 省变了换市，市变了换区
        mProvince.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                updateCities();
            }
        });
        mCity.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                updateDistricts();
            }
        });
        view.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Worked case: with the province wheel on 2, the city wheel on 0 and the district
                // wheel on 3, cityCode is mCitisCodesMap.get(mProvinceDatas[2])[0], and county is
                // element 3 of the district names stored under that code.
                String province = mProvinceDatas[mProvince.getCurrentItem()];
                String provinceCode = mProvinceCodes[mProvince.getCurrentItem()];
                String city = mCitisDatasMap.get(province)[mCity.getCurrentItem()];
                String cityCode = mCitisCodesMap.get(province)[mCity.getCurrentItem()];
                String county = mDistrictDatasMap.get(cityCode)[mDistrict.getCurrentItem()];
                String countyCode = mDistrictCodesMap.get(cityCode)[mDistrict.getCurrentItem()];
                // The dialog is dismissed before the listener runs.
                dialog.dismiss();
                listener.onConfirm(province, provinceCode, city, cityCode, county, countyCode);
            }
        });

        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialog.setContentView(view);
        dialog.getWindow().setGravity(Gravity.LEFT | Gravity.BOTTOM);
        return this;
    }

    /**
     * (Re)reads res/raw/regions.json into the static tables.
     */
    public void initProvinceDatas() {
        InputStream in = context.getResources().openRawResource(com.midarel.cloth_wharf.R.raw.regions);
        // The \A delimiter matches only at the start of input, so next() returns the whole file as
        // one token; an empty file gives no token, and next() throws NoSuchElementException.
        Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
        try {
            JSONArray provinces = new JSONArray(scanner.next());
            scanner.close();
            // Both province arrays are replaced whole on each call, while the maps below keep
            // their old entries and have them overwritten by key.
            mProvinceDatas = new String[provinces.length()];
            mProvinceCodes = new String[provinces.length()];
            for (int p = 0; p < provinces.length(); p++) {
                JSONObject province = provinces.getJSONObject(p);
                mProvinceDatas[p] = province.getString("name");
                mProvinceCodes[p] = province.getString("code");
                // Name and code maps are filled in both directions so that callers can translate
                // either way.
                mProvinceIdMap.put(mProvinceDatas[p], mProvinceCodes[p]);
                mProvinceIdDataMap.put(mProvinceCodes[p], mProvinceDatas[p]);
                JSONArray cities = province.getJSONArray("cities");
                String[] cityNames = new String[cities.length()];
                String[] cityCodes = new String[cities.length()];
                for (int c = 0; c < cities.length(); c++) {
                    JSONObject city = cities.getJSONObject(c);
                    cityNames[c] = city.getString("name");
                    cityCodes[c] = city.getString("code");
                    mCitisIdMap.put(cityNames[c], cityCodes[c]);
                    mCitisIdDataMap.put(cityCodes[c], cityNames[c]);
                    JSONArray districts = city.getJSONArray("districts");
                    String[] districtNames = new String[districts.length()];
                    String[] districtCodes = new String[districts.length()];
                    for (int d = 0; d < districts.length(); d++) {
                        districtNames[d] = districts.getJSONObject(d).getString("name");
                        districtCodes[d] = districts.getJSONObject(d).getString("code");
                        mDistrictIdDataMap.put(districtCodes[d], districtNames[d]);
                    }
                    // Districts are keyed by city code, not city name, so two same-named cities in
                    // different provinces keep separate district lists.
                    mDistrictDatasMap.put(cityCodes[c], districtNames);
                    mDistrictCodesMap.put(cityCodes[c], districtCodes);
                }
                // Cities are keyed by province name; the wheels look them up through
                // mProvinceDatas at the province wheel's index.
                mCitisDatasMap.put(mProvinceDatas[p], cityNames);
                mCitisCodesMap.put(mProvinceDatas[p], cityCodes);
            }
        } catch (JSONException e) {
            // getString and getJSONArray throw JSONException on a missing key or a wrong type. It
            // is rethrown unchecked with the resource path attached, so callers of builder need no
            // try block.
            throw new IllegalStateException("res/raw/regions.json", e);
        }
    }

    public AddressSheetDialog setOnConfirmListener(OnConfirmListener listener) {
        this.listener = listener;
        return this;
    }

    public void show() {
        dialog.show();
    }

    private void updateCities() {
        // A fresh adapter holds the city names of the province now under the province wheel.
        // Districts are refreshed afterwards because they depend on the city.
        mCity.setViewAdapter(new ArrayWheelAdapter(mCitisDatasMap.get(mProvinceDatas[mProvince.getCurrentItem()])));
        updateDistricts();
    }

    private void updateDistricts() {
        String province = mProvinceDatas[mProvince.getCurrentItem()];
        // The city code, not the name, keys the district lookup; it comes from the code array
        // parallel to the city names, at the city wheel's index.
        String cityCode = mCitisCodesMap.get(province)[mCity.getCurrentItem()];
        mDistrict.setViewAdapter(new ArrayWheelAdapter(mDistrictDatasMap.get(cityCode)));
    }

    public interface OnConfirmListener {
        void onConfirm(String province, String provinceCode, String city, String cityCode, String county, String countyCode);
    }

    /**
     * Fixed names as centred text rows; they never change, so observers are not kept.
     */
    private class ArrayWheelAdapter implements WheelViewAdapter {
        private String[] items;

        ArrayWheelAdapter(String[] items) {
            this.items = items;
        }

        @Override
        public int getItemsCount() {
            return items.length;
        }

        @Override
        public View getItem(int index, View cachedItem, ViewGroup parent) {
            // The text is set on the fresh view from getEmptyItem; index must lie within items.
            TextView textView = (TextView) getEmptyItem(cachedItem, parent);
            textView.setText(items[index]);
            return textView;
        }

        @Override
        public View getEmptyItem(View cachedItem, ViewGroup parent) {
            // A new TextView is made on every call, whatever cachedItem holds: 16 sp, centred,
            // single line, dark grey.
            TextView textView = new TextView(context);
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(16);
            textView.setTextColor(0xFF333333);
            textView.setSingleLine(true);
            return textView;
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
        }
    }
}
