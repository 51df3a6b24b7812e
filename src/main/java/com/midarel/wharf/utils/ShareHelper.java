/*
 * Builds a dialog anchored at the bottom with a grid of share targets, and sends the chosen one a
 * plain-text ACTION_SEND intent carrying the title, the text plus link, and an image URI. ICONS,
 * NAMES and PACKAGES are parallel arrays indexed by grid position, so they must keep the same
 * length and order. The one-argument constructor fills in the app's own name, text, logo and
 * address. showShareDialog sets the dialog field that the tap listeners use. share needs the
 * context to be an Activity because it starts the intent for a result.
 */
package com.midarel.wharf.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;

import com.midarel.lib.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Share dialog: a grid of share targets; the chosen one gets the title, text, image and link
 * through Android's ACTION_SEND intent (the system chooser when that app is not installed).
 */
public class ShareHelper {

    /**
     * Request code for the share activity; the host receives it back in onActivityResult.
     */
    private static final int REQUEST_SHARE = 0x5a;
    private static final String APP_LOGO = "http://app.wharf.example//resources/front/images/logo.png";
    private static final String APP_URL = "http://www.wharf.example/";

    private static final int[] ICONS = {R.drawable.share_wechat, R.drawable.share_pengyou,
            R.drawable.share_weibo, R.drawable.share_qzone, R.drawable.share_qq};
    private static final int[] NAMES = {R.string.share_wechat, R.string.share_moments,
            R.string.share_weibo, R.string.share_qzone, R.string.share_qq};
    /**
     * Target package for each grid cell; the first two cells name the same package, so both send
     * the same intent to the same app.
     */
    private static final String[] PACKAGES = {"com.tencent.mm", "com.tencent.mm",
            "com.sina.weibo", "com.qzone", "com.tencent.mobileqq"};

    private Context context;
    private String title;
    private String text;
    private String imageUrl;
    private String url;
    private Dialog dialog;

    /**
     * Shares the app itself.
     */
    public ShareHelper(Context context) {
        // The title comes from the library's app_name and the text from the app module's own
        // resources, which is why two R classes are used.
        this(context, context.getResources().getString(R.string.app_name),
                context.getResources().getString(com.midarel.cloth_wharf.R.string.cat_share_app_text), APP_LOGO, APP_URL);
    }

    public ShareHelper(Context context, String title, String text, String imageUrl, String url) {
        this.context = context;
        this.title = title;
        this.text = text;
        this.imageUrl = imageUrl;
        this.url = url;
    }

    public void showShareDialog() {
        LinearLayout view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.merge_share, view, true);
        // The minimum width is set to the screen width so the content spans the dialog.
        view.setMinimumWidth(context.getResources().getDisplayMetrics().widthPixels);

        List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
        // Each map's "image" and "text" keys match the from array below, which SimpleAdapter binds
        // to share_image and share_text.
        for (int i = 0; i < ICONS.length; i++) {
            Map<String, Object> item = new HashMap<String, Object>();
            item.put("image", ICONS[i]);
            item.put("text", context.getResources().getString(NAMES[i]));
            items.add(item);
        }
        GridView gridView = (GridView) view.findViewById(R.id.layout_share_icons);
        gridView.setAdapter(new SimpleAdapter(context, items, R.layout.share_grid_view_item,
                new String[]{"image", "text"}, new int[]{R.id.share_image, R.id.share_text}));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Dismissed before sharing so the dialog does not stay open behind the target;
                // position indexes PACKAGES in the same order as ICONS.
                dialog.dismiss();
                share(PACKAGES[position]);
            }
        });
        view.findViewById(R.id.btn_share_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Created after the listeners above, which read the field only when tapped.
        dialog = new Dialog(context, R.style.shareDialogStyle);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        // Bottom gravity and full width make the dialog a sheet along the bottom edge.
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    private void share(String packageName) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TITLE, title);
        intent.putExtra(Intent.EXTRA_TEXT, text + "\n" + url);
        // The image is sent as a URI parsed from imageUrl.
        intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(imageUrl));
        intent.setPackage(packageName);
        // When no installed activity in that package handles the intent, the package is cleared
        // and the system chooser opens instead, e.g. when the chosen app is not installed.
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            intent.setPackage(null);
            intent = Intent.createChooser(intent, title);
        }
        ((Activity) context).startActivityForResult(intent, REQUEST_SHARE);
    }

    /**
     * Gets the host's activity results; share intents hand nothing back, so there is nothing to do.
     */
    public void callback(int requestCode, int resultCode, Intent data) {
    }
}
