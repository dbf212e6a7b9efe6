/*
 * Builds the application's object graph by hand: the builder takes the WorkoutApplication,
 * initialize wires providers in dependency order, and inject fills the application's fields.
 * Crashlytics, Firebase Analytics, remote config and the Context are wrapped in DoubleCheck. Each
 * is therefore created on first get() and then shared by the application, the activity
 * subcomponents and the fragment subcomponent. Activities and the preference fragment are injected
 * through DispatchingAndroidInjectors whose maps point at inner builder classes. Each lookup gets
 * a fresh builder, which is seeded with the target and builds a subcomponent whose inject method
 * reads the outer component's providers.
 */
package com.garsatec.workoutstopwatch.component;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.Context;

import com.garsatec.common.stopwatch.activities.BaseActivity_MembersInjector;
import com.garsatec.workoutstopwatch.WorkoutApplication;
import com.garsatec.workoutstopwatch.WorkoutApplicationMembersInjector;
import com.garsatec.workoutstopwatch.module.ContextFactory;
import com.garsatec.workoutstopwatch.module.CrashlyticsCoreFactory;
import com.garsatec.workoutstopwatch.module.CrashlyticsFactory;
import com.garsatec.workoutstopwatch.module.FirebaseAnalyticsFactory;
import com.garsatec.workoutstopwatch.module.PreferencesActivityModule.PreferencesActivitySubcomponent;
import com.garsatec.workoutstopwatch.module.PreferencesActivityModule.PreferencesActivitySubcomponent.PreferencesActivitySubcomponentFactory;
import com.garsatec.workoutstopwatch.module.RemoteConfigFactory;
import com.garsatec.workoutstopwatch.module.StopWatchActivityModule.StopWatchActivitySubcomponent;
import com.garsatec.workoutstopwatch.module.StopWatchActivityModule.StopWatchActivitySubcomponent.StopWatchActivitySubcomponentFactory;
import com.garsatec.workoutstopwatch.module.WSPreferenceFragmentModule.WSPreferenceFragmentSubcomponent;
import com.garsatec.workoutstopwatch.module.WSPreferenceFragmentModule.WSPreferenceFragmentSubcomponent.WSPreferenceFragmentSubcomponentFactory;
import com.garsatec.workoutstopwatch.ui.preferences.PreferencesActivity;
import com.garsatec.workoutstopwatch.ui.preferences.WSPreferenceFragment;
import com.garsatec.workoutstopwatch.ui.preferences.WSPreferenceFragmentMembersInjector;
import com.garsatec.workoutstopwatch.ui.stopwatch.StopWatchActivity;
import com.garsatec.workoutstopwatch.ui.stopwatch.StopWatchActivity_MembersInjector;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.core.CrashlyticsCore;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import dagger.android.AndroidInjector;
import dagger.android.DaggerApplication_MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.MapBuilder;
import dagger.internal.Preconditions;

import java.util.Collections;
import java.util.Map;

import javax.inject.Provider;

public final class ApplicationComponentImpl implements ApplicationComponent {
  /**
   * Each get() returns a new builder, so no seeded activity carries over from one injection to the
   * next.
   */
  private Provider<StopWatchActivitySubcomponentFactory> stopWatchActivityBuilderProvider;

  private Provider<PreferencesActivitySubcomponentFactory> preferencesActivityBuilderProvider;

  private Provider<WSPreferenceFragmentSubcomponentFactory> wsPreferenceFragmentBuilderProvider;

  /**
   * Wrapped in DoubleCheck in initialize, so this and the other factory-backed providers below
   * create their object once and hand back the cached one afterwards.
   */
  private Provider<CrashlyticsCore> crashlyticsCoreProvider;

  private Provider<Crashlytics> crashlyticsProvider;

  /**
   * Hands back the exact application given to the builder, never a new one.
   */
  private Provider<WorkoutApplication> workoutApplicationInstanceProvider;

  private Provider<Application> applicationProvider;

  private Provider<Context> contextProvider;

  private Provider<FirebaseAnalytics> firebaseAnalyticsProvider;

  private Provider<FirebaseRemoteConfig> remoteConfigProvider;

  private ApplicationComponentImpl(ApplicationComponentBuilderImpl builderParam) {
    initialize(builderParam);
  }

  public static ApplicationComponent.Builder builder() {
    return new ApplicationComponentBuilderImpl();
  }

