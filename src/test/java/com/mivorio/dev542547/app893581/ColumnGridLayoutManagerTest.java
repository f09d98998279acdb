/*
 * Tests how ColumnGridLayoutManager picks its span count. It keeps the desired count until the
 * grid has a width. It then picks the count whose cell width is nearest the desired cell, which is
 * the portrait screen width divided by the desired count. It keeps the desired count when the
 * column_scaling_enabled resource is false.
 */
package com.mivorio.dev542547.app893581;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ColumnGridLayoutManagerTest {
    private final Activity activity = Robolectric.setupActivity(Activity.class);

    /**
     * Attaches a manager that desires 2 columns to a grid already 640 px wide. Robolectric's screen
     * is 320 px wide in portrait, so the desired cell is 160 px.
     */
    private static int spanCountAt640(Context context) {
        ColumnGridLayoutManager manager = new ColumnGridLayoutManager(context, 2);
        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(manager);
        recyclerView.layout(0, 0, 640, 100);
        // Called directly because the view is not in a window; the grid already has its 640 px
        // width at this point.
        manager.onAttachedToWindow(recyclerView);
        return manager.getSpanCount();
    }

    @Test
    public void withoutAWidthTheDesiredCountStaysUntilTheFirstLayout() {
        ColumnGridLayoutManager manager = new ColumnGridLayoutManager(activity, 2);
        RecyclerView recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(manager);
        activity.setContentView(recyclerView);
        assertEquals(2, manager.getSpanCount());
        recyclerView.layout(0, 0, 640, 100);
        // Fires the global layout callback once the grid is 640 px wide, and 640 / 160 gives 4
        // columns.
        recyclerView.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(4, manager.getSpanCount());
    }

    @Test
    public void withAWidthTheCountWhoseCellsAreNearestTheDesiredCellWins() {
        // 640 px: 2 columns give cells 160 px too wide, 3 give 53 px, 4 exactly, 5 worse again.
        assertEquals(4, spanCountAt640(activity));
    }

    @Test
    public void reattachingStartsAgainFromTheDesiredCount() {
        ColumnGridLayoutManager manager = new ColumnGridLayoutManager(activity, 2);
        RecyclerView recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(manager);
        recyclerView.layout(0, 0, 640, 100);
        activity.setContentView(recyclerView);
        // Attaching to the window with the width already set picks 4 at once.
        assertEquals(4, manager.getSpanCount());
        activity.setContentView(new View(activity));
        activity.setContentView(recyclerView);
        // Reattaching starts again from 2 over the same 640 px, so it lands on 4 again and not on
        // a count built from the previous 4.
        assertEquals(4, manager.getSpanCount());
    }

    @Test
    public void withScalingOffTheDesiredCountStays() {
        Context noScaling = new ContextWrapper(activity) {
            @Override
            public Resources getResources() {
                Resources resources = super.getResources();
                return new Resources(resources.getAssets(), resources.getDisplayMetrics(), resources.getConfiguration()) {
                    @Override
                    public boolean getBoolean(int id) {
                        // Reports column_scaling_enabled as false and passes every other boolean
                        // through unchanged.
                        return id != R.bool.column_scaling_enabled && super.getBoolean(id);
                    }
                };
            }
        };
        assertEquals(2, spanCountAt640(noScaling));
    }
}
