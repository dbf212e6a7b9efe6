/*
 * Produces CrashlyticsCore by calling CrashlyticsModule.provideCrashlyticsCore on every get(),
 * failing with NullPointerException if that returns null.
 */
package com.garsatec.workoutstopwatch.module;

import static dagger.internal.Preconditions.checkNotNull;

import com.crashlytics.android.core.CrashlyticsCore;

import dagger.internal.Factory;

public final class CrashlyticsCoreFactory implements Factory {
  /**
   * The factory holds no state, so create() always returns this one shared instance; any caching
   * of the produced object happens in the DoubleCheck around it.
   */
  private static final CrashlyticsCoreFactory INSTANCE = new CrashlyticsCoreFactory();

  @Override
  public CrashlyticsCore get() {
    return provideInstance();
  }

  public static CrashlyticsCore provideInstance() {
    return proxyProvideCrashlyticsCore();
  }

  public static CrashlyticsCoreFactory create() {
    return INSTANCE;
  }

  public static CrashlyticsCore proxyProvideCrashlyticsCore() {
    CrashlyticsCore crashlyticsCore = CrashlyticsModule.provideCrashlyticsCore();
    return checkNotNull(crashlyticsCore, "Cannot return null from a non-@Nullable @Provides method");
  }
}
