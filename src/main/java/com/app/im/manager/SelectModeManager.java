/*
 * Offers one static method that puts a channel value of 1 into a new parameter map before
 * returning.
 */
package com.app.im.manager;

import com.app.im.bean.DocRecipeType;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

public class SelectModeManager {


    public static Observable<DocRecipeType> getWithdrawalDetail(String nonceStr, String sign) {
        Map<String, Object> map = new HashMap<>();
        map.put("channel", 1);
        return null;
    }


}
