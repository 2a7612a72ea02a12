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

    public BannerAdView(View mediaAdView, View videoControlsFirstRow, CardLayoutListener cardLayoutListener, View videoControlsSecondRow, ScaledDimensions dimensions, Context context) {
        super(mediaAdView, videoControlsFirstRow, cardLayoutListener, videoControlsSecondRow, dimensions, context);
    }

    @Override
    public void setBanner(CompanionBanner banner) {
        // The extra view and image overlay start hidden for every banner. extraView may be null.
        super.setBanner(banner);
        if (extraView != null) {
            extraView.setVisibility(GONE);
        }
        imageOverlay.setVisibility(GONE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int imageWidth = width;
        int imageHeight = height;

        // Fits the media inside the view while keeping its aspect ratio. For 1280x720 media in a
        // 360x640 view, the width ratio is smaller, so the image becomes 360x202. With no media
        // size, the image gets the whole view.
        if (mediaWidth > 0 && mediaHeight > 0) {
            float aspect = (float) mediaWidth / (float) mediaHeight;

            float wr = (float) width / (float) mediaWidth;
            float hr = (float) height / (float) mediaHeight;

            float ar = Math.min(wr, hr);

            // Math.min returns one of its arguments, so exact float equality is reliable here.
            if (ar == wr && aspect > 0) {
                imageHeight = (int) ((float) width / aspect);
            } else {
                imageWidth = (int) ((float) height * aspect);
            }
        }

        ViewLayoutUtils.measure(imageView, imageWidth, imageHeight, MeasureSpec.AT_MOST);

        ViewLayoutUtils.measure(replayButton, replayButtonSize, replayButtonSize, MeasureSpec.AT_MOST);

        ViewLayoutUtils.measure(iconButton, contentSize + iconOffset * 2, contentSize + iconOffset * 2, MeasureSpec.EXACTLY);
        ViewLayoutUtils.measure(durationView, contentSize, contentSize, MeasureSpec.EXACTLY);
        ViewLayoutUtils.measure(progressBar, contentSize + iconOffset * 2, contentSize + iconOffset * 2, MeasureSpec.EXACTLY);

        // A square view is treated as landscape. onLayout uses the same test, so measure and
        // layout pick the same branch.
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
        if (iconButton.getVisibility() == View.VISIBLE) {
            ViewLayoutUtils.layoutFromTopRight(iconButton, t + padding - iconOffset, r - l - (padding - iconOffset));
        } else {
            ViewLayoutUtils.layoutFromTopRight(durationView, t + padding, r - l - padding);
        }

        ViewLayoutUtils.layoutFromTopLeft(textContainer, t, l);

        ViewLayoutUtils.layout(ctaButton, 0, b - ctaBottomMargin - ctaButton.getMeasuredHeight(), r, b - ctaBottomMargin);
        ViewLayoutUtils.layout(imageView, l, t, r, b);

        int textBlockHeight = descriptionTextView.getMeasuredHeight() + padding / 2;

        if (titleTextView.getVisibility() == View.VISIBLE) {
            textBlockHeight += titleTextView.getMeasuredHeight() + padding;
        }

        // Centres the text inside the width minus the padding on each side. For a 360 px width, 16
        // px padding and a 200 px title, the left edge is 80.
        int titleLeft = padding + (r - l - padding * 2 - titleTextView.getMeasuredWidth()) / 2;
        int descriptionLeft = padding + ((r - l) - padding * 2 - descriptionTextView.getMeasuredWidth()) / 2;

        int top = imageView.getBottom();
        int bottom = ctaButton.getTop();

        // The text block is centred between the image bottom and the CTA top only if it fits.
        // Otherwise the description is pinned above the CTA and the title is collapsed to an empty
        // rectangle.
        if (textBlockHeight < bottom - top) {
            int textBlockTop = top + (bottom - top - (textBlockHeight)) / 2;

            ViewLayoutUtils.layoutFromTopLeft(titleTextView, textBlockTop, titleLeft);
            // The max keeps the description from starting above the block top, for example when
            // the title has a zero bottom.
            ViewLayoutUtils.layoutFromTopLeft(descriptionTextView, ViewLayoutUtils.max(new int[]{textBlockTop, titleTextView.getBottom() + titleDescSpacing}), descriptionLeft);
        } else {
            ViewLayoutUtils.layoutFromBottomLeft(descriptionTextView, ctaButton.getTop() - padding, descriptionLeft);
            titleTextView.layout(0, 0, 0, 0);
        }

        int textContainerBottom;

        // A top of zero means "not placed" here, since a collapsed title sits at 0,0. So a text
        // view laid out at the very top edge would also be skipped. The spacer then falls back to
        // the description top, then to the CTA top.
        if (titleTextView.getTop() > 0) {
            textContainerBottom = titleTextView.getTop();
        } else if (descriptionTextView.getTop() > 0) {
            textContainerBottom = descriptionTextView.getTop();
        } else {
            textContainerBottom = ctaButton.getTop();
        }

        textContainerBottom -= padding;

        ViewLayoutUtils.layoutFromTopLeft(infoContainer, textContainer.getTop(), textContainer.getLeft());
        ViewLayoutUtils.layoutFromTopLeft(bottomSpacer, textContainerBottom, l);

        // Media counts as overlapped when the spacer starts more than 10% of the image height
        // above the image bottom. For an image 202 px high, that threshold is 20.2 px.
        cardLayoutListener.setMediaOverlapped(imageView.getBottom() - bottomSpacer.getTop() > imageView.getMeasuredHeight() * 0.1);

        ViewLayoutUtils.layoutFromBottomRight(progressBar, b - padding, (r - padding));
        ViewLayoutUtils.layoutFromBottomLeft(replayButton, b - padding, padding);
    }

    private void layoutLandscape(int l, int t, int r, int b) {
        if (iconButton.getVisibility() == View.VISIBLE) {
            ViewLayoutUtils.layoutFromTopRight(iconButton, t + sidePadding - iconOffset, r - l - (sidePadding - iconOffset));
        } else {
            ViewLayoutUtils.layoutFromTopRight(durationView, t + sidePadding, r - l - sidePadding);
        }

        // This uses the same hasSideSpace check as measureLandscape, so the side branch here
        // matches the one measured.
        if (hasSideSpace((r - l))) {
            ViewLayoutUtils.layout(imageView, l, t, l + imageView.getMeasuredWidth(), b);

            int controlsTop = sidePadding;
            int controlsLeft = imageView.getRight() + sidePadding;
            int controlsHeight = ViewLayoutUtils.max(new int[] {replayButton.getMeasuredHeight(), sideView.getMeasuredHeight()}) + iconOffset;
            int controlsSpacing = iconOffset;

            ViewLayoutUtils.layoutRow(controlsTop, controlsLeft, controlsHeight, controlsSpacing, new View[] {replayButton, sideView});

            ViewLayoutUtils.layout(extraView, l, t, l + (extraView != null ? extraView.getMeasuredWidth() : 0), b);

            textContainer.layout(imageView.getRight(), t, r, b);
            infoContainer.layout(0, 0, 0, 0);

            cardLayoutListener.setMediaOverlapped(false);

            int leftProgress = sidePadding;
            int rightProgress;

            if (iconButton.getVisibility() == View.VISIBLE) {
                // The progress bar ends a padding's width left of the icon or duration view, so
                // they never overlap.
                rightProgress = iconButton.getLeft() - padding + iconOffset;
            } else if (durationView.getVisibility() == View.VISIBLE) {
                rightProgress = durationView.getLeft() - padding;
            } else {
                rightProgress = (r - sidePadding);
            }

            ViewLayoutUtils.layoutFromTopRight(progressBar, leftProgress, rightProgress);
            ViewLayoutUtils.layoutFromTopRight(progressBar, leftProgress, rightProgress);
        } else {
            ViewLayoutUtils.layoutFromTopLeft(replayButton, sidePadding, sidePadding);
            ViewLayoutUtils.layoutFromBottomLeft(textContainer, b - t, l);

            ViewLayoutUtils.layout(imageView, l, t, r, b);
            ViewLayoutUtils.layout(extraView, l, t, r, b);
            imageOverlay.layout(imageView.getLeft(), imageView.getTop(), imageView.getRight(), imageView.getBottom());

            infoContainer.layout(0, 0, 0, 0);

            ViewLayoutUtils.layoutFromTopLeft(bottomSpacer, textContainer.getTop(), textContainer.getLeft());
            cardLayoutListener.setMediaOverlapped(true);

            ViewLayoutUtils.layoutFromBottomRight(progressBar, textContainer.getTop() - padding, (r - sidePadding));
        }
    }

    /**
     * This must run after the image, progress bar and replay button are measured, because it reads
     * their measured sizes.
     */
    private void measurePortrait(int width, int height) {
        textContainer.setVisibility(VISIBLE);
        infoContainer.setVisibility(VISIBLE);
        bottomSpacer.setVisibility(VISIBLE);
        sideView.setVisibility(GONE);

        ViewLayoutUtils.measure(textContainer, width - contentSize, height, MeasureSpec.AT_MOST);
        ViewLayoutUtils.measure(infoContainer, width, textContainer.getMeasuredHeight(), MeasureSpec.EXACTLY);

        // Hides the title when the image takes most of the height. For example, an image 202 px
        // high gives 323.2, which is under a 640 px height, so the title stays if it has text. The
        // description keeps its visibility here when its text is empty.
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

        int horizontalPaddings = padding * 4;
        int verticalPaddings = padding * 2;

        int textWidth = width - verticalPaddings;
        int textHeight = height - verticalPaddings;

        int ctaWidth = width - horizontalPaddings - progressBar.getMeasuredWidth() - replayButton.getMeasuredWidth();

        ctaButton.measure(MeasureSpec.makeMeasureSpec(ctaWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(ctaHeight, MeasureSpec.EXACTLY));
        ViewLayoutUtils.measure(titleTextView, textWidth, textHeight, MeasureSpec.AT_MOST);
        ViewLayoutUtils.measure(descriptionTextView, textWidth, textHeight, MeasureSpec.AT_MOST);

        ViewLayoutUtils.measure(bottomSpacer, width, height, MeasureSpec.EXACTLY);
        ViewLayoutUtils.measure(durationView, contentSize, contentSize, MeasureSpec.EXACTLY);
    }

    private void measureLandscape(int width, int height) {
        titleTextView.setVisibility(GONE);
        descriptionTextView.setVisibility(GONE);
        infoContainer.setVisibility(GONE);
        textContainer.setVisibility(VISIBLE);

        if (hasSideSpace(width)) {
            sideView.setVisibility(VISIBLE);

            ViewLayoutUtils.measure(sideView, width, height, MeasureSpec.AT_MOST);
            bottomSpacer.setVisibility(GONE);

            // The text container gets whatever width is left after the wider of the extra view and
            // the image.
            int textContainerWidth = width - ViewLayoutUtils.max(new int[] {extraView != null ? extraView.getMeasuredWidth() : 0, imageView.getMeasuredWidth()});

            ViewLayoutUtils.measure(textContainer, textContainerWidth, textContainerWidth, MeasureSpec.AT_MOST);
        } else {
            sideView.setVisibility(GONE);
            bottomSpacer.setVisibility(VISIBLE);
            ViewLayoutUtils.measure(textContainer, width, height, MeasureSpec.AT_MOST);
        }

        // The spacer exactly matches the text container's measured size in both landscape
        // branches.
        ViewLayoutUtils.measure(bottomSpacer, textContainer.getMeasuredWidth(), textContainer.getMeasuredHeight(), MeasureSpec.EXACTLY);
    }
}
