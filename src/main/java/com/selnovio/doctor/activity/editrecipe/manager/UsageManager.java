/*
 * Converts a drug's usage fields between three shapes: the local Drug model, the CommDrug holder
 * used for a common prescription's usage, and the request JSON for saving a drug group.
 * parserToCommDrug and parserToDrug copy the usage fields in opposite directions, and parserToDrug
 * also copies identity, price, stock and quantity from an adapter item. parserToNetData flattens
 * an AddCombinationBean into a group name plus one map per drug.
 */
package com.selnovio.doctor.activity.editrecipe.manager;

import android.text.TextUtils;

import com.app.http.utils.Convert;
import com.app.im.db.model.drug.Drug;
import com.selnovio.doctor.adapter.CommRecipeAdapter;
import com.selnovio.doctor.beans.combination.AddCombinationBean;
import com.selnovio.doctor.beans.combination.DrugDetailsListBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class UsageManager {

    /**
     * Filled from a Drug by parserToCommDrug and parsed from the goods' usage JSON by
     * parserToDrug.
     */
    public static class CommDrug {
        public String useMethod; // 通用处方用法 -- 用法
        public String supplementaryNote; // 通用处方用法 -- 补充说明
        public String specificInstructions; // 通用处方用法 -- 具体说明
        public int usageFrequencyDate; // 通用处方用法 -- 用药频次_日期
        public int usageFrequencyTimes; // 通用处方用法 -- 用药频次_时间/时
        public String usageFrequencyUnit; // 通用处方用法 -- 用药频次_单位
        public String dosageNum; // 通用处方用法 -- 剂量_数量
        public String dosageUnit; // 通用处方用法 -- 剂量_单位
    }

    public static CommDrug parserToCommDrug(Drug goods) {
        CommDrug commDrug = new CommDrug();
        commDrug.useMethod = goods.pathway;
        commDrug.useMethod = goods.pathway;
        commDrug.supplementaryNote = goods.remark;
        commDrug.specificInstructions = goods.method;
        commDrug.usageFrequencyDate = goods.dateNumber;
        commDrug.usageFrequencyTimes = goods.timeNumber;
        // One unit is kept from two Drug fields: secDateAndTime when it is non-empty, otherwise
        // dateAndTime, so a null or empty secDateAndTime falls through.
        commDrug.usageFrequencyUnit = TextUtils.isEmpty(goods.secDateAndTime) ? goods.dateAndTime : goods.secDateAndTime;
        commDrug.dosageNum = goods.doseNum;
        commDrug.dosageUnit = goods.dose;
        return commDrug;
    }

    public static Drug parserToDrug(CommRecipeAdapter.Item.GoodsInfo goods) {

        // The usage string holds a CommDrug as JSON; its frequency unit is split back into one of
        // two Drug fields below.
        CommDrug usage = Convert.fromJson(goods.usage, CommDrug.class);

        Drug drug = new Drug();
        drug.pathway = usage.useMethod;
        drug.remark = usage.supplementaryNote;
        drug.method = usage.specificInstructions;
        drug.dateNumber = usage.usageFrequencyDate;
        drug.timeNumber = usage.usageFrequencyTimes;
        // Units starting with the literal prefix go to secDateAndTime, and all others, including
        // null or empty, go to dateAndTime; the other field keeps its Drug default.
        if (!TextUtils.isEmpty(usage.usageFrequencyUnit) && usage.usageFrequencyUnit.startsWith("发作")) {
            drug.secDateAndTime = usage.usageFrequencyUnit;
        } else {
            drug.dateAndTime = usage.usageFrequencyUnit;
        }
        drug.doseNum = usage.dosageNum;
        drug.dose = usage.dosageUnit;
        drug.goodsId = goods.id;
        drug.name = goods.name;
        drug.url = goods.url;
        // state, stock, price and num arrive as strings, and each must parse as a number or a
        // NumberFormatException is thrown and no Drug is returned.
        drug.state = Integer.parseInt(goods.state);
        drug.stock = Integer.parseInt(goods.stock);
        drug.price = Double.parseDouble(goods.price);
        drug.isShowPoints = false;
        drug.isOwn = true;
        drug.quantity = Integer.parseInt(goods.num);
        return drug;
    }

    /**
     * Builds {groupName, details:[{productId, number, instructions, useUetail}, ...]} with one
     * details entry per DrugDetailsListBean in list order; an empty list gives an empty details
     * array. JSONObject's Map constructor wraps the nested list and maps into a JSONArray and
     * JSONObjects.
     */
    public static JSONObject parserToNetData(AddCombinationBean bean) {
        List<Map<String,Object>> list= new ArrayList<>();
        for (DrugDetailsListBean drugDetailsListBean : bean.getDrugDetailsList()) {
            Map<String,Object> dataMap=new HashMap<>();
            dataMap.put("productId",drugDetailsListBean.getGoodsId());
            dataMap.put("number",drugDetailsListBean.getNumber());
            dataMap.put("instructions",drugDetailsListBean.getInstructions());
            dataMap.put("useUetail",drugDetailsListBean.getUseUetail());
            list.add(dataMap);
            drugDetailsListBean.getUseUetail();
        }
        Map<String,Object> groupMap=new HashMap<>();
        groupMap.put("groupName",bean.getGroupName());
        groupMap.put("details", list);
        return new JSONObject(groupMap);
    }
}
