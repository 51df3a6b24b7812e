/*
 * A two-list province and city picker shown as a fragment. initData reads the "province" and
 * "city" arguments and finds their positions in the province array and city map held statically on
 * AddressSheetDialog. onCreateView then fills both lists and highlights the matches, or the "all"
 * entries when nothing matched. Choosing a province swaps the city list in place. Choosing a city
 * or an "all" entry sends the result to the OnItemSelectListener and pops the fragment, while
 * tapping the backdrop calls the CancelListener and pops it.
 */
package com.midarel.wharf.ui.common;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.midarel.cloth_wharf.R;
import com.midarel.lib.ui.widget.AddressSheetDialog;
import com.midarel.lib.utils.FragmentMangerHelper;
import com.midarel.wharf.ui.inter.CancelListener;

public class AddressFragment extends Fragment implements View.OnClickListener{
	private String currentProvince;
	private String currentCity;
	/**
	 * -1 means no province matched. The view then highlights the "all" entry, and initData leaves
	 * the city list empty.
	 */
	private int currentProvincePosition = -1;
	private int currentCityPosition = -1;
	/**
	 * The same array is also held by cityAdapter.datas, so provinceListener always replaces both
	 * of them together.
	 */
	private String[] cityList;
	private String[] provinceList;
	private Context context;
	private ListView provinceListView;
	private ListView cityListView;
	private MyAdapter provinceAdapter;
	private MyAdapter cityAdapter;
	private LinearLayout mainLinear;
	private TextView allView;
	private TextView allCityView;
	private CancelListener cancelListener;
	



	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_search_address, container, false);
		// context must be set before any row is bound, because MyAdapter.getView inflates rows
		// with it.
		context = getActivity();
		// Runs before the adapters are built, because they take provinceList and cityList as they
		// stand at construction.
		initData();
		mainLinear = (LinearLayout) rootView.findViewById(R.id.fragmnet_main);
		mainLinear.setOnClickListener(this);
		allView = (TextView) rootView.findViewById(R.id.all);
		allView.setOnClickListener(this);
		allCityView = (TextView) rootView.findViewById(R.id.all_city);
		allCityView.setOnClickListener(this);
		provinceListView = (ListView) rootView.findViewById(R.id.province);
		provinceAdapter = new MyAdapter(provinceList, R.layout.item_address_province);
		provinceListView.setAdapter(provinceAdapter);
		provinceListView.setOnItemClickListener(provinceListener);
		if(currentProvincePosition !=-1){
			provinceAdapter.setSelectItem(currentProvincePosition);
			provinceListView.setSelection(currentProvincePosition);
		}else{
			allView.setSelected(true);
		}
		cityListView = (ListView) rootView.findViewById(R.id.citys);
		cityAdapter  = new MyAdapter(cityList, R.layout.item_address_city);
		// The adapter goes first: setSelection on a list without one is ignored.
		cityListView.setAdapter(cityAdapter);
		if(currentCityPosition!=-1){
			cityListView.setSelection(currentCityPosition);
			cityAdapter.setSelectItem(currentCityPosition);
		}else{
			allCityView.setSelected(true);
		}
		cityListView.setOnItemClickListener(cityListener);
		return rootView;
	}
	
	/**
	 * Assumes arguments were set, as newInstance does. Example: a "province" argument equal to
	 * provinceList[3] gives position 3, cityList is set to the map entry for it, and the "city"
	 * argument is then looked up in that list.
	 */
	private void initData(){
		currentProvince = getArguments().getString("province");
		currentCity = getArguments().getString("city");
		// Builds the shared static data once on first use. Later instances reuse it.
		if(AddressSheetDialog.mProvinceDatas==null){
			new AddressSheetDialog(getActivity()).initProvinceDatas();
		}
		provinceList = AddressSheetDialog.mProvinceDatas;
		if(currentProvince!=null){
			// Linear search where the first equal entry wins. If nothing is equal, the position
			// stays -1.
			for(int i=0;i<provinceList.length;i++){
				if(provinceList[i].equals(currentProvince)){
					currentProvincePosition = i;
					break;
				}
			}
		}
		if(currentProvincePosition!=-1){
			cityList = AddressSheetDialog.mCitisDatasMap.get(provinceList[currentProvincePosition]);
			// A city is only looked up inside a province that was found.
			if(currentCity!=null){
				for(int i=0;i<cityList.length;i++){
					if(cityList[i].equals(currentCity)){
						currentCityPosition=i;
						break;
					}
				}
			}
		}else{
			// An empty array keeps getCount at 0 instead of failing on a null list.
			cityList=new String[]{};
		}
	}
	

   /**
    * Either key may be absent from the bundle, which means no preselection for that level.
    */
   public static Fragment newInstance(Bundle bundle){
		AddressFragment fragment = new AddressFragment();
		fragment.setArguments(bundle);
		return fragment;
	}
   
	/**
	 * Used by both lists, which differ only in row layout. selectItem is the highlighted row, or
	 * -1 for none.
	 */
	public class MyAdapter extends BaseAdapter{
		private String[] datas;
		private int selectItem = -1;
		private int layout;
		
		/**
		 * Only stores the position. The caller must call notifyDataSetChanged to repaint.
		 */
		public void setSelectItem(int i){
			selectItem=i;
		}

		public MyAdapter(String[] datas, int layout) {
			this.datas = datas;
			this.layout = layout;
		}

		@Override
		public int getCount() {
			return datas.length;
		}

		@Override
		public Object getItem(int position) {
			return datas[position];
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Rows are recycled, so the selected state is set on every bind. Otherwise a reused
			// row would keep an old highlight.
			if(convertView==null){
				convertView = LayoutInflater.from(context).inflate(layout, null);
			}
			TextView addressName = (TextView) convertView.findViewById(R.id.text);
			addressName.setText(datas[position]);
			if(position==selectItem){
				addressName.setSelected(true);
			}else{
				addressName.setSelected(false);
			}
			return convertView;
		}
	}
	
	/**
	 * Moves the highlight from "all" to "all city". It records the first city as current but
	 * highlights no city row, so the user still has to pick a city or "all city".
	 */
	private AdapterView.OnItemClickListener provinceListener = new AdapterView.OnItemClickListener() {
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		allView.setSelected(false);
		allCityView.setSelected(true);
		provinceAdapter.setSelectItem(position);
		currentProvincePosition = position;
		currentProvince = provinceList[currentProvincePosition];
		cityList = AddressSheetDialog.mCitisDatasMap.get(currentProvince);
		// Swaps the data on the existing adapter rather than building a new one, so the list keeps
		// its listener.
		cityAdapter.datas = cityList;
		currentCityPosition=0;
		currentCity = cityList[currentCityPosition];
		cityAdapter.setSelectItem(-1);
		cityAdapter.notifyDataSetChanged();
		// Both adapters are refreshed, so the old province highlight clears and the new city rows
		// show.
		provinceAdapter.notifyDataSetChanged();
	}
};

