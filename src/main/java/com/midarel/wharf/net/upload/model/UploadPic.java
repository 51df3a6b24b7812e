/*
 * Picture upload item: two items with the same non-null uri are equal and hash alike, and its
 * upload parameters add the source, the model code, the encrypted auth and fixed attachment and
 * config flags.
 */
package com.midarel.wharf.net.upload.model;

import android.graphics.Bitmap;

import java.util.Map;

public class UploadPic extends UploadFile {
	Bitmap bitmap;
	private int albumId;
	private String modelCode;

	public int getAlbumId() {
		return albumId;
	}

	public void setAlbumId(int albumId) {
		this.albumId = albumId;
	}
	public UploadPic(Bitmap bitmap){
		this.bitmap = bitmap;
	}

	public UploadPic(String uri, String modelCode) {
		this.uri = uri;
		this.modelCode = modelCode;
	}

	@Override
	public int hashCode() {
		if (uri != null)
			return uri.hashCode();
		return super.hashCode();
	}

	@Override
	public boolean equals(Object o) {
		// With no uri this falls back to Object identity, because UploadFile does not override
		// equals.
		if (uri != null && o instanceof UploadPic)
			return uri.equals(((UploadPic) o).uri);
		return super.equals(o);
	}

	@Override
	public Map<String, String> getUploadParamMap(Map<String, String> halfway) {

		// Writes into the caller's map and returns that same map, so entries the caller put
		// earlier stay unless one of these keys replaces them.
		halfway.put("src", "yft");
		halfway.put("modelCode", modelCode);
		halfway.put(
				"userAuth",getUserAuth(modelCode));
		halfway.put("attachFlag", "false");
		halfway.put("configType", "default");
		return halfway;
	}
}
