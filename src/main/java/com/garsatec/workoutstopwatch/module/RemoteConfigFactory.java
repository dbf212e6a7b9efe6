/*
 * Supplies FirebaseRemoteConfig from FirebaseModule.provideRemoteConfig, needing no inputs and
 * rejecting a null result with NullPointerException.
 */
package com.garsatec.workoutstopwatch.module;

import static dagger.internal.Preconditions.checkNotNull;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import dagger.internal.Factory;

public final class RemoteConfigFactory implements Factory {
  /**
   * Stateless, so create() shares this single factory; the component's DoubleCheck keeps the
   * remote config itself to one object.
   */
  private static final RemoteConfigFactory INSTANCE = new RemoteConfigFactory();

  @Override
  public FirebaseRemoteConfig get() {
    return provideInstance();
  }

  public static FirebaseRemoteConfig provideInstance() {
    return proxyProvideRemoteConfig();
  }

  public static RemoteConfigFactory create() {
    return INSTANCE;
  }

  public static FirebaseRemoteConfig proxyProvideRemoteConfig() {
    FirebaseRemoteConfig remoteConfig = FirebaseModule.provideRemoteConfig();
    return checkNotNull(remoteConfig, "Cannot return null from a non-@Nullable @Provides method");
  }
}
