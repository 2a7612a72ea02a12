package com.my.target;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belvalin.solitaire.tripeaks.mint.R;
import com.my.target.common.models.ImageData;

/**
 * What the banner and video promo cards share: the views they measure and lay out, their sizes
 * from ScaledDimensions, the sound and play icons, and the clicks they register it for.
 */
public abstract class BaseCardLayout extends ViewGroup implements View.OnClickListener {
    // given by the card's owner; the preview may be null
    protected final View previewView;
    protected final View mediaFrame;
    protected final View infoView;
    protected final CardLayoutListener listener;

    protected final ImageView imageView;
    protected final TextView titleTextView;
    protected final TextView descriptionTextView;
    protected final Button ctaButton;
    protected final TextView durationView;
    protected final ImageButton fullscreenButton;
    protected final ProgressBar progressBar;
    protected final ImageButton replayButton;
    protected final SoundButton soundButton;
    protected final ImageButton playButton;
    protected final Button secondaryButton;
    protected final ProgressBar loadingBar;
    protected final FrameLayout videoContainer;
    protected final View contentView;
    protected final View topView;
    protected final View bottomView;

    protected final int padding;
    protected final int sidePadding;
    protected final int innerPadding;
    protected final int iconSize;
    protected final int buttonSize;
    protected final int replayButtonSize;
    protected final int ctaHeight;
    protected final int ctaMargin;
    protected final int titleSpacing;
    protected final int videoHeight;
    private final int sideColumnWidth;

    protected final Bitmap soundOnIcon;
    protected final Bitmap soundOffIcon;
    protected final Bitmap playBitmap;

    protected int mediaWidth;
    protected int mediaHeight;
    protected int videoPosition;

    public BaseCardLayout(View previewView, View mediaFrame, CardLayoutListener listener, View infoView,
                          ScaledDimensions dimensions, Context context) {
        super(context);
        this.previewView = previewView;
        this.mediaFrame = mediaFrame;
        this.listener = listener;
        this.infoView = infoView;

        padding = dimensions.getValue(ScaledDimensions.dimenKey06);
        sidePadding = dimensions.getValue(ScaledDimensions.dimenKey07);
        innerPadding = dimensions.getValue(ScaledDimensions.dimenKey03);
        iconSize = dimensions.getValue(ScaledDimensions.dimenKey31);
        buttonSize = dimensions.getValue(ScaledDimensions.dimenKey10);
        replayButtonSize = dimensions.getValue(ScaledDimensions.dimenKey48);
        ctaHeight = dimensions.getValue(ScaledDimensions.dimenKey10);
        ctaMargin = dimensions.getValue(ScaledDimensions.dimenKey30);
        titleSpacing = dimensions.getValue(ScaledDimensions.dimenKey09);
        videoHeight = dimensions.getValue(ScaledDimensions.dimenKey42);
        sideColumnWidth = dimensions.getValue(ScaledDimensions.dimenKey44);

        soundOnIcon = BitmapFactory.decodeResource(getResources(), R.drawable.target_sound_on);
        soundOffIcon = BitmapFactory.decodeResource(getResources(), R.drawable.target_sound_off);
        playBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.target_play);

        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        titleTextView = new TextView(context);
        titleTextView.setTextColor(Color.BLACK);
        descriptionTextView = new TextView(context);
        descriptionTextView.setTextColor(Color.DKGRAY);
        ctaButton = new Button(context);
        durationView = new TextView(context);
        fullscreenButton = new ImageButton(context);
        progressBar = new ProgressBar(context);
        replayButton = new ImageButton(context);
        soundButton = new SoundButton(context);
        playButton = new ImageButton(context);
        secondaryButton = new Button(context);
        loadingBar = new ProgressBar(context);
        videoContainer = new FrameLayout(context);
        contentView = new FrameLayout(context);
        topView = new FrameLayout(context);
        bottomView = new View(context);

        for (View hidden : new View[] {durationView, fullscreenButton, progressBar, replayButton, soundButton,
                playButton, secondaryButton, loadingBar, videoContainer}) {
            hidden.setVisibility(GONE);
        }
        for (View child : new View[] {previewView, imageView, contentView, infoView, topView, bottomView,
                titleTextView, descriptionTextView, ctaButton, durationView, fullscreenButton, progressBar,
                replayButton, videoContainer}) {
            if (child != null) {
                addView(child);
            }
        }
    }

    /** The texts and the image; the media size is the image's, or its bitmap's when unknown. */
    public void setBanner(CompanionBanner banner) {
        titleTextView.setText(banner.getTitle());
        descriptionTextView.setText(banner.getDescription());
        ctaButton.setText(banner.getCtaText());
        videoContainer.setVisibility(GONE);
        soundButton.setVisibility(GONE);
        mediaWidth = 0;
        mediaHeight = 0;
        ImageData image = banner.getImage();
        if (image != null) {
            Bitmap bitmap = image.getBitmap();
            imageView.setImageBitmap(bitmap);
            mediaWidth = image.getWidth();
            mediaHeight = image.getHeight();
            if ((mediaWidth <= 0 || mediaHeight <= 0) && bitmap != null) {
                mediaWidth = bitmap.getWidth();
                mediaHeight = bitmap.getHeight();
            }
        }
        requestLayout();
    }

    /** Whether a wide card has room for a side column beside its media, as measured. */
    protected boolean isWideLayout(int width) {
        int media = ViewLayoutUtils.max(new int[] {previewView != null ? previewView.getMeasuredWidth() : 0,
                imageView.getMeasuredWidth()});
        return width - media >= sideColumnWidth;
    }

    @Override
    public void onClick(View v) {
        if (v == soundButton) {
            boolean muted = "sound_off".contentEquals(soundButton.getContentDescription());
            soundButton.setBitmap(muted ? soundOnIcon : soundOffIcon, true);
            soundButton.setContentDescription(muted ? "sound_on" : "sound_off");
        } else {
            performClick();
        }
    }
}
