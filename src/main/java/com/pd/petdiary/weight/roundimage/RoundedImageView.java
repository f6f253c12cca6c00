/*
 * Clips the image to a rounded rectangle. onSizeChanged rebuilds the path for each new size, and
 * onDraw clips the canvas to that path around the normal ImageView drawing.
 */
package com.pd.petdiary.weight.roundimage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose content is clipped to a rectangle with 10dp round corners.
 */
public class RoundedImageView extends ImageView {
    private final Path path = new Path();

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The radius is converted to pixels, e.g. 20px at density 2.0.
        float radius = 10 * getResources().getDisplayMetrics().density;
        path.reset();
        path.addRoundRect(0, 0, w, h, radius, radius, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // save and restore confine the clip to this view's own drawing, so later drawing on the
        // same canvas is not clipped.
        canvas.save();
        canvas.clipPath(path);
        super.onDraw(canvas);
        canvas.restore();
    }
}
