/*
 * Receives a dialog's button presses; Utils.showCustomDialog calls only the negative one.
 */
package com.garsatec.common.stopwatch.tools;

public interface DialogButtonListener {
    void onNegativeButtonPressed();
    void onPositiveButtonPressed();
}
