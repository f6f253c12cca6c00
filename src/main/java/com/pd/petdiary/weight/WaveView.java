/*
 * Plots 16-bit samples as a polyline scaled to the view. setDatas stores the array and asks for a
 * redraw, and onDraw turns each adjacent pair of samples into one segment.
 */
package com.pd.petdiary.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.pd.petdiary.R;

/**
 * Draws the last recorded samples as a line across its width, full scale reaching the top and
 * bottom edges.
 */
public class WaveView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private short[] datas;

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(ContextCompat.getColor(context, R.color.main_style_color));
        // The stroke is one dp wide, e.g. 3px at density 3.
        paint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    public void setDatas(short[] datas) {
        this.datas = datas;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Fewer than two samples make no segment, and a single sample would make the step divide
        // by zero.
        if (datas == null || datas.length < 2) {
            return;
        }
        float mid = getHeight() / 2f;
        float step = (float) getWidth() / (datas.length - 1);
        // drawLines takes four floats per segment (x0, y0, x1, y1), and n samples give n-1
        // segments.
        float[] points = new float[(datas.length - 1) * 4];
        for (int i = 0; i < datas.length - 1; i++) {
            points[i * 4] = i * step;
            // Maps a sample to y around the middle: at height 200, the value 16384 gives 100 -
            // 16384*100/32768 = 50, half way up, and -32768 reaches the bottom edge.
            points[i * 4 + 1] = mid - datas[i] * mid / 32768f;
            points[i * 4 + 2] = (i + 1) * step;
            points[i * 4 + 3] = mid - datas[i + 1] * mid / 32768f;
        }
        canvas.drawLines(points, paint);
    }
}
