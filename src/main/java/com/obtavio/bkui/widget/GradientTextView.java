package com.obtavio.bkui.widget;

import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView whose text is painted with a left-to-right colour gradient.
 */
public class GradientTextView extends TextView {
    private int mStartColor;
    private int mEndColor;
    private boolean mGradient;

    public GradientTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTextGradientColor(int startColor, int endColor) {
        mStartColor = startColor;
        mEndColor = endColor;
        mGradient = true;
        updateShader();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateShader();
    }

    private void updateShader() {
        if (mGradient && getWidth() > 0) {
            getPaint().setShader(new LinearGradient(0, 0, getWidth(), 0, mStartColor, mEndColor, Shader.TileMode.CLAMP));
            invalidate();
        }
    }
}
