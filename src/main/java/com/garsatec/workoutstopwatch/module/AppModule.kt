/*
 * Dagger module that exposes the bound WorkoutApplication as Application and as Context, and pulls
 * in CrashlyticsModule for the component.
 */
package com.garsatec.workoutstopwatch.module

import android.app.Application
import android.content.Context

import com.garsatec.workoutstopwatch.WorkoutApplication

import dagger.Binds
import dagger.Module
import dagger.Provides
import dagger.android.support.AndroidSupportInjectionModule

import javax.inject.Singleton

@Module(includes = [AndroidSupportInjectionModule::class, CrashlyticsModule::class])
abstract class AppModule {

    @Binds
    @Singleton
    abstract fun bindApplication(app: WorkoutApplication): Application

    @Module
    companion object {
        /**
         * Supplies the application-wide context that FirebaseModule takes for analytics.
         */
        @Provides
        @JvmStatic
        @Singleton
        fun provideContext(application: Application): Context {
            return application.applicationContext
        }
    }

}
