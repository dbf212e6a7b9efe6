/*
 * Application class that roots the Dagger graph and runs app-wide startup. The component is built
 * at construction with this instance. DaggerApplication injects the annotated fields during
 * super.onCreate, so crashlytics and firebaseAnalytics can only be used after that call. onCreate
 * then configures Prefs, logs a start event, starts Fabric with the injected Crashlytics, writes
 * first-launch defaults and prepares sound. The companion holds a process-wide foreground flag
 * that other code sets and reads.
 */
package com.garsatec.workoutstopwatch

import android.app.Activity
import android.content.Context
import android.preference.PreferenceManager

import com.garsatec.common.stopwatch.Constants
import com.garsatec.common.stopwatch.tools.Utils
import com.garsatec.workoutstopwatch.component.ApplicationComponent
import com.garsatec.workoutstopwatch.component.ApplicationComponentImpl
import com.crashlytics.android.Crashlytics
import com.google.firebase.analytics.FirebaseAnalytics
import com.pixplicity.easyprefs.library.Prefs

import dagger.android.DispatchingAndroidInjector
import dagger.android.HasActivityInjector
import dagger.android.support.DaggerApplication
import dagger.android.support.HasSupportFragmentInjector

import io.fabric.sdk.android.Fabric

import java.io.IOException

import javax.inject.Inject

class WorkoutApplication : DaggerApplication(), HasActivityInjector, HasSupportFragmentInjector {

    @Inject
    protected lateinit var crashlytics: Crashlytics

    @Inject
    protected lateinit var firebaseAnalytics: FirebaseAnalytics

    @Inject
    protected lateinit var activityInjector: DispatchingAndroidInjector<Activity>

    override fun activityInjector() = activityInjector

    private val component: ApplicationComponent = ApplicationComponentImpl.builder().application(this).build()

    override fun applicationInjector() = component

    override fun onCreate() {
        super.onCreate()

        // Uses the default shared preferences file, the same one setDefaultPreferences opens
        // through PreferenceManager.
        Prefs.Builder()
                .setContext(this)
                .setMode(Context.MODE_PRIVATE)
                .setPrefsName(packageName)
                .setUseDefaultSharedPreference(true)
                .build()

        firebaseAnalytics.logEvent(Constants.ANALYTICS_APP_STARTED, null)
        Fabric.with(this, crashlytics)
        setDefaultPreferences()
        // Failures while preparing sound are only printed, so startup continues without sound.
        try {
            Utils.prepareSound(this)
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        } catch (e: SecurityException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * A missing FIRST_TIME reads as true, so defaults are written only on the first launch. apply
     * saves them asynchronously.
     */
    private fun setDefaultPreferences() {
        val pref = PreferenceManager.getDefaultSharedPreferences(this)
        val firstTime = pref.getBoolean(Constants.FIRST_TIME, true)
        if (firstTime) {
            val editor = pref.edit()
            editor.putString(Constants.SOUND_KEY, Constants.DEFAULT)
            editor.putBoolean(Constants.FIRST_TIME, false)
            editor.apply()
        }
    }

    companion object {
        /**
         * The flag is held in memory only, so it resets to false whenever the process restarts.
         */
        private var IS_FOREGROUND = false

        fun setForeground(foreground: Boolean) {
            IS_FOREGROUND = foreground
        }

        fun isForeground(): Boolean {
            return IS_FOREGROUND
        }
    }

}
