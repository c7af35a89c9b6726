/*
 * Builds a CombinationDetailViewModel for ViewModelProviders from the held Application and
 * groudId, whatever model class is requested.
 */
package com.selnovio.doctor.activity.combination.detail

import android.app.Application
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider

class CombinationDetailViewModelFactory(
        var application: Application
        , var groudId: String
) : ViewModelProvider.NewInstanceFactory() {
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        return CombinationDetailViewModel(application, groudId) as T
    }
}
