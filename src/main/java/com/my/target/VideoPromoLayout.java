package com.my.target;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.my.target.common.models.ImageData;
import com.my.target.common.models.VideoData;

@SuppressLint("ViewConstructor")
public class VideoPromoLayout extends BaseCardLayout {

    public VideoPromoLayout(View previewView, View mediaFrame, CardLayoutListener listener, View infoView,
                            ScaledDimensions dimensions, Context context) {
        super(previewView, mediaFrame, listener, infoView, dimensions, context);
        addView(soundButton);
        addView(playButton);
        addView(secondaryButton);
        addView(loadingBar);
        addView(mediaFrame);
    }

    private void layoutStacked(int l, int t, int r, int b) {
        // fullscreen / duration
        if (fullscreenButton.getVisibility() == View.VISIBLE) {
            ViewLayoutUtils.layoutTopRight(fullscreenButton, (t + padding) - innerPadding,
                    (r - l) - (padding - innerPadding));
        } else {
            ViewLayoutUtils.layoutTopRight(durationView, t + padding,
                    (r - l) - padding);
        }

        // content view
        ViewLayoutUtils.layoutTopLeft(contentView, t, l);

        // call to action
        ViewLayoutUtils.layout(ctaButton, 0, b - ctaMargin - ctaButton.getMeasuredHeight(), r, b - ctaMargin);

        // main views
        ViewLayoutUtils.layout(previewView, l, t, r, b);
        if (imageView.getMeasuredWidth() > 0 && imageView.getMeasuredHeight() > 0) {
            ViewLayoutUtils.layout(imageView, l, t, r, b);
        }

        // media frame
        int frameLeft = previewView != null ? previewView.getLeft() : 0;
        int frameTop = previewView != null ? previewView.getTop() : 0;
        int frameRight = ViewLayoutUtils.max(new int[]{previewView != null ? previewView.getRight() : 0, imageView.getRight()});
        int frameBottom = ViewLayoutUtils.max(new int[]{previewView != null ? previewView.getBottom() : 0, imageView.getBottom()});
        mediaFrame.layout(frameLeft, frameTop, frameRight, frameBottom);

        // title and description text
        int textHeight = descriptionTextView.getMeasuredHeight() + padding / 2;
        if (titleTextView.getVisibility() == View.VISIBLE) {
            textHeight += padding + titleTextView.getMeasuredHeight();
        }
        int titleLeft = padding + (r - l - 2 * padding - titleTextView.getMeasuredWidth()) / 2;
        int descLeft = padding + (r - l - 2 * padding - descriptionTextView.getMeasuredWidth()) / 2;

        int top = ViewLayoutUtils.max(new int[]{imageView.getBottom(), frameBottom});
        if (textHeight < ctaButton.getTop() - top) {
            int y = top + (ctaButton.getTop() - top - textHeight) / 2;
            ViewLayoutUtils.layoutTopLeft(titleTextView, y, titleLeft);
            int y2 = ViewLayoutUtils.max(new int[]{y, titleTextView.getBottom() + titleSpacing});
            ViewLayoutUtils.layoutTopLeft(descriptionTextView, y2, descLeft);
        } else {
            int y = ctaButton.getTop() - padding;
            ViewLayoutUtils.layoutBottomLeft(descriptionTextView, y, descLeft);
            titleTextView.layout(0, 0, 0, 0);
        }

        // info view
        int bottom = titleTextView.getTop() > 0 ? titleTextView.getTop()
                : descriptionTextView.getTop() > 0 ? descriptionTextView.getTop()
                : ctaButton.getTop();
        bottom -= padding;
        ViewLayoutUtils.layoutTopLeft(infoView, contentView.getTop(), contentView.getLeft());
        ViewLayoutUtils.layoutTopLeft(bottomView, bottom, l);

        // sound button
        int maxBottom = Math.max(frameBottom, imageView.getBottom());
        int offsetY = Math.min(bottomView.getTop(), maxBottom);
        ViewLayoutUtils.layoutBottomRight(soundButton, offsetY - (padding - innerPadding),
                r - (padding - innerPadding));

        // the image reaches more than a tenth of its height into the bottom view
        listener.setContentOverlaid(imageView.getBottom() - bottomView.getTop() > 0.1 * imageView.getMeasuredHeight());
        int bottomEdge = videoContainer.getVisibility() == View.VISIBLE
                ? videoContainer.getTop() : b;

        // Progress bar
        ViewLayoutUtils.layoutBottomRight(progressBar, bottomEdge - padding, r - padding);
        // Replay button
        ViewLayoutUtils.layoutBottomLeft(replayButton, bottomEdge - padding, padding);
    }