private OnItemSelectListener listener;

public void setOnItemSelectListener(OnItemSelectListener listener){
	this.listener = listener;
}	


/**
 * Reports the province together with the tapped city, then closes the picker.
 */
private AdapterView.OnItemClickListener cityListener = new AdapterView.OnItemClickListener() {
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		allCityView.setSelected(false);
		cityAdapter.setSelectItem(position);
		cityAdapter.notifyDataSetChanged();
		currentCityPosition = position;
		currentCity = cityList[currentCityPosition];
		if(listener!=null){
			listener.onSelect(currentProvince, currentCity);
		}
		FragmentMangerHelper.popFragment(getFragmentManager());
	}
};

public interface OnItemSelectListener{
	void onSelect(String province,String city);
}

/**
 * Each of the three targets pops the fragment. "all" reports no province and no city, "all city"
 * reports the current province with a null city, and the backdrop reports nothing to the select
 * listener.
 */
@Override
public void onClick(View v) {
	switch (v.getId()) {
	case R.id.fragmnet_main:
		if(cancelListener!=null){
			cancelListener.cancel();
		}
		FragmentMangerHelper.popFragment(getFragmentManager());
		break;
	case R.id.all:
		if(listener!=null){
			listener.onSelect(null,null);
		}
		FragmentMangerHelper.popFragment(getFragmentManager());
		break;
	case R.id.all_city:
		if(listener!=null){
			listener.onSelect(currentProvince,null);
		}
		FragmentMangerHelper.popFragment(getFragmentManager());
		break;
	default:
		break;
	}
}

public void setCancelListener(CancelListener cancelListener) {
	this.cancelListener = cancelListener;
}
}
