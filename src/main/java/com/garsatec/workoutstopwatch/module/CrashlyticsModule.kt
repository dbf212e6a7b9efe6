/*
 * Supplies a singleton Crashlytics built on a singleton CrashlyticsCore. WorkoutApplication passes
 * it to Fabric.with at startup.
 */
package com.garsatec.workoutstopwatch.module

import com.crashlytics.android.Crashlytics
import com.crashlytics.android.core.CrashlyticsCore

import dagger.Module
import dagger.Provides

import javax.inject.Singleton

@Module
object CrashlyticsModule {

    @Provides
    @Singleton
    @JvmStatic
    fun provideCrashlyticsCore(): CrashlyticsCore {
        // disabled(false) leaves crash reporting switched on.
        return CrashlyticsCore.Builder()
                .disabled(false)
                .build()
    }

    @Provides
    @Singleton
    @JvmStatic
    fun provideCrashlytics(crashlyticsCore: CrashlyticsCore): Crashlytics {
        // Wraps the core provided above, so both share one configuration.
        return Crashlytics.Builder()
                .core(crashlyticsCore)
                .build()
    }

}
