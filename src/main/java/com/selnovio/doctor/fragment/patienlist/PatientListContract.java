/*
 * Defines the patient list's view, presenter and model roles: the model queries contacts as an
 * Observable, the presenter loads them, and the view shows the list and messages.
 */
package com.selnovio.doctor.fragment.patienlist;

import com.netease.nim.uikit.business.contact.core.item.AbsContactItem;

import io.reactivex.Observable;

import java.util.List;

public interface PatientListContract {


    interface View {
        void setNewPatientDatas(List<AbsContactItem> datas);

        void addPatientData(AbsContactItem data);

        void updateView(String msg);

        void notifyDataSetChanged();
    }

    interface Presenter {
        void initFriends();

        void unBind();
    }

    interface Model {
        Observable<List<AbsContactItem>> providerFriends(String query);
    }

}
