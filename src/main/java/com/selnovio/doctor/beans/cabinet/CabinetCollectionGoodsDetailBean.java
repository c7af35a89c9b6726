package com.selnovio.doctor.beans.cabinet;

import com.selnovio.doctor.beans.GoodsMachineInfo;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable so it can travel between screens; the nested GoodsInfoBean must stay Serializable
 * too.
 */
public class CabinetCollectionGoodsDetailBean implements Serializable {

    /**
     * businessId	String	业务方Id
     businessName	String	业务方名字
     pgoodsId	String	平台商品ID
     goodsId	String	业务方商品ID
     configId	String	商品配置Id
     detailId	String	药柜商品详情ID
     goodsCode	String	药柜商品编号
     price	Double	商品原价
     goodsInfo	Object	商品信息
     ->cateId	String	分类id
     ->catePId	String	分类父id
     ->cateName	String	分类名称
     ->catePName	String	分类父名称
     ->code	String	商品编号
     ->source	int	商品来源, 1: 平台精选, 2：业务方自定义
     ->name	String	名称
     ->nameType	Int	名称类型: 1:通用名称-商品, 2:通用名称-器械
     ->isRx	Int	是否处方药: 1: OTC,2:RX
     ->spec	String	规格
     ->meter	String	计量单位
     ->manufacturer	String	生产厂
     ->goodsImgList	List	商品文件
     ----->sn	int	序号
     ----->url	String	url
     ----->fileName	String	文件名称
     ----->size	int	文件大小
     ->titleImg	String	缩略图
     ->miniImg	String	缩略图
     ->approvalNo	String	批准文号
     ->erpNumber	String	药智查询码
     ->stock	Int	库存数量
     ->status	Int	商品状态
     ->validTime	Int	效期（天）
     ->price	double	推荐零售价
     ->isUpdate	Int	是否允许修改价格: 0 : 不允许, 1： 允许
     ->brand	String	品牌
     ->bizErpNo	String	业务方ERP
     ->content	String	副作用
     ->taboo	String	禁忌
     ->indicatio	String	功能主治
     ->instrumentGrade	Int	醫療器械等級
     ->minUnit	String	商品件装
     ->catePropVOList	List	商品属性列表
     ----->cateId	String	分类id
     ----->propId	String	属性Id
     ----->propName	String	属性名称
     ----->propType	Int	属性类型0文本框，1下拉框，2单选框，3复选框
     ----->formType	Int	属性表单类型0文本，1数字
     ----->placeholder	String	属性提示文字
     ----->options	String	属性选项值，用冒号分隔开
     ----->reminder	String	属性备注
     ----->sn	int	属性序号
     ----->propValue	String	属性值
     ----->isShow	int	商品详情是否展示，0 不展示，1 展示
     ----->isAlone	int	是否独家属性，0 非独家，1 独家
     ----->isRequired	int	是否必填,0 非必填，1 必填
     ----->note	String	属性单位
     ->businessId	String	业务方Id
     ->instructList	List	說明書
     ----->sn	int	序号
     ----->url	String	url
     ----->fileName	String	文件名称
     ----->size	int	文件大小
     flag	int	上架状态, 1 :未上架, 2：已上架
     consultFee	int	是否收取问诊费 1收取 0不收取
     stock	int	库存
     *
     */

    private String businessId;
    private String businessName;
    private String pgoodsId;
    private String goodsId;
    private String configId;
    private String detailId;
    private String goodsCode;
    private double price;
    /**
     * Nested goods info; may be null, so callers of getGoodsInfo must check before reading its
     * fields.
     */
    private GoodsInfoBean goodsInfo;
    private int flag;
    private int consultFee;
    private int stock;

    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public String getBusinessName() {
        return businessName;
    }

    public void setBusinessName(String businessName) {
        this.businessName = businessName;
    }

    public String getConfigId() {
        return configId;
    }

    public void setConfigId(String configId) {
        this.configId = configId;
    }

    public int getConsultFee() {
        return consultFee;
    }

    public void setConsultFee(int consultFee) {
        this.consultFee = consultFee;
    }

