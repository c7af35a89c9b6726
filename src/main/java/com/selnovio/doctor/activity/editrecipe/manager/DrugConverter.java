/*
 * Converts between the Drug database model and EditRecipeViewData, and renders drugs as chat text.
 * toIMTextString builds a header from the doctor's name in the Audit table and the first drug's
 * patient details. It then appends, for each drug, a title, the quantity and the dosage sentence
 * built by toTextString. toJsonString serializes only the usage fields through an
 * EditRecipeViewData, and fromEditRecipeViewData reads such JSON back. toDrug and
 * toEditRecipeViewData copy fields one by one, mapping for example pathway to useMethod, method to
 * specificInstructions and dateAndTime to usageFrequencyUnit.
 */
package com.selnovio.doctor.activity.editrecipe.manager;

import android.text.TextUtils;

import com.app.http.utils.Convert;
import com.app.im.db.DBManager;
import com.app.im.db.model.audit.Audit;
import com.app.im.db.model.drug.Drug;
import com.app.library.utils.StringUtil;
import com.selnovio.doctor.activity.editrecipe.bean.EditRecipeViewData;

import java.util.List;

/**
 * 药品转换工具类
 */
public class DrugConverter {



    /**
     * @title 转换为IM的文本格式
     */
    public static String toIMTextString(List<Drug> data){
        Audit audit = DBManager.getInstance().mAuditDao.queryForFirst(null, "_id", true);
        String text;
        String sign = audit.name; //医生真实姓名
        // An empty name leaves the header with nothing between the two phrases.
        if (TextUtils.isEmpty(sign)){
            text = "收到" + "" + "医生回复的消息" + "\n";
        }else {
            // substring(0, 1) keeps only the first character of the doctor's name.
            text = "收到" + sign.substring(0, 1) + "医生回复的消息" + "\n";
        }
        // Patient details are read only from the first drug in the list, and only when its
        // isExistPatientInfo flag is set.
        if (!StringUtil.isEmpty(data)) {
            Drug drug = data.get(0);
            if (!StringUtil.isEmpty(drug) && drug.isExistPatientInfo) {
                text += "患者资料：";
                text += StringUtil.isEmpty(drug.patientName) ? "" : drug.patientName + "\t";
                // Any patientSex other than 1, including 0, is printed as female.
                text += 1 == drug.patientSex ? "男\t" : "女\t";
                text += StringUtil.isEmpty(drug.patientAge) ? "" : drug.patientAge + "岁" + "\n";
                // When the age is missing, this still ends the line, so the department label
                // starts on a new line.
                text += StringUtil.isEmpty(drug.patientAge) ? "\n" : "";
                text += "诊断科别：";
                text += StringUtil.isEmpty(drug.departmentName) ? "" : drug.departmentName + "\n";
                text += "疾病诊断：";
                text += StringUtil.isEmpty(drug.diseaseDiagnosis) ? "" : drug.diseaseDiagnosis + "\n";
                text += "相关描述：";
                text += StringUtil.isEmpty(drug.diseaseDescription) ? "" : drug.diseaseDescription + "\n";
            }
        }

        text += "根据您的症状描述，建议您使用以下产品：" + "\n";

        int count = data.size();
        int i = 0;
        for (Drug drug : data) {
            // Fields that StringUtil reports empty are set to "" on the Drug objects themselves,
            // so the caller's list is changed. toTextString concatenates these fields and would
            // otherwise print the word null.
            drug.pathway = StringUtil.isEmpty(drug.pathway) ? "" : drug.pathway;

            drug.dateAndTime = StringUtil.isEmpty(drug.dateAndTime) ? "" : drug.dateAndTime;
            drug.secDateAndTime = StringUtil.isEmpty(drug.secDateAndTime) ? "" : drug.secDateAndTime;
            drug.dose = StringUtil.isEmpty(drug.dose) ? "" : drug.dose;  //每次使用数量单位
            drug.secDose = StringUtil.isEmpty(drug.secDose) ? "" : drug.secDose;

            drug.method = StringUtil.isEmpty(drug.method) ? "" : drug.method;
            drug.remark = StringUtil.isEmpty(drug.remark) ? "" : drug.remark;
            drug.otherRemark = StringUtil.isEmpty(drug.otherRemark) ? "" : drug.otherRemark;

            String brand = StringUtil.isEmpty(drug.brand) ? "" : drug.brand;
            String name = StringUtil.isEmpty(drug.name) ? "" : drug.name;
            String commName = StringUtil.isEmpty(drug.genericName) ? "" : drug.genericName;
            String spec = StringUtil.isEmpty(drug.spec) ? "" : drug.spec;

            String title;
            // The generic name takes the place of the product name when present. For example,
            // brand A, generic B and spec 10mg give A\tB\t10mg.
            if (!StringUtil.isEmpty(commName)){
                title = brand + "\t" + commName + "\t" + spec;
            }else {
                title = brand + "\t" + name + "\t" + spec;
            }
            // trim drops tabs left by empty parts, so with only a generic name B the title becomes
            // just B. Two tabs then separate it from the quantity.
            text += (StringUtil.isEmpty(title) ? "" : title.trim()) + "\t\t";

            // For example, quantity 2 gives x2, ending the line.
            text += "x" + drug.quantity + "\n";

            // Marker joined back out right away by its recorded position, so any "&" in the text
            // itself is kept.
            int mark = text.length();
            text += "&"; //分割标识
            text += "用法用量：" + toTextString(drug);

            String[] split = {text.substring(0, mark), text.substring(mark + 1)}; //去掉分割标识，拼回两部分

            text = split[0] + split[1];


            // The remark was normalized above, so an empty remark adds no note line.
            if (!StringUtil.isEmpty(drug.remark)){
                text += "\n" + "用药备注：" + drug.remark + "\n";
            }

            i++;
            // Drugs are separated by a blank line. The last drug gets none, so the closing
            // sentence follows after a single newline.
            if (i != count){
                text += "\n\n";
            }
        }

        text += "\n" + "请遵照医嘱使用，祝您早日康复。";
        return text;
    }


