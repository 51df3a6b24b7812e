package com.midarel.lib.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.midarel.lib.R;
import com.midarel.lib.utils.callback.LoadingFragmentExecute;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Static helpers shared by the screens: navigation, text checks, formatting and the loading overlay.
 */
public class CommonUtils {

    /** Separator of the list stored by convertListToString. */
    private static final String LIST_SEPARATOR = ",";

    public static void jumpTo(Context context, Class<?> cls) {
        jumpTo(context, cls, null);
    }

    /**
     * Starts cls with the bundle as its extras; a null bundle adds none.
     */
    public static void jumpTo(Context context, Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(context, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

    /**
     * True for null, empty or whitespace-only text.
     */
    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static boolean isNotBlank(String str) {
        return !isBlank(str);
    }

    public static int dip2px(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * @param time    milliseconds since the epoch
     * @param pattern SimpleDateFormat pattern, e.g. "yyyy-MM-dd"
     */
    public static String formatDate(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    /**
     * Two decimals, rounded half up: "12.5" gives "12.50". Text that is not a number is returned
     * as it is.
     */
    public static String formatPrice(String price) {
        try {
            return new BigDecimal(price.trim()).setScale(2, RoundingMode.HALF_UP).toPlainString();
        } catch (RuntimeException e) {
            return price;
        }
    }

    /**
     * @return the time in milliseconds that lies the given number of days from now
     */
    public static long dateAdd(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTimeInMillis();
    }

    /**
     * Joins the parts with the separator; a null part is written as an empty text.
     */
    public static String join(String[] parts, String separator) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < parts.length; i++) {
            if (i > 0) {
                sb.append(separator);
            }
            sb.append(parts[i] == null ? "" : parts[i]);
        }
        return sb.toString();
    }

    /**
     * A mainland mobile number: 11 digits starting with 1 and a second digit from 3 to 9.
     */
    public static boolean checkPhoneNumber(String phone) {
        return checkPattern("^1[3-9]\\d{9}$", phone);
    }

    /**
     * 6 to 16 letters or digits.
     */
    public static boolean checkPassword(String password) {
        return checkPattern("^[A-Za-z0-9]{6,16}$", password);
    }

    /**
     * True when the whole text matches the regular expression; null text never matches.
     */
    public static boolean checkPattern(String regex, String str) {
        return str != null && Pattern.compile(regex).matcher(str).matches();
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static boolean isSdcardExist() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * The name of the folder holding the file, e.g. "/sdcard/DCIM/Camera/a.jpg" gives "Camera".
     */
    public static String getDir(String path) {
        String dir = path.substring(0, path.lastIndexOf("/"));
        return dir.substring(dir.lastIndexOf("/") + 1);
    }

    public static boolean isZh(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        return locale.getLanguage().startsWith("zh");
    }

    /**
     * Opens the camera for a photo written to external storage + pathPrefix + time + ".jpg". The
     * file's path is left in the activity's intent extra "path" for onActivityResult to read.
     */
    public static void goCamera(Activity activity, String pathPrefix, int requestCode) {
        String path = Environment.getExternalStorageDirectory().getPath() + pathPrefix
                + System.currentTimeMillis() + ".jpg";
        File file = new File(path);
        file.getParentFile().mkdirs();
        activity.getIntent().putExtra("path", path);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Covers the container with the loading view until hideLoadingFragment is called with the
     * same tag.
     */
    public static void showLoadingFragment(FragmentManager fm, int containerId, String tag) {
        fm.beginTransaction().add(containerId, new LoadingFragment(), tag).commit();
    }

    /**
     * Removes the loading view added under tag. commit() throws IllegalStateException once the
     * activity has saved its state; callers catch it and retry later. A null fm (the caller's
     * fragment is no longer attached: its screen was left or recreated) has nothing to remove.
     */
    public static void hideLoadingFragment(FragmentManager fm, String tag) {
        if (fm == null) {
            return;
        }
        Fragment fragment = fm.findFragmentByTag(tag);
        if (fragment != null) {
            fm.beginTransaction().remove(fragment).commit();
        }
    }

    /**
     * Shows the loading view in the container, then, once it is on screen, runs the work and
     * removes the view again.
     */
    public static void loadingFragment(FragmentManager fm, int containerId, LoadingFragmentExecute execute) {
        LoadingFragment fragment = new LoadingFragment();
        fragment.execute = execute;
        fm.beginTransaction().add(containerId, fragment).commit();
    }

    /**
     * Keywords are stored joined by commas, so a keyword holding a comma comes back split.
     */
    public static ArrayList<String> convertStringToList(String str) {
        ArrayList<String> list = new ArrayList<String>();
        if (isBlank(str)) {
            return list;
        }
        for (String item : str.split(LIST_SEPARATOR)) {
            if (item.length() > 0) {
                list.add(item);
            }
        }
        return list;
    }

    public static String convertListToString(ArrayList<String> list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            if (i > 0) {
                sb.append(LIST_SEPARATOR);
            }
            sb.append(list.get(i));
        }
        return sb.toString();
    }

    /**
     * The loading view (layout fragment_loading). With an execute callback it runs it after its
     * view is shown and then removes itself.
     */
    public static class LoadingFragment extends Fragment {
        LoadingFragmentExecute execute;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.fragment_loading, container, false);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            if (execute == null) {
                return;
            }
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    LoadingFragmentExecute work = execute;
                    execute = null;
                    work.execute();
                    if (isAdded()) {
                        getFragmentManager().beginTransaction().remove(LoadingFragment.this)
                                .commitAllowingStateLoss();
                    }
                }
            });
        }
    }
}
