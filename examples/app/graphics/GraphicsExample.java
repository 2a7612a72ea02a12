package app.graphics;

import android.graphics.Color;
import android.graphics.Paint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The graphics helpers: composite two translucent colours, check a glyph, combine insets. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GraphicsExample {

    @Test
    public void run() {
        int fg = Color.argb(128, 255, 0, 0);
        int bg = Color.argb(128, 0, 0, 255);
        int mixed = ColorUtils.compositeColors(fg, bg);
        System.out.printf("composite #%08X over #%08X = #%08X%n", fg, bg, mixed);

        Paint paint = new Paint();
        System.out.println("hasGlyph(\"A\") = " + GlyphSupport.hasGlyph(paint, "A"));

        InsetsCompat bars = InsetsCompat.of(0, 24, 0, 48);
        InsetsCompat cutout = InsetsCompat.of(16, 32, 0, 0);
        System.out.println("max(" + bars + ", " + cutout + ") = " + InsetsCompat.max(bars, cutout));
    }
}
