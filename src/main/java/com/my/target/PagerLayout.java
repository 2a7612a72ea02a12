/*
 * Hosts a horizontal, snapping card list and reports which pages are at least half visible. The
 * constructor connects a SnapLayoutManager and a SnapRecyclerView back to this layout. Each
 * finished layout and each stop of movement then runs updateVisibleItems, which drops mostly
 * hidden edge cards and passes the remaining positions to the listener. After a layout, the snap
 * gravity is switched between centre and start according to how wide a card is compared with this
 * layout.
 */
package com.my.target;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

public class PagerLayout extends FrameLayout implements
        SnapRecyclerView.MoveStopListener,
        SnapLayoutManager.LayoutListener,
        PagerView {

    private final SnapRecyclerView recyclerView;
    private final GravitySnapHelper snapHelper;
    private final LinearLayoutManager layoutManager;
    private PagerView.VisiblePagesListener listener;

    public PagerLayout(Context context) {
        super(context);
        recyclerView = new SnapRecyclerView(context);
        SnapLayoutManager layoutManager = new SnapLayoutManager(context);
        layoutManager.setLayoutListener(this);
        recyclerView.setLayoutManager(layoutManager);
        this.layoutManager = layoutManager;
        snapHelper = new GravitySnapHelper(Gravity.CENTER);
        snapHelper.attachToRecyclerView(recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setMoveStopListener(this);
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private void updateVisibleItems() {
        if (listener != null) {
            // These edge positions include partly shown cards; a negative value means nothing is
            // laid out, hence the check below.
            int leftVisible = layoutManager.findFirstVisibleItemPosition();
            int rightVisible = layoutManager.findLastVisibleItemPosition();

            if (leftVisible >= 0 && rightVisible >= 0) {
                View view = layoutManager.findViewByPosition(leftVisible);
                // An edge card under 50 percent visible is dropped, e.g. positions 2..4 with card
                // 2 only 30 percent shown become 3..4.
                if (isMostlyHidden(view)) leftVisible ++;
                view = layoutManager.findViewByPosition(rightVisible);
                if (isMostlyHidden(view)) rightVisible--;
                // Trimming a single mostly hidden card leaves left greater than right, so nothing
                // is reported.
                if(leftVisible <= rightVisible) {
                    int[] positions;
                    if (leftVisible == rightVisible) {
                        positions = new int[] { leftVisible };
                    } else {
                        positions = new int[rightVisible - leftVisible + 1];
                        for (int i = 0; i < positions.length; i++) {
                            positions[i] = leftVisible ++;
                        }
                    }
                    listener.onVisiblePages(positions);
                }
            }
        }
    }

    private boolean isMostlyHidden(View view) {
        return ViewUtils.getVisiblePercent(view) < 50;
    }

    @Override
    public boolean isPositionVisible(int position) {
        // Only fully visible positions count, so a partly shown card is treated as not visible.
        return position >= layoutManager.findFirstCompletelyVisibleItemPosition() && position <=  layoutManager.findLastCompletelyVisibleItemPosition();
    }

    @Override
    public void smoothScrollTo(int position) {
        snapHelper.smoothScrollToPosition(position);
    }

    @Override
    public void onLayoutDone() {
        View view = null;
        int fullVisiblePos = layoutManager.findFirstCompletelyVisibleItemPosition();
        if (fullVisiblePos >= 0) {
            view = layoutManager.findViewByPosition(fullVisiblePos);
        }
        // Centre snapping is used when this layout is at most 1.7 card widths, e.g. a 1000 px
        // layout with 600 px cards (1020). Wider layouts, or no fully visible card, snap to start.
        if(recyclerView.getChildCount() != 0 && view != null && getWidth() <= view.getWidth() * 1.7) {
            snapHelper.setGravity(Gravity.CENTER);
        } else {
            snapHelper.setGravity(Gravity.START);
        }
        updateVisibleItems();
    }

    @Override
    public void onMoveStop() {
        updateVisibleItems();
    }

    public void setAdapter(CardListAdapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void setListener(PagerView.VisiblePagesListener listener) {
        this.listener = listener;
    }
}
