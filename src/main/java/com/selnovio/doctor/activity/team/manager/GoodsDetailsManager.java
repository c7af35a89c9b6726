/*
 * Fetches a product's details over HTTP and turns the returned GoodsInfo into display data: a
 * prescription flag, a usage text, and a list of labeled property rows. requestData relays each
 * OkGo lifecycle event to a caller-supplied CallBack. The other public helpers depend only on the
 * GoodsInfo passed in, so they can be applied to the result delivered to onSuccess.
 */
package com.selnovio.doctor.activity.team.manager;

import android.text.TextUtils;

import com.app.http.callback.JsonCallback;
import com.app.http.model.LzyResponse;
import com.app.library.utils.StringUtil;
import com.selnovio.doctor.activity.team.bean.GoodsDetails;
import com.selnovio.doctor.beans.GoodsInfoProperty;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.util.ArrayList;
import java.util.List;

public class GoodsDetailsManager {

    /**
     * Issues a GET for the given product id, tagged with tag so OkGo can cancel it by that tag.
     * Every callback method checks for a null CallBack, so passing null fires the request without
     * notifications.
     */
    public static void requestData(String tag, String productId, CallBack callBack) {
        OkGo.<LzyResponse<GoodsDetails>>get("https://gateway.clinic.example/ms/api/wpm/app/goods/getDocGoodsInfo/" + productId)
                .tag(tag)
                .execute(new JsonCallback<LzyResponse<GoodsDetails>>() {

                    @Override
                    public void onStart(Request<LzyResponse<GoodsDetails>, ? extends Request> request) {
                        super.onStart(request);
                        if (callBack == null) return;
                        callBack.onStart();
                    }

                    @Override
                    public void onSuccess(Response<LzyResponse<GoodsDetails>> response) {
                        if (callBack == null) return;
                        // Delivers only the result field of the wrapped response body to the
                        // caller.
                        callBack.onSuccess(response.body().result);
                    }

                    @Override
                    public void onError(Response<LzyResponse<GoodsDetails>> response) {
                        super.onError(response);
                        if (callBack == null) return;
                        // Reports only the exception's message text, not the exception itself.
                        callBack.onError(response.getException().getMessage());
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        if (callBack == null) return;
                        callBack.onFinish();
                    }
                });
    }

    /**
     * Returns true unless isRx is exactly "1": a null goodsInfo, an empty flag, "0" or any other
     * value all count as OTC.
     */
    public static boolean isOTC(GoodsDetails.GoodsInfo goodsInfo) {
        return goodsInfo == null ||
                !"1".equals(goodsInfo.isRx);
    }

    /**
     * Both category branches return meter, so device, drug and health-product categories get meter
     * and everything else, including a null goodsInfo, gets the fixed referral text. Names are
     * matched exactly here, unlike the contains checks in queryPropertyList.
     */
    public static String queryUsage(GoodsDetails.GoodsInfo goodsInfo) {

        if (goodsInfo != null && goodsInfo.catePName.equals("医疗器械")) {
            return goodsInfo.meter;
        } else if (goodsInfo != null && (goodsInfo.catePName.equals("药品") || goodsInfo.catePName.equals("保健品"))) {
            return goodsInfo.meter;
        } else {
            return "请按照【说明书】的具体指引进行说明";
        }
    }

