/*
 * Provides singleton Firebase Analytics and Remote Config instances. Analytics is created from the
 * Context that AppModule supplies.
 */
package com.garsatec.workoutstopwatch.module

import android.content.Context

import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

import dagger.Module
import dagger.Provides

import javax.inject.Singleton

@Module
object FirebaseModule {

    @Provides
    @Singleton
    @JvmStatic
    fun provideFirebaseAnalytics(context: Context): FirebaseAnalytics {
        return FirebaseAnalytics.getInstance(context)
    }

    /**
     * Remote Config needs no context argument, because its instance comes from the default
     * Firebase app.
     */
    @Provides
    @Singleton
    @JvmStatic
    fun provideRemoteConfig(): FirebaseRemoteConfig {
        return FirebaseRemoteConfig.getInstance()
    }
}
