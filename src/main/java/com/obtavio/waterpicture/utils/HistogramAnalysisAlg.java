package com.obtavio.waterpicture.utils;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Colour measures of a photo: median R, G, B, and the reference card's DN-to-Rrs fit. */
public class HistogramAnalysisAlg {
    /** Nominal reflectance of the card's five grey steps, darkest first. */
    public static final double[] CARD_REFLECTANCE = {0.05, 0.10, 0.20, 0.40, 0.80};
    /** Each step's nominal remote-sensing reflectance (sr^-1): a Lambertian card gives R / pi. */
    public static final double[] CARD_RRS = new double[CARD_REFLECTANCE.length];
    /** A grey step must hold at least this share of the crop's pixels. */
    private static final double MIN_STEP_SHARE = 0.04;
    /** Steps' grey levels lie at least this far apart; pixels farther than half of it from a step are edges. */
    private static final int MIN_STEP_GAP = 8;

    static {
        for (int i = 0; i < CARD_RRS.length; i++) CARD_RRS[i] = CARD_REFLECTANCE[i] / Math.PI;
    }

    /** Median R, G and B of all pixels. */
    public int[] getBitmapMedium(Bitmap bitmap) {
        int[] px = pixels(bitmap);
        int[][] hist = new int[3][256];
        for (int c : px) {
            hist[0][(c >> 16) & 0xff]++;
            hist[1][(c >> 8) & 0xff]++;
            hist[2][c & 0xff]++;
        }
        int[] rgb = new int[3];
        for (int ch = 0; ch < 3; ch++) rgb[ch] = median(hist[ch], px.length);
        return rgb;
    }

    /**
     * Finds the five grey steps of the card crop as the five strongest peaks of its grey-level
     * histogram, takes each step's median R, G, B (DN) and fits, per channel, the least squares
     * line ln(Rrs) = b + gamma * ln(DN) through the steps, darkest step to the darkest reflectance.
     *
     * @return {{gammaR, bR}, {gammaG, bG}, {gammaB, bB}}
     * @throws IllegalArgumentException when the crop does not show five steps
     */
    public double[][] getHistogram(Bitmap bitmap) {
        int[] px = pixels(bitmap);
        int[] grey = new int[256];
        for (int c : px) grey[grey(c)]++;
        List<Integer> peaks = new ArrayList<>();
        for (int g = 0; g < 256; g++) {
            int score = smooth(grey, g);
            boolean top = window(grey, g) >= MIN_STEP_SHARE * px.length;
            for (int d = 1; top && d < MIN_STEP_GAP; d++) {
                top = (g - d < 0 || smooth(grey, g - d) <= score) && (g + d > 255 || smooth(grey, g + d) < score);
            }
            if (top) peaks.add(g);
        }
        if (peaks.size() < CARD_RRS.length) {
            throw new IllegalArgumentException("参考卡色阶不足" + CARD_RRS.length + "个: " + peaks.size());
        }
        while (peaks.size() > CARD_RRS.length) { // keep the five strongest
            int weakest = 0;
            for (int i = 1; i < peaks.size(); i++) {
                if (smooth(grey, peaks.get(i)) < smooth(grey, peaks.get(weakest))) weakest = i;
            }
            peaks.remove(weakest);
        }
        Collections.sort(peaks);
        int n = CARD_RRS.length;
        int[][][] hist = new int[n][3][256];
        int[] count = new int[n];
        for (int c : px) {
            int g = grey(c);
            for (int s = 0; s < n; s++) {
                if (Math.abs(g - peaks.get(s)) * 2 < MIN_STEP_GAP) {
                    hist[s][0][(c >> 16) & 0xff]++;
                    hist[s][1][(c >> 8) & 0xff]++;
                    hist[s][2][c & 0xff]++;
                    count[s]++;
                    break;
                }
            }
        }
        double[][] result = new double[3][2];
        for (int ch = 0; ch < 3; ch++) {
            double sx = 0, sy = 0, sxx = 0, sxy = 0;
            for (int s = 0; s < n; s++) {
                double x = Math.log(Math.max(1, median(hist[s][ch], count[s])));
                double y = Math.log(CARD_RRS[s]);
                sx += x; sy += y; sxx += x * x; sxy += x * y;
            }
            double den = n * sxx - sx * sx;
            if (den == 0) throw new IllegalArgumentException("参考卡色阶无法区分");
            double gamma = (n * sxy - sx * sy) / den;
            result[ch][0] = gamma;
            result[ch][1] = (sy - gamma * sx) / n;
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

    /** Pixels within two grey levels of g. */
    private static int window(int[] hist, int g) {
        int sum = 0;
        for (int i = Math.max(0, g - 2); i <= Math.min(255, g + 2); i++) sum += hist[i];
        return sum;
    }

    /** The histogram smoothed by a 1-2-3-2-1 triangle, so a step's peak sits on its centre. */
    private static int smooth(int[] hist, int g) {
        int sum = 0;
        for (int i = Math.max(0, g - 2); i <= Math.min(255, g + 2); i++) sum += (3 - Math.abs(i - g)) * hist[i];
        return sum;
    }

    private static int median(int[] hist, int total) {
        int half = (total + 1) / 2, acc = 0;
        for (int v = 0; v < 256; v++) {
            acc += hist[v];
            if (acc >= half) return v;
        }
        return 255;
    }
}
