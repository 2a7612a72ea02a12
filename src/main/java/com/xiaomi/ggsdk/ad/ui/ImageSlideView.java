/*
 * Shows a list of image URLs inside a decorative frame and, when there is more than one, slides
 * them right to left in turn. setup loads the first image, lays the frame on top and schedules the
 * first slide after a random delay. Two ImageViews then trade roles: one slides out while the
 * other slides in and loads the next URL, and when the slide-out ends the old view is parked at
 * the right edge and the cycle repeats after 3 seconds.
 */
package com.xiaomi.ggsdk.ad.ui;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.xiaomi.ggsdk.ad.SquareAd;

import java.util.List;
import java.util.Random;

import com.belvalin.solitaire.tripeaks.mint.R;

public final class ImageSlideView extends FrameLayout {
    public ImageSlideView(@NonNull Context context) {
        super(context);
    }

    public ImageView currentImage;
    public ImageView nextImage;
    public ViewGroup container;
    public List<String> imageUrls;
    /**
     * Position of the last URL handed out; animateSlide loads (index + 1) modulo the list size, so
     * with three URLs the slides load items 1, 2, 0, 1 and so on.
     */
    public int index;

    private void prepareNextImage() {
        nextImage = new ImageView(getContext());
        nextImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Index 1 puts the new view above currentImage at index 0, and setX to the container width
        // parks it past the right edge until it slides in.
        container.addView(nextImage, 1);
        nextImage.setX(container.getWidth());
        animateSlide(currentImage, nextImage, 0);
    }

    private void onSlideOutFinished(ImageView currentImage, int width, ImageView nextImage) {
        // The finished view is raised above the one now showing and parked off the right edge, so
        // it becomes the incoming view of the next slide.
        container.bringChildToFront(currentImage);
        currentImage.setX(width);
        animateSlide(nextImage, currentImage, 3000);
    }

    private void loadImageInto(String imageUrl, ImageView imageView) {
        Context context = getContext();
        // Images are loaded only for a live Activity context; with any other context the incoming
        // view stays empty.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isDestroyed() || activity.isFinishing()) {
                return;
            }
            Glide.with(context)
                    .load(imageUrl)
                    .into(imageView);
        }
    }

    public final void animateSlide(ImageView current, ImageView next, long waitMillis) {
        Context context = getContext();
        if (context == null) return;
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            // Returning here ends the slide loop, because each further slide is started from this
            // method's end action.
            if (activity.isDestroyed() || activity.isFinishing()) return;
        }
        String imageUrl = imageUrls.get((index + 1) % imageUrls.size());
        index += 1;
        int width = container.getWidth();
        current.animate()
                .setStartDelay(waitMillis)
                .setDuration(250)
                .setInterpolator(new AccelerateInterpolator())
                .translationX(-width)
                .withEndAction(() -> onSlideOutFinished(current, width, next));
        next.animate()
                .setStartDelay(waitMillis)
                .setDuration(250)
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .translationX(0)
                .withStartAction(() -> loadImageInto(imageUrl, next));
    }

    /**
     * imageUrls must not be empty, since item 0 is loaded at once. style, a SquareAd.Style,
     * picks the frame overlay; gray and any other value get the default frame.
     */
    public void setup(int style, List<String> imageUrls) {
        this.imageUrls = imageUrls;
        container = new FrameLayout(getContext());
        int padding = getContext().getResources().getDimensionPixelSize(R.dimen.ggsdk_ad_image_padding_r1);
        container.setPadding(padding, padding, padding, padding);
        addView(container);
        currentImage = new ImageView(getContext());
        currentImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Glide.with(getContext())
                .load(imageUrls.get(0))
                .into(currentImage);
        container.addView(currentImage);

        ImageView frame = new ImageView(getContext());
        int resId;
        switch (style) {
            case SquareAd.Style.BORDER_COLOR_PINK:
                resId = R.drawable.ggsdk_image_r2;
                break;
            case SquareAd.Style.BORDER_COLOR_YELLOW:
                resId = R.drawable.ggsdk_image_r3;
                break;
            case SquareAd.Style.BORDER_COLOR_BLUE:
                resId = R.drawable.ggsdk_image_r4;
                break;
            case SquareAd.Style.BORDER_COLOR_GREEN:
                resId = R.drawable.ggsdk_image_r5;
                break;
            default:
                resId = R.drawable.ggsdk_image_r0;
                break;
        }
        frame.setImageResource(resId);
        // Added after container so the frame draws over the images, which the container padding
        // keeps inset inside it.
        addView(frame);

        if (imageUrls.size() > 1) {
            Random random = new Random();
            // Gives a delay of 3000 to 7999 ms before the first slide.
            long delay = 3000 + random.nextInt(5000);
            postDelayed(this::prepareNextImage, delay);
        }
    }
}
