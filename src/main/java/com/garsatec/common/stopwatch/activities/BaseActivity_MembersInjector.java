/*
 * Sets two Dagger dispatching injectors on a BaseActivity, one for support fragments and one for
 * activities, by assigning its fields directly. injectMembers asks each provider for a value at
 * injection time and sets the fragment injector before the activity injector. The static inject
 * methods let a caller set either field alone.
 */
package com.garsatec.common.stopwatch.activities;

import android.app.Activity;
import android.support.v4.app.Fragment;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;

import javax.inject.Provider;

public final class BaseActivity_MembersInjector implements MembersInjector<BaseActivity> {
  private final Provider<DispatchingAndroidInjector<Fragment>> fragmentInjectorProvider;

  private final Provider<DispatchingAndroidInjector<Activity>> activityInjectorProvider;

  public BaseActivity_MembersInjector(
      Provider<DispatchingAndroidInjector<Fragment>> fragmentInjectorProvider,
      Provider<DispatchingAndroidInjector<Activity>> activityInjectorProvider) {
    this.fragmentInjectorProvider = fragmentInjectorProvider;
    this.activityInjectorProvider = activityInjectorProvider;
  }

  public static MembersInjector<BaseActivity> create(
      Provider<DispatchingAndroidInjector<Fragment>> fragmentInjectorProvider,
      Provider<DispatchingAndroidInjector<Activity>> activityInjectorProvider) {
    return new BaseActivity_MembersInjector(fragmentInjectorProvider, activityInjectorProvider);
  }

  @Override
  public void injectMembers(BaseActivity instance) {
    // Each get() call runs when injection happens, so the provider's scoping decides whether a
    // shared or new instance arrives.
    injectFragmentInjector(instance, fragmentInjectorProvider.get());
    injectActivityInjector(instance, activityInjectorProvider.get());
  }

  public static void injectFragmentInjector(
      BaseActivity instance, DispatchingAndroidInjector<Fragment> fragmentInjector) {
    // The direct assignment only compiles if BaseActivity's field is visible from this package.
    instance.fragmentInjector = fragmentInjector;
  }

  public static void injectActivityInjector(
      BaseActivity instance, DispatchingAndroidInjector<Activity> activityInjector) {
    instance.activityInjector = activityInjector;
  }
}
