package com.quavaza.view;

/**
 * This class provides an adapter for use with a single page on view with
 * viewPagerIndicator.
 */
public interface IconPagerAdapter {

    /**
     * Get icon representing the page at index. This method must not return a value less than zero.
     * It is used to set the icon for a page.
     * Return the resource_id (e.g. R.drawable.my_icon) of icon, 0 for no icon
     *
     * @param index the page whose icon is needed
     * @return resource id of the icon representing the page at index
     */
    int getIconResId(int index);


    // From PagerAdapter
    /**
     * Return the number of pages to display.
     *
     * @return the number of pages to display.
     */
    int getCount();
}
