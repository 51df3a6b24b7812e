/*
 * Feeds a grid of picked images in which one entry whose code is "addIcon" acts as an add button,
 * while every other entry shows a loaded image with a delete badge. The caller owns both lists:
 * imgInfos drives the cells, and contentList holds upload entries matched to images by URI.
 * Tapping the add cell opens a sheet that either starts the camera or pushes an album fragment
 * over the hosting fragment. Tapping a delete badge removes the image and its upload entries,
 * restores the add cell when needed, publishes the new count to AlbumGridFragment, and then
 * redraws.
 */
package com.midarel.wharf.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.midarel.cloth_wharf.R;
import com.midarel.lib.ui.widget.ActionSheetDialog;
import com.midarel.lib.utils.CommonUtils;
import com.midarel.lib.utils.ui.ImageLoaderHelper;
import com.midarel.wharf.data.NetConst;
import com.midarel.wharf.model.ImageInfo;
import com.midarel.wharf.net.upload.model.UploadFile;
import com.midarel.wharf.ui.gallery.AlbumGridFragment;
import com.midarel.wharf.ui.gallery.AlbumListFragment;

import java.util.ArrayList;
import java.util.Iterator;

public class PurchaseGridAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<ImageInfo> imgInfos;
	private Fragment mFragment;
	private ArrayList<UploadFile> contentList;

	private SparseArray<View> viewMap;

	public PurchaseGridAdapter(Fragment fragment, Context context,
			ArrayList<ImageInfo> imgInfos, ArrayList<UploadFile> contentList) {
		
		mFragment = fragment;
		this.context = context;
		this.imgInfos = imgInfos;
		this.contentList = contentList;

		viewMap = new SparseArray<View>();
	}

	@Override
	public int getCount() {
		// Counts every entry, including the add cell, so imgInfos must already be set before the
		// grid asks for its size.
		return imgInfos.size();
	}

	@Override
	public ImageInfo getItem(int position) {
		ImageInfo imgInfo = null;
		if (imgInfos != null) {
			imgInfo = imgInfos.get(position);
		}

		return imgInfo;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder = new ViewHolder();
		// A fresh cell is inflated on every call and convertView is ignored, so the listeners
		// built below always belong to this position.
		convertView = LayoutInflater.from(context).inflate(R.layout.item_purchase_grid, null);		
		
        DisplayMetrics displayMetrics = new DisplayMetrics();
        Activity activity = (Activity) context;
        activity.getWindowManager().getDefaultDisplay()
                .getMetrics(displayMetrics);
        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;
		
		viewHolder.imgMain = (ImageView) convertView.findViewById(R.id.img_main);
		
		// Each square cell gets the screen width minus 60 dp, split over four columns; for
		// example, 1080 px at density 3 gives (1080 - 180) / 4 = 225 px per side.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((screenWidth
				- CommonUtils.dip2px(context, 60)) / 4,
				(screenWidth - CommonUtils.dip2px(context, 60)) / 4);
		lp.setMargins(CommonUtils.dip2px(context, 5),CommonUtils.dip2px(context, 12), CommonUtils.dip2px(context, 5), 0);

		viewHolder.imgMain.setLayoutParams(lp);
		viewHolder.imgDelete = (ImageView) convertView.findViewById(R.id.img_delete);
		
		final ImageInfo imgInfo = getItem(position);

		// Every item needs a non-null image code here; the "addIcon" entry shows the add drawable
		// and has no delete badge.
		if (imgInfo.getImgCode().equals("addIcon")) {
			viewHolder.imgMain.setImageResource(R.drawable.addpic);
			viewHolder.imgDelete.setVisibility(View.GONE);
			viewHolder.imgMain.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// size() - 1 leaves out the add cell, so the sheet opens only while fewer than
					// four real images exist; three pictures plus the add cell give 3 < 4.
					if (imgInfos == null || imgInfos.size() - 1 < 4) {
						new ActionSheetDialog(context)
								.builder()
								.setCancelable(false)
								.setCanceledOnTouchOutside(false)
								.addSheetItem(
										context.getResources().getString(R.string.take_pictures),
										ActionSheetDialog.SheetItemColor.Blue,
										new ActionSheetDialog.OnSheetItemClickListener() {
											@Override
											public void onClick(int which) {
												// The camera result goes back to the activity under
												// request code 16, using the temporary upload path.
												CommonUtils.goCamera(
														(Activity) context,
														NetConst.PATH_UPLOADTEMP_CAM, 16);
												
											}
										})
								.addSheetItem(context.getResources().getString(R.string.local_album),
										ActionSheetDialog.SheetItemColor.Blue,new ActionSheetDialog.OnSheetItemClickListener() {
											
											@Override
											public void onClick(int which) {
												Bundle bundle = new Bundle();
												// Caps the album picker at four images, the same
												// limit as the check above.
												bundle.putInt("max", 4);
												AlbumListFragment f = (AlbumListFragment) AlbumListFragment.newInstance(bundle);
												FragmentTransaction tran = ((FragmentActivity) context).getSupportFragmentManager()
														.beginTransaction();
												// The album list is added into the R.id.main
												// container and this fragment is hidden, and the
												// back-stack entry lets Back reveal the grid again.
												tran.add(R.id.main, f);
												tran.hide(mFragment);
												tran.addToBackStack("AlbumListFragment");
												tran.commit();
											}
										}).show();
					}
					
				}
			});			
		} else {
			ImageLoaderHelper.imageLoader.displayImage(imgInfo.getImgUrl(),
					viewHolder.imgMain);
			viewHolder.imgDelete.setVisibility(View.VISIBLE);
			viewHolder.imgMain.setOnClickListener(null);
		}
		
		viewHolder.imgDelete.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Upload entries are matched and dropped before the image is removed, because the
				// match still reads imgInfos.get(position).
				Iterator<UploadFile> it = contentList.iterator();
				while (it.hasNext()) {
					UploadFile tempFile = it.next();
					if (tempFile.uri.equals(imgInfos.get(position).getImgUrl())) {
						it.remove();
					}
				}
				
				imgInfos.remove(position);
				// This restores the add cell when the grid was full without one; four images and
				// no add cell, minus one, leave three images, so "addIcon" is appended.
				if (imgInfos.size() == 3) {
					if (!imgInfos.get(2).getImgCode().equals("addIcon")) {
						ImageInfo info = new ImageInfo("addIcon");
						imgInfos.add(info);
					}
				}
				// The shared count leaves out the add cell, so the album grid knows how many
				// images are already chosen.
				AlbumGridFragment.alreadySelectCount = imgInfos.size() - 1;
				PurchaseGridAdapter.this.notifyDataSetChanged();
			}
		});
		return convertView;
	}
	
	private static class ViewHolder {
		ImageView imgMain;
		ImageView imgDelete;
	}
	
	

}
