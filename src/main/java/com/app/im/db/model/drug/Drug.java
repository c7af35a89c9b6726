/*
 * Describes one drug line item as an ORMLite table row that can also move between Android
 * components: product data, prescription dosing choices, and patient and delivery details.
 * writeToParcel pairs with the Parcel constructor, which must read the same fields in the same
 * order. CREATOR is the entry point Android uses to rebuild instances. clone gives an independent
 * copy, since every field is a primitive or a String.
 */
package com.app.im.db.model.drug;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 药品主品类
 */
@DatabaseTable
public class Drug implements Serializable, Parcelable, Cloneable {

    /**
     * 商品ID
     */
    @DatabaseField(generatedId = true)
    public int id;
    /**
     * 用户ID
     */
    @DatabaseField()
    public String toUserId;
    /**
     * 商品唯一ID
     */
    @DatabaseField
    public String goodsId;
    /**
     * 药品名称
     */
    @DatabaseField
    public String name;
    /**
     * 药品图片URL
     */
    @DatabaseField
    public String url;
    /**
     * 上下架状态 (0：下架 1：上架)
     */
    @DatabaseField
    public int state;
    /**
     * 库存
     */
    @DatabaseField
    public int stock;
    /**
     * 零售价
     */
    @DatabaseField
    public double price;
    /**
     * 选择数量
     */
    @DatabaseField
    public int quantity;
    /**
     * 用药途径
     */
    @DatabaseField
    public String pathway;
    /**
     * 商品属性
     */
    @DatabaseField
    public String propertyValue;
    /**
     * 处方备注
     */
    @DatabaseField
    public String remark;
    /**
     * 其它注意事项
     */
    @DatabaseField
    public String otherRemark;
    /**
     * RX标记
     */
    @DatabaseField
    public int isRx;
    /**
     * 商品规格
     */
    @DatabaseField
    public String method;
    /**
     * 周期与天数
     */
    @DatabaseField
    public int dateNumber;
    /**
     * 周期与天数
     */
    @DatabaseField
    public int timeNumber;
    /**
     * 周期与天数
     */
    @DatabaseField
    public String dateAndTime;
    /**
     * 剂量与数量
     */
    @DatabaseField
    public String doseNum;
    /**
     * 剂量与数量
     */
    @DatabaseField
    public String dose;
    /**
     * 订单类型（1：购物车，2：立即购买)
     */
    @DatabaseField
    public int orderType;

    /**
     * 商品品牌名称
     */
    @DatabaseField
    public String brand;

    /**
     * 商品通用名称
     */
    @DatabaseField
    public String genericName;

    /**
     * 商品小规格
     */
    @DatabaseField
    public String spec;

    /**
     * 咨询费
     */
    @DatabaseField
    public int consultingFee;

    /**
     * 是否显示独立积分，false：字段与积分同步（双轨制积分），true：字段独立展示（独立积分）
     */
    @DatabaseField
    public boolean isShowPoints;

    /**
     * 所属货商ID号，便于查找货商归属
     */
    @DatabaseField
    public String businessId;

    /**
     * 所属货商店铺名称，便于查找货商归属
     */
    @DatabaseField
    public String shopName;

    /**
     * 是否为自身商品，便于查找货商归属
     */
    @DatabaseField
    public boolean isOwn;


    /******************************************************************************************
     *      医生端处方扩展类
     *********************************************************************************************/

    /**
     * 长处方数据保留
     */
    @DatabaseField
    public boolean isContinueData;

    /**
     * 长处方数据类
     */
    @DatabaseField
    public boolean isContainsData;

    /**
     * 长处方数据类
     */
    @DatabaseField
    public boolean isKeepData;

    /**
     * pathwayIndex pairs with pathwayMoreIsShow as an int index plus a boolean flag, and both are
     * persisted and parcelled. methodIndex/methodMoreIsShow and doseIndex/doseMoreIsShow have the
     * same shape.
     */
    @DatabaseField
    public int pathwayIndex;
    @DatabaseField
    public boolean pathwayMoreIsShow;

    @DatabaseField
    public int methodIndex;
    @DatabaseField
    public boolean methodMoreIsShow;

    @DatabaseField
    public int dateAndTimeIndex;
    /**
     * secDose and secDateAndTime are stored beside dose and dateAndTime and are parcelled right
     * after dateAndTimeIndex.
     */
    @DatabaseField
    public String secDose;
    @DatabaseField
    public String secDateAndTime;

