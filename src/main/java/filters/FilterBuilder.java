package filters;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.function.DoubleUnaryOperator;

/**
 * Runs a filter over a copy of an image's pixels on the CPU. The kinds of filter are built by the
 * static methods below.
 */
public class FilterBuilder {
    /** Writes the filtered ARGB pixels of a width x height image, row by row, into dst. */
    public interface Filter {
        void apply(int[] src, int[] dst, int width, int height);
    }

    private Bitmap image;
    private Filter filter;

    public FilterBuilder(Context context) {
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }

    public void setFilter(Filter filter) {
        this.filter = filter;
    }

    /** A new bitmap; the source stays as it was. */
    public Bitmap getFilteredBitmap() {
        int w = image.getWidth(), h = image.getHeight();
        int[] src = new int[w * h], dst = new int[w * h];
        image.getPixels(src, 0, w, 0, 0, w, h);
        filter.apply(src, dst, w, h);
        return Bitmap.createBitmap(dst, w, h, Bitmap.Config.ARGB_8888);
    }

    /** A 4x5 matrix over red, green, blue, alpha and a constant, as in android.graphics.ColorMatrix. */
    public static Filter colorMatrix(float[] m) {
        return (src, dst, w, h) -> {
            for (int i = 0; i < src.length; i++) {
                int c = src[i], r = c >> 16 & 255, g = c >> 8 & 255, b = c & 255, a = c >>> 24;
                dst[i] = argb(row(m, 15, r, g, b, a), row(m, 0, r, g, b, a), row(m, 5, r, g, b, a), row(m, 10, r, g, b, a));
            }
        };
    }

    /** One curve from [0, 1] to [0, 1], applied to red, green and blue. */
    public static Filter curve(DoubleUnaryOperator f) {
        int[] lut = new int[256];
        for (int v = 0; v < 256; v++) {
            lut[v] = clamp((float) (255 * f.applyAsDouble(v / 255.0)));
        }
        return (src, dst, w, h) -> {
            for (int i = 0; i < src.length; i++) {
                int c = src[i];
                dst[i] = argb(c >>> 24, lut[c >> 16 & 255], lut[c >> 8 & 255], lut[c & 255]);
            }
        };
    }

    /** A 3x3 kernel over each colour channel; pixels past the edge repeat the edge. */
    public static Filter kernel(float[] k) {
        return (src, dst, w, h) -> {
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    float r = 0, g = 0, b = 0;
                    for (int j = 0; j < 9; j++) {
                        int c = pixel(src, w, h, x + j % 3 - 1, y + j / 3 - 1);
                        r += k[j] * (c >> 16 & 255);
                        g += k[j] * (c >> 8 & 255);
                        b += k[j] * (c & 255);
                    }
                    dst[y * w + x] = argb(src[y * w + x] >>> 24, clamp(r), clamp(g), clamp(b));
                }
            }
        };
    }

    /** Darkens by strength times the squared distance from the centre, 1 at the corners. */
    public static Filter vignette(float strength) {
        return (src, dst, w, h) -> {
            float cx = (w - 1) / 2f, cy = (h - 1) / 2f, max = cx * cx + cy * cy;
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    float f = max == 0 ? 1 : 1 - strength * ((x - cx) * (x - cx) + (y - cy) * (y - cy)) / max;
                    int c = src[y * w + x];
                    dst[y * w + x] = argb(c >>> 24, clamp(f * (c >> 16 & 255)), clamp(f * (c >> 8 & 255)), clamp(f * (c & 255)));
                }
            }
        };
    }

    /** Each pixel becomes the mean of the one of its four (radius+1)² quadrants with the least variance. */
    public static Filter kuwahara(int radius) {
        return (src, dst, w, h) -> {
            int n = (radius + 1) * (radius + 1);
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    double best = Double.MAX_VALUE;
                    for (int q = 0; q < 4; q++) {
                        int x0 = q % 2 == 0 ? x - radius : x, y0 = q < 2 ? y - radius : y;
                        double r = 0, g = 0, b = 0, squares = 0;
                        for (int j = 0; j < n; j++) {
                            int c = pixel(src, w, h, x0 + j % (radius + 1), y0 + j / (radius + 1));
                            int cr = c >> 16 & 255, cg = c >> 8 & 255, cb = c & 255;
                            r += cr;
                            g += cg;
                            b += cb;
                            squares += cr * cr + cg * cg + cb * cb;
                        }
                        r /= n;
                        g /= n;
                        b /= n;
                        double variance = squares / n - (r * r + g * g + b * b);
                        if (variance < best) {
                            best = variance;
                            dst[y * w + x] = argb(src[y * w + x] >>> 24, clamp((float) r), clamp((float) g), clamp((float) b));
                        }
                    }
                }
            }
        };
    }

    /** Looks colours up in a 512x512 table of 8x8 tiles: blue picks the tile, red and green the place in it. */
    public static Filter lookup(Bitmap table) {
        return (src, dst, w, h) -> {
            for (int i = 0; i < src.length; i++) {
                int c = src[i], tile = (c & 255) * 63 / 255;
                int x = tile % 8 * 64 + (c >> 16 & 255) * 63 / 255, y = tile / 8 * 64 + (c >> 8 & 255) * 63 / 255;
                dst[i] = (c & 0xFF000000) | (table.getPixel(x, y) & 0xFFFFFF);
            }
        };
    }

    /** One output channel: the matrix row starting at k applied to the pixel. */
    private static int row(float[] m, int k, int r, int g, int b, int a) {
        return clamp(m[k] * r + m[k + 1] * g + m[k + 2] * b + m[k + 3] * a + m[k + 4]);
    }

    private static int pixel(int[] src, int w, int h, int x, int y) {
        return src[Math.max(0, Math.min(h - 1, y)) * w + Math.max(0, Math.min(w - 1, x))];
    }

    private static int clamp(float v) {
        return Math.max(0, Math.min(255, Math.round(v)));
    }

    private static int argb(int a, int r, int g, int b) {
        return a << 24 | r << 16 | g << 8 | b;
    }
}
