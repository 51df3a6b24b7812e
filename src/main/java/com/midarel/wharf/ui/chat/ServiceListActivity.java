/*
 * Shows two lists of customer-service contacts, one per region, and opens a chat with whichever
 * contact is tapped. initData builds both lists in code from fixed entries and asks the NIM user
 * service to fetch those accounts' profiles. initUI binds each list to its own MyAdapter instance
 * and, on a tap, passes the entry's yxName to Const.startChat. Both adapters draw the same row
 * layout, showing name and region, through a ViewHolder.
 */
package com.midarel.wharf.ui.chat;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.midarel.cloth_wharf.R;
import com.midarel.lib.ui.base.SimpleTitleActivity;
import com.midarel.wharf.data.Const;
import com.midarel.wharf.model.ServiceInfo;

import java.util.ArrayList;
import java.util.List;

public class ServiceListActivity extends SimpleTitleActivity {

    private Context context;

    private MyAdapter adapter;
    private ListView listView;
    /**
     * Entries for the first list; the row index from a tap is looked up directly in this list.
     */
    private ArrayList<ServiceInfo> serviceList;

    private MyAdapter turkeyAdapter;
    private ListView turkeyListView;
    /**
     * Entries for the second list, built and shown the same way as serviceList.
     */
    private ArrayList<ServiceInfo> turkeyServiceList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void initTitle() {
        setTitleBg("#b6093e");
        setMiddleView(true, resources.getString(R.string.service_center));
    }

    @Override
    public int getActivityLayout() {
        return R.layout.activity_service;
    }

    @Override
    public void initData() {

        serviceList = new ArrayList<>();
        ServiceInfo info = new ServiceInfo();
        info.setName("小布");
        info.setRegion("柯桥");
        info.setYxName("13800000001");
        serviceList.add(info);

        ServiceInfo info2 = new ServiceInfo();
        info2.setName("小码");
        info2.setRegion("柯桥");
        info2.setYxName("13800000002");
        serviceList.add(info2);

        turkeyServiceList = new ArrayList<>();
        ServiceInfo info3 = new ServiceInfo();
        info3.setName("Alice");
        info3.setRegion("土耳其");
        info3.setYxName("13800000003");
        turkeyServiceList.add(info3);
        ServiceInfo info4 = new ServiceInfo();
        info4.setName("Bella");
        info4.setRegion("土耳其");
        info4.setYxName("13800000004");
        turkeyServiceList.add(info4);


        // These ids are the same four yxName values set on the entries above, so any change to the
        // entries must be repeated here.
        List<String> nimList = new ArrayList<>();
        nimList.add("13800000001");
        nimList.add("13800000002");
        nimList.add("13800000003");
        nimList.add("13800000004");
        NIMClient.getService(UserService.class)
                .fetchUserInfo(nimList)
                .setCallback(new RequestCallback<List<NimUserInfo>>() {
                    @Override
                    public void onSuccess(List<NimUserInfo> users) {
                    }

                    @Override
                    public void onFailed(int code) {
                    }

                    @Override
                    public void onException(Throwable exception) {
                    }
                });
    }

    @Override
    public void initUI() {
        // The adapters use context when inflating rows, so it has to be set before either list
        // draws.
        context = this;
        listView = (ListView) findViewById(R.id.list);
        // serviceList must already be built by initData here; a null list would make the adapter's
        // getCount throw.
        adapter = new MyAdapter(serviceList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tap position indexes the same list this adapter displays, so position maps
                // straight to an entry.
                Const.startChat(context, serviceList.get(position).getYxName());
            }
        });

        turkeyListView = (ListView) findViewById(R.id.teq_list);
        turkeyAdapter = new MyAdapter(turkeyServiceList);
        turkeyListView.setAdapter(turkeyAdapter);
        turkeyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Const.startChat(context, turkeyServiceList.get(position).getYxName());
            }
        });
    }


    /**
     * Keeps a reference to the list it is given; getCount and getView read that list directly on
     * each call.
     */
    public class MyAdapter extends BaseAdapter {
        private ArrayList<ServiceInfo> list;

        public MyAdapter(ArrayList<ServiceInfo> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused as is; a new row is inflated only when there is none to
            // reuse.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_list_service, null);
            }

            ViewHolder vh = null;
            Object object = convertView.getTag();
            ServiceInfo info = list.get(position);

            // A recycled row carries its ViewHolder in its tag, so the findViewById lookups below
            // run only once per inflated row.
            if (object != null) {
                vh = (ViewHolder) object;
            }

            if (vh == null) {
                vh = new ViewHolder();
                vh.name = (TextView)convertView.findViewById(R.id.name);
                vh.region = (TextView)convertView.findViewById(R.id.region);
                convertView.setTag(vh);
            }

            vh.name.setText(info.getName());
            vh.region.setText(info.getRegion());
            return convertView;
        }
    }

    /**
     * Caches the name and region views of one row, and is stored as that row's tag.
     */
    class ViewHolder{
        TextView name;
        TextView region;
    }

}
