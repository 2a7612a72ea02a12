/*
 * Builds a splash ad screen on a gray background: showLogo puts up a centred logo first, then
 * showAdImage fades the logo out, places the full-screen ad image behind the other children and
 * adds a skip button and a five-second countdown. Clicks on the ad report onAdClick, while the
 * skip button and the end of the countdown both report onAdDismiss to the listener, if one is set.
 */
package com.xiaomi.ggsdk.ad.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;

import com.belvalin.solitaire.tripeaks.mint.R;

public class SplashAdLayout extends RelativeLayout {

    public interface SplashListener {
        void onAdClick();
        void onAdDismiss();
    }

    public SplashAdLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        setBackgroundColor(ContextCompat.getColor(context, R.color.ggsdk_gray));
    }

    public ImageView logoView;
    public ImageView adImage;
    public ImageView skipButton;
    public CountDownView countDownView;
    public SplashListener listener;

    private void handleAdClick(View v) {
        if (listener != null) {
            listener.onAdClick();
        }
    }

    private void handleSkipClick(View v) {
        if (listener != null) {
            listener.onAdDismiss();
        }
    }

    private void handleCountDownEnd() {
        if (listener != null) {
            listener.onAdDismiss();
        }
    }

    /**
     * Adds the skip button and the countdown, then starts a 5-second count whose end is reported
     * as a dismiss.
     */
    public final void initViews() {
        Context context = getContext();
        // add skip button
        skipButton = new ImageView(context);
        skipButton.setImageResource(R.drawable.ggsdk_ad_skip);
        skipButton.setScaleType(ImageView.ScaleType.FIT_XY);
        int displaySize = context.getResources().getDimensionPixelSize(R.dimen.ggsdk_splash_ad_skip_size);
        int btnSize = context.getResources().getDimensionPixelSize(R.dimen.ggsdk_splash_ad_skip_size_bigger);
        // The button's touch area is btnSize square while the icon is inset to displaySize; for
        // example 48 and 32 px give 8 px of padding on each side.
        int padding = (btnSize - displaySize) / 2;
        skipButton.setPadding(padding, padding, padding, padding);
        LayoutParams params = new LayoutParams(btnSize, btnSize);
        int margin = context.getResources().getDimensionPixelSize(R.dimen.ggsdk_splash_ad_skip_margin);
        boolean isRtl = context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        // In right-to-left layouts the side margin goes on the right, otherwise on the left; the
        // top margin is the same in both.
        if (isRtl) {
            params.setMargins(0, margin, margin, 0);
        } else {
            params.setMargins(margin, margin, 0, 0);
        }
        addView(skipButton, params);
        skipButton.setOnClickListener(this::handleSkipClick);

        // add count down view
        countDownView = new CountDownView(context, null, 0);
        RelativeLayout.LayoutParams countDownParams = new LayoutParams(displaySize, displaySize);
        // ALIGN_PARENT_END follows layout direction, so the end-side margin is the left one under
        // RTL and the right one otherwise.
        countDownParams.addRule(ALIGN_PARENT_END);
        int countDownMargin = context.getResources().getDimensionPixelSize(R.dimen.ggsdk_splash_countdown_margin);
        isRtl = context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        if (isRtl) {
            countDownParams.setMargins(countDownMargin, countDownMargin, 0, 0);
        } else {
            countDownParams.setMargins(0, countDownMargin, countDownMargin, 0);
        }
        addView(countDownView, countDownParams);
        countDownView.start(5, this::handleCountDownEnd);
    }

    private void hideLogo() {
        logoView.setVisibility(GONE);
    }

    public void showAdImage(String img) {
        // logoView must already exist from showLogo; it fades over 250 ms and is then set to GONE.
        logoView.animate().setDuration(250).alpha(0).withEndAction(this::hideLogo);
        adImage = new ImageView(getContext());
        adImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LayoutParams adImageParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Index 0 draws the ad beneath the logo and beneath the views initViews adds next.
        addView(adImage, 0, adImageParams);
        adImage.setOnClickListener(this::handleAdClick);
        Glide.with(getContext())
                .load(img)
                .into(adImage);
        // The countdown starts only here, once the ad image has been added.
        initViews();
    }

    public void showLogo() {
        logoView = new ImageView(getContext());
        logoView.setImageResource(R.drawable.ggsdk_ad_logo);
        LayoutParams logoParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        logoParams.addRule(CENTER_IN_PARENT);
        addView(logoView, logoParams);
    }

    public void setListener(SplashListener listener) {
        this.listener = listener;
    }
}