    private void layoutWide(int l, int t, int r, int b) {
        // duration / fullscreen
        if (fullscreenButton.getVisibility() == View.VISIBLE) {
            ViewLayoutUtils.layoutTopRight(fullscreenButton, (t + sidePadding) - innerPadding,
                    (r - l) - (sidePadding - innerPadding));
        } else {
            ViewLayoutUtils.layoutTopRight(durationView, t + sidePadding,
                    (r - l) - sidePadding);
        }

        if (isWideLayout(r - l)) {
            // image
            ViewLayoutUtils.layout(imageView, l, t, l + imageView.getMeasuredWidth(), b);
            ViewLayoutUtils.layout(previewView, l, t, l + (previewView != null ? previewView.getMeasuredWidth() : 0), b);

            int left = previewView != null ? previewView.getLeft() : imageView.getLeft();
            int right = previewView != null ? previewView.getRight() : imageView.getRight();
            int bottom = previewView != null ? previewView.getBottom() : imageView.getBottom();
            int top = previewView != null ? previewView.getTop() : imageView.getTop();

            int y = sidePadding;
            int x = ViewLayoutUtils.max(new int[]{right, imageView.getRight()}) + sidePadding;
            int replayButtonOffsetY = ViewLayoutUtils.max(new int[]{replayButton.getMeasuredHeight(), topView.getMeasuredHeight()}) + innerPadding;
            ViewLayoutUtils.layoutInOrder(y, x, replayButtonOffsetY, innerPadding, new View[]{replayButton, topView});

            // media frame
            mediaFrame.layout(left, top, right, bottom);

            // content
            contentView.layout(ViewLayoutUtils.max(new int[]{right, imageView.getRight()}), t, r, b);
            infoView.layout(0, 0, 0, 0);

            // sound button
            int maxRight = Math.max(imageView.getRight(), right);
            ViewLayoutUtils.layoutBottomRight(soundButton, b - (sidePadding - innerPadding),
                    maxRight - (sidePadding - innerPadding));

            listener.setContentOverlaid(false);

            ViewLayoutUtils.layoutTopLeft(bottomView, b, contentView.getLeft());

            // progress bar
            int x2;
            if (fullscreenButton.getVisibility() == View.VISIBLE) {
                x2 = fullscreenButton.getLeft() - padding + innerPadding;
            } else if (durationView.getVisibility() == View.VISIBLE) {
                x2 = durationView.getLeft() - padding;
            } else {
                x2 = r - sidePadding;
            }
            ViewLayoutUtils.layoutTopRight(progressBar, sidePadding, x2);

        } else {
            // replay button
            ViewLayoutUtils.layoutTopLeft(replayButton, sidePadding, sidePadding);
            ViewLayoutUtils.layoutBottomLeft(contentView, b - t, l);
            ViewLayoutUtils.layout(imageView, l, t, r, b);
            ViewLayoutUtils.layout(previewView, l, t, r, b);

            mediaFrame.layout(imageView.getLeft(), imageView.getTop(), imageView.getRight(), imageView.getBottom());
            infoView.layout(0, 0, 0, 0);

            // bottom view
            ViewLayoutUtils.layoutTopLeft(bottomView, contentView.getTop(), contentView.getLeft());

            // sound button
            ViewLayoutUtils.layoutBottomRight(soundButton, contentView.getTop() - (padding - innerPadding), r - (sidePadding - innerPadding));

            // progress bar
            int y = soundButton.getTop() - (padding - innerPadding);
            ViewLayoutUtils.layoutBottomRight(progressBar, y, r - sidePadding);
            listener.setContentOverlaid(true);
        }
    }

    private void applyWideMeasure(int width, int height) {
        titleTextView.setVisibility(View.GONE);
        descriptionTextView.setVisibility(View.GONE);
        infoView.setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);
        if (isWideLayout(width)) {
            topView.setVisibility(View.VISIBLE);
            bottomView.setVisibility(View.GONE);

            // -------------------
            // Measure top and content block
            ViewLayoutUtils.measure(topView, width, height, View.MeasureSpec.AT_MOST);

            int contentWidth = width - ViewLayoutUtils.max(new int[]{previewView != null ? previewView.getMeasuredWidth() : 0, imageView.getMeasuredWidth()});
            ViewLayoutUtils.measure(contentView,
                    contentWidth, contentWidth,
                    View.MeasureSpec.AT_MOST);

        } else {
            topView.setVisibility(View.GONE);
            bottomView.setVisibility(View.VISIBLE);

            ViewLayoutUtils.measure(contentView,
                    width, height,
                    View.MeasureSpec.AT_MOST);
        }

