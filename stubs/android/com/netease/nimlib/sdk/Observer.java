// Stand-in for the NetEase IM SDK: a listener for events pushed by the IM cloud.
package com.netease.nimlib.sdk;

public interface Observer<T> {
    void onEvent(T event);
}
