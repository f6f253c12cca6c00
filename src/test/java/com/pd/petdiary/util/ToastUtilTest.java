/*
 * Checks that ToastUtil.autoMatchFont leaves the text size of a view with no text as it was, once
 * the view is laid out 200 pixels wide.
 */
package com.pd.petdiary.util;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.pd.petdiary.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** ToastUtil.autoMatchFont, which fits a text view's text to its width. */
public class ToastUtilTest extends AppTest {
    @Test
    public void emptyTextKeepsItsSize() {
        TextView text = new TextView(RuntimeEnvironment.getApplication());
        float size = text.getTextSize();
        ToastUtil.autoMatchFont(text);
        text.layout(0, 0, 200, 50);
        assertEquals(size, text.getTextSize(), 0f);
    }
}
