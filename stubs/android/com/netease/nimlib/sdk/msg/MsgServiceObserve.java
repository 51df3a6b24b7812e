// Stand-in for the NetEase IM SDK: message events; with no IM cloud no message arrives, so no observer is ever called.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.List;

public class MsgServiceObserve {

    /**
     * @param register true to add the observer, false to remove it
     */
    public void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register) {
    }
}
