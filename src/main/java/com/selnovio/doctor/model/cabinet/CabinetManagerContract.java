/*
 * Declares the model contract whose add call reports its outcome as an Observable of Boolean.
 */
package com.selnovio.doctor.model.cabinet;

import io.reactivex.Observable;

public interface CabinetManagerContract {
    interface Model {
        Observable<Boolean> add(String unionId, String mId, String productId,int type);
    }
}
