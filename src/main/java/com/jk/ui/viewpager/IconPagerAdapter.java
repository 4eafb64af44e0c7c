package com.jk.ui.viewpager;

/**
 * Supplies an icon and a text resource id for each page of a tab indicator.
 */
public interface IconPagerAdapter {
    /**
     * Get icon representing the page at {@code index} in the adapter.
     */
    int getIconResId(int index);

    /**
     * Get text representing the page at {@code index} in the adapter.
     */
    int getTextResId(int index);

    // From PagerAdapter
    int getCount();
}
