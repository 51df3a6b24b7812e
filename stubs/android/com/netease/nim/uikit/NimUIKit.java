// Stand-in for the NetEase IM UI kit: keeps the signed-in account; a chat cannot be opened without the IM cloud.
package com.netease.nim.uikit;

import android.content.Context;
import android.widget.Toast;

import com.netease.nim.uikit.session.SessionCustomization;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

public class NimUIKit {
    private static String account;

    public static void setAccount(String account) {
        NimUIKit.account = account;
    }

    /**
     * Says in a toast that the chat with the account is not available here.
     */
    public static void startChatting(Context context, String account, SessionTypeEnum sessionType,
                                     SessionCustomization customization) {
        Toast.makeText(context, "Chat with " + account + " is not available (no IM service)",
                Toast.LENGTH_SHORT).show();
    }
}
