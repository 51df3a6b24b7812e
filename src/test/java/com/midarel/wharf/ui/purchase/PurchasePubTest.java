/*
 * Exercises the purchase publishing screen against the test server, with a MediaStore provider
 * served from a static list of file paths. setUp logs in, registers that provider and copies three
 * picture files onto external storage, two under DCIM/Camera and one under Download. The
 * GalleryInsert shadow, enabled only for the camera test, appends inserted images to the same
 * list. Tests fill the form, pick deadline, region and photos through the dialogs and fragments
 * the screen opens, publish, then fetch the saved request by the id handed to the success
 * fragment. Others check the order of release validations, the network and Wi-Fi-only guards, a
 * refused zero-day deadline and the upload task's dialog.
 */
package com.midarel.wharf.ui.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.midarel.cloth_wharf.R;
import com.midarel.lib.utils.CommonUtils;
import com.midarel.wharf.TestSupport;
import com.midarel.wharf.manager.PurchaseManager;
import com.midarel.wharf.manager.SettingManager;
import com.midarel.wharf.model.PurchaseInfo;
import com.midarel.wharf.net.action.ActionReceiverImpl;
import com.midarel.wharf.net.upload.JackUploadTask;
import com.midarel.wharf.net.upload.model.UploadVoice;
import com.midarel.wharf.ui.UiSteps;
import com.midarel.wharf.ui.gallery.AlbumGridFragment;
import com.midarel.wharf.ui.gallery.AlbumListFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/** Publishing a purchase request with album or camera photos, and editing one. */
@RunWith(RobolectricTestRunner.class)
public class PurchasePubTest extends TestSupport.ServerTest {
    /** The device's photo index as Robolectric allows: a MediaStore provider over real files. */
    public static class Photos extends ContentProvider {
        /**
         * Static so the GalleryInsert shadow and the tests share it with the provider instance
         * Robolectric creates; it outlives each test.
         */
        static final List<String> PATHS = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Only the DATA column is offered, and projection, selection and sort are ignored, so
            // every query returns every path in insertion order.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            for (String path : PATHS) {
                cursor.addRow(new Object[]{path});
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Nothing is stored here; added images reach the list through GalleryInsert.
            return null;
        }

        @Override
        public String getType(Uri uri) {
            // Every Uri reports PNG, matching the copied files.
            return "image/png";
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Adds a file to the photo index above; Robolectric's own insertImage can't decode files. */
    @Implements(MediaStore.Images.Media.class)
    public static class GalleryInsert {
        @Implementation
        protected static String insertImage(android.content.ContentResolver cr, String path, String name, String desc) {
            // Appends to the provider's list, so the next query returns the new photo too.
            Photos.PATHS.add(path);
            // The Uri ends with the new list size: with three seeded paths the first insert yields
            // .../media/4, and its path sits at index 3.
            return "content://media/external/images/media/" + Photos.PATHS.size();
        }
    }

    private PurchasePubActivity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.login(RuntimeEnvironment.getApplication());
        // Registers the provider under the MediaStore authority so the app's image queries reach
        // it.
        Robolectric.setupContentProvider(Photos.class, MediaStore.AUTHORITY);
        // Cleared first because the static list may still hold paths appended in an earlier test.
        Photos.PATHS.clear();
        Photos.PATHS.add(photo("DCIM/Camera/one.png"));
        Photos.PATHS.add(photo("DCIM/Camera/two.png"));
        Photos.PATHS.add(photo("Download/other.png"));
    }

    @After
    public void tearDown() {
        // Resets the Wi-Fi-only setting that releaseChecksRunInOrder turns on, since the
        // SettingManager singleton would carry it into later tests.
        SettingManager.getInstance().setOnlyWifi(false);
    }

