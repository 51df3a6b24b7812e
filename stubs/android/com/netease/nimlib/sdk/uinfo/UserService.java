// Stand-in for the NetEase IM SDK: user profiles; each account asked for answers with a bare profile.
package com.netease.nimlib.sdk.uinfo;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.List;

public class UserService {

    public InvocationFuture<List<NimUserInfo>> fetchUserInfo(List<String> accounts) {
        List<NimUserInfo> users = new ArrayList<NimUserInfo>();
        for (String account : accounts) {
            users.add(new NimUserInfo(account));
        }
        return new InvocationFuture<List<NimUserInfo>>(users);
    }
}
