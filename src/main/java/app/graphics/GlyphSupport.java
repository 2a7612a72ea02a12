package app.graphics;

import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;

import android.util.Pair;

public final class GlyphSupport {

  private static final ThreadLocal<Pair<Rect, Rect>> RECT_PAIR_POOL = new ThreadLocal<>();

  public static boolean hasGlyph(Paint paint, String text) {
    // From API 23 the platform check is used. Below that, width heuristics decide.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      return paint.hasGlyph(text);
    }

    // text must not be null.
    final int textLength = text.length();
    if (textLength == 1 && Character.isWhitespace(text.charAt(0))) {
      // ok, its whitespace
      return true;
    }

    // The reference string's width is taken as the missing-glyph width, and "m" stands in for a
    // typical glyph.
    final float missingGlyphWidth = paint.measureText("\uDB3F\uDFFD");
    final float otherGlyphWidth = paint.measureText("m");
    final float textWidth = paint.measureText(text);

    // Empty text also measures 0 and returns false.
    if (textWidth == 0) {
      // width of 0 usually means missing glyph
      return false;
    }

    // A multi-code-point string counts only if it renders as one combined glyph, narrower than its
    // parts.
    final boolean isComposedString = text.codePointCount(0, text.length()) > 1;
    if (isComposedString) {
      if (textWidth > 2 * otherGlyphWidth) {
        // too long for a single printable glyph
        return false;
      }

      // compute the sum of all characters widths
      float charsWidthSum = 0;
      // Steps by charCount so a surrogate pair is measured as one code point.
      for (int i = 0; i < textLength; ) {
        int codePoint = text.codePointAt(i);
        int charCount = Character.charCount(codePoint);
        charsWidthSum += paint.measureText(text, i, i+charCount);
        i += charCount;
      }

      if (textWidth >= charsWidthSum) {
        // if total string is not narrower than the sum of all its characters:
        // it was not rendered as a single combined glyph
        return false;
      }
    }

    if (textWidth != missingGlyphWidth) {
      // a width different from the missing glyph means we found a glyph
      return true;
    }

    // width equal to empty-rectangle means .notdef character: the glyph is missing from font
    // but Android does not always return width of 0 for these
    // so we explicitly make a rectangle and compare it using equals (because equals is implemented)
    final Pair<Rect, Rect> rectPair = obtainRectPair();
    // Fallback when the widths match: identical bounds to the reference string mean the glyph is
    // missing.
    paint.getTextBounds("\uDB3F\uDFFD", 0, 2, rectPair.first); // 0xffffd in UTF_16
    paint.getTextBounds(text, 0, textLength, rectPair.second);
    return !rectPair.first.equals(rectPair.second);
  }

  /**
   * One pair per thread, cleared before reuse, so callers must not keep the rects across calls.
   */
  private static Pair<Rect, Rect> obtainRectPair() {
    ThreadLocal<Pair<Rect, Rect>> pool = RECT_PAIR_POOL;
    Pair<Rect, Rect> pair = pool.get();
    if (pair == null) {
      pair = new Pair<>(new Rect(), new Rect());
      pool.set(pair);
    } else {
      pair.first.setEmpty(); // reuse the same rects
      pair.second.setEmpty();
    }
    return pair;
  }
}
