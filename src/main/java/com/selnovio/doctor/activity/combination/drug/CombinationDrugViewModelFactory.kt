/*
 * Builds CombinationDrugViewModel with an Application and a target user id, which
 * NewInstanceFactory's no-argument construction cannot pass; it returns this model whatever class
 * is requested.
 */
package com.selnovio.doctor.activity.combination.drug

import android.app.Application
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider

class CombinationDrugViewModelFactory(var application: Application, var toUserId: String) : ViewModelProvider.NewInstanceFactory() {

    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        @Suppress("UNCHECKED_CAST")
        return CombinationDrugViewModel(application, toUserId) as T
    }
}
