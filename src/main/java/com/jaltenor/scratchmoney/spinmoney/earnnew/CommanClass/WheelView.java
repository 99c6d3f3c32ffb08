/*
 * Draws a vertical reel of adapter item views straight onto its own canvas and animates it in
 * whole and fractional rows. scroll() drives a ValueAnimator, and each frame goes through moveTo.
 * moveTo splits the animated row count into a new current item, set through setCurrentItem so
 * change listeners fire, and a fractional rowOffset that onDraw adds to each row's position. Item
 * views come from the adapter and are kept one per drawn row in rowViews for reuse. They are
 * measured and laid out by hand because they are never attached as children. onMeasure sizes the
 * view to one item's width and visibleItems item heights.
 */
package com.jaltenor.scratchmoney.spinmoney.earnnew.CommanClass;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

import com.jaltenor.scratchmoney.spinmoney.earnnew.wheel.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A reel: the adapter's items stacked vertically, the current item in the middle and
 * visibleItems rows in view. Only scroll() moves it (there is no dragging). Scrolling by n items
 * moves the items down n rows, so the current item becomes current - n (a negative n runs the
 * reel upwards); a cyclic wheel wraps round, any other stops at its first and last item.
 */
public class WheelView extends View {

    /**
     * Supplies the item count and item views; while it is null or empty, scrolling, setCurrentItem
     * and drawing do nothing.
     */
    private WheelViewAdapter adapter;
    /**
     * Index of the item drawn in the middle row, kept in 0..count-1 by normalize whenever it is
     * set through setCurrentItem.
     */
    private int currentItem = 0;
    /**
     * Rows that fit in the measured height; onDraw draws visibleItems / 2 + 1 rows on each side of
     * the middle one.
     */
    private int visibleItems = 5;
    private boolean cyclic = false;

    /** Part of a row (-1..1) the items are drawn below their rest position while scrolling. */
    private float rowOffset = 0;
    /**
     * The running scroll animator, or null when idle; onAnimationEnd compares against it to tell
     * the current scroll from a replaced one.
     */
    private ValueAnimator scroller;

    /**
     * Notified from setCurrentItem in the order added; a listener added twice is called twice.
     */
    private final List<WheelChangeListener> changingListeners = new ArrayList<WheelChangeListener>();
    private final List<WheelScrollListener> scrollingListeners = new ArrayList<WheelScrollListener>();

