package com.jk.ui.viewpager;

/**
 * Defines the FlowIndicator interface that is responsible to show the user
 * which View is currently showing.
 */
public interface FlowIndicator extends ViewFlow.ViewSwitchListener {

    /**
     * Set the current ViewFlow. This method is called by the ViewFlow when the
     * FlowIndicator is attached to it.
     *
     * @param view
     */
    void setViewFlow(ViewFlow view);

    /**
     * Called when the ViewFlow scrolls.
     */
    void onScrolled(int h, int v, int oldh, int oldv);
}
