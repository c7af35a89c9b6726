/*
 * Builds the two POST requests of the drug search screen and turns a search response into per-tab
 * lists. startSearch and startAddDrug only prepare OkGo requests tagged with TAG and return them
 * for the caller to run; disConnect cancels whatever is still pending under that tag. parseData
 * first decides which channel tabs exist, from stored preferences, the static
 * SearchParams.mIsOnlyMachine flag and the current type. It then fills each list from the matching
 * SearchBean section, and getTabData reduces the resulting map to a count string per tab.
 */
package com.selnovio.doctor.activity.query.model;

import android.content.Context;

import com.app.im.utils.PrefsRecipeUtils;
import com.app.library.utils.StringUtil;
import com.selnovio.doctor.activity.query.adapter.MultipleSearchBean;
import com.selnovio.doctor.activity.query.adapter.MultipleSearchItem;
import com.selnovio.doctor.activity.query.contract.SearchContract;
import com.selnovio.doctor.activity.query.enums.SearchTypeEnum;
import com.selnovio.doctor.manager.CertificateManager;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.PostRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class SearchModel implements SearchContract.Model {

    /**
     * Shared tag on every request built here, which lets disConnect cancel them all at once.
     */
    private static final String TAG = "SearchModel";

    @Override
    public <T> PostRequest startSearch(String docUserId, int type, String keyWord, int skipCount, int maxResultCount) {
        // The fields become a JSON object body; a HashMap gives no fixed key order, which a JSON
        // object does not need.
        HashMap<String, Object> linkedHashMap = new HashMap<>();
        linkedHashMap.put("docUserId", docUserId);
        linkedHashMap.put("type", type);
        linkedHashMap.put("keyWord", keyWord);
        linkedHashMap.put("skipCount", skipCount);
        linkedHashMap.put("maxResultCount", maxResultCount);
        // Returns the request unsent, with the tag and JSON body attached.
        return OkGo.<T>post("https://api.search-service.example/api/services/app/goodList/DocSearchGoodsWithTab")
                .tag(TAG)
                .upJson(new JSONObject(linkedHashMap));
    }

    @Override
    public <T> PostRequest startAddDrug(String doctorId, String unionId, String goodsId, int type) {
        HashMap<String, Object> linkedHashMap = new HashMap<>();
        linkedHashMap.put("doctorId", doctorId);
        linkedHashMap.put("unionId", unionId);
        linkedHashMap.put("goodsId", goodsId);
        linkedHashMap.put("type", type);
        // Same pattern as startSearch: tagged, JSON body, not yet sent.
        return OkGo.<T>post("https://api.search-service.example/api/services/app/drugsBox/Create")
                .tag(TAG)
                .upJson(new JSONObject(linkedHashMap));
    }

    /**
     * Returns a LinkedHashMap whose keys are the visible tabs, always in the order courier,
     * machine, pharmacy, collection as far as present; each value is the list filled from that
     * section.
     */
    @Override
    public Map<SearchTypeEnum, ArrayList<MultipleSearchItem>> parseData(Context activity, SearchBean commListBeans,
                                                                        SearchTypeEnum searchTypeEnum, String keyWord, boolean isCollection) {
        // Insertion order fixes the tab order, and getTabData keeps it by also building a
        // LinkedHashMap.
        Map<SearchTypeEnum, ArrayList<MultipleSearchItem>> resultMapItem = new LinkedHashMap<>();
        // The four lists are created first and put into the map before they are filled, so the
        // later add calls show through the shared references; a list whose tab was not put is
        // filled and then dropped.
        ArrayList<MultipleSearchItem> commListItem = new ArrayList<>();
        ArrayList<MultipleSearchItem> macListItem = new ArrayList<>();
        ArrayList<MultipleSearchItem> hosOutListItem = new ArrayList<>();
        ArrayList<MultipleSearchItem> docAgentListItem = new ArrayList<>();
        //能否显示TAB
        if (!SearchParams.mIsOnlyMachine) {
            // Outside machine-only mode, each channel tab appears when its stored preference is
            // set.
            if (PrefsRecipeUtils.getHaveComm(activity))
                resultMapItem.put(SearchTypeEnum.COURIER_MAIL, commListItem);
            if (PrefsRecipeUtils.getHaveMachine(activity)) {
                // The machine tab needs a MACHINE_INVITE or UNKNOWN type as well; for example,
                // with all preferences on and type COURIER_MAIL, the map gets courier, pharmacy
                // and collection but no machine tab.
                if (searchTypeEnum == SearchTypeEnum.MACHINE_INVITE || searchTypeEnum == SearchTypeEnum.UNKNOWN)
                    resultMapItem.put(SearchTypeEnum.MACHINE_INVITE, macListItem);
            }
            if (PrefsRecipeUtils.getHaveHospitalout(activity))
                resultMapItem.put(SearchTypeEnum.PHARMACY_INVITE, hosOutListItem);
            if (PrefsRecipeUtils.getHaveOther(activity))
                resultMapItem.put(SearchTypeEnum.MY_COLLECTION, docAgentListItem);
        } else {
            // Machine-only mode shows at most the machine tab, under the same preference and type
            // checks.
            if (PrefsRecipeUtils.getHaveMachine(activity)) {
                if (searchTypeEnum == SearchTypeEnum.MACHINE_INVITE || searchTypeEnum == SearchTypeEnum.UNKNOWN)
                    resultMapItem.put(SearchTypeEnum.MACHINE_INVITE, macListItem);
            }
        }

        //能否显示点数
        boolean showPoints = CertificateManager.getInstance().isShowPoints();
        //快递邮寄
        if (commListBeans != null && commListBeans.commList != null && Integer.parseInt(commListBeans.commList.totalCount) > 0)
            for (SearchBean.CommListBean.ItemsBean itemsBean : commListBeans.commList.items) {
                // Each section loop builds one MultipleSearchBean per item and wraps it with view
                // type 1, the section's total count string and the keyword.
                MultipleSearchBean bean = new MultipleSearchBean();
                bean.goodsId = itemsBean.id;
                // Uses pic when there are no gallery images, otherwise the first gallery image.
                if (StringUtil.isEmpty(itemsBean.goodImages)) {
                    bean.goodUrl = itemsBean.pic;
                } else
                    bean.goodUrl = itemsBean.goodImages.get(0).imgUrl;
                // Tab-joined display name, for example "A", "B" and "10mg" give "A\tB\t10mg".
                bean.goodsName = itemsBean.brand + "\t" + itemsBean.name + "\t" + itemsBean.spec;
                bean.goodsPrice = itemsBean.discount;
                bean.goodsStock = itemsBean.stock;
                // For a MY_COLLECTION search the low-stock flag is never assigned; otherwise stock
                // "5" sets it and "6" clears it.
                if (SearchTypeEnum.MY_COLLECTION != searchTypeEnum)
                    bean.mIsShowGoodsStock = (Integer.parseInt(itemsBean.stock)) < 6;
                bean.shopName = itemsBean.shopName;
                bean.dot = itemsBean.consultingFee;
                // The dot shows only when the certificate manager's points switch is on and the
                // item is owned.
                bean.isShowDot = showPoints && itemsBean.isOwn;
                // The section's total count string is stored on every item so getTabData can read
                // it from the first one.
                String totalCount = commListBeans.commList != null ? commListBeans.commList.totalCount : "0";
                bean.isAdd = itemsBean.isAdd;
                // Parses state with no empty check, so an empty or null state throws
                // NumberFormatException.
                bean.state = Integer.parseInt(itemsBean.state);
                bean.isOwn = itemsBean.isOwn;
                bean.goodsBrand = itemsBean.brand;
                bean.goodsSpec = itemsBean.spec;
                bean.businessId = itemsBean.businessId;
                // Every item shares the caller's collection flag.
                bean.isCollection = isCollection;
                bean.genericName = "";
                commListItem.add(new MultipleSearchItem(1, totalCount, keyWord, bean));
            }
        //售货机
        if (commListBeans != null && commListBeans.macList != null && Integer.parseInt(commListBeans.macList.totalCount) > 0)
            for (SearchBean.MacListBean.ItemsBeanX itemsBean : commListBeans.macList.items) {
                MultipleSearchBean bean = new MultipleSearchBean();
                bean.goodsId = itemsBean.id;
                // Takes the first gallery image directly; an empty or null list throws here.
                bean.goodUrl = itemsBean.goodImages.get(0).imgUrl;
                bean.goodsName = itemsBean.brand + "\t" + itemsBean.name + "\t" + itemsBean.spec;
                bean.goodsPrice = itemsBean.discount;
                bean.goodsStock = itemsBean.stock;
                if (SearchTypeEnum.MY_COLLECTION != searchTypeEnum)
                    bean.mIsShowGoodsStock = (Integer.parseInt(itemsBean.stock)) < 6;
                bean.shopName = itemsBean.shopName;
                bean.dot = itemsBean.consultingFee;
                bean.isShowDot = showPoints && itemsBean.isOwn;
                String totalCount = commListBeans.macList != null ? commListBeans.macList.totalCount : "0";
                bean.isAdd = itemsBean.isAdd;
                // Only the machine section tolerates an empty state, leaving bean.state unset.
                if (!StringUtil.isEmpty(itemsBean.state))
                    bean.state = Integer.parseInt(itemsBean.state);
                bean.isOwn = itemsBean.isOwn;
                bean.goodsBrand = itemsBean.brand;
                bean.goodsSpec = itemsBean.spec;
                bean.businessId = itemsBean.businessId;
                bean.isCollection = isCollection;
                bean.genericName = "";
                macListItem.add(new MultipleSearchItem(1, totalCount, keyWord, bean));
            }
        //药房自取
        if (commListBeans != null && commListBeans.hosOutList != null && Integer.parseInt(commListBeans.hosOutList.totalCount) > 0)
            for (SearchBean.HosOutListBean.ItemsBeanXX itemsBean : commListBeans.hosOutList.items) {
                MultipleSearchBean bean = new MultipleSearchBean();
                bean.goodsId = itemsBean.id;
                bean.goodUrl = itemsBean.goodImages.get(0).imgUrl;
                bean.goodsName = itemsBean.brand + "\t" + itemsBean.name + "\t" + itemsBean.spec;
                bean.goodsPrice = itemsBean.discount;
                bean.goodsStock = itemsBean.stock;
                if (SearchTypeEnum.MY_COLLECTION != searchTypeEnum)
                    bean.mIsShowGoodsStock = (Integer.parseInt(itemsBean.stock)) < 6;
                bean.shopName = itemsBean.shopName;
                bean.dot = itemsBean.consultingFee;
                bean.isShowDot = showPoints && itemsBean.isOwn;
                String totalCount = commListBeans.hosOutList != null ? commListBeans.hosOutList.totalCount : "0";
                bean.isAdd = itemsBean.isAdd;
                // Parsed without an empty check, as in the courier section.
                bean.state = Integer.parseInt(itemsBean.state);
                bean.isOwn = itemsBean.isOwn;
                bean.goodsBrand = itemsBean.brand;
                bean.goodsSpec = itemsBean.spec;
                bean.businessId = itemsBean.businessId;
                bean.isCollection = isCollection;
                bean.genericName = "";
                hosOutListItem.add(new MultipleSearchItem(1, totalCount, keyWord, bean));
            }
        //我的代收
        if (commListBeans != null && commListBeans.docAgentList != null && Integer.parseInt(commListBeans.docAgentList.totalCount) > 0)
            for (SearchBean.DocAgentListBean.ItemsBeanXXX itemsBean : commListBeans.docAgentList.items) {
                MultipleSearchBean bean = new MultipleSearchBean();
                bean.goodsId = itemsBean.id;
                // Agent items carry only pic as their image.
                bean.goodUrl = itemsBean.pic;
                bean.goodsName = itemsBean.brand + "\t" + itemsBean.name + "\t" + itemsBean.spec;
                bean.goodsPrice = itemsBean.discount;
                bean.goodsStock = itemsBean.stock;
                if (SearchTypeEnum.MY_COLLECTION != searchTypeEnum)
                    bean.mIsShowGoodsStock = (Integer.parseInt(itemsBean.stock)) < 6;
                bean.shopName = itemsBean.shopName;
                bean.dot = itemsBean.consultingFee;
                bean.isShowDot = showPoints && itemsBean.isOwn;
                String totalCount = commListBeans.docAgentList != null ? commListBeans.docAgentList.totalCount : "0";
                // The agent item has no isAdd, so every one counts as added.
                bean.isAdd = true;
                bean.state = Integer.parseInt(itemsBean.state);
                bean.isOwn = itemsBean.isOwn;
                bean.goodsBrand = itemsBean.brand;
                bean.goodsSpec = itemsBean.spec;
                bean.businessId = itemsBean.businessId;
                bean.isCollection = isCollection;
                bean.genericName = "";
                docAgentListItem.add(new MultipleSearchItem(1, totalCount, keyWord, bean));
            }
        // Sections without a tab key are not in the result even when the response held items for
        // them.
        return resultMapItem;
    }

    /**
     * Walks the map in its order and gives each tab the total count string of its first item, or
     * "0" when the list is null or empty. For example, a courier list built from totalCount "25"
     * maps COURIER_MAIL to "25"; a null map yields an empty map.
     */
    @Override
    public Map<SearchTypeEnum, String> getTabData(Map<SearchTypeEnum, ArrayList<MultipleSearchItem>> map) {
        Map<SearchTypeEnum, String> mapItem = new LinkedHashMap<>();
        if (map != null)
            for (Map.Entry<SearchTypeEnum, ArrayList<MultipleSearchItem>> entry : map.entrySet()) {
                SearchTypeEnum searchTypeEnum = entry.getKey();
                ArrayList<MultipleSearchItem> entryValue = entry.getValue();
                if (entryValue == null || entryValue.isEmpty())
                    mapItem.put(searchTypeEnum, "0");
                else
                    mapItem.put(searchTypeEnum, entryValue.get(0).mTotalCount);
            }
        return mapItem;
    }

    @Override
    public void disConnect() {
        // Cancels every pending request tagged TAG, searches and add-drug calls alike.
        OkGo.getInstance().cancelTag(TAG);
    }
}
