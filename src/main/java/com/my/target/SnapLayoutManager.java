/*
 * Lays cards out in a horizontal row, sizing each to at most 70 percent of the list width and
 * calling a listener after every completed layout.
 */
package com.my.target;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class SnapLayoutManager extends LinearLayoutManager {

    private SnapLayoutManager.LayoutListener layoutListener;

    interface LayoutListener {
        void onLayoutDone();
    }

    SnapLayoutManager(Context context) {
        super(context, HORIZONTAL, false);
    }

    void setLayoutListener(SnapLayoutManager.LayoutListener listener) {
        this.layoutListener = listener;
    }

    @Override
    public void measureChildWithMargins(View child, int widthUsed, int heightUsed) {
        // Every card after the first gets a 10 dp left gap and no right gap; the first keeps
        // whatever margins it already has.
        int sideMargin = ViewLayoutUtils.dpToPx(10, child.getContext());
        if(getPosition(child) > 0) {
            ((RecyclerView.LayoutParams) child.getLayoutParams()).leftMargin = sideMargin;
            ((RecyclerView.LayoutParams) child.getLayoutParams()).rightMargin = 0;
        }
        child.measure(View.MeasureSpec.makeMeasureSpec((int) (getWidth() * 0.7f) - sideMargin, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(getHeight(), View.MeasureSpec.AT_MOST));
        int height = child.getMeasuredHeight();
        // Too tall for the list: shrink the width proportionally and measure again
        if (height > getHeight()) {
            // The retry width scales by the list height less two margins against the child's
            // height, e.g. list 400 tall, margin 20, child 600 tall gives 360 * 0.7 / 600 = 0.42
            // of the width.
            float ratio = ((float) getHeight() - sideMargin * 2) * 0.7f / height;
            child.measure(View.MeasureSpec.makeMeasureSpec((int) (getWidth() * ratio) - sideMargin, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(getHeight(), View.MeasureSpec.AT_MOST));
        }
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        // Runs after super so the listener sees final child positions.
        if(layoutListener != null) layoutListener.onLayoutDone();
    }
}
