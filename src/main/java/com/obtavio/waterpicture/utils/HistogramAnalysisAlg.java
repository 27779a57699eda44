package com.obtavio.waterpicture.utils;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Colour measures of a photo: median R, G, B, and the reference card's DN-to-Rrs fit. */
public class HistogramAnalysisAlg {
    /** Nominal Rrs (reflectance / pi) of the card's five grey steps, darkest first. */
    public static final double[] CARD_RRS = {0.05 / Math.PI, 0.10 / Math.PI, 0.20 / Math.PI, 0.40 / Math.PI, 0.80 / Math.PI};
    /** A grey step holds at least this share of the crop's pixels. */
    private static final double MIN_STEP_SHARE = 0.04;
    /** Steps lie at least this many grey levels apart; pixels more than 3 levels from a step are edges. */
    private static final int MIN_STEP_GAP = 8;

    /** Median R, G and B of all pixels. */
    public int[] getBitmapMedium(Bitmap bitmap) {
        return medianRgb(pixels(bitmap), 0, 255);
    }

    /**
     * The five strongest grey-histogram peaks of the card crop are its steps; per channel, fits
     * ln(Rrs) = b + gamma * ln(median DN) through them. Returns {{gammaR, bR}, {gammaG, bG}, {gammaB, bB}};
     * throws IllegalArgumentException when the crop does not show five steps.
     */
    public double[][] getHistogram(Bitmap bitmap) {
        int[] px = pixels(bitmap);
        int[] grey = new int[256];
        for (int c : px) grey[grey(c)]++;
        List<Integer> peaks = new ArrayList<>();
        for (int g = 0; g < 256; g++) {
            boolean top = around(grey, g, false) >= MIN_STEP_SHARE * px.length;
            for (int o = Math.max(0, g - MIN_STEP_GAP + 1); top && o < Math.min(256, g + MIN_STEP_GAP); o++) {
                top = o == g || around(grey, o, true) < around(grey, g, true) + (o < g ? 1 : 0);
            }
            if (top) peaks.add(g);
        }
        int n = CARD_RRS.length;
        if (peaks.size() < n) throw new IllegalArgumentException("参考卡色阶不足" + n + "个: " + peaks.size());
        peaks.sort((a, b) -> around(grey, b, true) - around(grey, a, true));
        List<Integer> steps = peaks.subList(0, n);
        Collections.sort(steps);
        double[][] result = new double[3][2];
        for (int ch = 0; ch < 3; ch++) {
            double sx = 0, sy = 0, sxx = 0, sxy = 0;
            for (int s = 0; s < n; s++) {
                double x = Math.log(Math.max(1, medianRgb(px, steps.get(s) - 3, steps.get(s) + 3)[ch])), y = Math.log(CARD_RRS[s]);
                sx += x; sy += y; sxx += x * x; sxy += x * y;
            }
            double den = n * sxx - sx * sx;
            if (den == 0) throw new IllegalArgumentException("参考卡色阶无法区分");
            result[ch][0] = (n * sxy - sx * sy) / den;
            result[ch][1] = (sy - result[ch][0] * sx) / n;
        }
        return result;
    }

    private static int[] pixels(Bitmap bitmap) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] px = new int[w * h];
        bitmap.getPixels(px, 0, w, 0, 0, w, h);
        return px;
    }

    private static int grey(int c) {
        return (299 * ((c >> 16) & 0xff) + 587 * ((c >> 8) & 0xff) + 114 * (c & 0xff)) / 1000;
    }

    /** Pixels within two grey levels of g, plain or weighted 1-2-3-2-1 (smoothed). */
    private static int around(int[] hist, int g, boolean weighted) {
        int sum = 0;
        for (int i = Math.max(0, g - 2); i <= Math.min(255, g + 2); i++) sum += (weighted ? 3 - Math.abs(i - g) : 1) * hist[i];
        return sum;
    }

    /** Median R, G and B of the pixels whose grey level is in lo..hi. */
    private static int[] medianRgb(int[] px, int lo, int hi) {
        int[][] hist = new int[3][256];
        int count = 0;
        for (int c : px) {
            int g = grey(c);
            if (g < lo || g > hi) continue;
            hist[0][(c >> 16) & 0xff]++;
            hist[1][(c >> 8) & 0xff]++;
            hist[2][c & 0xff]++;
            count++;
        }
        int[] rgb = new int[3];
        for (int ch = 0; ch < 3; ch++) {
            for (int v = 0, acc = 0; v < 256; v++) {
                acc += hist[ch][v];
                if (acc >= (count + 1) / 2) {
                    rgb[ch] = v;
                    break;
                }
            }
        }
        return rgb;
    }
}
