/*
 * A ViewPager that adds no behaviour; the two constructors cover creation in code and inflation
 * from XML with attributes.
 */
package com.mivorio.dev623844.app704122;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The viewer's pager, inflated from photo_main.
 */
public class PhotoViewPager extends ViewPager {

    public PhotoViewPager(Context context) {
        super(context);
    }

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