    @DatabaseField
    public int doseIndex;
    @DatabaseField
    public boolean doseMoreIsShow;

    /**
     * 患者姓名
     */
    @DatabaseField
    public String patientName;
    /**
     * 性别（0，男 1，女）
     */
    @DatabaseField
    public int patientSex;
    /**
     * 年龄
     */
    @DatabaseField
    public String patientAge;
    /**
     * 科室ID
     */
    @DatabaseField
    public String departmentId;
    /**
     * 科室名称
     */
    @DatabaseField
    public String departmentName;

    @DatabaseField
    public String diseaseDiagnosis;
    @DatabaseField
    public String diseaseDescription;
    /**
     * 是否建立过患者信息
     */
    @DatabaseField
    public boolean isExistPatientInfo;
    /**
     * The delivery fields (deliveryName, phone, areaId, areaName, detailAddress) have the same
     * names and types as the matching Patient columns.
     */
    @DatabaseField
    public String deliveryName;
    @DatabaseField
    public String phone;
    @DatabaseField
    public int areaId;
    @DatabaseField
    public String areaName;
    @DatabaseField
    public String detailAddress;


    /**
     * 是否收藏
     */
    @DatabaseField
    public boolean isCollection;

    /**
     * 医药接口之药品不同商家药品唯一标识ID
     */
    @DatabaseField
    public String goodsCode;



    /**
     * Shallow copy via Object.clone. Every field is a primitive or an immutable String, so the
     * copy changes independently of the original, including the copied id value. Drug implements
     * Cloneable, so the catch branch is not reached and null is not returned.
     */
    @Override
    public Object clone() {
        Drug drug = null;
        try {
            drug = (Drug) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return drug;
    }

    /**描述文件的封送参数的特殊对象类型*/
    @Override
    public int describeContents() {
        // Returning 0 declares that the flattened data holds no file descriptors.
        return 0;
    }

    /**将你的对象序列化为一个Parcel对象，即：将类的数据写入外部提供的Parcel中，打包需要传递的数据到Parcel容器保存，以便deserializing.*/
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is the wire format. The Parcel constructor must read each field with the
        // matching type at the same position, or every later value is misread. A new field must be
        // added here and in the constructor at the same spot.
        dest.writeInt(this.id);
        dest.writeString(this.toUserId);
        dest.writeString(this.goodsId);
        dest.writeString(this.name);
        dest.writeString(this.url);
        dest.writeInt(this.state);
        dest.writeInt(this.stock);
        dest.writeDouble(this.price);
        dest.writeInt(this.quantity);
        dest.writeString(this.pathway);
        dest.writeString(this.propertyValue);
        dest.writeString(this.remark);
        dest.writeString(this.otherRemark);
        dest.writeInt(this.isRx);
        dest.writeString(this.method);
        dest.writeInt(this.dateNumber);
        dest.writeInt(this.timeNumber);
        dest.writeString(this.dateAndTime);
        dest.writeString(this.doseNum);
        dest.writeString(this.dose);
        dest.writeInt(this.orderType);

        dest.writeString(this.brand);
        dest.writeString(this.genericName);
        dest.writeString(this.spec);
        dest.writeInt(this.consultingFee);
        // Each boolean is encoded as one byte, 1 for true and 0 for false. For example,
        // isShowPoints = true writes 1, and the constructor reads it back as 1 != 0, which is
        // true.
        dest.writeByte(this.isShowPoints ? (byte) 1 : (byte) 0);
        dest.writeString(this.businessId);
        dest.writeString(this.shopName);
        dest.writeByte(this.isOwn ? (byte) 1 : (byte) 0);

        // The prescription-extension block; its write order must be mirrored exactly in the
        // constructor's reads.
        dest.writeByte(this.isContinueData ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isContainsData ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isKeepData ? (byte) 1 : (byte) 0);
        dest.writeInt(this.pathwayIndex);
        dest.writeByte(this.pathwayMoreIsShow ? (byte) 1 : (byte) 0);
        dest.writeInt(this.methodIndex);
        dest.writeByte(this.methodMoreIsShow ? (byte) 1 : (byte) 0);
        dest.writeInt(this.dateAndTimeIndex);
        dest.writeString(this.secDose);
        dest.writeString(this.secDateAndTime);
        dest.writeInt(this.doseIndex);
        dest.writeByte(this.doseMoreIsShow ? (byte) 1 : (byte) 0);

        // Patient and delivery block, followed by isCollection and goodsCode as the last entries;
        // the constructor ends with the same reads.
        dest.writeString(this.patientName);
        dest.writeInt(this.patientSex);
        dest.writeString(this.patientAge);
        dest.writeString(this.departmentId);
        dest.writeString(this.departmentName);
        dest.writeString(this.diseaseDiagnosis);
        dest.writeString(this.diseaseDescription);
        dest.writeByte(this.isExistPatientInfo ? (byte) 1 : (byte) 0);
        dest.writeString(this.deliveryName);
        dest.writeString(this.phone);
        dest.writeInt(this.areaId);
        dest.writeString(this.areaName);
        dest.writeString(this.detailAddress);

        dest.writeByte(this.isCollection ? (byte) 1 : (byte) 0);

        // Last value written, so goodsCode must also be the constructor's last read.
        dest.writeString(this.goodsCode);
    }

