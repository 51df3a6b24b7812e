/*
 * Gson deserializer that turns a parsed JSON element back into an org.json JSONObject by
 * re-parsing its text; when that fails, as for an array, it prints the stack trace and returns
 * null.
 */
package com.midarel.wharf.model;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

import org.json.JSONObject;

public class JSONObjectSerializer implements JsonDeserializer<JSONObject> {

	@Override
	public JSONObject deserialize(JsonElement json, Type typeOfT,
			JsonDeserializationContext context) throws JsonParseException {
		JSONObject object = null;
		try {
			object = new JSONObject(json.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return object;
	}

}
