/*
 * Abstract list item whose JSONObject constructor passes the object to its parent.
 */
package com.midarel.lib.model.base;

import org.json.JSONObject;

public abstract class MspJsonItem extends JsonImport implements ListItemImpl {

    public MspJsonItem() {
    }

    public MspJsonItem(JSONObject json) {

        super(json);
    }
}
