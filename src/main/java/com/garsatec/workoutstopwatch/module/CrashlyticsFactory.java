/*
 * Builds Crashlytics from a CrashlyticsCore. get() pulls the core from its provider and passes it
 * to CrashlyticsModule.provideCrashlytics, rejecting a null result with NullPointerException.
 */
package com.garsatec.workoutstopwatch.module;

import static dagger.internal.Preconditions.checkNotNull;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.core.CrashlyticsCore;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CrashlyticsFactory implements Factory {
  /**
   * In ApplicationComponentImpl this is the DoubleCheck-wrapped core provider, so repeated get()
   * calls here reuse one CrashlyticsCore.
   */
  private final Provider<CrashlyticsCore> crashlyticsCoreProvider;

  public CrashlyticsFactory(Provider<CrashlyticsCore> crashlyticsCoreProvider) {
    this.crashlyticsCoreProvider = crashlyticsCoreProvider;
  }

  @Override
  public Crashlytics get() {
    return provideInstance(crashlyticsCoreProvider);
  }

  public static Crashlytics provideInstance(Provider<CrashlyticsCore> crashlyticsCoreProvider) {
    return provideInstance(crashlyticsCoreProvider.get());
  }

  public static CrashlyticsFactory create(Provider<CrashlyticsCore> crashlyticsCoreProvider) {
    return new CrashlyticsFactory(crashlyticsCoreProvider);
  }

  /**
   * No caching happens here: every call asks the module for a Crashlytics again.
   */
  public static Crashlytics provideInstance(CrashlyticsCore crashlyticsCore) {
    Crashlytics crashlytics = CrashlyticsModule.provideCrashlytics(crashlyticsCore);
    return checkNotNull(crashlytics, "Cannot return null from a non-@Nullable @Provides method");
  }
}
