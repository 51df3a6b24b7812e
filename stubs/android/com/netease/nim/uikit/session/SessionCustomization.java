// Stand-in for the NetEase IM UI kit: options of a chat window.
package com.netease.nim.uikit.session;

public class SessionCustomization {
    public boolean withSticker;
}
