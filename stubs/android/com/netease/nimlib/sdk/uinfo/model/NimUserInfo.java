// Stand-in for the NetEase IM SDK: the profile of an IM account.
package com.netease.nimlib.sdk.uinfo.model;

public class NimUserInfo {
    private final String account;

    public NimUserInfo(String account) {
        this.account = account;
    }
}
