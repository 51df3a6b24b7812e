/*
 * Fills a list with one row per album from the given list. The list is held by reference, so
 * notifyDataSetChanged picks up changes made to it. Each row shows the album's cover loaded from
 * local storage, the last path segment of its name, and its picture count in brackets.
 */
package com.midarel.wharf.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.midarel.cloth_wharf.R;
import com.midarel.lib.utils.ui.ImageLoaderHelper;
import com.midarel.wharf.model.Album;

import java.util.ArrayList;

/**
 * 相册列表适配器: one row per album with its cover, folder name and picture count.
 */
public class AlbumAdapter extends BaseAdapter {

	private ArrayList<Album> mAlbumList;
	private Context mContext;

	public AlbumAdapter(ArrayList<Album> albumList, Context context) {
		mAlbumList = albumList;
		mContext = context;
	}

	@Override
	public int getCount() {
		return mAlbumList.size();
	}

	@Override
	public Object getItem(int position) {
		return mAlbumList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_album_list, null);
		}
		Album album = mAlbumList.get(position);
		ImageLoaderHelper.displayImageFromURL("file://" + album.getAlbumBgImgUrl(),
				(ImageView) convertView.findViewById(R.id.album_cover));
		// Only the part after the last slash is shown, e.g. "/sdcard/DCIM/Camera" gives "Camera";
		// a name with no slash is shown whole because lastIndexOf gives -1.
		String name = album.getAlbumName();
		((TextView) convertView.findViewById(R.id.album_name)).setText(name.substring(name.lastIndexOf("/") + 1));
		((TextView) convertView.findViewById(R.id.album_count)).setText("(" + album.getPictureNum() + ")");
		return convertView;
	}
}
