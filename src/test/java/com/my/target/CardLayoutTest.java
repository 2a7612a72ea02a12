package com.my.target;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import com.my.target.common.models.ImageData;
import com.my.target.common.models.VideoData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CardLayoutTest {
    private Activity activity;
    private final List<Boolean> overlaid = new ArrayList<>();
    private final CardLayoutListener listener = overlaid::add;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static ImageData image(int width, int height) {
        return new ImageData(width, height, Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565));
    }

    private static void layOut(View card, int width, int height) {
        card.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        card.layout(0, 0, width, height);
    }

    private BannerAdView bannerCard(ImageData image) {
        BannerAdView card = new BannerAdView(null, new View(activity), listener, new View(activity),
                ScaledDimensions.create(activity), activity);
        card.setBanner(new CompanionBanner("Klondike", "The classic solitaire", "Install", image, null));
        return card;
    }

    @Test
    public void bannerCardTallFitsTheMediaAndHidesTheTitleWhenTheMediaTakesMostOfTheHeight() {
        BannerAdView card = bannerCard(image(1280, 720));
        layOut(card, 360, 640);
        assertEquals(360, card.imageView.getMeasuredWidth());
        assertEquals(202, card.imageView.getMeasuredHeight());
        assertEquals(View.VISIBLE, card.titleTextView.getVisibility());
        assertEquals(View.GONE, card.topView.getVisibility());
        assertEquals(List.of(false), overlaid);

        card = bannerCard(image(720, 720));
        layOut(card, 360, 500);
        assertEquals(View.GONE, card.titleTextView.getVisibility());
        assertEquals(View.VISIBLE, card.descriptionTextView.getVisibility());
    }

    @Test
    public void textsThatFitShowBetweenTheImageAndTheCtaWhichKeepsItsWidthCentred() {
        BannerAdView card = bannerCard(image(1280, 720));
        layOut(card, 360, 640);
        assertTrue(card.titleTextView.getWidth() > 0);
        assertTrue(card.titleTextView.getTop() >= card.imageView.getBottom());
        assertTrue(card.descriptionTextView.getBottom() <= card.ctaButton.getTop());
        assertEquals(card.ctaButton.getMeasuredWidth(), card.ctaButton.getWidth());
        assertEquals((360 - card.ctaButton.getWidth()) / 2, card.ctaButton.getLeft());
    }

    @Test
    public void bannerCardWideGetsASideColumnOnlyWhenItFits() {
        BannerAdView card = bannerCard(image(720, 720));
        layOut(card, 640, 360);
        assertEquals(360, card.imageView.getMeasuredWidth());
        assertEquals(View.VISIBLE, card.topView.getVisibility());
        assertEquals(360, card.contentView.getLeft());
        assertTrue(card.topView.getRight() <= 640);
        assertEquals(List.of(false), overlaid);

        card = bannerCard(image(1280, 720));
        layOut(card, 640, 360);
        assertEquals(View.GONE, card.topView.getVisibility());
        assertEquals(View.VISIBLE, card.bottomView.getVisibility());
        assertEquals(List.of(false, true), overlaid);
    }

    @Test
    public void aSquareCardIsLaidOutAsWide() {
        BannerAdView card = bannerCard(image(1280, 720));
        layOut(card, 400, 400);
        assertEquals(View.GONE, card.titleTextView.getVisibility());
        assertEquals(View.GONE, card.descriptionTextView.getVisibility());
        assertEquals(View.GONE, card.infoView.getVisibility());
    }

    private VideoPromoLayout videoCard(ImageData image, VideoData video, ImageData preview, boolean autoMute) {
        VideoPromoLayout card = new VideoPromoLayout(new View(activity), new View(activity), listener,
                new View(activity), ScaledDimensions.create(activity), activity);
        card.setBanner(new CompanionBanner("Spider", "Two suits", "Play", image,
                new VideoBannerData<>(video, preview, autoMute)));
        return card;
    }

    @Test
    public void videoCardSoundIconFollowsAutoMuteAndSwitches() {
        VideoPromoLayout card = videoCard(image(1280, 720), new VideoData(640, 360), null, true);
        assertEquals(View.VISIBLE, card.soundButton.getVisibility());
        assertEquals(View.VISIBLE, card.videoContainer.getVisibility());
        assertEquals("sound_off", card.soundButton.getContentDescription());
        card.soundButton.performClick();
        assertEquals("sound_on", card.soundButton.getContentDescription());
        card.soundButton.performClick();
        assertEquals("sound_off", card.soundButton.getContentDescription());

        assertEquals("sound_on", videoCard(image(1280, 720), null, null, false).soundButton.getContentDescription());
        assertNotNull(card.playBitmap);
    }

    @Test
    public void videoCardSoundButtonLiesInsideAWideCard() {
        VideoPromoLayout card = videoCard(image(1280, 720), new VideoData(1280, 720), null, true);
        layOut(card, 800, 480);
        assertTrue(card.soundButton.getTop() >= 0 && card.soundButton.getBottom() <= 480);
        assertTrue(card.soundButton.getRight() <= 800);
    }

    @Test
    public void videoCardMediaSizeComesFromTheVideoThenThePreviewThenTheImage() {
        VideoPromoLayout card = videoCard(image(1280, 720), new VideoData(720, 720), image(300, 600), true);
        assertEquals(720, card.mediaWidth);
        layOut(card, 640, 360);
        assertEquals(360, card.imageView.getMeasuredHeight());
        assertTrue(card.imageView.getMeasuredWidth() <= 360);

        card = videoCard(null, null, image(300, 600), true);
        assertEquals(300, card.mediaWidth);
        assertEquals(600, card.mediaHeight);

        card = videoCard(new ImageData(0, 0, Bitmap.createBitmap(40, 30, Bitmap.Config.RGB_565)), null, null, true);
        assertEquals(40, card.mediaWidth);
        assertEquals(30, card.mediaHeight);
    }

    @Test
    public void scaledDimensionsFollowTheDensity() {
        ScaledDimensions dimensions = ScaledDimensions.create(activity);
        assertEquals(ViewLayoutUtils.dpToPx(16, activity), dimensions.getValue(ScaledDimensions.dimenKey06));
        assertEquals(18, dimensions.getValue(ScaledDimensions.dimenKey05));
    }

    @Test
    @Config(qualifiers = "w800dp-h1280dp")
    public void scaledDimensionsDoubleOnScreensAtLeast720dpWide() {
        ScaledDimensions dimensions = ScaledDimensions.create(activity);
        assertEquals(2 * ViewLayoutUtils.dpToPx(16, activity), dimensions.getValue(ScaledDimensions.dimenKey06));
        assertEquals(36, dimensions.getValue(ScaledDimensions.dimenKey05));
    }

    @Test
    @Config(qualifiers = "w640dp-h1024dp")
    public void scaledDimensionsGrowByAFifthFrom600dp() {
        assertEquals(21, ScaledDimensions.create(activity).getValue(ScaledDimensions.dimenKey05));
    }
}
