/*
 * Grid layout manager that adjusts its span count to the width of the RecyclerView it is attached
 * to. On attach it keeps a weak reference to the view and applies computeSpanCount to the
 * requested column count. If the view has no width yet, a one-shot global layout listener repeats
 * the computation after layout. With column scaling enabled, counts from the requested one upward
 * are tried to keep cell width near ScreenUtils' reference width divided by the requested count.
 */
package com.mivorio.dev542547.app893581;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

public class ColumnGridLayoutManager extends GridLayoutManager
{
    /**
     * Span count last asked for through setSpanCount; computeSpanCount starts from it.
     */
    protected int columnCount;
    /**
     * Weak so the manager does not keep the view alive; holds null while detached.
     */
    protected WeakReference<RecyclerView> recyclerViewRef = new WeakReference<RecyclerView>(null);

    public ColumnGridLayoutManager(Context context, int columnCount)
    {
        super(context, columnCount);
    }

    /**
     * Returns desiredColumnCount unchanged when detached, when the view has zero width, or when
     * scaling is off.
     */
    protected final int computeSpanCount(int desiredColumnCount)
    {
        final RecyclerView recyclerView = recyclerViewRef.get();
        if (recyclerView == null)
            return desiredColumnCount;

        if (recyclerView.getWidth() == 0)
        {
            // Each zero-width call adds a new listener that retries once layout has given the view
            // a width.
            recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new SpanCountUpdater(recyclerView));
            return desiredColumnCount;
        }

        final Context context = recyclerView.getContext();
        if (ScreenUtils.isColumnScalingEnabled(context))
        {
            final int recyclerWidth = recyclerView.getWidth();
            final int desiredCellSize = ScreenUtils.getReferenceWidth(context) / desiredColumnCount;

            // Try up to 9 column counts and keep the one whose cell width is closest to the desired size
            int minDelta = Integer.MAX_VALUE;
            int prevDelta = Integer.MAX_VALUE;
            int columnCount = desiredColumnCount;
            int testColumnCount = desiredColumnCount;
            for (int i = 0; i < 9; ++i, ++testColumnCount)
            {
                // Integer division per test count. Example: reference 1080 and desired 3 give cell
                // 360; width 1440 gives deltas 120 (3), 0 (4), 72 (5), and 72 exceeding the
                // previous 0 returns 4.
                final int newDelta = Math.abs(recyclerWidth / testColumnCount - desiredCellSize);
                if (newDelta < minDelta)
                {
                    columnCount = testColumnCount;
                    minDelta = newDelta;
                }
                else if (newDelta > prevDelta)
                    return columnCount;
                prevDelta = newDelta;
            }
            return columnCount;
        }
        recyclerView.getWidth();

        return desiredColumnCount;
    }

    @Override
    public void onAttachedToWindow(RecyclerView recyclerView)
    {
        super.onAttachedToWindow(recyclerView);
        // Must be set before computeSpanCount, which reads the reference.
        recyclerViewRef = new WeakReference<RecyclerView>(recyclerView);
        // Applied through super so columnCount keeps the requested value rather than the computed
        // one.
        super.setSpanCount(computeSpanCount(columnCount));
    }

    @Override
    public void onDetachedFromWindow(RecyclerView recyclerView, RecyclerView.Recycler recycler)
    {
        super.onDetachedFromWindow(recyclerView, recycler);
        // Later computations then return the requested count until the next attach.
        recyclerViewRef = new WeakReference<RecyclerView>(null);
    }

    @Override
    public void setSpanCount(int spanCount)
    {
        super.setSpanCount(spanCount);
        // Keeps columnCount equal to the count asked for, which recomputations start from. They
        // apply their result through super, so it is not raised again on the next attach.
        this.columnCount = spanCount;
    }

    /**
     * One-shot layout listener that removes itself before recomputing.
     */
    protected final class SpanCountUpdater implements ViewTreeObserver.OnGlobalLayoutListener
    {
        private RecyclerView recyclerView;

        public SpanCountUpdater(RecyclerView recyclerView)
        {
            this.recyclerView = recyclerView;
        }

        @Override
        public final void onGlobalLayout()
        {
            // The removal method name depends on the API level; the older name is deprecated from
            // Jelly Bean on.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
                //noinspection deprecation
                recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            else
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            // If the width is still 0, computeSpanCount registers another updater.
            ColumnGridLayoutManager.super.setSpanCount(computeSpanCount(columnCount));
        }
    }
}
