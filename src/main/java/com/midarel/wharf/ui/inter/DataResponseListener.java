/*
 * Generic one-value callback; password reset and registration receive a Boolean result.
 */
package com.midarel.wharf.ui.inter;

public interface DataResponseListener<T> {
    public void response(T data);
}
