package huawei.android.widget.effect.engine;

import android.graphics.Bitmap;

/**
 * Stand-in for the maker's OS blur engine; not the real implementation. It scales the bitmap down
 * by the sample factor and applies a box blur of the given radius (also scaled down), returning a
 * new mutable bitmap.
 */
public final class HwBlurEngine {
    private HwBlurEngine() {
    }

    /**
     * Blurs a bitmap.
     *
     * @param bitmap the source, left unchanged
     * @param radius blur radius in source pixels
     * @param sample factor the result is scaled down by (1 or less keeps the size)
     * @return a new mutable, blurred bitmap, or null for a null source
     */
    public static Bitmap blur(Bitmap bitmap, int radius, int sample) {
        if (bitmap == null) {
            return null;
        }
        int factor = Math.max(sample, 1);
        int width = Math.max(bitmap.getWidth() / factor, 1);
        int height = Math.max(bitmap.getHeight() / factor, 1);
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
        Bitmap result = scaled.isMutable() && scaled != bitmap
                ? scaled : scaled.copy(Bitmap.Config.ARGB_8888, true);
        int scaledRadius = Math.max(radius / factor, 1);
        int[] pixels = new int[width * height];
        result.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] buffer = new int[pixels.length];
        boxBlur(pixels, buffer, width, height, scaledRadius, true);
        boxBlur(buffer, pixels, width, height, scaledRadius, false);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /**
     * One pass of a box blur along rows (horizontal) or columns, from src into dst.
     */
    private static void boxBlur(int[] src, int[] dst, int width, int height, int radius, boolean horizontal) {
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                long a = 0;
                long r = 0;
                long g = 0;
                long b = 0;
                int count = 0;
                for (int k = Math.max(i - radius, 0); k <= Math.min(i + radius, length - 1); k++) {
                    int color = horizontal ? src[line * width + k] : src[k * width + line];
                    a += color >>> 24;
                    r += (color >> 16) & 0xFF;
                    g += (color >> 8) & 0xFF;
                    b += color & 0xFF;
                    count++;
                }
                int value = (int) (a / count) << 24 | (int) (r / count) << 16 | (int) (g / count) << 8
                        | (int) (b / count);
                if (horizontal) {
                    dst[line * width + i] = value;
                } else {
                    dst[i * width + line] = value;
                }
            }
        }
    }
}
