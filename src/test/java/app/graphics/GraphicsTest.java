package app.graphics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.Paint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class GraphicsTest {

    @Test
    public void compositeColorsBlendsTranslucentAndKeepsOpaque() {
        // half-transparent white over half-transparent black
        assertEquals(Color.argb(192, 170, 170, 170),
                ColorUtils.compositeColors(Color.argb(128, 255, 255, 255), Color.argb(128, 0, 0, 0)));
        assertEquals(Color.argb(255, 128, 0, 0),
                ColorUtils.compositeColors(Color.argb(128, 255, 0, 0), Color.BLACK));
        assertEquals(Color.BLUE, ColorUtils.compositeColors(Color.BLUE, Color.RED));
        assertEquals(0, ColorUtils.compositeColors(Color.TRANSPARENT, Color.TRANSPARENT));
    }

    @Test
    public void setAlphaComponentChecksItsRange() {
        assertEquals(0x80123456, ColorUtils.setAlphaComponent(0xff123456, 128));
        assertThrows(IllegalArgumentException.class, () -> ColorUtils.setAlphaComponent(Color.RED, 256));
        assertThrows(IllegalArgumentException.class, () -> ColorUtils.setAlphaComponent(Color.RED, -1));
    }

    @Test
    public void xyzToColorClampsOutOfGamut() {
        assertEquals(Color.WHITE, ColorUtils.xyzToColor(95.047, 100, 108.883));
        assertEquals(Color.BLACK, ColorUtils.xyzToColor(0, 0, 0));
        // pure X gives a red far above 1 and negative green: clamped to 255 and 0
        int red = ColorUtils.xyzToColor(200, 0, 0);
        assertEquals(255, Color.red(red));
        assertEquals(0, Color.green(red));
    }

    @Test
    public void insetsOfMaxAndEquals() {
        assertSame(InsetsCompat.EMPTY, InsetsCompat.of(0, 0, 0, 0));
        assertSame(InsetsCompat.EMPTY, InsetsCompat.max(InsetsCompat.EMPTY, InsetsCompat.of(0, 0, 0, 0)));
        InsetsCompat max = InsetsCompat.max(InsetsCompat.of(1, 8, 3, 0), InsetsCompat.of(4, 2, 3, 5));
        assertEquals(InsetsCompat.of(4, 8, 3, 5), max);
        assertEquals(InsetsCompat.of(4, 8, 3, 5).hashCode(), max.hashCode());
        assertNotEquals(InsetsCompat.of(4, 8, 3, 6), max);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void hasGlyphFindsAGlyphAndNotAnEmptyString() {
        Paint paint = new Paint();
        assertTrue(GlyphSupport.hasGlyph(paint, "A"));
        assertFalse(GlyphSupport.hasGlyph(paint, ""));
    }
}
