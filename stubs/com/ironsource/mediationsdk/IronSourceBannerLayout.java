// Stand-in for ironSource's banner layout (see IronSource): a loaded banner is a plain
// placeholder view, and a click on it is the ad's click.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ironsource.mediationsdk.sdk.BannerListener;

public class IronSourceBannerLayout extends FrameLayout {
    private final ISBannerSize size;
    private BannerListener bannerListener;

    public IronSourceBannerLayout(Activity activity, ISBannerSize size) {
        super(activity);
        this.size = size;
    }

    public void setBannerListener(BannerListener listener) {
        bannerListener = listener;
    }

    public BannerListener getBannerListener() {
        return bannerListener;
    }

    void showPlaceholder() {
        if (bannerListener == null) {
            return;
        }
        removeAllViews();
        TextView ad = new TextView(getContext());
        ad.setText("Ad");
        ad.setGravity(Gravity.CENTER);
        ad.setTextColor(Color.WHITE);
        ad.setBackgroundColor(Color.DKGRAY);
        ad.setOnClickListener(v -> bannerListener.onBannerAdClicked());
        float density = getResources().getDisplayMetrics().density;
        addView(ad, new LayoutParams((int) (size.getWidth() * density), (int) (size.getHeight() * density),
                Gravity.CENTER_HORIZONTAL));
        bannerListener.onBannerAdLoaded();
    }
}
