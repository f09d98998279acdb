/*
 * Drives the gallery's index screen under Robolectric. It covers the title, the grid's three cells
 * and their decoded thumbnails, tapping a cell, the long-press menu, a late image reaching a
 * reused cell, and teardown. Each test gets a fresh activity from the field initialisers, already
 * through setup.
 */
package com.mivorio.dev542547.app893581;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.widget.ImageView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;


@RunWith(RobolectricTestRunner.class)
public class GalleryIndexTest {
    private final ActivityController<Gallery185319> controller = Robolectric.buildActivity(Gallery185319.class).setup();
    private final Gallery185319 activity = controller.get();
    /**
     * Cells are found by child index, which matches their positions here because all three cells
     * are laid out.
     */
    private final RecyclerView grid = (RecyclerView) activity.findViewById(R.id.recycler);

    private ImageView thumbnail(int position) {
        return (ImageView) grid.getChildAt(position).findViewById(R.id.thumbnail);
    }

    @Test
    public void launchShowsTheTitledGridOfDecodedThumbnails() throws Exception {
        assertEquals(activity.getString(R.string.Gallery185319_activity_title), activity.getSupportActionBar().getTitle());
        assertEquals(3, grid.getChildCount());
        // Thumbnails decode on the loader's single worker in request order, so once the last cell
        // has its drawable the earlier two have theirs too.
        Loop.until(() -> thumbnail(2).getDrawable() != null);
        BitmapDrawable green = (BitmapDrawable) thumbnail(1).getDrawable();
        assertEquals(120, green.getBitmap().getWidth());
        // Samples the centre pixel of the 120 px bitmap and checks that its green channel is high.
        assertTrue(Color.green(green.getBitmap().getPixel(60, 60)) > 100);
        // A null tag shows that the callback matched the path and set the drawable.
        assertNull(thumbnail(1).getTag());
        // The 4dp spacing between neighbouring cells, at Robolectric's density of 1.
        assertEquals(4, grid.getChildAt(1).getLeft() - grid.getChildAt(0).getRight());
    }

    @Test
    public void tappingACellOpensTheViewerAtThatPhoto() {
        grid.getChildAt(2).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Gallery185319_Content.class.getName(), started.getComponent().getClassName());
        // The viewer receives the cell's position in the index_position extra.
        assertEquals(2, started.getIntExtra("index_position", -1));
    }

    @Test
    public void longPressOffersWallpaperAndShareForThatPhoto() {
        ContextMenuBuilder menu = new ContextMenuBuilder(activity);
        grid.getChildAt(1).createContextMenu(menu);
        assertEquals(2, menu.size());
        MenuItem wallpaper = menu.getItem(0);
        MenuItem share = menu.getItem(1);
        assertEquals(activity.getString(R.string.photo_context_menu_wallpaper), wallpaper.getTitle());
        // Both items have id 1, so their ids alone cannot tell them apart.
        assertEquals(1, wallpaper.getItemId());
        assertEquals(activity.getString(R.string.photo_context_menu_share), share.getTitle());
        assertEquals(1, share.getItemId());
    }

    @Test
    public void aLateThumbnailLeavesACellThatNowWaitsForAnother() {
        ImageView recycled = thumbnail(0);
        recycled.setImageDrawable(null);
        // The cell now waits for photo 3, so a late callback for photo 1 must leave it empty.
        recycled.setTag("Gallery185319/gallery_893581_542547_185319/photo_3_thumb.jpg");
        new ImageLoadCallback(recycled, "Gallery185319/gallery_893581_542547_185319/photo_1_thumb.jpg").onLoaded(new BitmapDrawable());
        assertNull(recycled.getDrawable());
    }

    @Test
    public void leavingTheScreenDropsTheGridsAdapter() {
        controller.pause().stop().destroy();
        // Destroying the activity must detach the adapter from the grid.
        assertNull(grid.getAdapter());
    }
}
