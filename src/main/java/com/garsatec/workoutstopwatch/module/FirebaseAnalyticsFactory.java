/*
 * Turns a Context into FirebaseAnalytics through FirebaseModule.provideFirebaseAnalytics, reading
 * the Context provider on each get() and keeping nothing between calls.
 */
package com.garsatec.workoutstopwatch.module;

import static dagger.internal.Preconditions.checkNotNull;

import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FirebaseAnalyticsFactory implements Factory {
  /**
   * In ApplicationComponentImpl this is the cached Context provider backed by the application.
   */
  private final Provider<Context> contextProvider;

  public FirebaseAnalyticsFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public FirebaseAnalytics get() {
    return provideInstance(contextProvider);
  }

  public static FirebaseAnalytics provideInstance(Provider<Context> contextProvider) {
    return provideInstance(contextProvider.get());
  }

  public static FirebaseAnalyticsFactory create(Provider<Context> contextProvider) {
    return new FirebaseAnalyticsFactory(contextProvider);
  }

  public static FirebaseAnalytics provideInstance(Context context) {
    FirebaseAnalytics firebaseAnalytics = FirebaseModule.provideFirebaseAnalytics(context);
    return checkNotNull(firebaseAnalytics, "Cannot return null from a non-@Nullable @Provides method");
  }
}
