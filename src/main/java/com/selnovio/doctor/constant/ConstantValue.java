/*
 * Groups int and String constants as interface fields, which Java makes public, static and final.
 * Nested interfaces split the codes by topic. Each value is a compile-time constant, so callers
 * get it copied in when they are compiled, and a changed value needs those callers rebuilt too.
 */
package com.selnovio.doctor.constant;

public interface ConstantValue {
    static final int Drug_Box = -1;

    static final int PageSizeFifteen = 15;
    static final int PageSize = 20;

    /**
     * Two start pages, 0 and 1, sit side by side, so each caller must use the one its paging
     * starts from.
     */
    static final int DefaultPage0 = 0;
    static final int DefaultPage1 = 1;
    static final String ToUserid = "xxxxx";
    static interface DrugType{

        public static  final  int TYPE_COMM  = 1;
        public static  final  int TYPE_OTHER  = 2;
        public static  final  int TYPE_MACHINE  = 3;
        public static  final  int TYPE_HOSPITALOUT  = 4;

        //组合药方
        public static  final  int DrugCombination  = 1000;
        /**
         * DrugCombination and DrugCombinationMod repeat in RecipeType with the same values, 1000
         * and 1001, so those compare equal across both sets. The other codes do not line up:
         * TYPE_COMM is 1 while RecipeType.Online is 0.
         */
        public static  final  int DrugCombinationMod  = 1001;
    }

    static interface DrugPlatformType{

       public static  final  int MacPlatformType  = 0;
       public static  final  int SelfPlatformType  = 1;
       public static  final  int OtherPlatformType  = 2;
    }

    /**
     * 交易类型：1-商品销售 2-账户提现 3-问诊咨询 4-平台服务费 5-支付平台手续费 6-提现手续费
     */
    static interface TransactionType{

       public static  final  int CommoditySale  = 1;
       public static  final  int Withdraw  = 2;
       public static  final  int ConsultingFee  = 3;
       public static  final  int PlatformServiceFee  = 4;
       public static  final  int PaymentPlatformFee  = 5;
       public static  final  int WithdrawalFee  = 6;
    }

    /**
     * 提现状态：1-提现成功；2-提现失败；3-提现处理中
     */
    static interface PostCash{

       public static  final  int Success  = 1;
       public static  final  int Faile  = 2;
       public static  final  int Handle  = 3;
    }

    /**
     * 医生提交的证件：DOCTOR_WORKLICENSEIMG-工作牌DOCTOR_LICENSES-资格证
     */
    static interface LicenseType{
       public static  final  int DOCTOR_WORKLICENSEIMG  = 0;
       public static  final  int DOCTOR_LICENSES  = 1;
    }
    /**
     *  * 出入库单据类型：0-处方单在线 1-处方单不用咨询服务 2-设备处方单 3院外处方单
     */
    static interface RecipeType{
       public static  final  int Online  = 0;
       public static  final  int DocAgent  = 1;
       public static  final  int Macine  = 2;
       public static  final  int HospitalOut  = 3;
       public static  final  int DrugCombination  = 1000;
       public static  final  int DrugCombinationMod  = 1001;
    }
    /**
     * 卡片验证结果：1成功，其他失败
     */
    static interface CardValidate{
       /**
        * Per the comment above, only 1 means success and any other code is a failure, not just
        * Faile's 2, so test against Success rather than Faile.
        */
       public static  final  int Success  = 1;
       public static  final  int Faile  = 2;

    }

    /**
     * 店铺管理类型（1-自营店，2-合作运营店，3-被运营店）
     */
    static interface ShopManagementType{
        public static  final  int SelfOperatedStore  = 1;
        public static  final  int CooperationOperatedStore  = 2;
        public static  final  int OtherOperatedStore  = 3;
    }

    public static  interface  NewGoodsType{
        public static  final  int Doctor  = 1;
        public static  final  int Macine  = 2;
        public static  final  int HosOut  = 3;
    }
    /**
     *  商品状态：1-上架；0-下架
     */
    static interface GoodState{
        /**
         * Only the off-shelf value 0 has a constant here; the on-shelf value 1 appears only in the
         * comment above.
         */
        public static  final  int Shutdown  = 0;
    }
    /**
     *  设备运行状态 1:上线 2.下线
     */
    static interface MacineRunningState{
       /**
        * Online here is 1 while RecipeType.Online is 0, so qualify it with its interface name to
        * avoid mixing the two.
        */
       public static  final  int Online  = 1;
       public static  final  int Shutdown  = 2;

    }
    static interface Test{
        String machineId = "8A36759B-7CB0-44B1-81F6-396920CF237F";
        String mToUserid = "AC62D15F-23A7-4EA8-BCE4-E458D5A8A165";
    }
}
