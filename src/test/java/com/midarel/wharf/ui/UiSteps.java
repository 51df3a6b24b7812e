package com.midarel.wharf.ui;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.midarel.cloth_wharf.R;
import com.midarel.wharf.TestSupport;
import com.midarel.wharf.manager.CartManager;
import com.midarel.wharf.manager.LoginManager;
import com.midarel.wharf.model.CartInfo;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Small user steps shared by the screen tests. */
public final class UiSteps {
    private UiSteps() {
    }

    /** Lays the activity out on a phone-sized screen, so list rows exist as views. */
    public static void layout(Activity activity) throws Exception {
        TestSupport.idleUntil(() -> true);
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 1600);
    }

    /** The fragment of this type that the activity holds; fails when it holds none. */
    public static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    /** How many fragments of this type the activity holds, e.g. after it was recreated. */
    public static int fragmentCount(FragmentActivity activity, Class<? extends Fragment> type) {
        int count = 0;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            count += type.isInstance(f) ? 1 : 0;
        }
        return count;
    }

    /** Whether the laid-out row at this position shows as chosen: its R.id.text view is selected. */
    public static boolean chosen(AdapterView<?> list, int position) {
        return list.getChildAt(position - list.getFirstVisiblePosition()).findViewById(R.id.text).isSelected();
    }

    /** Taps a view and lets the main looper run. */
    public static void tap(View view) throws Exception {
        view.performClick();
        TestSupport.idleUntil(() -> true);
    }

    /** Types the keyword into the search field and presses the keyboard's search key. */
    public static void search(Activity activity, EditText field, String keyword) throws Exception {
        field.requestFocus();
        shadowOf(activity).setCurrentFocus(field);
        field.setText(keyword);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestSupport.idleUntil(() -> true);
    }

    /** Waits until the latest toast shows this text. */
    public static void awaitToast(String text) throws Exception {
        TestSupport.idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The dialog shown last, which must be showing. */
    public static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        return dialog;
    }

    /** Taps the view showing this text inside the root, e.g. an action sheet item. */
    public static void tapText(View root, String text) throws Exception {
        View found = find(root, text);
        assertNotNull("no view shows " + text, found);
        tap(found);
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Loads the cart from the server into CartManager and gives its lines. */
    public static List<CartInfo> serverCart(Context context) throws Exception {
        Boolean[] done = new Boolean[1];
        CartManager.getInstance().getCartInfoList(context, LoginManager.getInstance().getUserId(context), ok -> done[0] = ok, false);
        TestSupport.idleUntil(() -> done[0] != null);
        return CartManager.getInstance().getCartInfoList();
    }

    /** Puts a cart line on the server the way the product screen does. */
    public static void addToCart(Context context, String skuId, String amount) throws Exception {
        CartInfo[] added = new CartInfo[1];
        CartManager.getInstance().addCart(context, LoginManager.getInstance().getUserId(context), skuId, amount,
                info -> added[0] = info, false);
        TestSupport.idleUntil(() -> added[0] != null);
    }
}
