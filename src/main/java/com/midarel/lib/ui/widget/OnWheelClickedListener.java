package com.midarel.lib.ui.widget;

/**
 * Notified with the index of the WheelView item that was clicked.
 */
public interface OnWheelClickedListener {

    /**
     * Callback method to be invoked when current item clicked
     * @param wheel the wheel view
     * @param itemIndex the index of the clicked item
     */
    void onItemClicked(WheelView wheel, int itemIndex);
}
