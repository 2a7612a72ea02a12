package com.my.target;

public interface PagerView {
    interface VisiblePagesListener {
        void onVisiblePages(int[] pages);
    }

    boolean isPositionVisible(int position);

    void smoothScrollTo(int position);

    void setListener(VisiblePagesListener listener);
}
