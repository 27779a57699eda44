package com.obtavio.waterpicture.screenfit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/** A RelativeLayout whose children's px sizes are design units, as in AutoLinearLayout. */
public class AutoRelativeLayout extends RelativeLayout {
    public AutoRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return AutoLinearLayout.autoSize(getContext(), attrs, super.generateLayoutParams(attrs));
    }
}
