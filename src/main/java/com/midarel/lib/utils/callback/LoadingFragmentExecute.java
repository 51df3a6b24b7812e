/*
 * Callback with a single no-argument execute() method.
 */
package com.midarel.lib.utils.callback;

public interface LoadingFragmentExecute {

    public void execute();
}
