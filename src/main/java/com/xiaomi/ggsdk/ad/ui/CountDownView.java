/*
 * Shows a circular countdown: a progress ring animated from full to zero over the given seconds,
 * with the remaining whole seconds drawn as white text centred over it. start launches a
 * java.util.Timer whose background thread ticks once a second, posts each new number to the UI
 * thread, and after the zero tick cancels itself and posts the listener's onFinish.
 */
package com.xiaomi.ggsdk.ad.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Timer;
import java.util.TimerTask;

import com.belvalin.solitaire.tripeaks.mint.R;

public class CountDownView extends FrameLayout {
    public CircleProgressBar progressBar;
    public TextView countText;
    /**
     * Decremented by the timer thread at the end of every tick; the text shown comes from a copy
     * taken before the decrement.
     */
    public int remainingSeconds;
    public CountDownListener finishListener;

    public CountDownView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.FILL);
        Context ctx = getContext();
        progressBar = new CircleProgressBar(ctx, null);
        progressBar.setColor(0xFFE1E1E1);
        progressBar.setProgress(100.0F);
        progressBar.setStrokeWidth(ctx.getResources().getDimensionPixelSize(R.dimen.ggsdk_splash_countdown_stroke));
        addView(progressBar);
        countText = new TextView(ctx);
        float textSize = ctx.getResources().getDimension(R.dimen.ggsdk_splash_countdown_text_size);
        countText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        countText.setTextColor(Color.WHITE);
        countText.setGravity(Gravity.CENTER);
        addView(countText);
    }

    public void start(int seconds, CountDownListener listener) {
        this.remainingSeconds = seconds;
        countText.setText(String.valueOf(seconds));
        finishListener = listener;
        // The constructor left the ring at 100; the second argument is seconds * 1000, so start(5)
        // passes 5000.
        progressBar.setProgressWithAnimation(0f, seconds * 1000);
        Timer timer = new Timer("CountDownTimer");
        TimerTask timerTask = new TimerTask() {
            private void updateCount(int remainSeconds) {
                countText.setText(String.valueOf(remainSeconds));
            }

            private void finish() {
                if (finishListener != null) {
                    finishListener.onFinish();
                }
            }

            @Override
            public void run() {
                // Copied first because the field is decremented at the end of this run, before the
                // posted lambda executes on the UI thread.
                int remainSeconds = CountDownView.this.remainingSeconds;
                CountDownView.this.post(() -> {
                    updateCount(remainSeconds);
                });
                // With start(5), ticks at 0, 1, 2, 3, 4 and 5 seconds show 5 down to 0, and only
                // the 5-second tick cancels the timer and finishes.
                if (CountDownView.this.remainingSeconds == 0) {
                    timer.cancel();
                    CountDownView.this.post(() -> {
                        finish();
                    });
                }
                CountDownView.this.remainingSeconds--;
            }
        };

        timer.scheduleAtFixedRate(timerTask, 0, 1000);
    }

    public Paint paint;
    /**
     * onFinish is invoked once, on the UI thread through post.
     */
    public interface CountDownListener {
        void onFinish();
    }
}
