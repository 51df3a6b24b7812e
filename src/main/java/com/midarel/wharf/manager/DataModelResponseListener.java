/*
 * Callback contract that returns one JackJson result once an operation finishes.
 */
package com.midarel.wharf.manager;

import com.midarel.lib.model.base.JackJson;

public interface DataModelResponseListener {

    /**
     * 执行结束后的回调
     * @param data
     */
    public void response(JackJson data);
}
