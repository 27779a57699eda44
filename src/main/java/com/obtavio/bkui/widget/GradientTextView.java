/*
 * TextView that paints its text with a horizontal two-colour gradient once setTextGradientColor
 * has been called; otherwise it draws normally.
 */
package com.obtavio.bkui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

public class GradientTextView extends TextView {
    private int[] mColors;

    public GradientTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTextGradientColor(int startColor, int endColor) {
        mColors = new int[]{startColor, endColor};
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mColors != null) {
            // Rebuilt on each draw so the gradient spans the current width; null positions spread
            // the colours evenly, and CLAMP holds the end colours beyond the edges.
            getPaint().setShader(new LinearGradient(0, 0, getWidth(), 0, mColors, null, Shader.TileMode.CLAMP));
        }
        super.onDraw(canvas);
    }
}
