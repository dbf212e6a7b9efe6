/*
 * Keeps recorded sets as LiveData, starting empty, appending in place and resetting to a new empty
 * list.
 */
package com.garsatec.workoutstopwatch.ui.stopwatch

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel

class SetsViewModel : ViewModel() {
    private val sets = MutableLiveData<List<String>>()

    init {
        sets.value = arrayListOf()
    }

    fun getSets(): MutableLiveData<List<String>> = sets

    fun addSet(set: String) {
        var list = sets.value as ArrayList<String>?
        if (list == null) list = arrayListOf()
        list.add(set)
        // Reassigning the same mutated list is what makes observers see the change.
        sets.value = list
    }

    fun clearSets() {
        sets.value = arrayListOf()
    }
}