    /**获取药品吃药频率描述*/
    public static String toTextString(Drug data) {
        // The unit rewrites below, such as 按日 to 日, are made on the object returned by clone
        // rather than on the argument reference.
        Drug drug = (Drug) data.clone();
        String pathway = drug.pathway;
        String text = "";
        //如果选择是按照说明书，就不应该拼接时间和频率的描述
        if ("按说明书".equals(pathway)) {
            // With the leaflet route, the stored leaflet text is used as it is, and no frequency
            // or dose is added.
            if (drug.propertyValue != null && !"".equals(drug.propertyValue)) {
                text += drug.propertyValue;
            } else {
                //如果说明书字段为空，就拼接"按照【说明书】的具体指引进行使用"
                text += "请按照【说明书】的具体指引进行使用。";
            }
        } else { //处理药剂和【按照指导建议】的展示规则，有固定的用法
            if ("口服".equals(pathway)) {
                // A method of 无 is left out. For example, method 饭后 with route 口服 gives 饭后口服，.
                text += "" + (!"无".equals(drug.method) ? drug.method : "") + drug.pathway + "，";
                if ("按日".equals(drug.dateAndTime)) {
                    drug.dateAndTime = "日";
                    // dateNumber 1 prints 每, and any other value prints the number. Unit 按日 with
                    // dateNumber 1 and timeNumber 3 gives 每日3次，, while dateNumber 2 gives 2日3次，. A
                    // unit matching none of the four cases adds no frequency.
                    text += (drug.dateNumber == 1 ? "每" : drug.dateNumber) + drug.dateAndTime + drug.timeNumber + "次，";
                } else if ("按小时".equals(drug.dateAndTime)) {
                    drug.dateAndTime = "小时";
                    text += (drug.dateNumber == 1 ? "每" : drug.dateNumber) + drug.dateAndTime + drug.timeNumber + "次，";
                } else if ("按星期".equals(drug.dateAndTime)) {
                    drug.dateAndTime = "星期";
                    text += (drug.dateNumber == 1 ? "每" : drug.dateNumber) + drug.dateAndTime + drug.timeNumber + "次，";
                } else if ("发作时".equals(drug.dateAndTime)) {
                    drug.dateAndTime = "发作时使用";
                    text += drug.dateAndTime + "，";
                }
                // For example, doseNum 2 and dose 片 give 每次2片, and the final check adds 。.
                text += "每次" + drug.doseNum + drug.dose;
            } else if ("外用".equals(pathway) || "外敷".equals(pathway) || "涂抹患处".equals(pathway) || "洗浴/浸泡".equals(pathway) || "清洗消毒患处".equals(pathway) || "喷雾吸入".equals(pathway)) {//外用，外敷，涂抹，洗浴，清洗等
                text += drug.pathway + "，";
                if ("按日".equals(drug.dateAndTime)) {
                    drug.dateAndTime = "日";
                    text += (drug.dateNumber == 1 ? "每" : drug.dateNumber) + drug.dateAndTime + drug.timeNumber + "次，";
                } else if ("按小时".equals(drug.dateAndTime)) {
                    drug.dateAndTime = "小时";
                    text += (drug.dateNumber == 1 ? "每" : drug.dateNumber) + drug.dateAndTime + drug.timeNumber + "次，";
                } else if ("按星期".equals(drug.dateAndTime)) {
                    drug.dateAndTime = "星期";
                    text += (drug.dateNumber == 1 ? "每" : drug.dateNumber) + drug.dateAndTime + drug.timeNumber + "次，";
                } else if ("发作时".equals(drug.dateAndTime)) {
                    drug.dateAndTime = "发作时使用";
                    text += drug.dateAndTime + "，";
                }

                if ("涂抹患处".equals(pathway)) {
                    text += "适量涂抹";
                } else if ("洗浴/浸泡".equals(pathway) || "清洗消毒患处".equals(pathway) || "喷雾吸入".equals(pathway)) {
                    text += "按说明书调配使用";
                } else {
                    text += "按说明书使用";
                }
            } else if ("塞入".equals(pathway) || "滴入".equals(pathway)) {//塞入或滴入
                // Unlike the oral case, method follows the route and is not checked for 无.
                text += "" + drug.pathway + drug.method + "，";
                if ("按日".equals(drug.dateAndTime)) {
                    drug.dateAndTime = "日";
                    text += (drug.dateNumber == 1 ? "每" : drug.dateNumber) + drug.dateAndTime + drug.timeNumber + "次，";
                } else if ("按小时".equals(drug.dateAndTime)) {
                    drug.dateAndTime = "小时";
                    text += (drug.dateNumber == 1 ? "每" : drug.dateNumber) + drug.dateAndTime + drug.timeNumber + "次，";
                } else if ("按星期".equals(drug.dateAndTime)) {
                    drug.dateAndTime = "星期";
                    text += (drug.dateNumber == 1 ? "每" : drug.dateNumber) + drug.dateAndTime + drug.timeNumber + "次，";
                } else if ("发作时".equals(drug.dateAndTime)) {
                    drug.dateAndTime = "发作时使用";
                    text += drug.dateAndTime + "，";
                }
                text += "每次" + drug.doseNum + drug.dose;
            } else if ("其它".equals(pathway)) {
                // Replaces everything built so far with the free-text otherRemark. When called
                // from toIMTextString, it has already been set to "" if empty.
                text = drug.otherRemark;
            }
        }

        // A route not listed above leaves text empty, so the result is just 。. Text that already
        // ends with 。, such as some leaflet text, gets no second one.
        if (!text.endsWith("。")) {
            text += "。";
        }
        return text;
    }


