/*
 * Each get() reads the application provider and calls AppModule.provideContext anew, keeping no
 * result of its own. ApplicationComponentImpl wraps this factory in DoubleCheck, which is where
 * the Context becomes a single shared object.
 */
package com.garsatec.workoutstopwatch.module;

import static dagger.internal.Preconditions.checkNotNull;

import android.app.Application;
import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Supplies the graph's Context by passing the Application through
 * AppModule.provideContext; a null result fails with NullPointerException.
 */
public final class ContextFactory implements Factory {
  private final Provider<Application> applicationProvider;

  public ContextFactory(Provider<Application> applicationProvider) {
    this.applicationProvider = applicationProvider;
  }

  @Override
  public Context get() {
    return provideInstance(applicationProvider);
  }

  /**
   * The static entry points let callers skip the factory object and pass either a provider or an
   * application directly; both end in the Application overload below.
   */
  public static Context provideInstance(Provider<Application> applicationProvider) {
    return provideInstance(applicationProvider.get());
  }

  public static ContextFactory create(Provider<Application> applicationProvider) {
    return new ContextFactory(applicationProvider);
  }

  public static Context provideInstance(Application application) {
    Context context = AppModule.provideContext(application);
    return checkNotNull(context, "Cannot return null from a non-@Nullable @Provides method");
  }
}
