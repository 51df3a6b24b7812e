/*
 * Lists the photos of one folder from the MediaStore and lets the user tick them, then passes the
 * ticked paths to the publish page. initData fills paths by scanning every image path and keeping
 * those whose folder equals albumName. The grid adapter and click listener then read paths and
 * selected, and the title's done text reaches onClick. initTitle reads albumName, so it depends on
 * initData having run first. A tick is added only while the ticked count plus alreadySelectCount
 * stays below max.
 */
package com.midarel.wharf.ui.gallery;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.midarel.cloth_wharf.R;
import com.midarel.lib.ui.base.BaseTitleFragment;
import com.midarel.lib.utils.CommonUtils;
import com.midarel.lib.utils.ui.ImageLoaderHelper;
import com.midarel.wharf.ui.purchase.PurchasePubFragment;

import java.util.ArrayList;

/**
 * 相册图片: the photos of one album (folder). Up to "max" less the images already chosen can be
 * ticked; "done" hands them to PurchasePubFragment.setSelectImages and closes the album pages.
 */
public class AlbumGridFragment extends BaseTitleFragment {

    /**
     * Images already in the publish grid, kept up to date by the publish page and its adapter.
     */
    public static int alreadySelectCount = 0;

    /**
     * Limit on images in the publish grid, from the "max" argument; getInt gives 0 when the key is
     * absent, and then no tick is allowed.
     */
    private int max;
    /**
     * Full folder path, compared with CommonUtils.getDir of each image path.
     */
    private String albumName;
    private ArrayList<String> paths;
    /**
     * Paths in the order they were ticked; onClick passes them to the publish page in this order.
     */
    private ArrayList<String> selected;
    private BaseAdapter adapter;

    public static Fragment newInstance(Bundle bundle) {
        AlbumGridFragment fragment = new AlbumGridFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initData() {
        max = getArguments().getInt("max");
        albumName = getArguments().getString("albumName");
        selected = new ArrayList<String>();
        paths = new ArrayList<String>();
        // Only the DATA column of every external image is read, and the filtering is done in Java;
        // with no sort order, paths keep the provider's order.
        Cursor cursor = getActivity().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                // Rows with a null path are skipped before getDir is called on them.
                if (path != null && CommonUtils.getDir(path).equals(albumName)) {
                    paths.add(path);
                }
            }
            cursor.close();
        }
    }

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_album_grid;
    }

    @Override
    public void initTitle() {
        setTitleBg("#b6093e");
        // The title shows only the folder's last segment, e.g. "/sdcard/DCIM/Camera" gives
        // "Camera".
        setMiddleView(true, albumName.substring(albumName.lastIndexOf("/") + 1));
        setRightText(true, resources.getString(R.string.done));
    }

    @Override
    public void initFragmentUI() {
        GridView grid = (GridView) rootView.findViewById(R.id.album_grid);
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return paths.size();
            }

            @Override
            public Object getItem(int position) {
                return paths.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = View.inflate(context, R.layout.item_album_grid, null);
                }
                // The tick icon is set on every bind, both on and off, because a recycled cell may
                // still show another path's state.
                ImageLoaderHelper.displayImageFromURL("file://" + paths.get(position),
                        (ImageView) convertView.findViewById(R.id.album_image));
                ((ImageView) convertView.findViewById(R.id.album_tick)).setImageResource(
                        selected.contains(paths.get(position)) ? R.drawable.tick_on : R.drawable.tick_off);
                return convertView;
            }
        };
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = paths.get(position);
                // Tapping a ticked image always unticks it, even at the limit. A new tick is
                // allowed only while the total stays under max: with max 9 and 6 already in the
                // publish grid, three ticks are allowed and the fourth tap shows the toast
                // instead.
                if (selected.contains(path)) {
                    selected.remove(path);
                } else if (selected.size() + alreadySelectCount < max) {
                    selected.add(path);
                } else {
                    Toast.makeText(context, resources.getString(R.string.orders_album_max, max), Toast.LENGTH_SHORT).show();
                }
                // Redraws every cell so the changed tick shows; this also runs after a refused
                // tap, when nothing changed.
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.back_btn:
                getFragmentManager().popBackStack();
                break;
            case R.id.right_text:
                // Finds the publish page by the tag it was added with; it must still be held by
                // the fragment manager, or the lookup gives null.
                PurchasePubFragment pubFragment = (PurchasePubFragment) getFragmentManager().findFragmentByTag("PurchasePubFragment");
                String[] picked = new String[selected.size()];
                for (int i = 0; i < picked.length; i++) {
                    picked[i] = "file://" + selected.get(i);
                }
                pubFragment.setSelectImages(picked);
                // Pops this grid and the album list, which shows the publish page again.
                getFragmentManager().popBackStack("AlbumListFragment", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                break;
        }
    }
}
