/*
 * Callback that hands one JackJson model back to the caller; login uses it.
 */
package com.midarel.wharf.ui.inter;

import com.midarel.lib.model.base.JackJson;

public interface DataModelResponseListener {
    public void response(JackJson data);
}
