/*
 * Holds one navigation list entry as public, mutable fields: a title, an icon id, a header flag
 * and a counter, plus a selected colour and selection flags.
 */
package com.jk.model;

public class JNavigationListItem {
    public String title;
    public int icon;
    public boolean isHeader;
    public int counter = 0;
    public int colorSelected = 0;
    //是否可选中
    public boolean checked = false;
    //是否选取中去掉选中背景(只在可选中为true的基础上)
    public boolean removeSelector = false;

    /**
     * The short constructor leaves colorSelected at 0 and removeSelector at false.
     */
    public JNavigationListItem(String title, int icon, boolean isHeader, int counter) {
        this.title = title;
        this.icon = icon;
        this.isHeader = isHeader;
        this.counter = counter;
    }

    /**
     * Neither constructor sets checked, so every item starts unchecked.
     */
    public JNavigationListItem(String title, int icon, boolean isHeader, int counter, int color, boolean removeSelector) {
        this.title = title;
        this.icon = icon;
        this.isHeader = isHeader;
        this.counter = counter;
        colorSelected = color;
        this.removeSelector = removeSelector;
    }
}
