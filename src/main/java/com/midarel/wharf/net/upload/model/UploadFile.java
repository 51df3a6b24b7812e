/*
 * Base for uploadable items that holds a uri and a description, has each subclass add its own
 * request fields, and builds an encrypted auth value from a model code.
 */
package com.midarel.wharf.net.upload.model;

import com.midarel.lib.utils.APIDesUtils;

import java.util.Map;

public abstract class UploadFile {
	public String uri;
	public String desc = "暂无描述";

	protected String getUserAuth(String modelCode) {
		String ret = null;
		try {
			ret = new APIDesUtils().encrypt("null|0|yft", modelCode);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Stays null when encryption throws, so a subclass may put a null userAuth into its map.
		return ret;
	}

	public abstract Map<String, String> getUploadParamMap(
			Map<String, String> halfway);
}