  /**
   * Two entries, keyed by activity class. The raw Provider casts are needed because the fields are
   * typed with the concrete builder class, and Java generics would not accept them as
   * Provider<AndroidInjector.Factory<? extends Activity>>.
   */
  private Map<Class<? extends Activity>, Provider<AndroidInjector.Factory<? extends Activity>>> activityInjectorFactories() {
    return MapBuilder.<Class<? extends Activity>, Provider<AndroidInjector.Factory<? extends Activity>>>
    newMapBuilder(2).put(StopWatchActivity.class, (Provider) stopWatchActivityBuilderProvider)
        .put(PreferencesActivity.class, (Provider) preferencesActivityBuilderProvider).build();
  }

  /**
   * A new DispatchingAndroidInjector is built on every call, over a new map holding the same two
   * builder providers. The application and each activity injection therefore each get their own
   * injector object.
   */
  private DispatchingAndroidInjector<Activity> activityInjector() {
    return DispatchingAndroidInjector_Factory.newDispatchingAndroidInjector(activityInjectorFactories());
  }

  /**
   * With an empty map no BroadcastReceiver class has a factory, so nothing of that type can be
   * injected through this injector. The service, content provider and support fragment injectors
   * below are built the same way.
   */
  private DispatchingAndroidInjector<BroadcastReceiver> broadcastReceiverInjector() {
    return DispatchingAndroidInjector_Factory.newDispatchingAndroidInjector(
        Collections.<Class<? extends BroadcastReceiver>, Provider<AndroidInjector.Factory<? extends BroadcastReceiver>>>
        emptyMap());
  }

  /**
   * Only WSPreferenceFragment, a framework android.app.Fragment, is registered; support-library
   * fragments go through supportFragmentInjector instead, which has no entries.
   */
  private Map<Class<? extends Fragment>, Provider<AndroidInjector.Factory<? extends Fragment>>> fragmentInjectorFactories() {
    return Collections.<Class<? extends Fragment>, Provider<AndroidInjector.Factory<? extends Fragment>>>singletonMap(
        WSPreferenceFragment.class, (Provider) wsPreferenceFragmentBuilderProvider);
  }

  private DispatchingAndroidInjector<Fragment> fragmentInjector() {
    return DispatchingAndroidInjector_Factory.newDispatchingAndroidInjector(fragmentInjectorFactories());
  }

  private DispatchingAndroidInjector<Service> serviceInjector() {
    return DispatchingAndroidInjector_Factory.newDispatchingAndroidInjector(
        Collections.<Class<? extends Service>, Provider<AndroidInjector.Factory<? extends Service>>>emptyMap());
  }

  private DispatchingAndroidInjector<ContentProvider> contentProviderInjector() {
    return DispatchingAndroidInjector_Factory.newDispatchingAndroidInjector(
        Collections.<Class<? extends ContentProvider>, Provider<AndroidInjector.Factory<? extends ContentProvider>>>
        emptyMap());
  }

  private DispatchingAndroidInjector<android.support.v4.app.Fragment> supportFragmentInjector() {
    return DispatchingAndroidInjector_Factory.newDispatchingAndroidInjector(
        Collections.<Class<? extends android.support.v4.app.Fragment>, Provider<AndroidInjector.Factory<? extends android.support.v4.app.Fragment>>>
        emptyMap());
  }

