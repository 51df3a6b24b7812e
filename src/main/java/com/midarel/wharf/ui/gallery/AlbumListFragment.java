/*
 * Lists the device's image albums by querying the external image media store and grouping image
 * paths by the directory CommonUtils.getDir returns, showing them in a ListView through
 * AlbumAdapter. onCreateView reads the "max" argument, wires the list and click handling, fills
 * albumList synchronously with getAlbums, then posts a handler message that refreshes the adapter.
 * Tapping an album adds AlbumGridFragment over R.id.main with that album's name and the same max
 * value.
 */
package com.midarel.wharf.ui.gallery;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.midarel.cloth_wharf.R;
import com.midarel.lib.ui.base.BaseTitleFragment;
import com.midarel.lib.utils.CommonUtils;
import com.midarel.lib.utils.FragmentMangerHelper;
import com.midarel.wharf.model.Album;
import com.midarel.wharf.ui.adapter.AlbumAdapter;

import java.util.ArrayList;

public class AlbumListFragment  extends BaseTitleFragment {
    private ListView albumView;
    private ArrayList<Album> albumList;
    private AlbumAdapter mAdapter;

    /**
     * Bound to the thread that creates the fragment; any message, whatever its what value, only
     * tells the adapter that the shared albumList changed.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            mAdapter.notifyDataSetChanged();
        };
    };

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Final so the click listener can forward it; getArguments() must be non-null, and a
        // missing "max" key yields 0.
        final int maxNum = getArguments().getInt("max");
        albumList = new ArrayList<Album>();
        albumView = (ListView) rootView.findViewById(R.id.album_list);
        // The adapter holds the same list object that getAlbums appends to, so later additions
        // appear once notifyDataSetChanged runs.
        mAdapter = new AlbumAdapter(albumList,getActivity());
        albumView.setAdapter(mAdapter);
        albumView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Album item = (Album) mAdapter.getItem(position);
                Bundle arguments = new Bundle();
                arguments.putString("albumName", item.getAlbumName());
                arguments.putInt("max", maxNum);
                AlbumGridFragment gfGrids = (AlbumGridFragment) AlbumGridFragment.newInstance(arguments);
                FragmentMangerHelper.addFragment(getFragmentManager(), R.id.main, gfGrids, "AlbumGridFragment", "AlbumGridFragment");
            }
        });
        // Runs on the calling thread before the view is returned; the message sent next makes the
        // adapter redraw on the handler's next loop.
        getAlbums();
        handler.sendEmptyMessage(0);
        new Thread(new Runnable() {
            @Override
            public void run() {

            }
        }).start();
        return rootView;
    }


    public static Fragment newInstance(Bundle bundle) {
        AlbumListFragment theFragment = new AlbumListFragment();
        theFragment.setArguments(bundle);
        return theFragment;
    }

    @Override
    public void initFragmentUI() {

    }

    @Override
    public void initData() {

    }

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_album_list;
    }

    @Override
    public void initTitle() {
        setTitleBg("#b6093e");
        setMiddleView(true,resources.getString(R.string.camera));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Both the back button and the right text pop the back stack.
        switch (v.getId()) {
            case R.id.back_btn:
                getFragmentManager().popBackStack();
                break;
            case R.id.right_text:
                getFragmentManager().popBackStack();
                break;
        }
    }



    /**
     * Each image path is reduced to its directory, and albumList is searched for an album of that
     * name: a match gets its count raised, otherwise a new album starts with count 1 and that path
     * as cover. For a/1.jpg, a/2.jpg, b/3.jpg this gives album a with 2 pictures and cover
     * a/1.jpg, and b with 1.
     */
    public ArrayList<Album> getAlbums() {
        ContentResolver contentResolver = getActivity().getContentResolver();

        String[] projection = {MediaStore.Images.Media.DATA};

        // Rows come sorted by bucket display name, which decides list order and which image
        // becomes each album's cover.
        Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
        // The loop reads row 0 first and advances once per pass, getCount times in all.
        cursor.moveToFirst();
        int fileNum = cursor.getCount();
        for (int counter = 0; counter < fileNum; counter++) {
            String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            String file_dir = CommonUtils.getDir(path);
            boolean in_albums = false;
            for(Album ta:albumList){
                if(ta.getAlbumName().equals(file_dir)){
                    in_albums = true;
                    ta.addCount();
                    break;
                }
            }

            if(!in_albums){
                Album album = new Album();
                album.setAlbumName(CommonUtils.getDir(path));
                album.setPictureNum(1);
                album.setAlbumBgImgUrl(path);
                albumList.add(album);

            }

            cursor.moveToNext();
        }
        // The list returned is the field itself, not a copy.
        cursor.close();
        return albumList;
    }


}
