package com.nsoftware.ipworks3ds.sdk.core;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * The challenge screen's toolbar: a title at the start and a cancel button at the end. The cancel button of the
 * toolbar on screen is kept in {@link #E}, for the screen to wire and style.
 */
public class SDKToolbarLayout extends ConstraintLayout {

    public static Button E;

    public final TextView title;

    public SDKToolbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        title = new TextView(context);
        title.setId(generateViewId());
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.startToStart = LayoutParams.PARENT_ID;
        titleParams.topToTop = LayoutParams.PARENT_ID;
        titleParams.bottomToBottom = LayoutParams.PARENT_ID;
        titleParams.setMarginStart(32);
        addView(title, titleParams);
        Button cancel = new Button(context);
        cancel.setId(generateViewId());
        cancel.setText(android.R.string.cancel);
        LayoutParams cancelParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        cancelParams.endToEnd = LayoutParams.PARENT_ID;
        cancelParams.topToTop = LayoutParams.PARENT_ID;
        cancelParams.bottomToBottom = LayoutParams.PARENT_ID;
        addView(cancel, cancelParams);
        E = cancel;
    }

    public static Button getCancelButton() {
        return E;
    }

    /** Sets the height from a dimension as a theme's TypedValue data holds it. */
    public void setActionBarHeight(int complexHeight) {
        setMinHeight(TypedValue.complexToDimensionPixelSize(complexHeight, getResources().getDisplayMetrics()));
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void setTitleTextColor(int color) {
        title.setTextColor(color);
    }

    public void setTitleFontSize(int size) {
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    public void setTitleTypeface(Typeface typeface) {
        title.setTypeface(typeface);
    }

    public void setCancelButtonText(String text) {
        E.setText(text);
    }

    public void setCancelButtonTextColor(int color) {
        E.setTextColor(color);
    }

    public void setCancelButtonTextTypeface(Typeface typeface) {
        E.setTypeface(typeface);
    }
}
