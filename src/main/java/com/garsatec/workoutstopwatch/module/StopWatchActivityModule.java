/*
 * Declares the StopWatchActivity subcomponent and binds its builder to AndroidInjector.Factory for
 * activities. ApplicationComponentImpl implements both and registers the builder under
 * StopWatchActivity.class.
 */
package com.garsatec.workoutstopwatch.module;

import android.app.Activity;

import com.garsatec.workoutstopwatch.ui.stopwatch.StopWatchActivity;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Module(subcomponents = StopWatchActivityModule.StopWatchActivitySubcomponent.class)
public abstract class StopWatchActivityModule {
  private StopWatchActivityModule() {}

  @Binds
  abstract AndroidInjector.Factory<? extends Activity> bindStopWatchActivityInjectorFactory(
      StopWatchActivitySubcomponent.StopWatchActivitySubcomponentFactory builder);

  @Subcomponent
  public interface StopWatchActivitySubcomponent
      extends AndroidInjector<StopWatchActivity> {

    /**
     * Subclasses set the activity through seedInstance before build, which in
     * ApplicationComponentImpl throws IllegalStateException if none was set.
     */
    @Subcomponent.Builder
    abstract class StopWatchActivitySubcomponentFactory
        extends AndroidInjector.Builder<StopWatchActivity> {}
  }
}
