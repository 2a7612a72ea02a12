package com.my.target;

import android.view.Gravity;
import android.view.View;

import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

/** Snaps a horizontal list to the card at its centre, or with Gravity.START to the card at its start. */
public class GravitySnapHelper extends LinearSnapHelper {
    private int gravity;
    private RecyclerView recyclerView;

    public GravitySnapHelper(int gravity) {
        this.gravity = gravity;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    @Override
    public void attachToRecyclerView(RecyclerView recyclerView) {
        super.attachToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    public void smoothScrollToPosition(int position) {
        RecyclerView.LayoutManager layoutManager = recyclerView == null ? null : recyclerView.getLayoutManager();
        RecyclerView.SmoothScroller scroller = layoutManager == null ? null : createScroller(layoutManager);
        if (scroller != null) {
            scroller.setTargetPosition(position);
            layoutManager.startSmoothScroll(scroller);
        }
    }

    @Override
    public int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, View targetView) {
        if (gravity != Gravity.START) {
            return super.calculateDistanceToFinalSnap(layoutManager, targetView);
        }
        OrientationHelper helper = OrientationHelper.createHorizontalHelper(layoutManager);
        return new int[] {helper.getDecoratedStart(targetView) - helper.getStartAfterPadding(), 0};
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        if (gravity != Gravity.START) {
            return super.findSnapView(layoutManager);
        }
        if (recyclerView != null && !recyclerView.canScrollHorizontally(1)) {
            // at the end of the list: snapping to a start would move the last card back out of view
            return null;
        }
        OrientationHelper helper = OrientationHelper.createHorizontalHelper(layoutManager);
        View closest = null;
        int closestDistance = Integer.MAX_VALUE;
        for (int i = 0; i < layoutManager.getChildCount(); i++) {
            View child = layoutManager.getChildAt(i);
            int distance = Math.abs(helper.getDecoratedStart(child) - helper.getStartAfterPadding());
            if (distance < closestDistance) {
                closestDistance = distance;
                closest = child;
            }
        }
        return closest;
    }
}
