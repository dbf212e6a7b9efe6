/*
 * Hosts the preferences screen by setting a layout and placing a new WSPreferenceFragment into its
 * content frame each time the activity is created.
 */
package com.garsatec.workoutstopwatch.ui.preferences;

import android.os.Bundle;

import com.garsatec.common.stopwatch.activities.BaseActivity;
import com.garsatec.workoutstopwatch.R;

public class PreferencesActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preferences);
        // commitAllowingStateLoss does not throw if the activity state was already saved; the
        // transaction may then be lost on restore.
        getFragmentManager().beginTransaction()
                .replace(R.id.content_frame, new WSPreferenceFragment())
                .commitAllowingStateLoss();
    }


}