    /** A real picture file on the device's storage. */
    static String photo(String name) throws Exception {
        // Resolves the name under external storage, creating parent folders, and overwrites any
        // earlier copy so repeated setUp calls don't fail.
        File file = new File(Environment.getExternalStorageDirectory(), name);
        file.getParentFile().mkdirs();
        Files.copy(Paths.get("stubs/server/shop-red.png"), file.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        return file.getPath();
    }

    private PurchasePubActivity open(Intent intent) throws Exception {
        activity = Robolectric.buildActivity(PurchasePubActivity.class, intent).setup().get();
        // The condition is already true; the call is kept for the idling it does before returning.
        TestSupport.idleUntil(() -> true);
        return activity;
    }

    /**
     * The form fragment, found by the tag the activity adds it under.
     */
    private PurchasePubFragment pub() {
        return (PurchasePubFragment) activity.getSupportFragmentManager().findFragmentByTag("PurchasePubFragment");
    }

    /**
     * Returns the first added fragment of the given class, or null; tests use null to check that a
     * fragment has closed.
     */
    private <T extends Fragment> T shown(Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Only added fragments count, so a fragment taken off the screen reads as null.
            if (type.isInstance(f) && f.isAdded()) {
                return type.cast(f);
            }
        }
        return null;
    }

    private String text(int id) {
        return ((TextView) pub().getView().findViewById(id)).getText().toString();
    }

    /**
     * Sets the text directly, without key events.
     */
    private void type(int id, String value) {
        ((EditText) pub().getView().findViewById(id)).setText(value);
    }

    private GridView grid() {
        return pub().getView().findViewById(R.id.image_grid);
    }

