/*
 * Display operations for the stopwatch screen: two kinds of alert, the formatted timer text and
 * the set count.
 */
package com.garsatec.common.stopwatch.mvp.view;

public interface StopwatchView {
    void showAttaboyAlert(int setsCount, boolean soundEnabled);
    void showIntervalAlert();
    void updateTimerView(String timerStr);
    void updateSetsView(int setsCount);
}
