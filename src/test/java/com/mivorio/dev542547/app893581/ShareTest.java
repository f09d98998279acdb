/*
 * Tests sharing a photo. The viewer's share item, the viewer's long-press menu and the index's
 * long-press menu all launch a chooser around an ACTION_SEND of the photo's content URI. The app's
 * asset provider must serve that URI's bytes, type and metadata. A URI that names no asset fails
 * to open, though a query on it still returns one row.
 */
package com.mivorio.dev542547.app893581;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    private static final String PHOTO = "Gallery185319/gallery_893581_542547_185319/photo_2.jpg";
    /**
     * The URI is the provider's authority followed by the asset path, so it maps directly onto the
     * file under assets.
     */
    private static final Uri PHOTO_URI = Uri.parse("content://com.mivorio.dev542547.app893581.provider.FileAssetProvider/" + PHOTO);

    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    /**
     * Consumes the next started activity, so each share route has to be checked right after it
     * fires.
     */
    private static void assertSharesPhoto2(Activity activity) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(activity.getString(R.string.share_using), chooser.getStringExtra(Intent.EXTRA_TITLE));
        // The chooser carries the actual send intent as its EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        assertEquals(PHOTO_URI, send.getParcelableExtra(Intent.EXTRA_STREAM));
    }


    @Test
    public void eachShareActionSendsThePhotosContentUri() {
        // Position 1 is the photo PHOTO names, so all three routes share the same file.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Gallery185319_Content.class).putExtra("index_position", 1);
        Gallery185319_Content viewer = Robolectric.buildActivity(Gallery185319_Content.class, intent).setup().get();
        shadowOf(viewer).clickMenuItem(R.id.share);
        assertSharesPhoto2(viewer);

        ContextMenuBuilder viewerMenu = new ContextMenuBuilder(viewer);
        viewer.pagerAdapter.fragmentRefs.get(1).get().getView().findViewById(R.id.photo).createContextMenu(viewerMenu);
        // The second context item is share, as it is in the index's menu.
        viewer.onContextItemSelected(viewerMenu.getItem(1));
        assertSharesPhoto2(viewer);

        Gallery185319 index = Robolectric.buildActivity(Gallery185319.class).setup().get();
        ContextMenuBuilder indexMenu = new ContextMenuBuilder(index);
        index.recyclerView.getChildAt(1).createContextMenu(indexMenu);
        index.onContextItemSelected(indexMenu.getItem(1));
        assertSharesPhoto2(index);
    }

    @Test
    public void theProviderServesThePhoto() throws IOException {
        byte[] expected = read(RuntimeEnvironment.getApplication().getAssets().open(PHOTO));
        AssetFileDescriptor afd = resolver.openAssetFileDescriptor(PHOTO_URI, "r");
        // The descriptor must yield exactly the asset's bytes.
        assertArrayEquals(expected, read(afd.createInputStream()));
        AssetFileDescriptor typed = resolver.openTypedAssetFileDescriptor(PHOTO_URI, "image/*", null);
        assertArrayEquals(expected, read(typed.createInputStream()));
        assertEquals("image/jpeg", resolver.getType(PHOTO_URI));

        Cursor cursor = resolver.query(PHOTO_URI, null, null, null, null);
        assertEquals(1, cursor.getCount());
        cursor.moveToFirst();
        assertEquals("photo_2.jpg", cursor.getString(cursor.getColumnIndexOrThrow("_display_name")));
        assertEquals(expected.length, cursor.getLong(cursor.getColumnIndexOrThrow("_size")));
        assertEquals("image/jpeg", cursor.getString(cursor.getColumnIndexOrThrow("mime_type")));
        // _data holds only the file name, the same as _display_name.
        assertEquals("photo_2.jpg", cursor.getString(cursor.getColumnIndexOrThrow("_data")));
    }

    @Test
    public void aUriThatNamesNoAssetIsRefused() {
        Uri missing = Uri.parse("content://com.mivorio.dev542547.app893581.provider.FileAssetProvider/Gallery185319/none.jpg");
        try {
            resolver.openAssetFileDescriptor(missing, "r");
            fail();
        } catch (FileNotFoundException e) {
            // The message is the unable_to_open_file string filled in with the URI.
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.unable_to_open_file, missing), e.getMessage());
        }
        Cursor cursor = resolver.query(missing, null, null, null, null);
        // The query for a missing asset has no _size column, yet it still has a row to move to.
        assertEquals(-1, cursor.getColumnIndex("_size"));
        assertTrue(cursor.moveToFirst());
    }

    private static byte[] read(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Copies in 4096-byte chunks until read returns -1 at the end of the stream.
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
