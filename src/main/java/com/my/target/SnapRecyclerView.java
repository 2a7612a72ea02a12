package com.my.target;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

/** A RecyclerView that says when a scroll comes to rest. */
public class SnapRecyclerView extends RecyclerView {
    interface MoveStopListener {
        void onMoveStop();
    }

    private MoveStopListener moveStopListener;

    public SnapRecyclerView(Context context) {
        super(context);
    }

    void setMoveStopListener(MoveStopListener listener) {
        moveStopListener = listener;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE && moveStopListener != null) {
            moveStopListener.onMoveStop();
        }
    }
}
