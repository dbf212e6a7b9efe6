/*
 * Fills WSPreferenceFragment's two @Inject fields from providers supplied at construction.
 * injectMembers takes one value from each provider and assigns it directly to the fragment's
 * package-visible fields, which is why this class lives in the same package. The static helpers
 * assign a given value without going through a provider.
 */
package com.garsatec.workoutstopwatch.ui.preferences;

import android.app.Fragment;

import com.google.firebase.analytics.FirebaseAnalytics;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;

import javax.inject.Provider;

public final class WSPreferenceFragmentMembersInjector implements MembersInjector<WSPreferenceFragment> {
    public static void injectDispatchingInjector(WSPreferenceFragment instance, DispatchingAndroidInjector<Fragment> dispatchingInjector) {
        instance.dispatchingInjector = dispatchingInjector;
    }

    public static void injectFirebaseAnalytics(WSPreferenceFragment instance, FirebaseAnalytics firebaseAnalytics) {
        instance.firebaseAnalytics = firebaseAnalytics;
    }

    private final Provider<DispatchingAndroidInjector<Fragment>> dispatchingInjectorProvider;
    private final Provider<FirebaseAnalytics> firebaseAnalyticsProvider;

    public WSPreferenceFragmentMembersInjector(
            Provider<DispatchingAndroidInjector<Fragment>> dispatchingInjectorProvider,
            Provider<FirebaseAnalytics> firebaseAnalyticsProvider) {
        this.dispatchingInjectorProvider = dispatchingInjectorProvider;
        this.firebaseAnalyticsProvider = firebaseAnalyticsProvider;
    }

    @Override
    public void injectMembers(final WSPreferenceFragment instance) {
        injectFragment(instance);
    }

    public void injectFragment(WSPreferenceFragment instance) {
        // get() is called on each injection, so whether fragments share one instance depends on
        // how each provider is bound.
        WSPreferenceFragmentMembersInjector.injectDispatchingInjector(instance, dispatchingInjectorProvider.get());
        WSPreferenceFragmentMembersInjector.injectFirebaseAnalytics(instance, firebaseAnalyticsProvider.get());
    }
}