  /**
   * Order matters: each DoubleCheck wraps a provider field assigned above it. So
   * crashlyticsCoreProvider must exist before crashlyticsProvider, and the application provider
   * before contextProvider and then firebaseAnalyticsProvider; reading a field before its
   * assignment would wrap null.
   */
  private void initialize(final ApplicationComponentBuilderImpl builderParam) {
    // Anonymous providers are used to reach the inner builder classes, which are non-static and so
    // need this component instance.
    this.stopWatchActivityBuilderProvider = new Provider<StopWatchActivitySubcomponentFactory>() {
      @Override
      public StopWatchActivitySubcomponentFactory get() {
        return new StopWatchActivitySubcomponentBuilder();
      }
    };

    this.preferencesActivityBuilderProvider = new Provider<PreferencesActivitySubcomponentFactory>() {
      @Override
      public PreferencesActivitySubcomponentFactory get() {
        return new PreferencesActivitySubcomponentBuilder();
      }
    };

    this.wsPreferenceFragmentBuilderProvider = new Provider<WSPreferenceFragmentSubcomponentFactory>() {
      @Override
      public WSPreferenceFragmentSubcomponentFactory get() {
        return new WSPreferenceFragmentSubcomponentBuilder();
      }
    };

    this.crashlyticsCoreProvider = DoubleCheck.provider(CrashlyticsCoreFactory.create());

    this.crashlyticsProvider =
        DoubleCheck.provider(CrashlyticsFactory.create(crashlyticsCoreProvider));

    // builderParam.application is non-null here because build() refuses to construct the component
    // without it.
    this.workoutApplicationInstanceProvider = InstanceFactory.create(builderParam.application);

    // The raw cast lets the WorkoutApplication provider serve where an Application is required.
    // DoubleCheck adds no new object, since the instance factory already returns the same one each
    // time.
    this.applicationProvider =
        DoubleCheck.provider((Provider) workoutApplicationInstanceProvider);

    this.contextProvider = DoubleCheck.provider(ContextFactory.create(applicationProvider));

    this.firebaseAnalyticsProvider =
        DoubleCheck.provider(FirebaseAnalyticsFactory.create(contextProvider));

    this.remoteConfigProvider = DoubleCheck.provider(RemoteConfigFactory.create());
  }

  @Override
  public void inject(WorkoutApplication application) {
    injectWorkoutApplication(application);
  }

  /**
   * Follows the same field order as WorkoutApplicationMembersInjector.injectApplication but builds
   * the injectors from this component's methods. The first crashlyticsProvider.get() here creates
   * CrashlyticsCore and then Crashlytics. The first firebaseAnalyticsProvider.get() resolves the
   * Context from the application first.
   */
  private WorkoutApplication injectWorkoutApplication(WorkoutApplication instance) {
    DaggerApplication_MembersInjector.injectActivityInjector(instance, activityInjector());
    DaggerApplication_MembersInjector.injectBroadcastReceiverInjector(instance, broadcastReceiverInjector());
    DaggerApplication_MembersInjector.injectFragmentInjector(instance, fragmentInjector());
    DaggerApplication_MembersInjector.injectServiceInjector(instance, serviceInjector());
    DaggerApplication_MembersInjector.injectContentProviderInjector(instance, contentProviderInjector());
    DaggerApplication_MembersInjector.injectSetInjected(instance);
    dagger.android.support.DaggerApplication_MembersInjector.injectSupportFragmentInjector(
        instance, supportFragmentInjector());
    WorkoutApplicationMembersInjector.setCrashlytics(instance, crashlyticsProvider.get());
    WorkoutApplicationMembersInjector.setFirebaseAnalytics(instance, firebaseAnalyticsProvider.get());
    // activityInjector() is called again, so this field gets a second injector object. It is
    // separate from the one set at the top but backed by the same map entries.
    WorkoutApplicationMembersInjector.setActivityInjector(instance, activityInjector());
    return instance;
  }

  /**
   * AndroidInjector.Builder.create calls seedInstance and then build, which is how the dispatching
   * injector uses this class. Calling build without seeding throws IllegalStateException naming
   * StopWatchActivity.
   */
  private final class StopWatchActivitySubcomponentBuilder extends StopWatchActivitySubcomponentFactory {
    private StopWatchActivity activity;

    @Override
    public void seedInstance(StopWatchActivity activityParam) {
      // A null activity fails here with NullPointerException rather than later in build.
      this.activity = Preconditions.checkNotNull(activityParam);
    }

    @Override
    public StopWatchActivitySubcomponent build() {
      if (activity == null) {
        throw new IllegalStateException(StopWatchActivity.class.getCanonicalName() + " must be set");
      }
      return new StopWatchActivitySubcomponentImpl(this);
    }
  }

  private final class StopWatchActivitySubcomponentImpl implements StopWatchActivitySubcomponent {
    private StopWatchActivitySubcomponentImpl(StopWatchActivitySubcomponentBuilder builder) {
    }

    @Override
    public void inject(StopWatchActivity activity) {
      injectActivity(activity);
    }