    /** Taps the grid's add tile and picks one of the action sheet's entries. */
    private void addPhotoBy(String entry) throws Exception {
        // Lays the activity out so the grid has child views to tap.
        UiSteps.layout(activity);
        GridView grid = grid();
        // The grid's last child is the add tile, whose tap opens the photo action sheet.
        UiSteps.tap(grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.img_main));
        // Picks the sheet entry by its visible text.
        UiSteps.tapText(UiSteps.dialog().getWindow().getDecorView(), entry);
    }

    /** Publishes and returns the saved request as the server has it. */
    private PurchaseInfo publish() throws Exception {
        // On success the screen shows PurchaseSuccessFragment, whose arguments carry the new or
        // edited request's id.
        UiSteps.tap(pub().getView().findViewById(R.id.immediately_release));
        TestSupport.idleUntil(() -> shown(PurchaseSuccessFragment.class) != null);
        String id = shown(PurchaseSuccessFragment.class).getArguments().getString("buyInfoId");
        PurchaseInfo[] saved = new PurchaseInfo[1];
        // Re-reads the request from the server, storing the callback's result in a one-element
        // array the lambda can write.
        PurchaseManager.getInstance().getPurchaseInfo(activity, null, id, info -> saved[0] = info);
        TestSupport.idleUntil(() -> saved[0] != null);
        return saved[0];
    }

    @Test
    public void publishWithAlbumPhotosDeadlineAndRegion() throws Exception {
        open(new Intent(RuntimeEnvironment.getApplication(), PurchasePubActivity.class));
        // Contact person and phone are already filled when the form opens.
        assertEquals("Li Wei", text(R.id.contact_person));
        assertEquals("13800138000", text(R.id.telephone));
        type(R.id.message_note, "Blue cotton twill for workwear");
        type(R.id.purchase_amount, "1200");

        UiSteps.tap(pub().getView().findViewById(R.id.deadline));
        DeadLineFragment deadline = shown(DeadLineFragment.class);
        // This preset is the one the next assertion shows as 14 days from today.
        UiSteps.tap(deadline.getView().findViewById(R.id.relative_two));
        UiSteps.tap(deadline.getView().findViewById(R.id.ok_btn));
        // The chosen deadline is shown as a yyyy-MM-dd date, here today plus 14 days.
        assertEquals(CommonUtils.formatDate(CommonUtils.dateAdd(14), "yyyy-MM-dd"), text(R.id.quote_view));

        UiSteps.tap(pub().getView().findViewById(R.id.province));
        // Confirms the region picker with whatever it selects by default; only a non-blank
        // province is required afterwards.
        UiSteps.tap(UiSteps.dialog().findViewById(com.midarel.lib.R.id.btn_confirm));
        assertTrue(text(R.id.province).trim().length() > 0);

        addPhotoBy("Choose from album");
        ListView albums = shown(AlbumListFragment.class).getView().findViewById(R.id.album_list);
        assertEquals(2, albums.getCount()); // DCIM/Camera and Download
        // Album order is not fixed, so the Camera album's position is found by comparing its name
        // with the folder of the first seeded path: 0 if it comes first, else 1.
        int camera = CommonUtils.getDir(Photos.PATHS.get(0)).equals(
                ((com.midarel.wharf.model.Album) albums.getAdapter().getItem(0)).getAlbumName()) ? 0 : 1;
        albums.performItemClick(null, camera, camera);
        // Lets the album grid fragment come up.
        TestSupport.idleUntil(() -> true);
        AlbumGridFragment album = shown(AlbumGridFragment.class);
        GridView photos = album.getView().findViewById(R.id.album_grid);
        assertEquals(2, photos.getCount());
        // Selects both Camera photos; right_text then confirms and closes the album fragment.
        photos.performItemClick(null, 0, 0);
        photos.performItemClick(null, 1, 1);
        UiSteps.tap(album.getView().findViewById(R.id.right_text));
        assertEquals(null, shown(AlbumGridFragment.class));
        assertEquals(3, grid().getAdapter().getCount()); // two photos and the add tile

        PurchaseInfo saved = publish();
        assertEquals("Blue cotton twill for workwear", saved.getPurchaseContent());
        assertEquals("1200", saved.getPurchaseNum());
        assertEquals("1", saved.getPurchaseState());
        // Both photos were uploaded, so the server keeps two image URLs.
        assertEquals(2, saved.getImageUrls().size());
        // Compared as formatted days so the time of day does not matter.
        assertEquals(CommonUtils.formatDate(CommonUtils.dateAdd(14), "yyyy-MM-dd"),
                CommonUtils.formatDate(saved.getEndDay(), "yyyy-MM-dd"));
        // the list entry kept on the phone has the two uploaded pictures, not the local copies
        assertEquals(2, PurchaseManager.getInstance().getAllInfoList().get(0).getImageUrls().size());
    }

    @Test
    public void theUploadDialogIsTheCallersChoiceAndClosesWhenAnUploadFails() throws Exception {
        open(new Intent(RuntimeEnvironment.getApplication(), PurchasePubActivity.class));
        // Reports every response as handled and ignores failures; its context is the activity,
        // where a task dialog would show.
        ActionReceiverImpl receiver = new ActionReceiverImpl() {
            @Override
            public Context getReceiverContext() {
                return activity;
            }

            @Override
            public boolean response(String json) {
                return true;
            }

            @Override
            public void onFailed(int errorCode) {
            }
        };
        // Kept so the next assertion can tell whether the task showed a new dialog.
        Dialog before = ShadowDialog.getLatestDialog();
        // With both flags false and nothing to upload, no new dialog appears.
        new JackUploadTask(-1, receiver, false, false).execute();
        assertSame(before, ShadowDialog.getLatestDialog());

        // The two-argument constructor shows the loading dialog.
        JackUploadTask upload = new JackUploadTask(-1, receiver);
        // none.amr is never created, so this upload fails; the dialog must still close when the
        // task finishes.
        upload.execute(new UploadVoice(new File(Environment.getExternalStorageDirectory(), "none.amr").getPath(), "buy"));
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        TestSupport.idleUntil(() -> upload.getStatus() == AsyncTask.Status.FINISHED);
        assertFalse(loading.isShowing());
    }

    @Test
    @Config(shadows = PurchasePubTest.GalleryInsert.class)
    public void editMyRequestAddingACameraPhoto() throws Exception {
        // The id extra opens the form in edit mode for request 303, loaded from the server.
        open(new Intent(RuntimeEnvironment.getApplication(), PurchasePubActivity.class).putExtra("buyInfoId", "303"));
        TestSupport.idleUntil(() -> text(R.id.message_note).equals("16mm silk crepe, ivory"));
        assertEquals("300", text(R.id.purchase_amount));
        type(R.id.purchase_amount, "450");

        addPhotoBy("Take a photo");
        // The shadow records the camera intent instead of launching anything.
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // the camera writes its picture where it was asked to, then answers OK
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writes a picture to the Uri the app asked for, since no camera runs.
        Files.copy(Paths.get("stubs/server/shop-blue.png"), Paths.get(output.getPath()));
        // Delivers RESULT_OK with no data intent, so the app must read the file at the path it
        // chose.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // One photo plus the add tile.
        assertEquals(2, grid().getAdapter().getCount());
        // Index 3 follows the three seeded paths, so the captured picture went through
        // insertImage.
        assertEquals(output.getPath(), Photos.PATHS.get(3)); // now in the gallery too

        PurchaseInfo saved = publish();
        // Editing keeps the same id rather than creating a new request.
        assertEquals("303", saved.getPurchaseId());
        assertEquals("450", saved.getPurchaseNum());
        assertEquals(1, saved.getImageUrls().size());
    }

    @Test
    public void releaseChecksRunInOrder() throws Exception {
        open(new Intent(RuntimeEnvironment.getApplication(), PurchasePubActivity.class));
        // Each row gives message, contact, phone and amount, then the toast expected on release.
        // Each row mends the previous failure while later fields stay invalid, so the toasts match
        // only if the checks run in this order; for example the first row's empty message wins
        // over its empty amount.
        String[][] steps = {
                {"", "x", "13800138000", "", "Please describe what you want to buy"},
                {"cotton", "", "13800138000", "", "Please enter the contact person"},
                {"cotton", "Li Wei", "", "", "Please enter the contact phone"},
                {"cotton", "Li Wei", "1380", "", "The phone number is not valid"},
                {"cotton", "Li Wei", "13800138000", "0", "Please enter the amount"},
                {"cotton", "Li Wei", "13800138000", "10", "Please add at least one photo"},
        };
        for (String[] step : steps) {
            type(R.id.message_note, step[0]);
            type(R.id.contact_person, step[1]);
            type(R.id.telephone, step[2]);
            type(R.id.purchase_amount, step[3]);
            UiSteps.tap(pub().getView().findViewById(R.id.immediately_release));
            assertEquals(step[4], ShadowToast.getTextOfLatestToast());
        }
        // Supplies a photo directly so the photo check passes and the network checks are reached.
        pub().setSelectImages(new String[]{"file://" + Photos.PATHS.get(0)});

        ConnectivityManager net = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept to restore the network afterwards.
        android.net.NetworkInfo mobile = net.getActiveNetworkInfo();
        // With no active network, release fails with the library's network error text.
        shadowOf(net).setActiveNetworkInfo(null);
        UiSteps.tap(pub().getView().findViewById(R.id.immediately_release));
        assertEquals(activity.getString(com.midarel.lib.R.string.message_option_net_error), ShadowToast.getTextOfLatestToast());

        shadowOf(net).setActiveNetworkInfo(mobile);
        // With the network back and Wi-Fi-only on, release is refused, so the active network must
        // not count as Wi-Fi here.
        SettingManager.getInstance().setOnlyWifi(true);
        UiSteps.tap(pub().getView().findViewById(R.id.immediately_release));
        assertEquals("目前您设置为仅WIFI下发布", ShadowToast.getTextOfLatestToast());
        // Neither refusal reached publishing.
        assertEquals(null, shown(PurchaseSuccessFragment.class));
    }

    @Test
    public void aZeroDeadlineIsRefused() throws Exception {
        open(new Intent(RuntimeEnvironment.getApplication(), PurchasePubActivity.class));
        String before = text(R.id.quote_view);
        UiSteps.tap(pub().getView().findViewById(R.id.deadline));
        DeadLineFragment deadline = shown(DeadLineFragment.class);
        ((EditText) deadline.getView().findViewById(R.id.edit_view)).setText("0");
        UiSteps.tap(deadline.getView().findViewById(R.id.ok_btn));
        assertEquals("The deadline must be at least one day", ShadowToast.getTextOfLatestToast());
        // After the refusal the fragment stays open and the shown deadline is unchanged.
        assertNotNull(shown(DeadLineFragment.class));
        assertEquals(before, text(R.id.quote_view));
    }
}
