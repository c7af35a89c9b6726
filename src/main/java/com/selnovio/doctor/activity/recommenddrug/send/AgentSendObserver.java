/*
 * Reports the result of the doctor-collect prescription send back to the view model through its
 * package-visible fields. Load state goes to the agent send-message state, and the returned recipe
 * goes to the send event field. The page sees Loading on subscribe, then the recipe, then Loaded
 * or Failed.
 */
package com.selnovio.doctor.activity.recommenddrug.send;

import com.app.http.model.error.Evnet;
import com.app.http.model.error.NetworkState;
import com.app.mylibrary.RxStateException;
import com.selnovio.doctor.beans.RecipeBean;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

class AgentSendObserver implements Observer<RecipeBean> {
    final SendDrugViewModel viewModel;

    AgentSendObserver(SendDrugViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onSubscribe(Disposable d) {
        viewModel.mAgentSendMessageLiveData.postValue(NetworkState.Loading());
    }

    @Override
    public void onNext(RecipeBean recipeBean) {
        viewModel.mSendLiveData.postValue(new Evnet<>(recipeBean.getResult()));
    }

    @Override
    public void onError(Throwable e) {
        // A positive error state is a string resource id, resolved through the application's
        // resources. Zero or below falls back to the throwable's message.
        if (e instanceof RxStateException) {
            RxStateException rxStateException = (RxStateException) e;
            if (rxStateException.getErrorStateMsg() > 0) {
                viewModel.mAgentSendMessageLiveData.postValue(NetworkState.Failed(viewModel.getApplication().getResources().getString(rxStateException.getErrorStateMsg())));
            } else {
                viewModel.mAgentSendMessageLiveData.postValue(NetworkState.Failed(e.getMessage()));
            }
        } else {
            viewModel.mAgentSendMessageLiveData.postValue(NetworkState.Failed(e.getMessage()));
        }
    }

    @Override
    public void onComplete() {
        viewModel.mAgentSendMessageLiveData.postValue(NetworkState.Loaded());
    }
}