    /**
     * Besides the base activity's two injectors, the stopwatch screen receives the shared Firebase
     * Analytics and remote config singletons, the same objects the application and the preference
     * fragment see.
     */
    private StopWatchActivity injectActivity(StopWatchActivity instance) {
      BaseActivity_MembersInjector.injectFragmentInjector(instance, supportFragmentInjector());
      BaseActivity_MembersInjector.injectActivityInjector(instance, activityInjector());
      StopWatchActivity_MembersInjector.injectAnalytics(instance, firebaseAnalyticsProvider.get());
      StopWatchActivity_MembersInjector.injectRemoteConfig(instance, remoteConfigProvider.get());
      return instance;
    }
  }

  /**
   * Same seeding rule as the stopwatch builder: seedInstance rejects null, and build throws
   * IllegalStateException naming PreferencesActivity if seedInstance was never called.
   */
  private final class PreferencesActivitySubcomponentBuilder extends PreferencesActivitySubcomponentFactory {
    private PreferencesActivity activity;

    @Override
    public void seedInstance(PreferencesActivity activityParam) {
      this.activity = Preconditions.checkNotNull(activityParam);
    }

    @Override
    public PreferencesActivitySubcomponent build() {
      if (activity == null) {
        throw new IllegalStateException(PreferencesActivity.class.getCanonicalName() + " must be set");
      }
      return new PreferencesActivitySubcomponentImpl(this);
    }
  }

  private final class PreferencesActivitySubcomponentImpl implements PreferencesActivitySubcomponent {
    private PreferencesActivitySubcomponentImpl(PreferencesActivitySubcomponentBuilder builder) {
    }

    @Override
    public void inject(PreferencesActivity activity) {
      injectActivity(activity);
    }

    /**
     * Only the base activity fields are set; no analytics or remote config reach this activity
     * from here.
     */
    private PreferencesActivity injectActivity(PreferencesActivity instance) {
      BaseActivity_MembersInjector.injectFragmentInjector(instance, supportFragmentInjector());
      BaseActivity_MembersInjector.injectActivityInjector(instance, activityInjector());
      return instance;
    }
  }

  /**
   * Registered in fragmentInjectorFactories, so a WSPreferenceFragment lookup gets a new one of
   * these. build throws IllegalStateException naming WSPreferenceFragment unless seedInstance was
   * first called with a non-null fragment.
   */
  private final class WSPreferenceFragmentSubcomponentBuilder extends WSPreferenceFragmentSubcomponentFactory {
    private WSPreferenceFragment fragment;

    @Override
    public void seedInstance(WSPreferenceFragment fragmentParam) {
      this.fragment = Preconditions.checkNotNull(fragmentParam);
    }

    @Override
    public WSPreferenceFragmentSubcomponent build() {
      if (fragment == null) {
        throw new IllegalStateException(WSPreferenceFragment.class.getCanonicalName() + " must be set");
      }
      return new WSPreferenceFragmentSubcomponentImpl(this);
    }
  }

  private final class WSPreferenceFragmentSubcomponentImpl implements WSPreferenceFragmentSubcomponent {
    private WSPreferenceFragmentSubcomponentImpl(WSPreferenceFragmentSubcomponentBuilder builder) {
    }

    @Override
    public void inject(WSPreferenceFragment fragment) {
      injectFragment(fragment);
    }

    /**
     * The fragment's dispatching injector is the framework-fragment one, whose map includes
     * WSPreferenceFragment itself; analytics is the same cached instance used elsewhere.
     */
    private WSPreferenceFragment injectFragment(WSPreferenceFragment instance) {
      WSPreferenceFragmentMembersInjector.injectDispatchingInjector(instance, fragmentInjector());
      WSPreferenceFragmentMembersInjector
          .injectFirebaseAnalytics(instance, firebaseAnalyticsProvider.get());
      return instance;
    }
  }

  /**
   * Static, unlike the other builders, because it must exist before any component instance.
   * Example: builder().build() without application(...) throws IllegalStateException with the
   * message that com.garsatec.workoutstopwatch.WorkoutApplication must be set. application(null)
   * fails at once with NullPointerException.
   */
  private static final class ApplicationComponentBuilderImpl implements ApplicationComponent.Builder {
    private WorkoutApplication application;

    @Override
    public ApplicationComponent.Builder application(WorkoutApplication applicationParam) {
      this.application = Preconditions.checkNotNull(applicationParam);
      return this;
    }

    @Override
    public ApplicationComponent build() {
      if (application == null) {
        throw new IllegalStateException(WorkoutApplication.class.getCanonicalName() + " must be set");
      }
      return new ApplicationComponentImpl(this);
    }
  }
}
