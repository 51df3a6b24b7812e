// Stand-in for the NetEase IM SDK: messages; with no IM cloud no message ever arrives.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.List;

public class MsgService {

    public int getTotalUnreadCount() {
        return 0;
    }

    public List<IMMessage> queryMessageListByUuidBlock(List<String> uuids) {
        return new ArrayList<IMMessage>();
    }
}
