/*
 * Connects StopWatchActivity's eight @BindView fields to the views in its layout, then disconnects
 * them. The constructor searches the source view for each id and casts the result to the field's
 * declared type. unbind sets every field back to null and drops the target, so any further use of
 * those fields in the activity gets null.
 */
package com.garsatec.workoutstopwatch.ui.stopwatch;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garsatec.common.stopwatch.ui.CircleStrokeTextView;
import com.garsatec.workoutstopwatch.R;
import com.google.android.gms.ads.AdView;

public class StopWatchActivity_ViewBinding implements Unbinder {
  private StopWatchActivity target;

  /**
   * ButterKnife.bind(this) in onCreate runs after setContentView(R.layout.activity_main), so
   * source already contains all eight ids; each quoted field name is used only in the error
   * message when a lookup fails.
   */
  public StopWatchActivity_ViewBinding(StopWatchActivity target, View source) {
    this.target = target;

    target.buttonPause = Utils.findRequiredViewAsType(source, R.id.buttonPause, "field 'buttonPause'", Button.class);
    target.buttonReset = Utils.findRequiredViewAsType(source, R.id.buttonReset, "field 'buttonReset'", Button.class);
    target.textview1 = Utils.findRequiredViewAsType(source, R.id.textview1, "field 'textview1'", TextView.class);
    target.rvViewTimes = Utils.findRequiredViewAsType(source, R.id.rvViewTimes, "field 'rvViewTimes'", RecyclerView.class);
    target.buttonMenu = Utils.findRequiredViewAsType(source, R.id.menuButton, "field 'buttonMenu'", ImageView.class);
    target.mAdView = Utils.findRequiredViewAsType(source, R.id.adView, "field 'mAdView'", AdView.class);
    target.circleStrokeTextView = Utils.findRequiredViewAsType(source, R.id.intervalCircleView, "field 'circleStrokeTextView'", CircleStrokeTextView.class);
    target.tvSetsCount = Utils.findRequiredViewAsType(source, R.id.tvSetsCount, "field 'tvSetsCount'", TextView.class);
  }

  @Override
  public void unbind() {
    StopWatchActivity target = this.target;
    // A second unbind call fails at this point, because the line below clears target the first
    // time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.buttonPause = null;
    target.buttonReset = null;
    target.textview1 = null;
    target.rvViewTimes = null;
    target.buttonMenu = null;
    target.mAdView = null;
    target.circleStrokeTextView = null;
    target.tvSetsCount = null;
  }
}
