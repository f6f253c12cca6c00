/*
 * Builds a vertical tab in code: a centred TextView with a line below it that is 3dp high and 4dp
 * lower. The setters restyle the text and the line after construction. setSelected bolds the text
 * and, through the view's normal state propagation, lets a selector background on the line switch.
 */
package com.pd.petdiary.weight;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

/**
 * A text tab over an underline. The underline takes the tab's width unless setViewWidth is
 * called; its background (a selector) and bold text show the selection.
 */
public class CustomerFragmentTab extends LinearLayout {
    private final TextView tvText;
    private final View vLine;

    public CustomerFragmentTab(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        tvText = new TextView(context);
        addView(tvText);
        vLine = new View(context);
        float density = getResources().getDisplayMetrics().density;
        // density turns dp into pixels: at 2.0, 3dp becomes 6px and the 4dp margin 8px, with the
        // int cast truncating any fraction.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, (int) (3 * density));
        params.topMargin = (int) (4 * density);
        addView(vLine, params);
    }

    public void setTxtColor(int colorRes) {
        tvText.setTextColor(ContextCompat.getColor(getContext(), colorRes));
    }

    /**
     * Replaces the tab's whole layout params with wrap-content ones plus the left margin, so any
     * params a parent set earlier are lost; px is truncated to int.
     */
    public void setMarginLeft(float px) {
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.leftMargin = (int) px;
        setLayoutParams(params);
    }

    /**
     * The size is taken in raw pixels, not sp, so it is not scaled by the user's font-size
     * setting.
     */
    public void setTxtSize(float px) {
        tvText.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
    }

    public void setViewBg(int drawableRes) {
        vLine.setBackgroundResource(drawableRes);
    }

    /**
     * vLine already has params from its addView in the constructor; requestLayout makes the
     * changed width take effect.
     */
    public void setViewWidth(int px) {
        vLine.getLayoutParams().width = px;
        vLine.requestLayout();
    }

    public void setViewHeight(int px) {
        vLine.getLayoutParams().height = px;
        vLine.requestLayout();
    }

    public void setTextInfo(String text) {
        tvText.setText(text);
    }

    @Override
    public void setSelected(boolean selected) {
        // Also passes the state on to the underline's background.
        super.setSelected(selected);
        // A null typeface with a style picks the default family in that style, so any custom
        // typeface set earlier is replaced.
        tvText.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
    }
}
