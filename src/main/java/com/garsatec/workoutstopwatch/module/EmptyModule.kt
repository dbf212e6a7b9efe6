/*
 * Dagger module listed in ApplicationComponent that declares no bindings.
 */
package com.garsatec.workoutstopwatch.module

import dagger.Module

@Module
abstract class EmptyModule
