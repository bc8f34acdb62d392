/*
 * Turns each FilterType into a FilterBuilder.Filter. The kinds used are colour matrices built by
 * scale, gradient, saturation and hue, curves over the colour channels, 3x3 kernels, Kuwahara
 * smoothing, an asset lookup table and a vignette. Every matrix uses the 20-float layout that
 * FilterBuilder.colorMatrix reads: five floats per output row for red, green, blue and alpha. The
 * fifth float of each row is an offset in 0–255 units.
 */
package com.raltetec.tatoos;

import android.content.Context;

import filters.FilterBuilder;
import helpers.ImageUtils;

/**
 * The editor's effects, each in the plainest form of what its name says.
 */
public class FilterFactory {
    public enum FilterType {
        LOOKUP_AMATORKA, COLOR_BALANCE, CONTRAST, EMBOSS, EXPOSURE, FALSE_COLOR, GAMMA, HAZE,
        HIGHLIGHT_SHADOW, HUE, KUWAHARA, MONOCHROME, POSTERIZE, SATURATION, SEPIA, SHARPEN,
        TONE_CURVE, VIGNETTE
    }

    // Rec. 601 luminance weights of red, green and blue.
    private static final float LR = 0.299f, LG = 0.587f, LB = 0.114f;

    public static FilterBuilder.Filter createFilter(Context context, FilterType type) {
        switch (type) {
            case LOOKUP_AMATORKA:
                // The table asset is read again on every call, so each LOOKUP_AMATORKA filter
                // holds its own bitmap.
                return FilterBuilder.lookup(ImageUtils.loadAssetBitmap(context, "lookup_amatorka.png"));
            case COLOR_BALANCE:
                return FilterBuilder.colorMatrix(scale(1.1f, 1f, 0.9f, 0));
            case CONTRAST:
                // Contrast is pivoted on mid-grey: 128 × 1.5 − 64 = 128 stays put. 0 goes to −64
                // and is clamped to 0, and 255 goes to 318.5 and is clamped to 255.
                return FilterBuilder.colorMatrix(scale(1.5f, 1.5f, 1.5f, -64));
            case EMBOSS:
                // The weights sum to 1, so flat areas keep their colour and only edges turn light
                // or dark.
                return FilterBuilder.kernel(new float[]{-2, -1, 0, -1, 1, 1, 0, 1, 2});
            case EXPOSURE:
                return FilterBuilder.colorMatrix(scale(1.4f, 1.4f, 1.4f, 0));
            case FALSE_COLOR:
                return FilterBuilder.colorMatrix(gradient(new float[]{0, 0, 128}, new float[]{255, 0, 0}));
            case GAMMA:
                // An exponent above 1 darkens the midtones: 0.5 becomes about 0.354, or roughly 90
                // of 255.
                return FilterBuilder.curve(v -> Math.pow(v, 1.5));
            case HAZE:
                // Haze is 0.8·v + 51: black becomes 51, and white stays 255 because 204 + 51 =
                // 255.
                return FilterBuilder.colorMatrix(scale(0.8f, 0.8f, 0.8f, 51));
            case HIGHLIGHT_SHADOW:
                // Lifts the shadows and lowers the highlights.
                return FilterBuilder.curve(v -> v + 0.6 * v * (1 - v) * (1 - 2 * v));
            case HUE:
                return FilterBuilder.colorMatrix(hue(90));
            case KUWAHARA:
                return FilterBuilder.kuwahara(3);
            case MONOCHROME:
                return FilterBuilder.colorMatrix(gradient(new float[]{0, 0, 0}, new float[]{153, 115, 77}));
            case POSTERIZE:
                // This gives four levels, 0, 1/3, 2/3 and 1. The 0.999 factor keeps v = 1 at
                // floor(3.996) = 3; without it, v = 1 would give 4/3, which is then clamped.
                return FilterBuilder.curve(v -> Math.floor(v * 4 * 0.999) / 3);
            case SATURATION:
                return FilterBuilder.colorMatrix(saturation(2f));
            case SEPIA:
                return FilterBuilder.colorMatrix(new float[]{
                        0.393f, 0.769f, 0.189f, 0, 0,
                        0.349f, 0.686f, 0.168f, 0, 0,
                        0.272f, 0.534f, 0.131f, 0, 0,
                        0, 0, 0, 1, 0});
            case SHARPEN:
                // The weights sum to 1, so flat areas are unchanged and edges are pushed apart.
                return FilterBuilder.kernel(new float[]{0, -1, 0, -1, 5, -1, 0, -1, 0});
            case TONE_CURVE:
                // An S curve: darker shadows, brighter highlights.
                return FilterBuilder.curve(v -> v * v * (3 - 2 * v));
            case VIGNETTE:
            default:
                return FilterBuilder.vignette(0.8f);
        }
    }

    /**
     * Puts r, g and b on the diagonal and adds the same offset to the red, green and blue rows.
     * The alpha row passes alpha through unchanged.
     */
    private static float[] scale(float r, float g, float b, float offset) {
        return new float[]{r, 0, 0, 0, offset, 0, g, 0, 0, offset, 0, 0, b, 0, offset, 0, 0, 0, 1, 0};
    }

    /** Maps luminance 0 to the first colour and 255 to the second. */
    private static float[] gradient(float[] dark, float[] light) {
        // Starts with zero colour weights; the alpha row is still the identity.
        float[] m = scale(0, 0, 0, 0);
        for (int row = 0; row < 3; row++) {
            // This is the output change per luminance step. For the MONOCHROME red row, 153/255 =
            // 0.6, and because the three weights sum to 1, white ends at 153.
            float span = (light[row] - dark[row]) / 255;
            m[row * 5] = span * LR;
            m[row * 5 + 1] = span * LG;
            m[row * 5 + 2] = span * LB;
            m[row * 5 + 4] = dark[row];
        }
        return m;
    }

    /**
     * Each row is (1 − s) times the luminance weights, plus s on the diagonal. A grey pixel v
     * stays v, because (1 − s)·v + s·v = v. With s = 2, colours move away from their grey by the
     * same amount again.
     */
    private static float[] saturation(float s) {
        float[] m = scale(0, 0, 0, 0);
        for (int row = 0; row < 3; row++) {
            m[row * 5] = (1 - s) * LR;
            m[row * 5 + 1] = (1 - s) * LG;
            m[row * 5 + 2] = (1 - s) * LB;
            // row * 6 equals row * 5 + row, which is the diagonal entry of that row.
            m[row * 6] += s;
        }
        return m;
    }

    /** Rotates the hue by the given degrees, keeping luminance. */
    private static float[] hue(float degrees) {
        // At 0 degrees (c = 1, s = 0), the rows reduce to the identity, for example 0.213 + 0.787
        // = 1 on the red diagonal.
        float c = (float) Math.cos(Math.toRadians(degrees)), s = (float) Math.sin(Math.toRadians(degrees));
        return new float[]{
                0.213f + c * 0.787f - s * 0.213f, 0.715f - c * 0.715f - s * 0.715f, 0.072f - c * 0.072f + s * 0.928f, 0, 0,
                0.213f - c * 0.213f + s * 0.143f, 0.715f + c * 0.285f + s * 0.140f, 0.072f - c * 0.072f - s * 0.283f, 0, 0,
                0.213f - c * 0.213f - s * 0.787f, 0.715f - c * 0.715f + s * 0.715f, 0.072f + c * 0.928f + s * 0.072f, 0, 0,
                0, 0, 0, 1, 0};
    }
}
