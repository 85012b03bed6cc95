// Stands in for com.sothree.slidinguppanel:library 3.4.0 (SlidingUpPanelLayout by Umano), which is
// built on the old android.support packages and cannot run here. Only the members the app calls.
package com.sothree.slidinguppanel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A layout of two children: the first is the main content, filling the layout; the second is the
 * panel, which slides up over it. Collapsed, only the panel height shows at the bottom; anchored,
 * half of the panel shows; expanded, the panel covers the layout; hidden, the panel is gone. With
 * touch enabled, the panel follows a vertical drag and settles on the nearest state.
 */
public class SlidingUpPanelLayout extends ViewGroup {

    public enum PanelState {
        EXPANDED,
        COLLAPSED,
        ANCHORED,
        HIDDEN,
        DRAGGING
    }

    public interface PanelSlideListener {
        void onPanelSlide(View panel, float slideOffset);

        void onPanelStateChanged(View panel, PanelState previousState, PanelState newState);
    }

    private static final int DEFAULT_PANEL_HEIGHT_DP = 68;
    /**
     * Half the panel shows when anchored; the library's anchor point defaults to 1.0 unless set,
     * which makes ANCHORED the same as EXPANDED there.
     */
    private static final float ANCHOR_POINT = 0.5f;
    private static final int TOUCH_SLOP_DP = 8;

    private final List<PanelSlideListener> listeners = new CopyOnWriteArrayList<>();
    private PanelState panelState = PanelState.COLLAPSED;
    private int panelHeight;
    private boolean touchEnabled = true;
    /** 0 collapsed, 1 expanded; where the panel stands now. */
    private float slideOffset;

    private float downY;
    private float downOffset;
    private boolean dragging;
    private final int touchSlop;

    public SlidingUpPanelLayout(Context context) {
        this(context, null);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The attributes are ignored, so XML settings such as the panel height have no effect
        // here, unlike the library, which reads them; only setPanelHeight changes the height.
        float density = context.getResources().getDisplayMetrics().density;
        panelHeight = (int) (DEFAULT_PANEL_HEIGHT_DP * density + 0.5f);
        touchSlop = (int) (TOUCH_SLOP_DP * density + 0.5f);
    }

    public void addPanelSlideListener(PanelSlideListener listener) {
        listeners.add(listener);
    }

    public void removePanelSlideListener(PanelSlideListener listener) {
        listeners.remove(listener);
    }

    public PanelState getPanelState() {
        return panelState;
    }

    /** Moves the panel to the state at once and tells the listeners. DRAGGING is not settable. */
    public void setPanelState(PanelState state) {
        if (state == null || state == PanelState.DRAGGING) {
            throw new IllegalArgumentException("Panel state cannot be null or DRAGGING.");
        }
        if (state == panelState) {
            return;
        }
        View panel = getPanel();
        if (panel != null) {
            // Hidden means GONE here, and the offset stays at the collapsed 0, whereas the library
            // slides the panel below the bottom edge.
            panel.setVisibility(state == PanelState.HIDDEN ? View.GONE : View.VISIBLE);
        }
        // The panel jumps to its new offset and listeners hear the new state at once, whereas the
        // library animates the slide once laid out and reports the state when it settles.
        slideOffset = offsetOf(state);
        requestLayout();
        applySlide();
        setStateInternal(state);
    }

