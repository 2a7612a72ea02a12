package com.my.target;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PagerTest {
    private Activity activity;
    private final List<String> bound = new ArrayList<>();
    private final List<int[]> reported = new ArrayList<>();

    /** A card that is as wide as it may be up to its width, and twice as tall as wide when tall. */
    static class Card extends View {
        final int width;
        final boolean tall;

        Card(Context context, int width, boolean tall) {
            super(context);
            this.width = width;
            this.tall = tall;
        }

        @Override
        protected void onMeasure(int widthSpec, int heightSpec) {
            int w = Math.min(width, MeasureSpec.getSize(widthSpec));
            setMeasuredDimension(w, tall ? 2 * w : 100);
        }
    }

    @Before
    public void start() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private CardListAdapter adapter(int count, int cardWidth, boolean tall) {
        List<CardItem> items = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            items.add(new CardItem() {
                public void bindHolder(CardContentHolder holder, int position) {
                    bound.add("bind " + position);
                }

                public void unbindHolder(CardContentHolder holder) {
                    bound.add("unbind");
                }
            });
        }
        return new CardListAdapter(items, () -> {
            View card = new Card(activity, cardWidth, tall);
            return () -> card;
        });
    }

    private PagerLayout pager(int cardWidth, int height, boolean tall) {
        PagerLayout pager = new PagerLayout(activity);
        pager.setAdapter(adapter(5, cardWidth, tall));
        pager.setListener(reported::add);
        activity.setContentView(pager, new FrameLayout.LayoutParams(-1, height));
        shadowOf(Looper.getMainLooper()).idle();
        return pager;
    }

    private static RecyclerView list(PagerLayout pager) {
        return (RecyclerView) pager.getChildAt(0);
    }

    @Test
    public void reportsTheVisiblePagesAfterLayoutAndAfterAScroll() {
        PagerLayout pager = pager(150, 300, false);
        assertArrayEquals(new int[] {0, 1}, reported.get(reported.size() - 1));
        assertTrue(pager.isPositionVisible(1));
        assertFalse(pager.isPositionVisible(2));

        pager.smoothScrollTo(3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertArrayEquals(new int[] {3, 4}, reported.get(reported.size() - 1));
        assertTrue(pager.isPositionVisible(3));
    }

    @Test
    public void anEdgeCardUnderHalfVisibleIsNotReported() {
        // 320 px wide: cards at most 70% of it less 10 px, 214 px; the second shows 96 px
        pager(300, 300, false);
        assertArrayEquals(new int[] {0}, reported.get(reported.size() - 1));
    }

    @Test
    public void snapsToTheCentreWhenACardFillsMostOfTheWidthElseToTheStart() {
        PagerLayout pager = pager(200, 300, false);
        pager.smoothScrollTo(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        View second = list(pager).getLayoutManager().findViewByPosition(1);
        // centred with its 10 px margin: 210 px in 320
        assertEquals((320 - 210) / 2 + 10, second.getLeft());

        pager = pager(150, 300, false);
        pager.smoothScrollTo(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(0, list(pager).getLayoutManager().findViewByPosition(1).getLeft()
                - ((RecyclerView.LayoutParams) list(pager).getLayoutManager().findViewByPosition(1).getLayoutParams()).leftMargin);
    }

    @Test
    @Config(qualifiers = "w800dp-h480dp")
    public void onAWideScreenTheLastCardScrolledToStaysFullyVisible() {
        PagerLayout pager = pager(300, 300, false);
        pager.smoothScrollTo(4);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(pager.isPositionVisible(4));
    }

    @Test
    public void aCardTooTallForThePagerIsMeasuredNarrower() {
        PagerLayout pager = pager(400, 300, true);
        View first = list(pager).getLayoutManager().findViewByPosition(0);
        // 214 wide is 428 tall: the width limit becomes 320 * (300 - 20) * 0.7 / 428 - 10
        assertEquals((int) (320 * ((300f - 20) * 0.7f / 428)) - 10, first.getMeasuredWidth());
        assertTrue(first.getMeasuredHeight() <= 300);
    }

    @Test
    public void theAdapterBindsRecyclesAndReleasesHolders() {
        RecyclerView parent = new RecyclerView(activity);
        parent.setLayoutManager(new LinearLayoutManager(activity));
        CardListAdapter adapter = adapter(3, 100, false);
        RecyclerView.ViewHolder holder = adapter.createViewHolder(parent, 0);
        assertEquals(RecyclerView.LayoutParams.MATCH_PARENT, holder.itemView.getLayoutParams().width);
        adapter.bindViewHolder(holder, 2);
        adapter.onViewRecycled(holder);
        adapter.onViewRecycled(holder);
        adapter.bindViewHolder(holder, 1);
        assertFalse(adapter.onFailedToRecycleView(holder));
        assertEquals(List.of("bind 2", "unbind", "bind 1", "unbind"), bound);
        assertEquals(3, adapter.getItemCount());
    }
}