    public String getDetailId() {
        return detailId;
    }

    public void setDetailId(String detailId) {
        this.detailId = detailId;
    }

    public int getFlag() {
        return flag;
    }

    /**
     * True only when flag is 2 (listed); every other value, including the default 0, counts as not
     * listed.
     */
    public boolean getHasPutAway(){
        return flag == 2;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getGoodsCode() {
        return goodsCode;
    }

    public void setGoodsCode(String goodsCode) {
        this.goodsCode = goodsCode;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getPgoodsId() {
        return pgoodsId;
    }

    public void setPgoodsId(String pgoodsId) {
        this.pgoodsId = pgoodsId;
    }

    public double getPrice() {
        return price;
    }

    /**
     * Always two decimals, for example 12.5 becomes "12.50"; uses the default locale, so the
     * decimal separator can vary.
     */
    public String getPriceStr(){
        return String.format("%.2f", price);
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public int getStock() {
        return stock;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    public GoodsInfoBean getGoodsInfo() {
        return goodsInfo;
    }

    public void setGoodsInfo(GoodsInfoBean goodsInfo) {
        this.goodsInfo = goodsInfo;
    }

    /**
     * Serializable so the outer bean can be serialized; every field object type has to be
     * Serializable as well.
     */
    public static class GoodsInfoBean implements Serializable{
        public String cateId;
        public String catePId;
        public String cateName;
        public String catePName;
        public String code;
        public int source;
        public String name;
        public int nameType;
        public int isRx;
        public String spec;
        public String meter;
        public String manufacturer;
        public String titleImg;
        public String miniImg;
        public String approvalNo;
        public String erpNumber;
        public int stock;
        public int status;
        public int validTime;
        public double price;
        public String goodsId;
        public int isUpdate;
        public String brand;
        public String bizErpNo;
        public String content;
        public String taboo;
        public String indicatio;
        public int instrumentGrade;
        public String minUnit;
        public String businessId;

        /**
         * These lists use element types from GoodsMachineInfo, not the nested classes declared
         * below.
         */
        public List<GoodsMachineInfo.GoodsDetailBean.GoodInfoNewBean.GoodImagesBean> goodsImgList;
        public List<GoodsMachineInfo.GoodsDetailBean.GoodInfoNewBean.GoodPropertyDtoBean> catePropVOList;
        public List<GoodsMachineInfo.GoodsDetailBean.GoodInfoNewBean.InstructBean> instructList;

        /**
         * Two-decimal text of the suggested retail price, for example 9.0 becomes "9.00".
         */
        public String getGoodsPrice() {
            return String.format("%.2f", price);
        }

        /**
         * Ordered by sn ascending; it compares against GoodsMachineInfo's image type, not against
         * itself.
         */
        public static class GoodImagesBean implements Serializable, Comparable<GoodsMachineInfo.GoodsDetailBean.GoodInfoNewBean.GoodImagesBean> {
            public int sn;
            public String url;
            public String fileName;
            public int size;

            @Override
            public int compareTo(GoodsMachineInfo.GoodsDetailBean.GoodInfoNewBean.GoodImagesBean o) {
                // Explicit comparison returns -1, 1 or 0 and avoids the overflow that subtracting
                // two ints could hit.
                if (this.sn < o.sn) {
                    return -1;
                }

                if (this.sn > o.sn) {
                    return 1;
                }

                return 0;
            }
        }

        public static class GoodPropertyDtoBean implements Serializable {
            public String cateId;
            public String propId;
            public String propName;
            public int propType; //0文本框，1下拉框，2单选框，3复选框
            public int formType; //0文本，1数字
            public String placeholder;
            /**
             * Option values are colon separated, so a split on ':' gives the choices.
             */
            public String options;//String 属性选项值，用冒号分隔开
            public String reminder;
            public int sn;
            public String propValue;
            public int isShow;
            public int isAlone;
            public int isRequired;
            public String note;
        }

        public static class InstructBean implements Serializable {
            public int sn;
            public String url;
            public String fileName;
            public int size;
        }

    }




}
