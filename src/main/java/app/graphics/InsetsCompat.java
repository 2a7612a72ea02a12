package app.graphics;

import android.graphics.Insets;
import android.graphics.Rect;

/**
 * An immutable class for describing the widths of something's borders.
 *
 */
public final class InsetsCompat {

    public static final InsetsCompat EMPTY = new InsetsCompat(0, 0, 0, 0);

    /**
     * Left inset in pixels.
     */
    public final int left;

    /**
     * Top inset in pixels.
     */
    public final int top;

    /**
     * Right inset in pixels.
     */
    public final int right;

    /**
     * Bottom inset in pixels.
     */
    public final int bottom;

    private InsetsCompat(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    /**
     * Return a Insets instance with the appropriate values.
     *
     * @param left left inset in pixels
     * @param top top inset in pixels
     * @param right right inset in pixels
     * @param bottom bottom inset in pixels
     * @return Insets instance with the appropriate values
     */
    public static InsetsCompat of(int left, int top, int right, int bottom) {
        // Every all-zero inset is the single shared EMPTY instance, so no object is allocated.
        if (left == 0 && top == 0 && right == 0 && bottom == 0) {
            return EMPTY;
        }
        return new InsetsCompat(left, top, right, bottom);
    }

    /**
     * android.graphics.Insets needs API 29.
     */
    public static InsetsCompat fromInsets(Insets insets) {
        return of(insets.left, insets.top, insets.right, insets.bottom);
    }

    public Insets toPlatformInsets() {
        return Insets.of(left, top, right, bottom);
    }

    /**
     * The rect's fields are used directly as inset widths, not as coordinates, and no width or
     * height is computed.
     */
    public static InsetsCompat fromRect(Rect rect) {
        return of(rect.left, rect.top, rect.right, rect.bottom);
    }

    /**
     * Componentwise maximum. Neither argument may be null.
     */
    public static InsetsCompat max(InsetsCompat a, InsetsCompat b) {
        return of(Math.max(a.left, b.left), Math.max(a.top, b.top),
                Math.max(a.right, b.right), Math.max(a.bottom, b.bottom));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        InsetsCompat insets = (InsetsCompat) o;

        if (bottom != insets.bottom) return false;
        if (left != insets.left) return false;
        if (right != insets.right) return false;
        if (top != insets.top) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields that equals compares, in left, top, right, bottom order.
        int result = left;
        result = 31 * result + top;
        result = 31 * result + right;
        result = 31 * result + bottom;
        return result;
    }

    @Override
    public String toString() {
        return "Insets{" +
                "left=" + left +
                ", top=" + top +
                ", right=" + right +
                ", bottom=" + bottom +
                '}';
    }
}
