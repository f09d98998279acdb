/*
 * Shared setup for the app's screens. onCreate applies a detail theme overlay when the subclass
 * asks for one, builds the layout through the subclass's setContentView, then shows or hides the
 * action bar and its Up arrow. Up starts the first named parent class with CLEAR_TOP and finishes
 * this screen. Subclasses supply the layout, the flags, the parent class names and the analytics
 * labels.
 */
package com.mivorio.dev542547.app893581;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of the app's screens: sets the content view, the action bar and Up to the parent screen.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (isDetailActivity()) {
            // Applied before super.onCreate and before setContentView inflates anything, so views
            // are built with the overridden theme attributes.
            getTheme().applyStyle(getDetailOverridesResId(), true);
        }
        super.onCreate(savedInstanceState);
        setContentView();
        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar returns null when the theme gives no action bar, and then both steps
        // are skipped.
        if (actionBar != null) {
            if (!isToolbarEnabled()) {
                actionBar.hide();
            }
            actionBar.setDisplayHomeAsUpEnabled(isParentReachable());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home && isParentReachable()) {
            // Only the first parent name is used, so the array must not be empty whenever
            // isParentReachable is true. CLEAR_TOP brings an existing parent forward and removes
            // the screens above it, and finish drops this one.
            Intent intent = new Intent().setClassName(this, getParentClassNamesArray()[0]);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected void setToolbarTitle(int resId) {
        setTitle(resId);
    }

    protected int getDetailOverridesResId() {
        // Default overlay for detail screens; subclasses may return another style.
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    /**
     * Called by the ad service once ads may load.
     */
    public void onDelayedAdLoad() {
    }

    protected abstract void setContentView();

    protected abstract boolean isToolbarEnabled();

    protected abstract boolean isParentReachable();

    protected abstract boolean isDetailActivity();

    public abstract String[] getParentClassNamesArray();

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    protected abstract boolean getHandleCustomWindowColor();

    /**
     * Tells whether an activity has a parent screen to go Up to.
     */
    public static class ParentChecker {
        /**
         * True when a class named in the activity's parent class names exists and is not the
         * activity's own class.
         */
        public boolean isReachable(MivorioActivity activity, String style) {
            // Names are tried in order. A name whose class cannot be loaded is skipped, and one
            // that names the activity's own class does not count.
            for (String name : activity.getParentClassNamesArray()) {
                try {
                    if (Class.forName(name) != activity.getClass()) {
                        return true;
                    }
                } catch (ClassNotFoundException e) {
                    // not reachable through this name
                }
            }
            return false;
        }
    }
}
