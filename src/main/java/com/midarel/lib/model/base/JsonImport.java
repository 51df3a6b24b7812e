package com.midarel.lib.model.base;

import org.json.JSONObject;

/**
 * A JackJson whose JSON form is the object it was filled from.
 */
public abstract class JsonImport extends JackJson {

    public JsonImport() {
    }

    /**
     * Hands the object to JackJson, which fills the fields through initJackJson.
     */
    public JsonImport(JSONObject json) {
        super(json);
    }

    /**
     * Returns the object given to the constructor, so setter changes do not show up in it; null
     * when built empty.
     */
    @Override
    public JSONObject toJsonObj() {
        return job;
    }
}