        // -------------------
        // Measure bottom view to the size of the content view
        ViewLayoutUtils.measure(bottomView, contentView.getMeasuredWidth(), contentView.getMeasuredHeight(), View.MeasureSpec.EXACTLY);
    }

    private void applyTallMeasure(int width, int height) {
        contentView.setVisibility(View.VISIBLE);
        // -------------------
        // Measure content and info block
        infoView.setVisibility(View.VISIBLE);
        bottomView.setVisibility(View.VISIBLE);
        topView.setVisibility(View.GONE);

        int topViewWidth = width - iconSize;
        ViewLayoutUtils.measure(contentView,
                topViewWidth,
                height,
                View.MeasureSpec.AT_MOST);

        ViewLayoutUtils.measure(infoView, width, contentView.getMeasuredHeight(), View.MeasureSpec.EXACTLY);

        int bannerHeight = ViewLayoutUtils.max(new int[]{
                previewView != null ? previewView.getMeasuredHeight() : 0,
                imageView.getMeasuredHeight()});
        if (1.6 * bannerHeight > height) {
            titleTextView.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(descriptionTextView.getText())) {
                descriptionTextView.setVisibility(View.VISIBLE);
            }
        } else {
            if (!TextUtils.isEmpty(titleTextView.getText())) {
                titleTextView.setVisibility(View.VISIBLE);
            } else {
                titleTextView.setVisibility(View.GONE);
            }
            if (TextUtils.isEmpty(descriptionTextView.getText())) {
                descriptionTextView.setVisibility(View.GONE);
            } else {
                descriptionTextView.setVisibility(View.VISIBLE);
            }
        }

        // buttons
        int w = width - padding * 4;
        w -= progressBar.getMeasuredWidth() + replayButton.getMeasuredWidth();

        ctaButton.measure(
                View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(ctaHeight, View.MeasureSpec.EXACTLY)
        );

        ViewLayoutUtils.measure(titleTextView, width - 2 * padding, height - 2 * padding, View.MeasureSpec.AT_MOST);
        ViewLayoutUtils.measure(descriptionTextView, width - 2 * padding, height - 2 * padding, View.MeasureSpec.AT_MOST);
        // -------------------
        // Measure bottom view to the full size
        ViewLayoutUtils.measure(bottomView, width, height, View.MeasureSpec.EXACTLY);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (videoContainer.getVisibility() == View.VISIBLE) {
            ViewLayoutUtils.layoutBottomLeft(videoContainer, b - t, l);
        }

        if ((r - l) < (b - t)) {
            layoutStacked(l, t, r, b);
        } else {
            layoutWide(l, t, r, b);
        }
        int left = previewView != null ? previewView.getLeft() : imageView.getLeft();
        int top = previewView != null ? previewView.getTop() : imageView.getTop();
        int right = ViewLayoutUtils.max(new int[]{previewView != null ? previewView.getRight() : 0, imageView.getRight()});
        int bottom = ViewLayoutUtils.max(new int[]{previewView != null ? previewView.getBottom() : 0, imageView.getBottom()});

        if (loadingBar.getVisibility() == VISIBLE) {
            ViewLayoutUtils.layout(loadingBar, left, top, right, bottom);
        }
        // don't layout button when its visibility is not VISIBLE:
        if (playButton.getVisibility() != VISIBLE) {
            return;
        }

        if (secondaryButton.getVisibility() == VISIBLE) {
            int offsetX = left + ((right - left) - (playButton.getMeasuredWidth() + padding + secondaryButton.getMeasuredWidth())) / 2;
            int offsetY = top + ((bottom - top) - playButton.getMeasuredHeight()) / 2;

            ViewLayoutUtils.layoutTopLeft(playButton, offsetY, offsetX);
            ViewLayoutUtils.layoutTopLeft(secondaryButton, offsetY, playButton.getRight() + padding);
        } else {
            ViewLayoutUtils.layout(playButton, left, top, right, bottom);
        }
    }

    @Override
    protected void onMeasure(int w, int h) {
        int width = MeasureSpec.getSize(w);
        int height = MeasureSpec.getSize(h);
        int otherWidth = width;
        int otherHeight = height;

        if (mediaWidth > 0 && mediaHeight > 0) {
            float ratio = (float) mediaWidth / mediaHeight;
            float scale = Math.min(width / (float) mediaWidth, height / (float) mediaHeight);
            if (scale == width / (float) mediaWidth && ratio > 0) {
                otherHeight = (int) (width / ratio);
            } else {
                otherWidth = (int) (height * ratio);
            }
        }

        // image
        ViewLayoutUtils.measure(previewView, otherWidth, otherHeight, View.MeasureSpec.AT_MOST);
        ViewLayoutUtils.measure(imageView, otherWidth, otherHeight, View.MeasureSpec.AT_MOST);
        ViewLayoutUtils.measure(mediaFrame, otherWidth, otherHeight, View.MeasureSpec.EXACTLY);

        ViewLayoutUtils.measure(replayButton, replayButtonSize, replayButtonSize, View.MeasureSpec.AT_MOST);
        ViewLayoutUtils.measure(soundButton, iconSize + innerPadding * 2, iconSize + innerPadding * 2, View.MeasureSpec.EXACTLY);
        ViewLayoutUtils.measure(fullscreenButton, iconSize + innerPadding * 2, iconSize + innerPadding * 2, View.MeasureSpec.EXACTLY);
        ViewLayoutUtils.measure(durationView, iconSize, iconSize, View.MeasureSpec.EXACTLY);
        ViewLayoutUtils.measure(progressBar, iconSize + innerPadding * 2, iconSize + innerPadding * 2, View.MeasureSpec.EXACTLY);

        if (width < height) {
            applyTallMeasure(width, height);
        } else {
            applyWideMeasure(width, height);
        }
        if (playButton.getVisibility() == VISIBLE) {
            ViewLayoutUtils.measure(playButton, buttonSize, buttonSize, MeasureSpec.EXACTLY);
            if (secondaryButton.getVisibility() == VISIBLE) {
                secondaryButton.measure(
                        MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
                        MeasureSpec.makeMeasureSpec(playButton.getMeasuredHeight(), MeasureSpec.EXACTLY)
                );
            }
        }
        ViewLayoutUtils.measure(loadingBar, buttonSize, buttonSize, View.MeasureSpec.EXACTLY);
        ViewLayoutUtils.measure(videoContainer, width, videoHeight, MeasureSpec.EXACTLY);

        setMeasuredDimension(width, height);
    }

    @Override
    public void setBanner(CompanionBanner companion) {
        super.setBanner(companion);

        VideoBannerData<VideoData> videoBannerData = companion.getVideoBanner();
        if (videoBannerData == null) {
            return;
        }

        videoContainer.setVisibility(VISIBLE);
        soundButton.setVisibility(VISIBLE);
        soundButton.setOnClickListener(this);
        if (videoBannerData.isAutoMute()) {
            soundButton.setBitmap(soundOffIcon, false);
            soundButton.setContentDescription("sound_off");
        } else {
            soundButton.setBitmap(soundOnIcon, false);
            soundButton.setContentDescription("sound_on");
        }
        playButton.setImageBitmap(playBitmap);
        videoPosition = 0;
        if (previewView != null) {
            previewView.setOnClickListener(this);
        }
        mediaFrame.setOnClickListener(this);

        VideoData videoData = videoBannerData.getMediaData();
        ImageData previewData = videoBannerData.getPreview();
        if (videoData != null) {
            mediaWidth = videoData.getWidth();
            mediaHeight = videoData.getHeight();
        }

        if ((mediaWidth <= 0 || mediaHeight <= 0) && previewData != null) {
            mediaWidth = previewData.getWidth();
            mediaHeight = previewData.getHeight();
        }
        if (mediaWidth <= 0 || mediaHeight <= 0) {
            ImageData imageData = companion.getImage();
            if (imageData == null) {
                return;
            }
            mediaWidth = imageData.getWidth();
            mediaHeight = imageData.getHeight();
            if (mediaWidth <= 0 || mediaHeight <= 0) {
                Bitmap bitmap = imageData.getBitmap();
                if (bitmap == null) {
                    return;
                }
                mediaWidth = bitmap.getWidth();
                mediaHeight = bitmap.getHeight();
            }
        }
    }
}
