/*
 * Adds a tap-to-clear icon at the right end of an editable text field. The constructor sizes the
 * icon to the text and shows it if text is already present. onTextChanged toggles the icon as text
 * comes and goes, and onTouchEvent empties the field when a finger lifts over the icon.
 */
package com.pd.petdiary.weight;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * An EditText that shows a clear button at its right end while it holds text. Tapping the
 * button empties it.
 */
public class ClearEditText extends EditText {
    private final Drawable clear;

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        clear = context.getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        int size = (int) getTextSize();
        // setCompoundDrawables draws with the drawable's own bounds, so they must be set: a 42px
        // text size gives a 42×42 icon.
        clear.setBounds(0, 0, size, size);
        showClear(length() > 0);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // The super constructor sets the text before clear exists.
        if (clear != null) {
            showClear(text.length() > 0);
        }
    }

    private void showClear(boolean show) {
        Drawable[] drawables = getCompoundDrawables();
        // Keeps the left, top and bottom drawables and swaps only the right slot (index 2), which
        // onTouchEvent checks by identity against clear.
        setCompoundDrawables(drawables[0], drawables[1], show ? clear : null, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A lift counts as a clear tap only while the icon is shown and x lies within the icon's
        // width of the right padding edge: width 600, right padding 20 and icon 42 need x ≥ 538.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] == clear
                && event.getX() >= getWidth() - getPaddingRight() - clear.getBounds().width()) {
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }
}
