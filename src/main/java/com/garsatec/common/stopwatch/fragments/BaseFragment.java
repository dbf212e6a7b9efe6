/*
 * Abstract base for fragments that get Dagger injection through DaggerFragment; its onCreate only
 * hands off to the superclass.
 */
package com.garsatec.common.stopwatch.fragments;

import android.os.Bundle;

import dagger.android.DaggerFragment;

abstract public class BaseFragment extends DaggerFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
