/*
 * Shows the user's saved delivery addresses and, depending on how it was started, either returns a
 * tapped address to the caller or opens it for editing. initData resets state and asks
 * AddressManager for the logged-in user's list. Each response replaces concaterInfoList in place,
 * which the adapter built in initUI displays, and records whether the list is empty. A long press
 * offers delete, which reloads the list and sets a result with an empty receiverId, or modify. The
 * title's right icon leads to chat or login, and onResume and onDestroy drive an unread-message
 * dot through a message observer.
 */
package com.midarel.wharf.ui.address;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.midarel.cloth_wharf.R;
import com.midarel.lib.ui.base.SimpleTitleActivity;
import com.midarel.lib.ui.widget.LongClickAlertDialog;
import com.midarel.lib.utils.CommonUtils;
import com.midarel.wharf.data.Const;
import com.midarel.wharf.manager.AddressManager;
import com.midarel.wharf.manager.LoginManager;
import com.midarel.wharf.model.ConcaterInfo;
import com.midarel.wharf.ui.adapter.AddressListAdapter;
import com.midarel.wharf.ui.chat.ChartListActivity;
import com.midarel.wharf.ui.inter.DataResponseListener;
import com.midarel.wharf.ui.login.LoginActivity;

import java.util.ArrayList;
import java.util.Collection;

public class AddressActivity extends SimpleTitleActivity {

    /**
     * Serves both as the request code for adding an address and as the result code that makes
     * onActivityResult reload the list.
     */
    public static final int OPTION_FLUSH = 0;
    private static final String TAG = AddressActivity.class.getSimpleName();
    protected ListView listView;
    private ArrayList<ConcaterInfo> concaterInfoList;
    private AddressListAdapter addressListAdapter;
    // 引用AddressManager
    private AddressManager addressManager;
    private String userId;

    private Button saveButton;

    private String name;
    private String mobile;
    private String address;
    private String receiverId;
    /**
     * Set to true after a load returns no addresses; it is sent back to the caller together with a
     * selection.
     */
    private boolean noAddressBo = false;

    /**
     * Set to 1 when delete is pressed; reset to 0 by initData, onResume and each item tap.
     */
    private int deleteFlag = 0;

    @Override
    public int getActivityLayout(){
        return R.layout.activity_address;
    }

    @Override
    public void initTitle(){
        setLeftBackView(true);

        setTitleBg("#b6093e");
        setMiddleView(true, resources.getString(R.string.address_list_title));
        setRightImage(true, com.midarel.lib.R.drawable.message);
    }

    @Override
    public void initData(){
        deleteFlag = 0;
        // Sentinel receiverId that stays in place until a row is tapped or deleted.
        receiverId = "doNothing";
        // 引用AddressManager对象
        addressManager = AddressManager.getInstance(context);
        // 从LoginManager获取userId
        userId = LoginManager.getInstance().getUserId(this);
        // 创建concaterInfoList
        if (concaterInfoList == null) {
            // The same list object is kept when it already exists, because the adapter reads this
            // instance rather than a copy.
            concaterInfoList = new ArrayList<ConcaterInfo>();
        } else {
            concaterInfoList.clear();
        }

        loadConcaterInfoList();
    }

    private void loadConcaterInfoList(){
        // The callback updates addressListAdapter, so the adapter must already exist when a
        // response arrives.
        addressManager.getAddressList(context, userId, new DataResponseListener<Collection<? extends ConcaterInfo>>() {
            @Override
            public void response(Collection<? extends ConcaterInfo> list){
                // Contents are replaced in place, so the adapter sees the new rows after
                // notifyDataSetChanged.
                concaterInfoList.clear();
                concaterInfoList.addAll(list);
                addressListAdapter.notifyDataSetChanged();
                if (concaterInfoList.size() < 1) {
                    noAddressBo = true;
                } else {
                    noAddressBo = false;
                }
            }
        });

    }