    /** Parent handed to the adapter; item views are drawn by this view, never attached to it. */
    private final LinearLayout itemsLayout;
    /** The view drawn in each row, handed back to the adapter for reuse. */
    private final List<View> rowViews = new ArrayList<View>();

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Created once and never added to the view tree. Passing it as the parent lets an adapter
        // give its views layout params, which getRowView reads to size them.
        itemsLayout = new LinearLayout(context);
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        this.adapter = adapter;
        // Cached row views came from the old adapter, so they are dropped rather than offered for
        // reuse; currentItem goes back to 0 without notifying change listeners.
        rowViews.clear();
        currentItem = 0;
        requestLayout();
        invalidate();
    }

    public void setVisibleItems(int count) {
        // requestLayout is needed because the measured height is item height times this count.
        visibleItems = count;
        requestLayout();
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        // Only a redraw is needed, since wrapping changes which rows are drawn but not the size.
        this.cyclic = cyclic;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        // Without this check normalize would divide by a zero count.
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        // Wraps when cyclic and clamps otherwise: with 10 items, -1 becomes 9 when cyclic and 0
        // when not. Listeners fire only when the result differs from the current item, and one
        // call reports a jump of several rows at once.
        int item = normalize(index);
        if (item != currentItem) {
            int old = currentItem;
            currentItem = item;
            for (WheelChangeListener listener : changingListeners) {
                listener.onChanged(this, old, item);
            }
            invalidate();
        }
    }

    public void addChangingListener(WheelChangeListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(WheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    /**
     * Turns the wheel by itemsToScroll rows over timeMs, slowing down towards the end, and stops
     * on the item it lands on. A scroll still running is ended where it is first.
     */
    public void scroll(int itemsToScroll, int timeMs) {
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        if (scroller != null) {
            // cancel() makes the old animator run its onAnimationEnd while scroller still points
            // at it. So its finished listeners run and rowOffset resets before the new scroll
            // reports started.
            scroller.cancel();
        }
        // Captured so every frame places the wheel from the same start; the animated value is the
        // total rows moved so far, not a step since the last frame.
        final int startItem = currentItem;
        final ValueAnimator animator = ValueAnimator.ofFloat(0f, itemsToScroll);
        animator.setDuration(timeMs);
        // DecelerateInterpolator moves most rows early, so rows change quickly at first and the
        // last one slowly.
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                moveTo(startItem, (Float) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // An end event from an animator that is no longer scroller is ignored, so it
                // cannot reset the offset or report finished for a newer scroll.
                if (scroller != animator) {
                    return;
                }
                scroller = null;
                // Any fraction left from the last frame snaps back, so the current item comes to
                // rest exactly in the middle row.
                rowOffset = 0;
                invalidate();
                for (WheelScrollListener listener : scrollingListeners) {
                    listener.onScrollingFinished(WheelView.this);
                }
            }
        });
        // Set before the listeners run and start() is called, so the end listener's comparison
        // matches this animator.
        scroller = animator;
        for (WheelScrollListener listener : scrollingListeners) {
            listener.onScrollingStarted(this);
        }
        animator.start();
    }

    /** Places the wheel rows rows below startItem (whole rows change the current item). */
    private void moveTo(int startItem, float rows) {
        // The cast truncates toward zero. From item 5, rows 2.4 gives current item 3 drawn 0.4 of
        // a row low, and rows -1.3 gives item 6 drawn 0.3 of a row high. Without cyclic, a target
        // before 0 or past the last item gets no offset and is clamped by setCurrentItem, so the
        // wheel rests at its end.
        int whole = (int) rows;
        int item = startItem - whole;
        if (!cyclic && (item < 0 || item >= adapter.getItemsCount())) {
            rowOffset = 0;
        } else {
            rowOffset = rows - whole;
        }
        setCurrentItem(item);
        invalidate();
    }

    private int normalize(int index) {
        // Needs count > 0, which every caller checks first.
        int count = adapter.getItemsCount();
        if (cyclic) {
            // Java's % keeps the sign of the index, so count is added and % applied again: with 10
            // items, -1 maps to 9 and 23 to 3.
            return ((index % count) + count) % count;
        }
        return Math.max(0, Math.min(count - 1, index));
    }

    /** The view for index drawn in the given row, measured and laid out at its own size. */
    private View getRowView(int row, int index) {
        // Pads with nulls so slot row exists; a null slot gives the adapter no view to reuse.
        while (rowViews.size() <= row) {
            rowViews.add(null);
        }
        View view = adapter.getItem(index, rowViews.get(row), itemsLayout);
        rowViews.set(row, view);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // A positive width or height in the layout params is used exactly. MATCH_PARENT or
        // WRAP_CONTENT (both negative), zero or missing params let the view measure at its natural
        // size.
        int widthSpec = params != null && params.width > 0
                ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int heightSpec = params != null && params.height > 0
                ? MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        view.measure(widthSpec, heightSpec);
        // Laid out at the origin; onDraw positions it by translating the canvas.
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        return view;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int itemWidth = 0;
        int itemHeight = 0;
        if (adapter != null && adapter.getItemsCount() > 0) {
            // The current item's view, held in slot 0, sets the size. For example, 60 px items
            // with 5 visible and no padding ask for a height of 300 px.
            View item = getRowView(0, currentItem);
            itemWidth = item.getMeasuredWidth();
            itemHeight = item.getMeasuredHeight();
        }
        int width = itemWidth + getPaddingLeft() + getPaddingRight();
        int height = itemHeight * visibleItems + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int innerWidth = getWidth() - left - getPaddingRight();
        int innerHeight = getHeight() - top - getPaddingBottom();
        // All rows are spaced by the current item's height.
        int itemHeight = getRowView(0, currentItem).getMeasuredHeight();
        if (itemHeight <= 0) {
            return;
        }
        float centerY = top + innerHeight / 2f;
        // One row more on each side than fits, so rows scrolling in are drawn too.
        int half = visibleItems / 2 + 1;

        canvas.save();
        // Clipping keeps the extra rows above and below from drawing over the padding.
        canvas.clipRect(left, top, left + innerWidth, top + innerHeight);
        // With 5 visible, half is 3: rows -3..3 are drawn, seven views held in slots 0..6, with
        // row 0 in the middle.
        for (int row = -half; row <= half; row++) {
            int index = currentItem + row;
            // Past the ends of a non-cyclic wheel the rows are left empty instead of wrapping.
            if (!cyclic && (index < 0 || index >= adapter.getItemsCount())) {
                continue;
            }
            View item = getRowView(row + half, normalize(index));
            // With inner height 300, item height 60 and no top padding, centerY is 150, the
            // current row's top is 120 and the row above starts at 60. A rowOffset of 0.4 moves
            // every row 24 px down.
            float itemTop = centerY - itemHeight / 2f + (row + rowOffset) * itemHeight;
            canvas.save();
            // Centres each item horizontally inside the padding.
            canvas.translate(left + (innerWidth - item.getMeasuredWidth()) / 2f, itemTop);
            item.draw(canvas);
            canvas.restore();
        }
        canvas.restore();
    }
}
