/*
 * Builds OkGo POST requests for the banner product list and for adding an often-used drug, and
 * returns them without executing them. Every request is tagged with TAG, so disConnect cancels all
 * of this repository's in-flight requests at once.
 */
package com.selnovio.doctor.activity.banner.mv;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.PostRequest;

import java.util.List;

import org.json.JSONArray;

public class BannerRepository {

    private static final String TAG = "BannerRepository";

    <T> PostRequest requestBannerData(List<String> list) {
        // The id list becomes the JSON array request body; an empty list sends an empty array.
        return (PostRequest) (OkGo.post("https://gateway.clinic-portal.example/ms/api/wpm/app/goods/getBannerProductList").tag(TAG))
                .upJson(new JSONArray(list));
    }

    public <T> PostRequest requestAddDrug(String id) {
        return (PostRequest) (OkGo.post("https://gateway.clinic-portal.example/ms/api/wpm/app/oftenDrug/addOftenDrug/" +
                id)
                .tag(TAG));
    }

    void disConnect() {
        OkGo.getInstance().cancelTag(TAG);
    }
}
