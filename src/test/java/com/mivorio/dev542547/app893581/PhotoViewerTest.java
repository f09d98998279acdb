/*
 * Tests the photo viewer screen. It opens at a given position, swipes to pages that carry their
 * own title and caption, and uses the captions menu item to toggle every live page, including
 * after recreation. It also checks Up navigation to the index, which has no Up of its own. Pages
 * are reached through the pager adapter's fragment references.
 */
package com.mivorio.dev542547.app893581;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PhotoViewerTest {
    private static ActivityController<Gallery185319_Content> open(int position) {
        // index_position picks the page the viewer opens at.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Gallery185319_Content.class).putExtra("index_position", position);
        return Robolectric.buildActivity(Gallery185319_Content.class, intent).setup();
    }

    private static View page(Gallery185319_Content activity, int position) {
        // Reads the page's fragment from the adapter's references, which exist only for pages the
        // pager has created.
        return activity.pagerAdapter.fragmentRefs.get(position).get().getView();
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private static boolean captionsShown(Gallery185319_Content activity, int position) {
        return page(activity, position).findViewById(R.id.caption_panel).getVisibility() == View.VISIBLE;
    }

    @Test
    public void opensAtThePhotoAndSwipesToTheNextWithItsOwnTexts() throws Exception {
        Gallery185319_Content activity = open(1).get();
        assertEquals(1, activity.pager.getCurrentItem());
        View page = page(activity, 1);
        assertEquals("Green", text(page, R.id.photo_title));
        assertEquals("A green placeholder photo.", text(page, R.id.photo_caption));
        ImageView photo = (ImageView) page.findViewById(R.id.photo);
        Loop.until(() -> photo.getDrawable() != null);
        // 600 px is the full photo, wider than the 120 px thumbnails on the index.
        assertEquals(600, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());

        // Hides the captions before moving on, so page 2 must then show them hidden too.
        shadowOf(activity).clickMenuItem(R.id.captions);
        activity.pager.setCurrentItem(2);
        assertEquals("Blue", text(page(activity, 2), R.id.photo_title));
        assertEquals("A blue placeholder photo.", text(page(activity, 2), R.id.photo_caption));
        assertFalse(captionsShown(activity, 2));
    }

    @Test
    public void captionsItemTogglesEveryLivePageAndSurvivesRecreation() throws Exception {
        ActivityController<Gallery185319_Content> controller = open(0);
        Gallery185319_Content activity = controller.get();
        shadowOf(activity).clickMenuItem(R.id.captions);
        // Both the current page and its neighbour switch.
        assertFalse(captionsShown(activity, 0));
        assertFalse(captionsShown(activity, 1));
        // The current page fades; the others change at once.
        assertNotNull(page(activity, 0).findViewById(R.id.caption_panel).getAnimation());
        assertNull(page(activity, 1).findViewById(R.id.caption_panel).getAnimation());

        shadowOf(activity).clickMenuItem(R.id.captions);
        assertTrue(captionsShown(activity, 0));
        assertTrue(captionsShown(activity, 1));

        shadowOf(activity).clickMenuItem(R.id.captions);
        // Captions are hidden when the activity is recreated and must still be hidden afterwards.
        activity = controller.recreate().get();
        assertFalse(captionsShown(activity, 0));
        // The pager's pages come back from saved state and still show their photos.
        ImageView photo = (ImageView) page(activity, 0).findViewById(R.id.photo);
        // Recreated pages receive no loader and fetch the shared one, so their photos still load.
        Loop.until(() -> photo.getDrawable() != null);
        shadowOf(activity).clickMenuItem(R.id.captions);
        // Toggling still works after recreation and shows the captions again.
        assertTrue(captionsShown(activity, 0));
    }

    @Test
    public void upGoesFromTheViewerToTheIndexWhichHasNoUp() {
        Gallery185319_Content viewer = open(0).get();
        // The viewer has a reachable parent, so the home button shows as Up.
        assertTrue((viewer.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        shadowOf(viewer).clickMenuItem(android.R.id.home);
        Intent up = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Gallery185319.class.getName(), up.getComponent().getClassName());
        // CLEAR_TOP together with finish returns to an existing index instead of stacking a new
        // one above the viewer.
        assertTrue((up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(viewer.isFinishing());

        Gallery185319 index = Robolectric.buildActivity(Gallery185319.class).setup().get();
        // The index has no parent, so Up stays off.
        assertEquals(0, index.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
    }
}
