/*
 * Callback with no arguments, called by whoever runs the cancellable operation.
 */
package com.midarel.wharf.ui.inter;

public interface CancelListener {
    public void cancel();
}
