/*
 * Search-picture upload item with the same uri-based equality as the picture item, but it adds no
 * request fields and hands back the map it was given.
 */
package com.midarel.wharf.net.upload.model;

import android.graphics.Bitmap;

import java.util.Map;

public class UploadSearchPic extends UploadFile {
	Bitmap bitmap;
	private int albumId;
	private String modelCode;

	public int getAlbumId() {
		return albumId;
	}

	public void setAlbumId(int albumId) {
		this.albumId = albumId;
	}

	public UploadSearchPic(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public UploadSearchPic(String uri, String modelCode) {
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
		// Only another search-picture item can match by uri, so a picture item with the same uri
		// is still not equal.
		if (uri != null && o instanceof UploadSearchPic)
			return uri.equals(((UploadSearchPic) o).uri);
		return super.equals(o);
	}

	@Override
	public Map<String, String> getUploadParamMap(Map<String, String> halfway) {
		// Adds no model code or auth entry, because this class never sets a model code.
		return halfway;
	}
}
