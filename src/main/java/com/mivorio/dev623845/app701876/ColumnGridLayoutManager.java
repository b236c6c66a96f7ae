/*
 * Grid layout manager that raises its column count to suit the width of its RecyclerView. When
 * attached to a window, it keeps a weak reference to the view and sets the span count from
 * calculateSpanCount. If the view has no width yet, a one-shot global layout listener recomputes
 * and applies the count after the first layout. Detaching clears the reference, after which
 * calculations return the constructor's count unchanged.
 */
package com.mivorio.dev623845.app701876;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

public class ColumnGridLayoutManager extends GridLayoutManager
{
    /**
     * Held weakly so the manager does not keep a detached view alive; it is empty before
     * attachment and after detachment, which makes calculateSpanCount return its argument.
     */
    protected WeakReference<RecyclerView> recyclerView = new WeakReference<>(null);
    /**
     * The count given to the constructor, passed in as the minimum for each recalculation.
     */
    protected final int minSpanCount;

    public ColumnGridLayoutManager(Context context, int spanCount)
    {
        super(context, spanCount);
        this.minSpanCount = spanCount;
    }

    /**
     * Returns minSpanCount unless the view is attached, has a width and DeviceUtils allows an
     * automatic count; otherwise it searches upward from minSpanCount for the count whose column
     * width is closest to the base width divided by minSpanCount.
     */
    protected final int calculateSpanCount(int minSpanCount)
    {
        RecyclerView recyclerView = this.recyclerView.get();
        if (recyclerView == null)
            return minSpanCount;

        if (recyclerView.getWidth() == 0)
        {
            // Not laid out yet; recalculate once the view has a width.
            recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new SpanUpdateListener(recyclerView));
            return minSpanCount;
        }

        Context context = recyclerView.getContext();
        if (!DeviceUtils.isAutoColumnCount(context))
            return minSpanCount;

        int screenWidth = recyclerView.getWidth();
        int idealWidth = DeviceUtils.getColumnBaseWidth(context) / minSpanCount;

        // Pick the column count whose column width is closest to the ideal width.
        int spanCount = minSpanCount;
        int lastDiff = Integer.MAX_VALUE;
        int minDiff = Integer.MAX_VALUE;
        // Tries at most nine counts and stops once the difference starts growing again. Example:
        // width 1080, base width 720 and minimum 2 give an ideal of 360; 2 columns are 540 wide
        // (diff 180), 3 are 360 (diff 0, chosen), 4 are 270 (diff 90, above the last 0), so the
        // loop breaks and returns 3.
        for (int testCount = minSpanCount; testCount < minSpanCount + 9; testCount++)
        {
            int testWidth = screenWidth / testCount;
            int diff = Math.abs(testWidth - idealWidth);
            if (diff < minDiff)
            {
                spanCount = testCount;
                minDiff = diff;
            }
            else if (diff > lastDiff)
                break;
            lastDiff = diff;
        }
        return spanCount;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view)
    {
        super.onAttachedToWindow(view);
        this.recyclerView = new WeakReference<>(view);
        // Recomputed on every attachment, so a different width after reattaching yields a new
        // count.
        setSpanCount(calculateSpanCount(minSpanCount));
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler)
    {
        super.onDetachedFromWindow(view, recycler);
        this.recyclerView = new WeakReference<>(null);
    }

    /**
     * Removes itself on the first global layout so later layouts do not recompute again, then
     * applies the new count to the view's layout manager.
     */
    protected final class SpanUpdateListener implements ViewTreeObserver.OnGlobalLayoutListener
    {
        private RecyclerView recyclerView;
        public SpanUpdateListener(RecyclerView recyclerView)
        {
            this.recyclerView = recyclerView;
        }

        @SuppressWarnings("deprecation")
        @Override
        public final void onGlobalLayout()
        {
            RecyclerView recyclerView = this.recyclerView;

            // removeOnGlobalLayoutListener exists only from Jelly Bean on; earlier versions need
            // the deprecated name.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
                recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            else
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

            // The count comes from calculateSpanCount, which reads the manager's weak reference
            // rather than this listener's field.
            GridLayoutManager layoutManager = (GridLayoutManager)this.recyclerView.getLayoutManager();
            layoutManager.setSpanCount(calculateSpanCount(minSpanCount));
        }
    }
}
