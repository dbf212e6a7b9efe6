/*
 * Singleton-scoped Dagger component that injects WorkoutApplication using AppModule,
 * FirebaseModule and the support injection module.
 */
package com.garsatec.workoutstopwatch.component

import com.garsatec.workoutstopwatch.WorkoutApplication
import com.garsatec.workoutstopwatch.module.AppModule
import com.garsatec.workoutstopwatch.module.EmptyModule
import com.garsatec.workoutstopwatch.module.FirebaseModule

import dagger.BindsInstance
import dagger.Component
import dagger.android.AndroidInjector
import dagger.android.support.AndroidSupportInjectionModule

import javax.inject.Singleton

@Singleton
@dagger.Component(modules = [(AppModule::class), (AndroidSupportInjectionModule::class), (EmptyModule::class), (FirebaseModule::class)])
interface ApplicationComponent : AndroidInjector<WorkoutApplication> {

    @Component.Builder
    interface Builder {

        /**
         * Binds the given application into the graph. AppModule re-exposes it as Application and
         * then as Context.
         */
        @BindsInstance
        fun application(app: WorkoutApplication): Builder

        /**
         * WorkoutApplication calls this when it is constructed.
         */
        fun build(): ApplicationComponent
    }
}
