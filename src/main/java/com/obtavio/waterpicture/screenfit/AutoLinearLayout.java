package com.obtavio.waterpicture.screenfit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.obtavio.waterpicture.PxTransUtils;

/**
 * A LinearLayout whose children's sizes and margins written in px in the layout XML are design
 * units (a 1080-wide screen), turned into this screen's pixels as PxTransUtils.auto2px does.
 */
public class AutoLinearLayout extends LinearLayout {
    private static final String ANDROID = "http://schemas.android.com/apk/res/android";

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
        lp.leftMargin = scaled(context, attrs, "layout_marginLeft", lp.leftMargin);
        lp.topMargin = scaled(context, attrs, "layout_marginTop", lp.topMargin);
        lp.rightMargin = scaled(context, attrs, "layout_marginRight", lp.rightMargin);
        lp.bottomMargin = scaled(context, attrs, "layout_marginBottom", lp.bottomMargin);
        return lp;
    }

    /** A value like "24.0px" becomes auto2px(24); anything else (dp, match_parent ...) stays as it was. */
    private static int scaled(Context context, AttributeSet attrs, String name, int value) {
        String raw = attrs.getAttributeValue(ANDROID, name);
        if (raw == null || !raw.endsWith("px")) return value;
        return Math.round(PxTransUtils.auto2px(context, Float.parseFloat(raw.substring(0, raw.length() - 2))));
    }
}
