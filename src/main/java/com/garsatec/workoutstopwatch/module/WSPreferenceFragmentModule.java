/*
 * Declares the WSPreferenceFragment subcomponent and binds its builder as a factory for framework
 * android.app.Fragment types, not support-library ones.
 */
package com.garsatec.workoutstopwatch.module;

import android.app.Fragment;

import com.garsatec.workoutstopwatch.ui.preferences.WSPreferenceFragment;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Module(subcomponents = WSPreferenceFragmentModule.WSPreferenceFragmentSubcomponent.class)
public abstract class WSPreferenceFragmentModule {
  private WSPreferenceFragmentModule() {}

  /**
   * This binding matches fragmentInjectorFactories in ApplicationComponentImpl, which keys the
   * builder by WSPreferenceFragment.class in the framework-fragment map.
   */
  @Binds
  abstract AndroidInjector.Factory<? extends Fragment> bindWSPreferenceFragmentInjectorFactory(
      WSPreferenceFragmentSubcomponent.WSPreferenceFragmentSubcomponentFactory builder);

  @Subcomponent
  public interface WSPreferenceFragmentSubcomponent
      extends AndroidInjector<WSPreferenceFragment> {

    @Subcomponent.Builder
    abstract class WSPreferenceFragmentSubcomponentFactory
        extends AndroidInjector.Builder<WSPreferenceFragment> {
    }
  }
}
