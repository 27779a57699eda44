/*
 * Scales layout sizes written in px in XML to the current screen width. generateLayoutParams runs
 * for each child inflated from XML. autoSize, which AutoRelativeLayout also uses, rewrites that
 * child's width, height and top margin.
 */
package com.obtavio.waterpicture.screenfit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.obtavio.waterpicture.PxTransUtils;

/** Children's px width, height and top margin in XML are design units (PxTransUtils). */
public class AutoLinearLayout extends LinearLayout {
    public AutoLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return autoSize(getContext(), attrs, super.generateLayoutParams(attrs));
    }

    static <T extends MarginLayoutParams> T autoSize(Context context, AttributeSet attrs, T lp) {
        lp.width = scaled(context, attrs, "layout_width", lp.width);
        lp.height = scaled(context, attrs, "layout_height", lp.height);
        lp.topMargin = scaled(context, attrs, "layout_marginTop", lp.topMargin);
        return lp;
    }

    /** "24.0px" becomes auto2px(24); other values (dp, match_parent ...) stay. */
    private static int scaled(Context context, AttributeSet attrs, String name, int value) {
        // Reads the raw attribute text, so a resource reference does not end in "px" and keeps its
        // resolved value.
        String raw = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", name);
        if (raw == null || !raw.endsWith("px")) return value;
        // Strips the suffix and scales the number. On a 540-pixel-wide screen, "24.0px" gives
        // 24*540/1080 = 12.
        return Math.round(PxTransUtils.auto2px(context, Float.parseFloat(raw.substring(0, raw.length() - 2))));
    }
}
