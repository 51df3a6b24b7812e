package com.midarel.wharf.data;

import android.content.Context;

import com.midarel.wharf.ui.inter.DataResponseListener;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 聊天相关的公共方法 (NetEase IM)
 */
public class Const {

    // one incoming-message observer per screen, so the screen can unregister it later
    private static Map<Context, Observer<List<IMMessage>>> observers = new HashMap<>();

    /**
     * Opens a one-to-one chat with the given IM account.
     */
    public static void startChat(Context context, String account) {
        NimUIKit.startChatting(context, account, SessionTypeEnum.P2P, null);
    }

    /**
     * register true: each incoming message hands the listener the total unread count;
     * false: removes the observer the screen registered before.
     */
    public static void registerMessageObserver(Context context, boolean register,
                                               final DataResponseListener<Integer> listener) {
        Observer<List<IMMessage>> observer;
        if (register) {
            observer = new Observer<List<IMMessage>>() {
                @Override
                public void onEvent(List<IMMessage> messages) {
                    listener.response(NIMClient.getService(MsgService.class).getTotalUnreadCount());
                }
            };
            Observer<List<IMMessage>> old = observers.put(context, observer);
            if (old != null) {
                NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(old, false);
            }
        } else {
            observer = observers.remove(context);
            if (observer == null) {
                return;
            }
        }
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(observer, register);
    }
}
