/*
 * Single back-press callback that returns a boolean to whoever dispatched the press.
 */
package com.garsatec.common.stopwatch.tools;

public interface OnBackPressedListener {
    boolean onBackPressed();
}