    public static List<GoodsInfoProperty.Property> queryPropertyList(GoodsDetails.GoodsInfo goodsInfo) {
        List<GoodsInfoProperty.Property> list = new ArrayList<>();

        // A null goodsInfo yields an empty, modifiable list rather than null.
        if (goodsInfo == null) return list;

        String brandName = StringUtil.isEmpty(goodsInfo.brand) ? "" : goodsInfo.brand;
        String commonName = StringUtil.isEmpty(goodsInfo.name) ? "" : goodsInfo.name;

        // 品牌名称/通用名称/包装规格/生产厂家
        list.add(createProperty("品牌名称", brandName));

        list.add(createProperty("通用名称", commonName));

        list.add(createProperty("包装规格", goodsInfo.spec));

        list.add(createProperty("生产厂家", goodsInfo.manufacturer));

        // Branches are tested in order with contains, so a category name holding several keywords
        // takes only the first matching branch. Names matching none get only the common rows plus
        // the validity and extra rows below.
        if (goodsInfo.catePName.contains("医疗器械")) {
            // 器械等级/注册证号/使用范围/用法/禁忌
            if (goodsInfo.instrumentGrade == 1) {
                list.add(createProperty("器械等级", "一类医疗器械"));
            } else if (goodsInfo.instrumentGrade == 2) {
                list.add(createProperty("器械等级", "二类医疗器械"));
            } else if (goodsInfo.instrumentGrade == 3) {
                list.add(createProperty("器械等级", "三类医疗器械"));
            }

            list.add(createProperty("注册证号", goodsInfo.approvalNo));

            list.add(createProperty("使用范围", goodsInfo.indicatio));

            list.add(createProperty("用法", goodsInfo.meter));

            if (!StringUtil.isEmpty(goodsInfo.taboo)) {
                list.add(createProperty("禁忌", goodsInfo.taboo));
            }
        } else if (goodsInfo.catePName.contains("药品") || goodsInfo.catePName.contains("保健品")) {
            // 最小单元规格/批准文号/是否处方药/适用范围/用法用量/禁忌
            list.add(createProperty("最小单元规格", goodsInfo.minUnit));

            list.add(createProperty("批准文号", goodsInfo.approvalNo));

            // Empty or "0" shows OTC and "1" shows prescription; any other value adds no row.
            if (StringUtil.isEmpty(goodsInfo.isRx) || "0".equals(goodsInfo.isRx)) {
                list.add(createProperty("是否处方药", "OTC"));
            } else if ("1".equals(goodsInfo.isRx)) {
                list.add(createProperty("是否处方药", "处方药"));
            }

            list.add(createProperty("适用范围", goodsInfo.indicatio));

            list.add(createProperty("用法用量", goodsInfo.meter));

            if (!StringUtil.isEmpty(goodsInfo.taboo)) {
                list.add(createProperty("禁忌", goodsInfo.taboo));
            }

        } else if (goodsInfo.catePName.contains("中药饮片")) {
            // 生产许可证号/适用范围/用法用量/禁忌
            if (!StringUtil.isEmpty(goodsInfo.approvalNo)) {
                list.add(createProperty("生产许可证号", goodsInfo.approvalNo));
            }

            list.add(createProperty("适用范围", goodsInfo.indicatio));

            list.add(createProperty("用法用量", goodsInfo.meter));

            if (!StringUtil.isEmpty(goodsInfo.taboo)) {
                list.add(createProperty("禁忌", goodsInfo.taboo));
            }
        } else if (goodsInfo.catePName.contains("美妆")) {
            // 适用范围
            if (!StringUtil.isEmpty(goodsInfo.indicatio)) {
                list.add(createProperty("适用范围", goodsInfo.indicatio));
            }
        }

        // 产品有效期,增加"X个月"单位
        if (!TextUtils.isEmpty(goodsInfo.validTime)) {
            list.add(createProperty("有效期", goodsInfo.validTime + "个月"));
        }

        // Custom category properties come after the built-in rows, skipping any pair whose name or
        // value is empty.
        if (!StringUtil.isEmpty(goodsInfo.catePropVOList)) {
            for (GoodsDetails.GoodsInfo.CatePropListBean propBean : goodsInfo.catePropVOList) {
                if (!StringUtil.isEmpty(propBean.propName) && !StringUtil.isEmpty(propBean.propValue)) {
                    list.add(createProperty(propBean.propName, propBean.propValue));
                }
            }
        }

        // 兼容处理空字段，删除不显示
        List<GoodsInfoProperty.Property> emptyList = new ArrayList<>();
        for (GoodsInfoProperty.Property property : list) {
            if (TextUtils.isEmpty(property.value)) {
                emptyList.add(property);
            }
        }
        if (!emptyList.isEmpty()) {
            list.removeAll(emptyList);
        }

        return list;
    }

    private static GoodsInfoProperty.Property createProperty(String name, String value) {
        // Normalizes empty values to "" so later checks only need to test for an empty string.
        return new GoodsInfoProperty.Property(name, StringUtil.isEmpty(value) ? "" : value);
    }

    /**
     * Receives the lifecycle events of requestData; onSuccess gets the GoodsDetails result and
     * onError the exception message.
     */
    public interface CallBack {
        void onStart();

        void onSuccess(GoodsDetails result);

        void onError(String msg);

        void onFinish();
    }
}
