/*
 * Fills the Dagger-injected fields of StopWatchActivity from four providers handed to the
 * constructor. injectMembers delegates to injectStopWatchActivity, which first sets the two
 * base-activity injectors through BaseActivity_MembersInjector and then the analytics and
 * remote-config fields. Each provider's get() is called once per injection, so a provider that
 * returns fresh objects gives each activity instance its own. The static setters assign a single
 * field directly and can be called on their own.
 */
package com.garsatec.workoutstopwatch.ui.stopwatch;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.garsatec.common.stopwatch.activities.BaseActivity_MembersInjector;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;

import javax.inject.Provider;

public final class StopWatchActivity_MembersInjector implements MembersInjector<StopWatchActivity> {
  private final Provider<DispatchingAndroidInjector<Fragment>> fragmentInjectorProvider;
  private final Provider<DispatchingAndroidInjector<Activity>> activityInjectorProvider;
  private final Provider<FirebaseAnalytics> analyticsProvider;
  private final Provider<FirebaseRemoteConfig> remoteConfigProvider;

  public StopWatchActivity_MembersInjector(
      Provider<DispatchingAndroidInjector<Fragment>> fragmentInjectorProvider,
      Provider<DispatchingAndroidInjector<Activity>> activityInjectorProvider,
      Provider<FirebaseAnalytics> analyticsProvider,
      Provider<FirebaseRemoteConfig> remoteConfigProvider) {
    this.fragmentInjectorProvider = fragmentInjectorProvider;
    this.activityInjectorProvider = activityInjectorProvider;
    this.analyticsProvider = analyticsProvider;
    this.remoteConfigProvider = remoteConfigProvider;
  }

  @Override
  public void injectMembers(StopWatchActivity instance) {
    injectStopWatchActivity(instance);
  }

  /**
   * This must finish before StopWatchActivity.onCreate runs, because onCreate calls
   * remoteConfig.setConfigSettings straight away and the click handlers call analytics.logEvent;
   * without injection both fields stay null.
   */
  public void injectStopWatchActivity(StopWatchActivity instance) {
    BaseActivity_MembersInjector.injectFragmentInjector(instance, fragmentInjectorProvider.get());
    BaseActivity_MembersInjector.injectActivityInjector(instance, activityInjectorProvider.get());
    injectAnalytics(instance, analyticsProvider.get());
    injectRemoteConfig(instance, remoteConfigProvider.get());
  }

  /**
   * The field is assigned directly, which works only because analytics and remoteConfig in
   * StopWatchActivity are not private and this class is in the same package.
   */
  public static void injectAnalytics(StopWatchActivity instance, FirebaseAnalytics analytics) {
    instance.analytics = analytics;
  }

  public static void injectRemoteConfig(StopWatchActivity instance, FirebaseRemoteConfig remoteConfig) {
    instance.remoteConfig = remoteConfig;
  }
}
