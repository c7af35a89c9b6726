/*
 * ViewModel for the main screen that holds the LiveData the activity observes: two boolean flags
 * set from outside, a toast message, a code string for the app jump, and the member's award-ticket
 * count. The two network calls go through LuckyRepository observables, and each result is pushed
 * into its LiveData with postValue. Because postValue is used, every setter and callback can run
 * on any thread, and observers receive the value later on the main thread.
 */
package com.selnovio.doctor.activity.main;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.MutableLiveData;

import com.app.library.livedata.SingleLiveEvent;
import com.app.mylibrary.utils.ExceptionUtils;
import com.selnovio.doctor.beans.SuccessIntBean;
import com.selnovio.doctor.beans.SuccessStringBean;
import com.selnovio.doctor.manager.repository.LuckyRepository;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class MainModel extends AndroidViewModel {
    private MutableLiveData<Boolean> isMedicineEditLiveData = new MutableLiveData();
    private MutableLiveData<Boolean> isOpenAgentLiveData = new MutableLiveData<>();

    //属性（用于Activity观察）
    public MutableLiveData<String> mToastMessage = new SingleLiveEvent<>();
    public MutableLiveData<Boolean> isShowLucky = new MutableLiveData<>(); //开关

    public MutableLiveData<String> goToWeiXunApp = new SingleLiveEvent<>(); //微讯2.0码跳转

    public MutableLiveData<Integer> mMyAwardTicketCount = new MutableLiveData<>(); //会员有多少奖券


    public MainModel(Application application) {
        super(application);
    }

    public MutableLiveData<Boolean> getIsOpenAgentLiveData() {
        return isOpenAgentLiveData;
    }

    /**
     * postValue hands the value to the main thread asynchronously, so if several values are posted
     * before dispatch, observers see only the last one.
     */
    public void setIsOpenAgentLiveData(Boolean isEdit) {
        isOpenAgentLiveData.postValue(isEdit);
    }

    public MutableLiveData<Boolean> getIsMedicineEditLiveData() {
        return isMedicineEditLiveData;
    }

    public void setIsMedicineEditLiveData(Boolean isEdit) {
        this.isMedicineEditLiveData.postValue(isEdit);
    }

    /**
     * 微讯2.0码
     */
    public void getLuckyCode() {
        // On success the result string goes to goToWeiXunApp for the activity to act on. On
        // failure only a toast text is produced and goToWeiXunApp is left untouched.
        LuckyRepository.Companion.getCode().subscribe(new Observer<SuccessStringBean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(SuccessStringBean appCodeBean) {
                // The result is posted as is, so a null result reaches observers as null.
                goToWeiXunApp.postValue(appCodeBean.getResult());
            }

            @Override
            public void onError(Throwable e) {
                // ExceptionUtils maps the error to a string resource id, which is resolved against
                // the Application context; 0 means the exception carries its own message.
                mToastMessage.postValue(ExceptionUtils.returnException(e) != 0 ? getApplication().getString(ExceptionUtils.returnException(e)) : e.getMessage());
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 获取我的奖券个数
     */
    public void getMyAwardTicket() {
        LuckyRepository.Companion.getMyAwardTicket().subscribe(new Observer<SuccessIntBean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(SuccessIntBean successIntBean) {
                // A null count is skipped, so observers keep the last count they had. On error
                // nothing is posted, so the previous count also stays.
                if (successIntBean.getResult()!= null) {
                    mMyAwardTicketCount.postValue(successIntBean.getResult());
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }
}
