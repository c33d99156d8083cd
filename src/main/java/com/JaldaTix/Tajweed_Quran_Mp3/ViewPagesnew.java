/*
 * A plain ViewPager subclass; the two-argument constructor is the one that layout inflation calls.
 */
package com.JaldaTix.Tajweed_Quran_Mp3;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The pager of View_pages' layout.
 */
public class ViewPagesnew extends ViewPager {

    public ViewPagesnew(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
