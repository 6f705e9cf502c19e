/*
 * Maps each page index to an icon resource and reports the page count.
 */
package com.zalvinor.view;

public interface IconPagerAdapter {
    int getIconResId(int index);
    int getCount();
}
