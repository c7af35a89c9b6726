/*
 * Turns each prescription returned by the online send into a chat news message to the patient,
 * then tells the view model that sending is done. State travels through the view model's
 * package-visible fields: load state on the online send-message state, and completion as one event
 * on the send-finish field. The message's session is looked up from the logged-in member id and
 * the target user id.
 */
package com.selnovio.doctor.activity.recommenddrug.send;

import com.app.http.model.error.Evnet;
import com.app.http.model.error.NetworkState;
import com.app.im.db.model.login.LoginManager;
import com.app.im.db.model.reception.InquiryStatusManager;
import com.app.im.db.model.reception.InquiryStatusModel;
import com.app.im.manager.BaseMsgManager;
import com.app.im.manager.SendMsgTask;
import com.app.mylibrary.RxStateException;
import com.selnovio.doctor.beans.RecipeBean;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

class OnlineSendObserver implements Observer<List<RecipeBean>> {
    final SendDrugViewModel viewModel;

    OnlineSendObserver(SendDrugViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onSubscribe(Disposable d) {
        viewModel.mOnlineSendMessageLiveData.postValue(NetworkState.Loading());
    }

    @Override
    public void onNext(List<RecipeBean> recipeBeans) {
        // The finish event is posted once, after the loop. This also happens for an empty list, in
        // which case no message is sent.
        for (RecipeBean recipeBean : recipeBeans) {
            Map<String, Object> map = new HashMap<>();
            map.put("title", "医生回复提醒");
            map.put("description", recipeBean.getResult().prescription);
            map.put("url", recipeBean.getResult().buyLink);
            map.put("recipeId", recipeBean.getResult().recipeId);
            map.put("recipeNo", recipeBean.getResult().recipeNo);
            map.put("toUserId", viewModel.getToUserid());
            JSONObject resParams = new JSONObject(map);

            String jsonStr = resParams.toString();
            // The session id depends only on the two user ids, so every recipe in the list
            // resolves to the same session row.
            String sessionId = BaseMsgManager.createSessionId(LoginManager.getInstance().getLoginInfo().memberId, viewModel.getToUserid());
            InquiryStatusModel statusModel = InquiryStatusManager.getInstance().getInquiryStatusDao().queryInquiryStatusModelBySession(sessionId);
            // Without a stored inquiry status, the message still goes out, with an empty session
            // key.
            if (statusModel != null) {
                SendMsgTask.getInstance().sendNewsMessage(statusModel.sessionKey, 0, viewModel.getToUserid(), jsonStr);
            } else {
                SendMsgTask.getInstance().sendNewsMessage("", 0, viewModel.getToUserid(), jsonStr);
            }
        }
        viewModel.mSendFinishLiveData.postValue(new Evnet<>(new Object()));
    }

    @Override
    public void onError(Throwable e) {
        // Error text is picked as in the other observers: a positive error state is a string
        // resource id, and anything else uses the throwable's message.
        if (e instanceof RxStateException) {
            RxStateException rxStateException = (RxStateException) e;
            if (rxStateException.getErrorStateMsg() > 0) {
                viewModel.mOnlineSendMessageLiveData.postValue(NetworkState.Failed(viewModel.getApplication().getResources().getString(rxStateException.getErrorStateMsg())));
            } else {
                viewModel.mOnlineSendMessageLiveData.postValue(NetworkState.Failed(e.getMessage()));
            }
        } else {
            viewModel.mOnlineSendMessageLiveData.postValue(NetworkState.Failed(e.getMessage()));
        }
    }

    @Override
    public void onComplete() {
        viewModel.mOnlineSendMessageLiveData.postValue(NetworkState.Loaded());
    }
}
