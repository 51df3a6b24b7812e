// Stand-in for the NetEase IM SDK: sign-in; there is no IM cloud here, so every login succeeds locally.
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.InvocationFuture;

public class AuthService {

    public InvocationFuture<LoginInfo> login(LoginInfo info) {
        return new InvocationFuture<LoginInfo>(info);
    }

    /**
     * Nothing is kept for a session, so there is nothing to end.
     */
    public void logout() {
    }
}
