// Stand-in for Android-PickerView (com.bigkoo.pickerview): the confirm callback of the options picker.
package com.bigkoo.pickerview.listener;

import android.view.View;

/**
 * Called when the user confirms an options picker.
 */
public interface OnOptionsSelectListener {

    /**
     * The selected row of each column (0 for a column the picker does not have); v is the
     * clicked confirm button.
     */
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
