/*
 * Hosts the NIM UI kit's recent-conversations list and wires its callback. Tapping a one-to-one
 * conversation opens a chat with stickers enabled, and other session types are ignored. For custom
 * tip messages the list's summary text is read from the latest message's remote extension, under
 * the "content" key.
 */
package com.midarel.wharf.ui.chat;

import android.content.Context;
import android.os.Bundle;

import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.recent.RecentContactsCallback;
import com.netease.nim.uikit.recent.RecentContactsFragment;
import com.netease.nim.uikit.session.SessionCustomization;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.midarel.cloth_wharf.R;
import com.midarel.lib.ui.base.SimpleTitleActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ChartListActivity extends SimpleTitleActivity {
    private Context context;
    private RecentContactsFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast assumes that the fragment with id titles in this activity's layout is a
        // RecentContactsFragment.
        fragment = (RecentContactsFragment) getSupportFragmentManager().findFragmentById(R.id.titles);
        fragment.setCallback(new RecentContactsCallback() {
            @Override
            public void onRecentContactsLoaded() {

            }

            @Override
            public void onUnreadCountChange(int unreadCount) {

            }

            @Override
            public void onItemClick(RecentContact recent) {
                // Only P2P sessions open a chat; every other session type falls to the default
                // branch and does nothing.
                switch (recent.getSessionType()) {
                    case P2P:
                        SessionCustomization p2pCustomization = new SessionCustomization();
                        p2pCustomization.withSticker = true;
                        NimUIKit.startChatting(ChartListActivity.this, recent.getContactId(), SessionTypeEnum.P2P, p2pCustomization);
                        break;
                    default:
                        break;
                }
            }

            /**
             * 设置最近联系人消息的摘要显示，
             * @param attachment 消息附件
             */
            @Override
            public String getDigestOfAttachment(MsgAttachment attachment) {
                return null;
            }

            /**
             * 获取自定义消息的摘要字段
             *
             * @param recent 最近联系人
             */
            @Override
            public String getDigestOfTipMsg(RecentContact recent) {
                // Looks up the conversation's latest message by its uuid. It returns null when no
                // message is found or the message has no extension.
                String msgId = recent.getRecentMessageId();

                List<String> uuids = new ArrayList<>(1);
                uuids.add(msgId);
                // The Block variant queries synchronously on the calling thread and returns the
                // matching messages.
                List<IMMessage> msgs = NIMClient.getService(MsgService.class).queryMessageListByUuidBlock(uuids);
                if (msgs != null && !msgs.isEmpty()) {
                    IMMessage msg = msgs.get(0);
                    Map<String, Object> content = msg.getRemoteExtension();
                    if (content != null && !content.isEmpty()) {
                        // The cast assumes the "content" extension value is a String; a missing
                        // key yields null.
                        return (String) content.get("content");
                    }
                }
                return null;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void initTitle() {
        setTitleBg("#b6093e");
        setMiddleView(true, resources.getString(R.string.message_center));
    }

    @Override
    public int getActivityLayout() {
        return R.layout.activity_chat;
    }

    @Override
    public void initData() {
    }

    @Override
    public void initUI() {

    }
}