    public boolean isTouchEnabled() {
        return touchEnabled;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public int getPanelHeight() {
        return panelHeight;
    }

    public void setPanelHeight(int height) {
        panelHeight = height;
        requestLayout();
    }

    private static float offsetOf(PanelState state) {
        switch (state) {
            case EXPANDED:
                return 1f;
            case ANCHORED:
                return ANCHOR_POINT;
            case HIDDEN:
                return 0f;
            default:
                return 0f;
        }
    }

    private View getPanel() {
        return getChildCount() > 1 ? getChildAt(1) : null;
    }

    private void setStateInternal(PanelState state) {
        PanelState previous = panelState;
        if (previous == state) {
            return;
        }
        panelState = state;
        View panel = getPanel();
        for (PanelSlideListener listener : listeners) {
            listener.onPanelStateChanged(panel, previous, state);
        }
    }

    private void applySlide() {
        View panel = getPanel();
        if (panel != null && panel.getVisibility() != View.GONE && getHeight() > 0) {
            int top = panelTop(slideOffset);
            panel.offsetTopAndBottom(top - panel.getTop());
        }
        for (PanelSlideListener listener : listeners) {
            listener.onPanelSlide(panel, slideOffset);
        }
    }

    /** The panel's top edge for a slide offset: bottom minus panel height when collapsed, 0 expanded. */
    private int panelTop(float offset) {
        int collapsedTop = getHeight() - getPaddingBottom() - panelHeight;
        int expandedTop = getPaddingTop();
        return (int) (collapsedTop + (expandedTop - collapsedTop) * offset);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int innerWidth = Math.max(0, width - getPaddingLeft() - getPaddingRight());
        int innerHeight = Math.max(0, height - getPaddingTop() - getPaddingBottom());
        View main = getChildCount() > 0 ? getChildAt(0) : null;
        View panel = getPanel();
        if (main != null && main.getVisibility() != View.GONE) {
            // The main content leaves room for the collapsed panel unless the panel is hidden.
            int mainHeight = innerHeight;
            if (panel != null && panel.getVisibility() != View.GONE) {
                mainHeight = Math.max(0, innerHeight - panelHeight);
            }
            main.measure(MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(mainHeight, MeasureSpec.EXACTLY));
        }
        if (panel != null && panel.getVisibility() != View.GONE) {
            panel.measure(MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(innerHeight, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        View main = getChildCount() > 0 ? getChildAt(0) : null;
        if (main != null && main.getVisibility() != View.GONE) {
            main.layout(left, getPaddingTop(), left + main.getMeasuredWidth(),
                    getPaddingTop() + main.getMeasuredHeight());
        }
        View panel = getPanel();
        if (panel != null && panel.getVisibility() != View.GONE) {
            int top = getPanelTopOnLayout(b - t);
            panel.layout(left, top, left + panel.getMeasuredWidth(), top + panel.getMeasuredHeight());
        }
    }

    private int getPanelTopOnLayout(int height) {
        int collapsedTop = height - getPaddingBottom() - panelHeight;
        int expandedTop = getPaddingTop();
        return (int) (collapsedTop + (expandedTop - collapsedTop) * slideOffset);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Any touch on the panel can start a drag here, while the library limits dragging to the
        // drag view when one is set.
        if (!touchEnabled || !isOnPanel(ev)) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                downOffset = slideOffset;
                dragging = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getY() - downY) > touchSlop) {
                    dragging = true;
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!touchEnabled || getPanel() == null || panelState == PanelState.HIDDEN) {
            return false;
        }
        float range = Math.max(1, panelTop(0f) - panelTop(1f));
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                downOffset = slideOffset;
                dragging = false;
                return isOnPanel(ev);
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(ev.getY() - downY) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    slideOffset = Math.max(0f, Math.min(1f, downOffset + (downY - ev.getY()) / range));
                    setStateInternal(PanelState.DRAGGING);
                    applySlide();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // The panel settles by position alone, at 0.75 and 0.25, so a release at 0.6
                    // anchors; the library also weighs fling velocity and its anchor point.
                    PanelState target = slideOffset >= 0.75f ? PanelState.EXPANDED
                            : slideOffset >= 0.25f ? PanelState.ANCHORED : PanelState.COLLAPSED;
                    slideOffset = offsetOf(target);
                    applySlide();
                    setStateInternal(target);
                    requestLayout();
                }
                return true;
            default:
                return true;
        }
    }

    private boolean isOnPanel(MotionEvent ev) {
        View panel = getPanel();
        if (panel == null || panel.getVisibility() == View.GONE) {
            return false;
        }
        float y = ev.getY();
        return y >= panel.getTop() && y < panel.getBottom();
    }
}
