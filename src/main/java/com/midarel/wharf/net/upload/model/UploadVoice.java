/*
 * Voice upload item that is equal to another by uri when its uri is set, and marks its upload as
 * an attachment along with source, model code and encrypted auth.
 */
package com.midarel.wharf.net.upload.model;

import java.util.Map;

public class UploadVoice extends UploadFile {
	/**
	 * Static, so every voice item reads and writes one shared title.
	 */
	public static String title = "";
	public String modelCode;

	public UploadVoice(String uri, String modelCode) {
		this.uri = uri;
		this.modelCode = modelCode;
	}


	@Override
	public Map<String, String> getUploadParamMap(Map<String, String> halfway) {
		halfway.put("attachFlag", "true");
		// Sets the source to app here, while picture items send a different source value.
		halfway.put("src", "app");
		halfway.put("modelCode", modelCode);
		halfway.put(
				"userAuth",getUserAuth(modelCode));
		return halfway;
	}

	@Override
	public int hashCode() {
		if(uri != null)
			return uri.hashCode();
		return super.hashCode();
	}

	@Override
	public boolean equals(Object o) {
		if(uri != null && o instanceof UploadVoice)
			return uri.equals(((UploadVoice) o).uri);
		return super.equals(o);
	}
}