    /**
     * Only usage fields go into the JSON. The goods fields, id, isRx and orderType of the new
     * object keep their Java defaults when serialized.
     */
    public static String toJsonString(Drug drug){
        EditRecipeViewData data = new EditRecipeViewData();
        data.quantity = drug.quantity;                         //规定购买药品的数量
        data.useMethod = drug.pathway;                         //用药方案
        data.supplementaryNote = drug.remark;                       //用药备注
        data.instructions = drug.propertyValue;                     //说明书
        data.otherRemark = drug.otherRemark;                                          //其它
        data.specificInstructions = drug.method;                       //具体指导建议
        data.usageFrequencyDate = drug.dateNumber;                         //频率的周期数
        data.usageFrequencyTimes = drug.timeNumber;     //每个周期使用n次
        data.usageFrequencyUnit = drug.dateAndTime;                                //频率单位
        data.dosageNum = drug.doseNum;                        //每次用药数量
        data.dosageUnit = drug.dose;

        return Convert.toJson(data);
    }


    /**
     * The isNoGoodsPrice, isLimitStock and isNoEdtQuantity flags are not carried over to the Drug.
     */
    public static Drug toDrug(EditRecipeViewData data){
        Drug drug = new Drug();

        drug.id = data.id;
        drug.toUserId = data.toUserId;
        drug.goodsId = data.goodsId;
        drug.name = data.goodsName;
        drug.url = data.goodsUrl;
        drug.state = data.goodsState;
        drug.stock = data.goodsStock;
        // An empty price is parsed as 0. Any other text must be a valid number, or parseDouble
        // throws NumberFormatException.
        drug.price = Double.parseDouble(TextUtils.isEmpty(data.goodsPrice) ? "0" : data.goodsPrice);

        drug.quantity = data.quantity;
        drug.pathway = data.useMethod;
        drug.remark = data.supplementaryNote;
        drug.otherRemark = data.otherRemark;
        drug.propertyValue = data.instructions;

        // isRx and orderType are carried in both directions.
        drug.isRx = data.isRx;

        drug.method = data.specificInstructions;
        drug.dateNumber = data.usageFrequencyDate;
        drug.timeNumber = data.usageFrequencyTimes;
        drug.dateAndTime = data.usageFrequencyUnit;
        drug.doseNum = data.dosageNum;
        drug.dose = data.dosageUnit;

        drug.orderType = data.orderType;

        return drug;
    }



