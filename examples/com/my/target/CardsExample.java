package com.my.target;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.my.target.common.models.ImageData;
import com.my.target.common.models.VideoData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A banner card and a video promo card laid out tall and wide, and a pager of cards. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CardsExample {

    private static void layOut(String name, BaseCardLayout card, int width, int height) {
        System.out.println(name + " " + width + "x" + height + ":");
        card.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        card.layout(0, 0, width, height);
        for (int i = 0; i < card.getChildCount(); i++) {
            View child = card.getChildAt(i);
            if (child.getVisibility() == View.VISIBLE && child.getWidth() > 0) {
                String text = child instanceof TextView ? " \"" + ((TextView) child).getText() + "\"" : "";
                System.out.println("  " + child.getClass().getSimpleName() + text + " at " + child.getLeft() + ","
                        + child.getTop() + " " + child.getWidth() + "x" + child.getHeight());
            }
        }
    }

    @Test
    public void run() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ScaledDimensions dimensions = ScaledDimensions.create(activity);
        ImageData image = new ImageData(1280, 720, Bitmap.createBitmap(1280, 720, Bitmap.Config.RGB_565));
        CardLayoutListener listener = overlaid -> System.out.println("  text over the media: " + overlaid);

        CompanionBanner banner = new CompanionBanner("Klondike", "The classic solitaire", "Install", image, null);
        BannerAdView bannerCard = new BannerAdView(null, new View(activity), listener, new View(activity), dimensions, activity);
        bannerCard.setBanner(banner);
        layOut("banner card", bannerCard, 480, 800);
        layOut("banner card", bannerCard, 800, 480);

        CompanionBanner video = new CompanionBanner("Spider", "Two suits, four suits", "Play", image,
                new VideoBannerData<>(new VideoData(1280, 720), null, true));
        VideoPromoLayout videoCard = new VideoPromoLayout(new View(activity), new View(activity), listener,
                new View(activity), dimensions, activity);
        videoCard.setBanner(video);
        layOut("video promo card", videoCard, 480, 800);
        layOut("video promo card", videoCard, 800, 480);

        PagerLayout pager = new PagerLayout(activity);
        List<CardItem> cards = new ArrayList<>();
        for (String title : new String[] {"FreeCell", "Pyramid", "Golf", "Yukon"}) {
            cards.add(new CardItem() {
                public void bindHolder(CardContentHolder holder, int position) {
                    ((TextView) holder.getView()).setText(title);
                }

                public void unbindHolder(CardContentHolder holder) {
                    ((TextView) holder.getView()).setText("");
                }
            });
        }
        pager.setAdapter(new CardListAdapter(cards, () -> {
            TextView view = new TextView(activity);
            view.setMinimumWidth(150);
            view.setMinimumHeight(100);
            return () -> view;
        }));
        pager.setListener(pages -> System.out.println("pager shows pages " + Arrays.toString(pages)));
        activity.setContentView(pager);
        shadowOf(Looper.getMainLooper()).idle();
        pager.smoothScrollTo(3);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        System.out.println("page 3 fully visible: " + pager.isPositionVisible(3));
    }
}