    /**
     * No-argument constructor; ORMLite needs one to build instances when it reads rows.
     */
    public Drug() {
    }

    /**将你的对象进行反序列化操作，即：在构造函数里从Parcel里读出数据来初始化基本数据类型*/
    protected Drug(Parcel in) {
        // Reads the fields back in exactly the order writeToParcel wrote them. A string written as
        // null reads back as null.
        this.id = in.readInt();
        this.toUserId = in.readString();
        this.goodsId = in.readString();
        this.name = in.readString();
        this.url = in.readString();
        this.state = in.readInt();
        this.stock = in.readInt();
        this.price = in.readDouble();
        this.quantity = in.readInt();
        this.pathway = in.readString();
        this.propertyValue = in.readString();
        this.remark = in.readString();
        this.otherRemark = in.readString();
        this.isRx = in.readInt();
        this.method = in.readString();
        this.dateNumber = in.readInt();
        this.timeNumber = in.readInt();
        this.dateAndTime = in.readString();
        this.doseNum = in.readString();
        this.dose = in.readString();
        this.orderType = in.readInt();

        this.brand = in.readString();
        this.genericName = in.readString();
        this.spec = in.readString();
        this.consultingFee = in.readInt();
        // A non-zero byte means true, matching the 1/0 encoding used when writing.
        this.isShowPoints = in.readByte() != 0;
        this.businessId = in.readString();
        this.shopName = in.readString();
        this.isOwn = in.readByte() != 0;


        this.isContinueData = in.readByte() != 0;
        this.isContainsData = in.readByte() != 0;
        this.isKeepData = in.readByte() != 0;
        this.pathwayIndex = in.readInt();
        this.pathwayMoreIsShow = in.readByte() != 0;
        this.methodIndex = in.readInt();
        this.methodMoreIsShow = in.readByte() != 0;
        this.dateAndTimeIndex = in.readInt();
        this.secDose = in.readString();
        this.secDateAndTime = in.readString();
        this.doseIndex = in.readInt();
        this.doseMoreIsShow = in.readByte() != 0;


        this.patientName = in.readString();
        this.patientSex = in.readInt();
        this.patientAge = in.readString();
        this.departmentId = in.readString();
        this.departmentName = in.readString();
        this.diseaseDiagnosis = in.readString();
        this.diseaseDescription = in.readString();
        this.isExistPatientInfo = in.readByte() != 0;
        this.deliveryName = in.readString();
        this.phone = in.readString();
        this.areaId = in.readInt();
        this.areaName = in.readString();
        this.detailAddress = in.readString();

        this.isCollection = in.readByte() != 0;

        this.goodsCode = in.readString();
    }

    /**
     * Android finds this static field by name when it unparcels Drug objects, so it must stay
     * public, static and final and keep the name CREATOR.
     */
    public static final Creator<Drug> CREATOR = new Creator<Drug>() {

        /**从序列化后的对象中创建原始对象*/
        @Override
        public Drug createFromParcel(Parcel source) {
            // Delegates to the Parcel constructor, which consumes the fields in write order.
            return new Drug(source);
        }

        /**创建指定长度的原始对象数组*/
        @Override
        public Drug[] newArray(int size) {
            // Returns an array of the requested length filled with nulls.
            return new Drug[size];
        }
    };

}
