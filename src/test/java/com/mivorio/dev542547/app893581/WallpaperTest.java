/*
 * Checks the set-as-wallpaper action of the photo viewer and the index under Robolectric. With
 * write permission, the shown asset photo must be copied into a Pictures subfolder, registered in
 * the media store and offered through a chooser that wraps ACTION_ATTACH_DATA. Without permission,
 * a rationale dialog or a permission request must come first, and the action must go on once the
 * grant arrives. When no chooser can be started, a registered wallpaper picker or WallpaperManager
 * must take over. A fake media store provider records inserted paths in a list that the assertions
 * read back to work out which content URI to expect.
 */
package com.mivorio.dev542547.app893581;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {
    private static final String PERMISSION = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private static final String[] PERMISSIONS = {PERMISSION};
    /**
     * photo(position) reads photo_<position + 1>.jpg from this asset folder, so position 2 maps to
     * photo_3.jpg.
     */
    private static final String PHOTOS = "Gallery185319/gallery_893581_542547_185319/";

    private final Application application = RuntimeEnvironment.getApplication();
    /**
     * Copies are expected here as wallpaper.jpg, then wallpaper1.jpg once that name is taken.
     */
    private final File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Powerful Lesson From Hen");

    /**
     * The media store as an app that targets SDK 28 sees it: it takes rows by their _data path.
     */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * The id of a row is its index here plus one, so the first path stored gets id 1; rows are
         * never removed.
         */
        final List<String> paths = new ArrayList<String>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Only selectionArgs[0] is read, as a path; the uri, projection, selection and sort
            // order are ignored, and a null or empty selectionArgs throws.
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id"});
            if (paths.contains(selectionArgs[0])) {
                // indexOf gives the first match, so a duplicated path still resolves to its
                // earliest id.
                cursor.addRow(new Object[]{paths.indexOf(selectionArgs[0]) + 1});
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            paths.add(values.getAsString("_data"));
            // The new id equals the list size after the add, so a first insert returns the given
            // URI with /1 appended.
            return ContentUris.withAppendedId(uri, paths.size());
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * Deletes and updates change no row and report zero.
         */
        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /**
     * A fresh provider with an empty list is made for each test instance and registered under the
     * media authority, so resolver calls on MediaStore URIs land here.
     */
    private final MediaStoreProvider mediaStore = Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);

    private Gallery185319_Content viewer(int position) {
        // The position travels as the "index_position" extra; setup() takes the activity through
        // create, start and resume.
        Intent intent = new Intent(application, Gallery185319_Content.class).putExtra("index_position", position);
        return Robolectric.buildActivity(Gallery185319_Content.class, intent).setup().get();
    }

    private byte[] photo(int position) throws Exception {
        return Files.readAllBytes(new File("src/main/assets/" + PHOTOS + "photo_" + (position + 1) + ".jpg").toPath());
    }

    private void assertOffersToSetAs(Activity activity, File copy) {
        // getNextStartedActivity removes the intent it returns, so each call checks the next start
        // in order.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(activity.getString(R.string.set_as_chooser_title), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("image/*", attach.getType());
        // The expected id is derived the way the provider assigns it: a path stored second gives
        // id 2; a path never stored gives -1 + 1 = 0.
        int id = mediaStore.paths.indexOf(copy.getAbsolutePath()) + 1;
        assertEquals(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id), attach.getData());
    }

    @Test
    public void withPermissionEachPhotoIsCopiedToPicturesAndOfferedToSetAs() throws Exception {
        shadowOf(application).grantPermissions(PERMISSION);
        Gallery185319_Content viewer = viewer(2);
        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
        assertArrayEquals(photo(2), Files.readAllBytes(new File(folder, "wallpaper.jpg").toPath()));
        assertOffersToSetAs(viewer, new File(folder, "wallpaper.jpg"));

        // A row that the media scanner made already is used as it is.
        mediaStore.paths.add(new File(folder, "wallpaper1.jpg").getAbsolutePath());
        ContextMenuBuilder viewerMenu = new ContextMenuBuilder(viewer);
        // The context menu is filled with no view or menu info, and its first item is taken to be
        // set as wallpaper.
        viewer.onCreateContextMenu(viewerMenu, null, null);
        viewer.onContextItemSelected(viewerMenu.getItem(0));
        assertArrayEquals(photo(2), Files.readAllBytes(new File(folder, "wallpaper1.jpg").toPath()));
        assertOffersToSetAs(viewer, new File(folder, "wallpaper1.jpg"));
        // Two rows, the inserted wallpaper.jpg and the pre-stored wallpaper1.jpg, show that the
        // second action inserted nothing.
        assertEquals(2, mediaStore.paths.size());
    }

    @Test
    public void withoutPermissionTheRationaleOrTheRequestComesFirst() throws Exception {
        shadowOf(application).denyPermissions(PERMISSION);
        // With the rationale flag on, a dialog must come before any permission request.
        shadowOf(application.getPackageManager()).setShouldShowRequestPermissionRationale(PERMISSION, true);
        Gallery185319_Content viewer = viewer(0);
        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(viewer.getString(R.string.file_save_permission_request), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Idling runs the work that the button click posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        // Declining the rationale must leave the permission unrequested.
        assertNull(shadowOf(viewer).getLastRequestedPermission());

        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest request = shadowOf(viewer).getLastRequestedPermission();
        assertArrayEquals(PERMISSIONS, request.requestedPermissions);
        // Earlier starts are dropped so that the null check below sees only what the denial
        // started.
        shadowOf(viewer).clearNextStartedActivities();
        // -1 is PERMISSION_DENIED; a denied result must start nothing.
        viewer.onRequestPermissionsResult(request.requestCode, PERMISSIONS, new int[]{-1});
        assertNull(shadowOf(viewer).getNextStartedActivity());
        shadowOf(application).grantPermissions(PERMISSION);
        // 0 is PERMISSION_GRANTED; the grant is set in the shadow first so that the permission
        // state agrees with the reported result.
        viewer.onRequestPermissionsResult(request.requestCode, PERMISSIONS, new int[]{0});
        assertOffersToSetAs(viewer, new File(folder, "wallpaper.jpg"));

        // The index asks the same way and goes on with the photo that was pressed.
        shadowOf(application).denyPermissions(PERMISSION);
        // With the rationale flag off, the request goes out directly, with no dialog.
        shadowOf(application.getPackageManager()).setShouldShowRequestPermissionRationale(PERMISSION, false);
        Gallery185319 index = Robolectric.buildActivity(Gallery185319.class).setup().get();
        ContextMenuBuilder indexMenu = new ContextMenuBuilder(index);
        // The second row of the list holds position 1, so photo_2.jpg is expected, under
        // wallpaper1.jpg because the viewer above already took wallpaper.jpg.
        index.recyclerView.getChildAt(1).createContextMenu(indexMenu);
        index.onContextItemSelected(indexMenu.getItem(0));
        request = shadowOf(index).getLastRequestedPermission();
        assertArrayEquals(PERMISSIONS, request.requestedPermissions);
        shadowOf(index).clearNextStartedActivities();
        shadowOf(application).grantPermissions(PERMISSION);
        index.onRequestPermissionsResult(request.requestCode, PERMISSIONS, new int[]{0});
        assertArrayEquals(photo(1), Files.readAllBytes(new File(folder, "wallpaper1.jpg").toPath()));
        assertOffersToSetAs(index, new File(folder, "wallpaper1.jpg"));
    }

    @Test
    public void withoutAChooserAWallpaperPickerOrTheStreamTakesOver() throws Exception {
        shadowOf(application).grantPermissions(PERMISSION);
        // With activity checks on, startActivity throws ActivityNotFoundException for an intent
        // that nothing resolves, so the chooser cannot start and the fallbacks are reached.
        shadowOf(application).checkActivities(true);
        ResolveInfo picker = new ResolveInfo();
        picker.activityInfo = new ActivityInfo();
        picker.activityInfo.packageName = "picker";
        picker.activityInfo.name = "Picker";
        // Only ACTION_SET_WALLPAPER resolves, to this picker.
        shadowOf(application.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SET_WALLPAPER), picker);
        Gallery185319_Content viewer = viewer(0);
        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
        assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(viewer).getNextStartedActivity().getAction());

        // With the picker removed, nothing resolves, so the photo must go straight to
        // WallpaperManager.
        shadowOf(application.getPackageManager()).removeResolveInfosForIntent(new Intent(Intent.ACTION_SET_WALLPAPER), "picker");
        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
        assertNotNull(shadowOf(WallpaperManager.getInstance(application)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        application.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        // Two change broadcasts but a single expected toast: only the first one after the set is
        // answered.
        application.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertTrue(ShadowToast.showedToast(viewer.getString(R.string.wallpaper_set_successfully)));
    }
}
