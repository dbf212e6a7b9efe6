/*
 * Declares the PreferencesActivity subcomponent and binds its builder as the activity's
 * AndroidInjector.Factory. ApplicationComponentImpl places that builder in the activity injector
 * map keyed by PreferencesActivity.class.
 */
package com.garsatec.workoutstopwatch.module;

import android.app.Activity;

import com.garsatec.workoutstopwatch.ui.preferences.PreferencesActivity;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Module(subcomponents = PreferencesActivityModule.PreferencesActivitySubcomponent.class)
public abstract class PreferencesActivityModule {
  private PreferencesActivityModule() {}

  @Binds
  abstract AndroidInjector.Factory<? extends Activity> bindPreferencesActivityInjectorFactory(
      PreferencesActivitySubcomponent.PreferencesActivitySubcomponentFactory builder);

  @Subcomponent
  public interface PreferencesActivitySubcomponent
      extends AndroidInjector<PreferencesActivity> {

    @Subcomponent.Builder
    abstract class PreferencesActivitySubcomponentFactory
        extends AndroidInjector.Builder<PreferencesActivity> {}
  }
}
