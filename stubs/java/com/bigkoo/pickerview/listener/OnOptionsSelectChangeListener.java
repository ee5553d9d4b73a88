// Stand-in for Android-PickerView (com.bigkoo.pickerview): the callback for selection changes in the options picker.
package com.bigkoo.pickerview.listener;

/**
 * Called while the picker is open, each time the user selects a different row in a column. Each
 * method gets the selected row of all three columns after the change.
 */
public interface OnOptionsSelectChangeListener {

    /**
     * Any column changed. Called after the column-specific method below.
     */
    void onOptionsSelectChanged(int options1, int options2, int options3);

    /**
     * The first column changed.
     */
    void onOptions1SelectChanged(int options1, int options2, int options3);

    /**
     * The second column changed.
     */
    void onOptions2SelectChanged(int options1, int options2, int options3);
}
