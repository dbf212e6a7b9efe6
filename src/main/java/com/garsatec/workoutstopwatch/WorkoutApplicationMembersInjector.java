/*
 * Fills a WorkoutApplication's injected fields from eight providers supplied at construction.
 * injectMembers casts its argument and hands off to injectApplication. That method first sets the
 * five framework injectors through dagger.android's DaggerApplication members injector and marks
 * the instance as injected. It then sets the support-fragment injector and finally writes the
 * app's own crashlytics, firebaseAnalytics and activityInjector fields through the three static
 * setters. Those setters are public and static so other code can fill the same fields without
 * building this class, as ApplicationComponentImpl does.
 */
package com.garsatec.workoutstopwatch;

import android.app.Activity;
import android.app.Fragment;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentProvider;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.analytics.FirebaseAnalytics;

import dagger.MembersInjector;
import dagger.android.DaggerApplication_MembersInjector;
import dagger.android.DispatchingAndroidInjector;

import javax.inject.Provider;

public final class WorkoutApplicationMembersInjector implements MembersInjector {
  /**
   * Read twice per injection: once for the base class field and again for WorkoutApplication's own
   * activityInjector field. Each get() result is used as is, so the two fields hold the same
   * object only if the provider returns one.
   */
  private final Provider<DispatchingAndroidInjector<Activity>> activityInjectorProvider;
  private final Provider<DispatchingAndroidInjector<BroadcastReceiver>>
      broadcastReceiverInjectorProvider;
  private final Provider<DispatchingAndroidInjector<Fragment>> fragmentInjectorProvider;
  private final Provider<DispatchingAndroidInjector<Service>> serviceInjectorProvider;
  private final Provider<DispatchingAndroidInjector<ContentProvider>> contentProviderInjectorProvider;
  private final Provider<DispatchingAndroidInjector<android.support.v4.app.Fragment>>
      supportFragmentInjectorProvider;
  private final Provider<Crashlytics> crashlyticsProvider;
  private final Provider<FirebaseAnalytics> firebaseAnalyticsProvider;

  public WorkoutApplicationMembersInjector(
      Provider<DispatchingAndroidInjector<Activity>> activityInjectorProvider,
      Provider<DispatchingAndroidInjector<BroadcastReceiver>> broadcastReceiverInjectorProvider,
      Provider<DispatchingAndroidInjector<Fragment>> fragmentInjectorProvider,
      Provider<DispatchingAndroidInjector<Service>> serviceInjectorProvider,
      Provider<DispatchingAndroidInjector<ContentProvider>> contentProviderInjectorProvider,
      Provider<DispatchingAndroidInjector<android.support.v4.app.Fragment>>
          supportFragmentInjectorProvider,
      Provider<Crashlytics> crashlyticsProvider,
      Provider<FirebaseAnalytics> firebaseAnalyticsProvider) {
    this.activityInjectorProvider = activityInjectorProvider;
    this.broadcastReceiverInjectorProvider = broadcastReceiverInjectorProvider;
    this.fragmentInjectorProvider = fragmentInjectorProvider;
    this.serviceInjectorProvider = serviceInjectorProvider;
    this.contentProviderInjectorProvider = contentProviderInjectorProvider;
    this.supportFragmentInjectorProvider = supportFragmentInjectorProvider;
    this.crashlyticsProvider = crashlyticsProvider;
    this.firebaseAnalyticsProvider = firebaseAnalyticsProvider;
  }

  @Override
  public void injectMembers(Object instance) {
    // A non-WorkoutApplication argument fails with ClassCastException before any field is written.
    injectApplication((WorkoutApplication) instance);
  }

  public void injectApplication(WorkoutApplication instance) {
    DaggerApplication_MembersInjector.injectActivityInjector(instance, activityInjectorProvider.get());
    DaggerApplication_MembersInjector.injectBroadcastReceiverInjector(
        instance, broadcastReceiverInjectorProvider.get());
    DaggerApplication_MembersInjector.injectFragmentInjector(instance, fragmentInjectorProvider.get());
    DaggerApplication_MembersInjector.injectServiceInjector(instance, serviceInjectorProvider.get());
    DaggerApplication_MembersInjector.injectContentProviderInjector(
        instance, contentProviderInjectorProvider.get());
    // Runs after the five framework injectors are set and before the support one; in
    // dagger.android this flag tells DaggerApplication that injection already happened.
    DaggerApplication_MembersInjector.injectSetInjected(instance);
    dagger.android.support.DaggerApplication_MembersInjector.injectSupportFragmentInjector(
        instance, supportFragmentInjectorProvider.get());
    // Each get() here runs once per injection, and this class caches nothing, so whether a shared
    // object comes back depends on the provider passed in.
    setCrashlytics(instance, crashlyticsProvider.get());
    setFirebaseAnalytics(instance, firebaseAnalyticsProvider.get());
    setActivityInjector(instance, activityInjectorProvider.get());
  }

  /**
   * Writes the field directly, so WorkoutApplication's field must be visible from this package;
   * whatever value is passed, null included, is stored as given.
   */
  public static void setCrashlytics(WorkoutApplication instance, Crashlytics crashlytics) {
    instance.crashlytics = crashlytics;
  }

  public static void setFirebaseAnalytics(
      WorkoutApplication instance, FirebaseAnalytics firebaseAnalytics) {
    instance.firebaseAnalytics = firebaseAnalytics;
  }

  public static void setActivityInjector(
      WorkoutApplication instance, DispatchingAndroidInjector<Activity> activityInjector) {
    instance.activityInjector = activityInjector;
  }
}
