package com.jk.ui.widget.wheel.listener;

import com.jk.ui.widget.wheel.WheelView;

/**
 * Wheel scrolled listener interface.
 * <p>The onScrollingStarted() method is called when the given wheel scroll has started:
 * <li> Scroller has been touched by te user
 * <li> Scroller is being flinging
 * <p>The onScrollingFinished() method is called when the given wheel scroll has finished:
 * <li> Date popup is shown
 * <li> Scroller is just scrolled and it is not flinging anymore
 */
public interface OnWheelScrollListener {
    
    /**
     * Callback method to be invoked when scrolling started.
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingStarted(WheelView wheel);
    
    /**
     * Callback method to be invoked when scrolling ended.
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingFinished(WheelView wheel);
}
