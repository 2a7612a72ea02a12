package app.graphics;

import android.graphics.Color;

/**
 * Each of the RGB color channels has an 8-bit representation ranging from 0 to 255. ARGB
 * colors also have an alpha (transparency) channel, ranging from 0 (fully transparent)
 * to 255 (fully opaque). These are packed together into a 32-bit integer. The most significant
 * byte represents the alpha value, followed by the red, green,
 * and blue channels. For example, the constant {@code 0x80FF8000} represents a color with
 * 50% transparency ({@code 0x80} or 128 in decimal), a red value of 255 ({@code 0xFF}), a green
 * value of 128 ({@code 0x80} or 128 in decimal) and no blue ({@code 0x00} or 0 in decimal).
 *
 */
public final class ColorUtils {

    /**
     * Converts XYZ to its RGB representation.
     *
     * @param x X component value [0...95.047)
     * @param y Y component value [0...100)
     * @param z Z component value [0...108.883)
     * @return int containing the RGB representation
     */
    public static int xyzToColor(double x, double y, double z) {
        // Standard XYZ-to-linear-sRGB matrix. Dividing by 100 maps the Y range 0..100 onto 0..1.
        double r = (3.2406 * x + -1.5372 * y + -0.4986 * z) / 100;
        double g = (-0.9689 * x + 1.8758 * y + 0.0415 * z) / 100;
        double b = (0.0557 * x + -0.2040 * y + 1.0570 * z) / 100;

        // sRGB gamma encoding, linear below 0.0031308. Negative values take the linear branch, so
        // Math.pow never sees them.
        r = r > 0.0031308 ? 1.055 * Math.pow(r, 1 / 2.4) - 0.055 : 12.92 * r;
        g = g > 0.0031308 ? 1.055 * Math.pow(g, 1 / 2.4) - 0.055 : 12.92 * g;
        b = b > 0.0031308 ? 1.055 * Math.pow(b, 1 / 2.4) - 0.055 : 12.92 * b;

        // Out-of-gamut XYZ gives channels outside 0..1, so each one is clamped to 0..255.
        return Color.rgb(
                clamp((int) Math.round(r * 255), 0, 255),
                clamp((int) Math.round(g * 255), 0, 255),
                clamp((int) Math.round(b * 255), 0, 255)
        );
    }

    private static int blendAlpha(int fg, int bg) {
        // A_r = A_f + A_b(1 - A_f) on a 0..255 integer scale. For example, fg 128 and bg 128 give
        // 255 - 127*127/255 = 192.
        return (255 - (255 - bg) * (255 - fg) / 255);
    }

    /**
     * Composite two potentially translucent colors over each other and returns the result.
     *
     * 将两种可能半透明的颜色相组合，并返回混合之后的颜色
     * 带有透明度的前景在不透明的背景上画出来，是混合前景和背景像素的最常用的方法。
     * Alpha混合公式如下：
     * <p>
     * result = foreground * alpha + background * (1-alpha)
     * <p>
     * The above computation uses alpha values in the range [0..1] which cannot be used with Android.
     * Alpha values are normalized to [0..255] and we need to divide color components by 255 to
     * convert to RGB values.
     * <p>
     * 前景色 :  R_f, G_f, B_f
     * 前景色透明度 ：  A_f
     * 背景色 ：  R_b, G_b, B_b
     * 背景色透明度 ：  A_b
     * 混合后的颜色 ：  R_r, G_r, B_r  和 A_r
     * <p>
     * A_r = A_f + A_b(1-A_f)
     * R_r = (R_f * A_f + R_b * A_b(1-A_f))/A_r
     * G_r = (G_f * A_f + G_b * A_b(1-A_f))/A_r
     * B_r = (B_f * A_f + B_b * A_b(1-A_f))/A_r
     *
     * @param fg 前景色
     * @param bg 背景色
     * @return the composite color
     */
    public static int compositeColors(int fg, int bg) {
        int bgAlpha = Color.alpha(bg);
        int fgAlpha = Color.alpha(fg);
        int a = blendAlpha(fgAlpha, bgAlpha);

        int r = blendChannel(Color.red(fg), fgAlpha,
                Color.red(bg), bgAlpha, a);
        int g = blendChannel(Color.green(fg), fgAlpha,
                Color.green(bg), bgAlpha, a);
        int b = blendChannel(Color.blue(fg), fgAlpha,
                Color.blue(bg), bgAlpha, a);

        return Color.argb(a, r, g, b);
    }

    /**
     * Integer form of (f*fa + b*ba*(1 - fa)) / a. The a == 0 guard avoids dividing by zero when
     * both colors are fully transparent. Example: f=255, fa=128, b=0, ba=255, a=255 gives 128.
     */
    private static int blendChannel(int f, int fa, int b, int ba, int a) {
        if (a == 0) return 0;
        return (f * 0xFF * fa + b * ba * (0xFF - fa)) / (a * 0xFF);
    }

    /**
     * Set the alpha component of color to be alpha.
     */
    public static int setAlphaComponent(int color, int alpha) {
        if (alpha < 0 || alpha > 255) {
            throw new IllegalArgumentException("alpha must be between 0 and 255.");
        }
        // Alpha 128 or above sets the sign bit, which is the normal packed ARGB form.
        return (color & 0x00ffffff) | (alpha << 24);
    }

    private static int clamp(int value, int low, int high) {
        // Assumes low <= high.
        return (value < low) ? low : Math.min(value, high);
    }
}