    public static EditRecipeViewData toEditRecipeViewData(Drug data) {
        EditRecipeViewData viewData = new EditRecipeViewData();

        viewData.id = data.id;
        viewData.goodsId = data.goodsId;
        viewData.goodsUrl = data.url;
        viewData.goodsName = data.name;
        // The price becomes the double's string form, for example 12.5 gives "12.5" and 0 gives
        // "0.0", which toDrug parses back to the same value.
        viewData.goodsPrice = String.valueOf(data.price);
        viewData.goodsStock = data.stock;
        viewData.goodsState = data.state;
        viewData.toUserId = data.toUserId;
        viewData.orderType = data.orderType;
        viewData.isRx = data.isRx;

        viewData.quantity = data.quantity;
        viewData.useMethod = data.pathway;
        viewData.supplementaryNote = data.remark;
        viewData.otherRemark = data.otherRemark;
        viewData.instructions = data.propertyValue;
        viewData.specificInstructions = data.method;
        viewData.usageFrequencyDate = data.dateNumber;
        viewData.usageFrequencyTimes = data.timeNumber;
        viewData.usageFrequencyUnit = data.dateAndTime;
        viewData.dosageNum = data.doseNum;
        viewData.dosageUnit = data.dose;

        return viewData;
    }


    /**
     * Reads JSON of the kind toJsonString writes back into an EditRecipeViewData. That JSON
     * carries no goods fields.
     */
    public static EditRecipeViewData fromEditRecipeViewData(String json) {
        return Convert.fromJson(json, EditRecipeViewData.class);
    }
}