    @Override
    public void initUI(){
        saveButton = (Button) findViewById(R.id.address_list_button);
        saveButton.setOnClickListener(this);
        listView = (ListView) findViewById(R.id.address_list_view);
        // The adapter and both listeners are attached only when the layout contains the list view.
        if (listView != null) {
            addressListAdapter = new AddressListAdapter(context, listView, concaterInfoList);
            listView.setAdapter(addressListAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id){

                    name = concaterInfoList.get(position).getName();
                    mobile = concaterInfoList.get(position).getMobile();
                    address = concaterInfoList.get(position).getAddress();

                    receiverId = concaterInfoList.get(position).getReceiverId();
                    // Cleared on every tap, so the returned bundle carries the tapped row's
                    // receiverId.
                    deleteFlag = 0;
                    Intent intent = new Intent(context, AddressAddActivity.class);
                    intent.putExtra("receiverId", concaterInfoList.get(position).getReceiverId());

                    // requestCode 为 3 时把所选地址返回给调用方
                    if (getIntent().getExtras() != null && getIntent().getExtras().getInt("requestCode") == 3) {
                        Intent intentForResult = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putString("name", name);
                        bundle.putString("mobile", mobile);
                        bundle.putString("address", address);
                        if (deleteFlag == 0) {
                            bundle.putString("receiverId", receiverId);
                        } else {
                            receiverId = "doNoting";
                            bundle.putString("receiverId", receiverId);
                        }
                        bundle.putBoolean("noAddressBo", noAddressBo);
                        intentForResult.putExtras(bundle);
                        // Result code 3 carries name, mobile, address, receiverId and noAddressBo,
                        // and finish hands control back to the caller.
                        setResult(3, intentForResult);
                        finish();
                    } else {
                        // Otherwise the editor opens with request code 1, and onActivityResult
                        // decides by result code whether to reload.
                        startActivityForResult(intent, 1);
                    }
                }
            });

            listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id){
                    // The row is captured at long-press time so that delete targets this address
                    // even if the list reloads before the button is pressed.
                    final ConcaterInfo info = concaterInfoList.get(position);
                    // 弹出删除或修改对话框
                    new LongClickAlertDialog(context).builder().setOnDeleteListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v){//删除地址
                            deleteFlag = 1;
                            addressManager.deleteAddress(info.getReceiverId(), userId, context, new DataResponseListener<String>() {
                                @Override
                                public void response(String params){
                                    Toast.makeText(context, R.string.message_option_delete_success, Toast.LENGTH_SHORT).show();
                                    // After a successful delete the list reloads, and result 3
                                    // with an empty receiverId is set so that a caller leaving
                                    // this screen gets no stale selection.
                                    loadConcaterInfoList();

                                    Intent intentForResult = new Intent();
                                    Bundle bundle = new Bundle();
                                    receiverId = "";
                                    bundle.putString("receiverId", receiverId);
                                    intentForResult.putExtras(bundle);
                                    setResult(3, intentForResult);
                                }
                            });
                        }
                    }).setOnModifyListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v){//修改地址
                            Intent intent = new Intent(context, AddressAddActivity.class);
                            // Editing reuses request code 1, so a reload follows only if the
                            // editor returns OPTION_FLUSH as its result code.
                            intent.putExtra("receiverId", concaterInfoList.get(position).getReceiverId());
                            startActivityForResult(intent, 1);
                        }
                    }).show();
                    return true;
                }
            });
        }
    }

    @Override
    protected void onResume(){
        super.onResume();
        deleteFlag = 0;
        receiverId = "doNothing";
        // The dot is shown only when the unread total is non-zero.
        int unreadNum = NIMClient.getService(MsgService.class).getTotalUnreadCount();
        if(unreadNum == 0){
            dotView.setVisibility(View.GONE);
        }else{
            dotView.setVisibility(View.VISIBLE);
        }

        // Any incoming message shows the dot while this screen is registered as an observer.
        Const.registerMessageObserver(this, true, new DataResponseListener<Integer>() {
            @Override
            public void response(Integer integer){
                dotView.setVisibility(View.VISIBLE);
            }
        });
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // This switches on resultCode, not requestCode; because 0 is also
        // Activity.RESULT_CANCELED, leaving the editor with Back also reloads the list.
        switch (resultCode) {
        case OPTION_FLUSH:
            // 刷新联系人列表
            loadConcaterInfoList();
            break;
        default:
            break;
        }
    }

    @Override
    public void onClick(View v){
        switch (v.getId()) {//点击新增地址时
        case R.id.address_list_button:
            Intent intent = new Intent(context, AddressAddActivity.class);
            // Adding an address uses OPTION_FLUSH as its request code; the reload still depends on
            // the editor's result code.
            startActivityForResult(intent, OPTION_FLUSH);
            break;

        case R.id.back_btn:
            finish();
            break;

        case R.id.right_btn:
            // Chat needs a logged-in user; otherwise the login screen opens.
            if(LoginManager.getInstance().isLogin()){
                CommonUtils.jumpTo(this, ChartListActivity.class);
            }else{
                CommonUtils.jumpTo(this, LoginActivity.class);
            }
            break;


        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing false removes the message observer that onResume registered.
        Const.registerMessageObserver(this, false, new DataResponseListener<Integer>() {
            @Override
            public void response(Integer integer){
                dotView.setVisibility(View.GONE);
            }
        });
    }

}
