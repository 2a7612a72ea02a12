/*
 * Measures and places a companion banner card's image, text, call-to-action and playback controls,
 * using a portrait arrangement when the view is taller than wide and a landscape arrangement
 * otherwise. onMeasure first sizes the image to the media's aspect ratio and sets the fixed-size
 * controls, then the portrait or landscape measure pass decides which views are shown. onLayout
 * picks the branch by the same comparison and reads those visibilities and measured sizes, so it
 * depends on a measure pass at the same size. Each layout pass also tells the listener whether the
 * text block overlays the image.
 */
package com.my.target;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

/**
 * Card layout that places the media, texts and controls differently in portrait and landscape sizes.
 */
@SuppressLint("ViewConstructor")
public class BannerAdView extends BaseCardLayout {

    public BannerAdView(View previewView, View mediaFrame, CardLayoutListener listener, View infoView, ScaledDimensions dimensions, Context context) {
        super(previewView, mediaFrame, listener, infoView, dimensions, context);
    }

    @Override
    public void setBanner(CompanionBanner banner) {
        // The extra view and image overlay start hidden for every banner. previewView may be null.
        super.setBanner(banner);
        if (previewView != null) {
            previewView.setVisibility(GONE);
        }
        mediaFrame.setVisibility(GONE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int imageWidth = width;
        int imageHeight = height;

        // With media 1600x900 in a 1000x1500 view, wr is 0.625 and hr about 1.667, so wr wins and
        // the image height becomes 562. In a 1000x400 view hr is about 0.444, so the else branch
        // gives an image width of 711. With no media size the image bound stays the whole view.
        if (mediaWidth > 0 && mediaHeight > 0) {
            float aspect = (float) mediaWidth / mediaHeight;

            float wr = (float) width / mediaWidth;
            float hr = (float) height / mediaHeight;

            float ar = Math.min(wr, hr);

            if (ar == wr && aspect > 0) {
                imageHeight = (int) (width / aspect);
            } else {
                imageWidth = (int) (height * aspect);
            }
        }

        // AT_MOST makes the result an upper bound, so the image may measure smaller.
        ViewLayoutUtils.measure(imageView, imageWidth, imageHeight, MeasureSpec.AT_MOST);

        ViewLayoutUtils.measure(replayButton, replayButtonSize, replayButtonSize, MeasureSpec.AT_MOST);

        // The fullscreen button and progress bar include innerPadding on each side, which the
        // layout passes subtract when they place them.
        ViewLayoutUtils.measure(fullscreenButton, iconSize + innerPadding * 2, iconSize + innerPadding * 2, MeasureSpec.EXACTLY);
        ViewLayoutUtils.measure(durationView, iconSize, iconSize, MeasureSpec.EXACTLY);
        ViewLayoutUtils.measure(progressBar, iconSize + innerPadding * 2, iconSize + innerPadding * 2, MeasureSpec.EXACTLY);

        // A square view counts as landscape, and onLayout makes the same comparison.
        if (width < height) {
            measurePortrait(width, height);
        } else {
            measureLandscape(width, height);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;

        if (width < b - t) {
            layoutPortrait(l, t, r, b);
        } else {
            layoutLandscape(l, t, r, b);
        }
    }

    private void layoutPortrait(int l, int t, int r, int b) {
        if (fullscreenButton.getVisibility() == View.VISIBLE) {
            // Moving the button out by innerPadding lines its icon up with where durationView
            // would sit at padding from the corner.
            ViewLayoutUtils.layoutTopRight(fullscreenButton, t + padding - innerPadding, r - l - (padding - innerPadding));
        } else {
            ViewLayoutUtils.layoutTopRight(durationView, t + padding, r - l - padding);
        }

        ViewLayoutUtils.layoutTopLeft(contentView, t, l);

        ViewLayoutUtils.layout(ctaButton, 0, b - ctaMargin - ctaButton.getMeasuredHeight(), r, b - ctaMargin);
        ViewLayoutUtils.layout(imageView, l, t, r, b);

        int textBlockHeight = descriptionTextView.getMeasuredHeight() + padding / 2;

        if (titleTextView.getVisibility() == View.VISIBLE) {
            textBlockHeight += titleTextView.getMeasuredHeight() + padding;
        }

        int titleLeft = padding + (r - l - padding * 2 - titleTextView.getMeasuredWidth()) / 2;
        int descriptionLeft = padding + ((r - l) - padding * 2 - descriptionTextView.getMeasuredWidth()) / 2;

        // imageView must already be laid out so that its bottom and the CTA top mark the gap left
        // for the text.
        int top = imageView.getBottom();
        int bottom = ctaButton.getTop();

        // A 200 px block in a gap from 600 to 1300 starts at 850, centred in the gap.
        if (textBlockHeight < bottom - top) {
            int textBlockTop = top + (bottom - top - (textBlockHeight)) / 2;

            ViewLayoutUtils.layoutTopLeft(titleTextView, textBlockTop, titleLeft);
            ViewLayoutUtils.layoutTopLeft(descriptionTextView, ViewLayoutUtils.max(new int[]{textBlockTop, titleTextView.getBottom() + titleSpacing}), descriptionLeft);
        } else {
            // When the text does not fit, only the description is kept, just above the CTA, and
            // the title gets an empty rect so its top reads 0 below.
            ViewLayoutUtils.layoutBottomLeft(descriptionTextView, ctaButton.getTop() - padding, descriptionLeft);
            titleTextView.layout(0, 0, 0, 0);
        }

        int textContainerBottom;

        // A top of 0 marks a collapsed view, so the first text view actually placed sets where
        // bottomView begins, padding above it.
        if (titleTextView.getTop() > 0) {
            textContainerBottom = titleTextView.getTop();
        } else if (descriptionTextView.getTop() > 0) {
            textContainerBottom = descriptionTextView.getTop();
        } else {
            textContainerBottom = ctaButton.getTop();
        }

        textContainerBottom -= padding;

        ViewLayoutUtils.layoutTopLeft(infoView, contentView.getTop(), contentView.getLeft());
        ViewLayoutUtils.layoutTopLeft(bottomView, textContainerBottom, l);

        // If the image is 562 tall and ends at 562 while bottomView starts at 450, the 112 px
        // overlap exceeds 56.2, so the content is reported as overlaid.
        listener.setContentOverlaid(imageView.getBottom() - bottomView.getTop() > imageView.getMeasuredHeight() * 0.1);

        ViewLayoutUtils.layoutBottomRight(progressBar, b - padding, (r - padding));
        ViewLayoutUtils.layoutBottomLeft(replayButton, b - padding, padding);
    }

    private void layoutLandscape(int l, int t, int r, int b) {
        if (fullscreenButton.getVisibility() == View.VISIBLE) {
            ViewLayoutUtils.layoutTopRight(fullscreenButton, t + sidePadding - innerPadding, r - l - (sidePadding - innerPadding));
        } else {
            ViewLayoutUtils.layoutTopRight(durationView, t + sidePadding, r - l - sidePadding);
        }

        // This uses the same isWideLayout check as measureLandscape, so the side branch here
        // matches the one measured.
        if (isWideLayout((r - l))) {
            ViewLayoutUtils.layout(imageView, l, t, l + imageView.getMeasuredWidth(), b);

            int controlsTop = sidePadding;
            int controlsLeft = imageView.getRight() + sidePadding;
            // The row is as tall as the taller of the two views, plus innerPadding.
            int controlsHeight = ViewLayoutUtils.max(new int[] {replayButton.getMeasuredHeight(), topView.getMeasuredHeight()}) + innerPadding;
            int controlsSpacing = innerPadding;

            ViewLayoutUtils.layoutInOrder(controlsTop, controlsLeft, controlsHeight, controlsSpacing, new View[] {replayButton, topView});

            ViewLayoutUtils.layout(previewView, l, t, l + (previewView != null ? previewView.getMeasuredWidth() : 0), b);

            // The content fills the width to the right of the image, so nothing overlays the image
            // here.
            contentView.layout(imageView.getRight(), t, r, b);
            infoView.layout(0, 0, 0, 0);

            listener.setContentOverlaid(false);

            int progressTop = sidePadding;
            int progressRight;

            if (fullscreenButton.getVisibility() == View.VISIBLE) {
                // innerPadding is added back because the fullscreen button's bounds include that
                // padding around its icon.
                progressRight = fullscreenButton.getLeft() - padding + innerPadding;
            } else if (durationView.getVisibility() == View.VISIBLE) {
                progressRight = durationView.getLeft() - padding;
            } else {
                progressRight = (r - sidePadding);
            }

            ViewLayoutUtils.layoutTopRight(progressBar, progressTop, progressRight);
        } else {
            ViewLayoutUtils.layoutTopLeft(replayButton, sidePadding, sidePadding);
            // In this branch the image and preview fill the whole view and the content sits at the
            // bottom edge on top of them.
            ViewLayoutUtils.layoutBottomLeft(contentView, b - t, l);

            ViewLayoutUtils.layout(imageView, l, t, r, b);
            ViewLayoutUtils.layout(previewView, l, t, r, b);
            // This reads imageView's new bounds, so it has to run after imageView is laid out.
            mediaFrame.layout(imageView.getLeft(), imageView.getTop(), imageView.getRight(), imageView.getBottom());

            infoView.layout(0, 0, 0, 0);

            // bottomView starts where contentView starts and covers it.
            ViewLayoutUtils.layoutTopLeft(bottomView, contentView.getTop(), contentView.getLeft());
            listener.setContentOverlaid(true);

            ViewLayoutUtils.layoutBottomRight(progressBar, contentView.getTop() - padding, (r - sidePadding));
        }
    }

    private void measurePortrait(int width, int height) {
        // layoutPortrait reads these visibilities and measured sizes.
        contentView.setVisibility(VISIBLE);
        infoView.setVisibility(VISIBLE);
        bottomView.setVisibility(VISIBLE);
        topView.setVisibility(GONE);

        // iconSize is taken off the width to leave room for the top-right duration or fullscreen
        // control.
        ViewLayoutUtils.measure(contentView, width - iconSize, height, MeasureSpec.AT_MOST);
        ViewLayoutUtils.measure(infoView, width, contentView.getMeasuredHeight(), MeasureSpec.EXACTLY);

        // With a 1500 px view, a 562 px image gives 899 and keeps both texts, while a 1000 px
        // image gives 1600 and hides the title.
        if (imageView.getMeasuredHeight() * 1.6 > height) {
            titleTextView.setVisibility(GONE);
            if (!TextUtils.isEmpty(descriptionTextView.getText())) {
                descriptionTextView.setVisibility(VISIBLE);
            }
        } else {
            if (!TextUtils.isEmpty(titleTextView.getText())) {
                titleTextView.setVisibility(VISIBLE);
            } else {
                titleTextView.setVisibility(GONE);
            }

            if (TextUtils.isEmpty(descriptionTextView.getText())) {
                descriptionTextView.setVisibility(GONE);
            } else {
                descriptionTextView.setVisibility(VISIBLE);
            }
        }

        int ctaPaddings = padding * 4;
        int textPaddings = padding * 2;

        int textWidth = width - textPaddings;
        int textHeight = height - textPaddings;

        // This depends on the progress bar and replay button having been measured in onMeasure
        // first.
        int ctaWidth = width - ctaPaddings - progressBar.getMeasuredWidth() - replayButton.getMeasuredWidth();

        ctaButton.measure(MeasureSpec.makeMeasureSpec(ctaWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(ctaHeight, MeasureSpec.EXACTLY));
        ViewLayoutUtils.measure(titleTextView, textWidth, textHeight, MeasureSpec.AT_MOST);
        ViewLayoutUtils.measure(descriptionTextView, textWidth, textHeight, MeasureSpec.AT_MOST);

        // bottomView is measured to the full card size.
        ViewLayoutUtils.measure(bottomView, width, height, MeasureSpec.EXACTLY);
        ViewLayoutUtils.measure(durationView, iconSize, iconSize, MeasureSpec.EXACTLY);
    }

    private void measureLandscape(int width, int height) {
        // Landscape never shows the title, description or info view, so layoutLandscape only
        // collapses infoView.
        titleTextView.setVisibility(GONE);
        descriptionTextView.setVisibility(GONE);
        infoView.setVisibility(GONE);
        contentView.setVisibility(VISIBLE);

        if (isWideLayout(width)) {
            topView.setVisibility(VISIBLE);

            ViewLayoutUtils.measure(topView, width, height, MeasureSpec.AT_MOST);
            bottomView.setVisibility(GONE);

            // A null previewView counts as 0, so the text container takes the width left beside
            // the wider of the preview and the image.
            int textContainerWidth = width - ViewLayoutUtils.max(new int[] {previewView != null ? previewView.getMeasuredWidth() : 0, imageView.getMeasuredWidth()});

            ViewLayoutUtils.measure(contentView, textContainerWidth, textContainerWidth, MeasureSpec.AT_MOST);
        } else {
            topView.setVisibility(GONE);
            bottomView.setVisibility(VISIBLE);
            ViewLayoutUtils.measure(contentView, width, height, MeasureSpec.AT_MOST);
        }

        // bottomView always gets contentView's exact size, even in the wide branch where it is
        // GONE.
        ViewLayoutUtils.measure(bottomView, contentView.getMeasuredWidth(), contentView.getMeasuredHeight(), MeasureSpec.EXACTLY);
    }
}
