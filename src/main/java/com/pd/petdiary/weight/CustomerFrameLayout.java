/*
 * Represents one bottom tab as a grey title centred in a frame. It keeps the fragment class to
 * build for the tab and, once a caller stores it, the built fragment so it can be reused.
 * setSelected recolours the title.
 */
package com.pd.petdiary.weight;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.pd.petdiary.R;

/**
 * A bottom tab of MainActivity: its title, the fragment class it shows, and the fragment once
 * built. The selected tab's title takes the main colour.
 */
public class CustomerFrameLayout extends FrameLayout {
    private final Class<?> mClass;
    private final TextView tvTitle;
    /**
     * Null until setmFragment is called, so callers can test it to build the fragment only once.
     */
    private Fragment mFragment;

    public CustomerFrameLayout(Context context, Class<?> mClass, String title) {
        super(context);
        this.mClass = mClass;
        tvTitle = new TextView(context);
        tvTitle.setText(title);
        tvTitle.setTextColor(Color.GRAY);
        addView(tvTitle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public Class<?> getmClass() {
        return mClass;
    }

    public Fragment getmFragment() {
        return mFragment;
    }

    public void setmFragment(Fragment mFragment) {
        this.mFragment = mFragment;
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // A selected tab takes main_style_color, resolved from resources. An unselected one
        // returns to plain grey, the constructor's starting colour.
        tvTitle.setTextColor(selected ? ContextCompat.getColor(getContext(), R.color.main_style_color) : Color.GRAY);
    }
}
