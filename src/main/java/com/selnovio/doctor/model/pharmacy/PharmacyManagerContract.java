package com.selnovio.doctor.model.pharmacy;

import com.selnovio.doctor.beans.PharmacyMainBean;

import io.reactivex.Observable;

public interface PharmacyManagerContract {
    interface Model {
        /**
         * Emits the pharmacy home data built from the recent product count.
         */
        Observable<PharmacyMainBean> get();

        /**
         * The count is per logged-in doctor (token), so memberId is not sent.
         */
        default Observable<PharmacyMainBean> get(String memberId) {
            return get();
        }
    }
}
