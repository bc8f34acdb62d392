package com.raltetec.tatoos.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/** The scroll view that holds the overlay opacity bar. */
public class CustomScrollView extends ScrollView {
    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
