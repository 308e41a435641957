// Stand-in for the android-wheel widget's WheelView: a vertical picker showing rows around its current item, moved by dragging.
package kankan.wheel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.WheelViewAdapter;

public class WheelView extends LinearLayout {

    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private WheelViewAdapter viewAdapter;
    private int visibleItems = 5;
    private int currentItem;
    private boolean cyclic;
    private float lastTouchY;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        invalidateWheel(true);
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        viewAdapter = adapter;
        invalidateWheel(true);
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidateWheel(true);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    /**
     * An index outside the items wraps round when cyclic and is ignored otherwise. Listeners are
     * told only when the item really changes. Nothing is animated.
     */
    public void setCurrentItem(int index, boolean animated) {
        int count = viewAdapter == null ? 0 : viewAdapter.getItemsCount();
        if (count == 0) {
            return;
        }
        if (index < 0 || index >= count) {
            if (!cyclic) {
                return;
            }
            index = (index % count + count) % count;
        }
        if (index == currentItem) {
            return;
        }
        int old = currentItem;
        currentItem = index;
        invalidateWheel(true);
        for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
            listener.onChanged(this, old, index);
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    /**
     * Rebuilds the rows from the adapter, the current item in the middle. Row views are made
     * afresh each time, so no cache is kept whatever clearCaches says.
     */
    public void invalidateWheel(boolean clearCaches) {
        removeAllViews();
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            return;
        }
        int count = viewAdapter.getItemsCount();
        for (int offset = -(visibleItems / 2); offset <= (visibleItems - 1) / 2; offset++) {
            int index = currentItem + offset;
            boolean inRange = index >= 0 && index < count;
            if (!inRange && cyclic) {
                index = (index % count + count) % count;
                inRange = true;
            }
            // A row past either end keeps its space but shows nothing.
            View row = viewAdapter.getItem(inRange ? index : currentItem, null, this);
            row.setVisibility(inRange ? VISIBLE : INVISIBLE);
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        }
    }

    /**
     * Dragging up by one row's height moves to the next item, dragging down to the previous one.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = event.getY();
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float rowHeight = rowHeight();
                while (lastTouchY - event.getY() >= rowHeight) {
                    lastTouchY -= rowHeight;
                    setCurrentItem(currentItem + 1);
                }
                while (event.getY() - lastTouchY >= rowHeight) {
                    lastTouchY += rowHeight;
                    setCurrentItem(currentItem - 1);
                }
                break;
            default:
                break;
        }
        return true;
    }

    private float rowHeight() {
        float height = getHeight() / (float) visibleItems;
        return height > 0 ? height : ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }
}
