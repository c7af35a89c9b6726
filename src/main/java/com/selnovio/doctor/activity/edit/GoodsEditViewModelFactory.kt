/*
 * Builds a GoodsEditViewModel from the held application and drug, whichever class is requested.
 */
package com.selnovio.doctor.activity.edit

import android.app.Application
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider

import com.app.im.db.model.drug.Drug

class GoodsEditViewModelFactory(application: Application, drug: Drug) : ViewModelProvider.NewInstanceFactory() {
    var application: Application = application
    var drug: Drug = drug

    /**
     * modelClass is ignored and the cast is unchecked.
     */
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        return GoodsEditViewModel(application, drug) as T
    }
}
