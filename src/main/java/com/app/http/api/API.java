/*
 * Holds, as string constants, the address of every HTTP endpoint the app calls, plus two cache
 * lifetimes in milliseconds. Addresses come in two forms. Some are full literal addresses. Others
 * append a relative path to URI, which takes its base from BuildConfig.ApiUrl. Only the URI-built
 * ones and UpLoadFile change when the build values change; literal entries keep their own host.
 * All fields are compile-time constants, so by Java rules they are copied into the classes that
 * read them, and those classes must be recompiled after an edit.
 */
package com.app.http.api;

import com.app.http.BuildConfig;

/**
 * description  接口
 */

public class API
{
	
	//老接口
	@Deprecated
	public static final String GetDocMemberInfo = "https://api.sample-clinic.example/api/services/app/doctorInfo/GetDocMemberInfo";
	/**
	 * Deprecated entries remain usable; the annotation only makes the compiler warn wherever one
	 * is read.
	 */
	@Deprecated
	public static final String GetDocById = "https://api.sample-clinic.example/api/services/app/doctorInfo/GetDocById";
	@Deprecated
	public static final String SetDoctorInfo = "https://api.sample-clinic.example/api/services/app/doctorInfo/SetDoctorInfo";
	@Deprecated
	public static final String SetDocHeadImg = "https://api.sample-clinic.example/api/services/app/doctorInfo/SetDocHeadImg";
	@Deprecated
	public static final String ChangePassword = "https://api.sample-clinic.example/api/services/app/doctorInfo/ChangePassword";
	@Deprecated
	public static final String CreateDoctorChangeLog = "https://api.sample-clinic.example/api/services/app/doctorInfo/CreateDoctorChangeLog";
	@Deprecated
	public static final String GetDoctorChangeLogByUserId = "https://api.sample-clinic.example/api/services/app/doctorInfo/GetDoctorChangeLogByUserId";
	@Deprecated
	public static final String SetDocAuthorityState = "https://api.sample-clinic.example/api/services/app/doctorInfo/SetDocAuthorityState";
	@Deprecated
	public static final String SetBeGoodAt = "https://api.sample-clinic.example/api/services/app/doctorInfo/SetBeGoodAt";
	@Deprecated
	public static final String GetDocHosOutShop = "https://api.sample-clinic.example/api/services/app/favoriteShop/GetDocHosOutShop";
	@Deprecated
	public static final String GetMachineGoodList = "https://api.sample-clinic.example/api/services/app/macineManage/GetMachineGoodList";
	@Deprecated
	public static final String GetGoodListInfo = "https://api.sample-clinic.example/api/services/app/goodList/GetGoodListInfo";
	@Deprecated
	public static final String BindphoneNo = "https://api.sample-clinic.example/api/services/app/user/BindphoneNo";
	@Deprecated
	public static final String IsDoctorByPhone = "https://api.sample-clinic.example/api/services/app/doctor/IsDoctorByPhone";
	@Deprecated
	public static final String DoctorLogin = "https://api.sample-clinic.example/api/services/app/user/DoctorLogin";
	@Deprecated
	public static final String CreateOrUpdate = "https://api.sample-clinic.example/api/services/app/doctor/CreateOrUpdate";
	/**
	 * The constant name does not match the server action it targets, GetByUnionId, so trace
	 * requests by path rather than by constant name.
	 */
	@Deprecated
	public static final String GetDoctorInfo = "https://api.sample-clinic.example/api/services/app/doctor/GetByUnionId";
	/**
	 * This literal targets GetPatientInfoWithFlag. GetPatientInfos further down targets plain
	 * GetPatientInfo, so the two names reach different actions.
	 */
	@Deprecated
	public static final String GetPatientInfo = "https://api.sample-clinic.example/api/services/app/patient/GetPatientInfoWithFlag";
	//提现
	@Deprecated
	public static final String WithdrawalCash = "https://api.sample-clinic.example/api/services/app/withdrawals/DocApplyWithdrawals";
	/**
	 * The three withdrawal entries share the withdrawals service segment and are all deprecated
	 * together.
	 */
	@Deprecated
	public static final String WithdrawalRecordDetail = "https://api.sample-clinic.example/api/services/app/withdrawals/DocWithdrawalsDetail";
	@Deprecated
	public static final String WithdrawalRecordList = "https://api.sample-clinic.example/api/services/app/withdrawals/GetDocWithdrawalsList";
	
	// 新接口
	public static final String GetTransactionRecordByTicket="https://api.sample-clinic.example/api/services/app/doctor/GetTransactionRecordByTicket";
	public static final String GetOpeningBank="https://api.sample-clinic.example//api/services/app/banks/GetAll";
	public static final String AddBankCard="https://api.sample-clinic.example/api/services/app/banks/AddBankCard";
	//获取药店主页
	public static final String GetPharmacyMain="https://api.sample-clinic.example/api/services/app/pharmacy/GetPharmacyMain";
	public static final String GetPharmacyType="https://api.sample-clinic.example/api/services/app/pharmacy/GetPharmacyType";
	/**
	 * The constant name differs from its target, the pharmacy GetAll action.
	 */
	public static final String GetOperate="https://api.sample-clinic.example/api/services/app/pharmacy/GetAll";
	public static final String PharmacyTypeGoods="https://api.sample-clinic.example/api/services/app/goodList/PharmacyTypeGoods";
	public static final String PharmacyGoodsList="https://api.sample-clinic.example/api/services/app/goodList/PharmacyGoodsList";
	public static final String GetGoodsSearchChecked="https://api.sample-clinic.example/api/services/app/goodList/GetGoodsSearchChecked";
	public static final String GetGoodsSearchCheckedByBus="https://api.sample-clinic.example/api/services/app/goodList/GetGoodsSearchCheckedByBus";
	/**
	 * RemoveBankCard and EditBankCard sit beside AddBankCard under the same banks segment, which
	 * GetUserBankCardList also uses later.
	 */
	public static final String RemoveBankCard="https://api.sample-clinic.example/api/services/app/banks/RemoveBankCard";
	public static final String EditBankCard="https://api.sample-clinic.example/api/services/app/banks/EditBankCard";

	/**
	 * Balance and transaction list both use the fiance service segment as spelled here; the
	 * segment must match the server's path exactly.
	 */
	public static final String GetDoctorBalance="https://api.sample-clinic.example/api/services/app/fiance/GetDoctorBalance";
	public static final String TransactRecordList="https://api.sample-clinic.example/api/services/app/fiance/DocTransactionDetail";
	/**
	 * 获取版本信息
	 */
	public static final String GetAppVersionInfo="https://api.sample-clinic.example/api/services/app/appVersionUpgrade/GetAppVersionInfo";
	
	/**
	 * 获取banner
	 */
	public static final String GetAppBanners="https://api.sample-clinic.example/api/services/app/bannerManages/GetAppBanners";
	/**
	 * This one lives under api/Common, outside the services/app tree that GetAppBanners uses, so
	 * the two are separate endpoints and not interchangeable.
	 */
	public static final String GetBanners="https://api.sample-clinic.example/api/Common/GetBanners";
	
	/**
	 * 获取医生地址
	 */
	public static final String GetDoctorAddress="https://api.sample-clinic.example/api/services/app/doctor/GetDoctorAddress";
	//获取商家在线售药列表
	public static final String GetMacineGoodListInfo="https://api.sample-clinic.example/api/services/app/goodList/GetMacineGoodListInfo";
	
	/**
	 * 绑定banner 跳转
	 */
	public static final String BannerClick="https://api.sample-clinic.example/api/services/app/bannerManages/BannerClick";
	public static final String DeleteByDisplay="https://api.sample-clinic.example/api/services/app/drugsBox/DeleteByDisplay";
	/**
	 * The constant name differs from the action it reaches, DeleteList on the drugsBox service.
	 */
	public static final String DeleteDrugsType="https://api.sample-clinic.example/api/services/app/drugsBox/DeleteList";
	public static final String GetGoodsListByGoodType="https://api.sample-clinic.example/api/services/app/goodList/GetGoodsListByGoodType";
	/**
	 * 柜子设备状态
	 */
	public static final String GetMacineShelves="https://api.sample-clinic.example/api/services/app/macineManage/GetMacineShelves";
	public static final String GetMacineListByMemberId="https://api.sample-clinic.example/api/services/app/macineManage/GetMacineListByMemberId";
	public static final String GetMacineGoodsShelves="https://api.sample-clinic.example/api/services/app/macineManage/GetMacineGoodsShelves";
	/**
	 * 处方分类
	 */
	public static final String GetDocRecipeType="https://api.sample-clinic.example/api/services/app/doctor/GetDocRecipeType";
	/**
	 * 最近货架
	 */
	public static final String GetRecentlyShelvesList="https://api.sample-clinic.example/api/services/app/macineManage/GetRecentlyShelvesList";
	public static final String GetMacineGoodListByDocId="https://api.sample-clinic.example/api/services/app/goodList/GetMacineGoodListByDocId";
	public static final String GetByTypeKey="https://api.sample-clinic.example/api/services/app/ctrlParam/GetByTypeKey";

	/**
	 * This takes the full upload address from the build configuration rather than appending to
	 * URI, so it can point at a different host than the other endpoints.
	 */
	public static final String UpLoadFile = BuildConfig.UpLoadFile; //上传文件

	//Ucp
	public static final String URI = BuildConfig.ApiUrl;
	/**
	 * BuildConfig.ApiUrl ends with a slash, so each suffix here begins without one. A base of
	 * "host/" plus "api/services/app/patient/PatienSet" gives
	 * "host/api/services/app/patient/PatienSet". Adding a leading slash to a suffix would produce
	 * a double slash.
	 */
	public static final String PatienSet = URI + "api/services/app/patient/PatienSet";   // 保存患者
	public static final String UpdatePatient = URI + "api/services/app/patient/Update";   // 更新患者
	public static final String LoginByAuth = URI + "api/services/app/user/WeixinLogin";  //第三方登录接口
	public static final String ResetPwd = URI + "api/services/app/user/ResetPsw";   // 修改密码
	/**
	 * Per its existing note, a successful verification-code login is decided by whether this check
	 * reports the user as a registered doctor.
	 */
	public static final String IsDoctor = URI + "api/services/app/doctor/IsDoctor";  //判断是否注册过医生   验证码登录（断句是医生即登录成功）

	public static final String IsAgent = URI + "api/services/app/doctorAgent/IsAgent";  //判断是否是第三方代理 （）

	/**
	 * This targets GetPatientInfo, while the older literal GetPatientInfo constant targets
	 * GetPatientInfoWithFlag.
	 */
	public static final String GetPatientInfos = URI + "api/services/app/patient/GetPatientInfo";  // 查询患者信息
	/**
	 * This has the same path as GetPrescription below, so editing one constant leaves the other
	 * unchanged.
	 */
	public static final String GetPrescriptionById = URI + "api/services/app/recipe/GetById";  //所选患者对应的处方信息（ ）
	public static final String GetPrescriptionByNo = URI + "api/services/app/recipe/GetByNo";  //处方后，扫码根据处方号，机构号获取处方信息
	public static final String SearchMyPatients = URI + "api/services/app/patient/SearchMyPatients";  //查询我的患者列表 （）
	//商家端  查询
	public static final String GetDocBannerGoodsDto = URI + "api/services/app/goodList/GetDocBannerGoodsDto";  //查询医生店铺banner图

	/**
	 * Per its note, the lookup is keyed by both the merchant id and the doctor id.
	 */
	public static final String GetInfo = URI + "api/services/app/business/GetInfo";  //获取商家信息(根据商家的id和医生的id)
	/**
	 * Unlike its URI-built neighbours, this is a literal address, so it ignores
	 * BuildConfig.ApiUrl.
	 */
	public static final String GetAppGoodsInfo = "https://api.sample-clinic.example/api/services/app/goodList/GetAppGoodsInfo";  //app商品详情

	/**
	 * Also a literal address, independent of the configured base.
	 */
	public static final String GetAppMacGoodsInfo = "https://api.sample-clinic.example/api/services/app/goodList/GetAppMacGoodsInfo";  //查询售药机里面的商品详情
	//协议
	public static final String GetDetail = URI + "product/getdetail";  //查询使用协议（）
	//看板
	public static final String GetDoctorQRCoder = URI + "Doctor/GetDoctorQRCode";   //获取二维码

	//购物车
	public static final String CreateWithList = URI + "api/services/app/recipe/CreateWithList"; //提交处方信息

	public static final String GetUserBankCardList = URI + "api/services/app/banks/GetUserBankCardList"; //获取用户已绑定银行卡信息
	/**
	 * Deprecated, yet still built from URI, so it follows the configured base like the live
	 * entries.
	 */
	@Deprecated
	public static final String SetPatientFlag = URI + "api/services/app/patient/SetPatientFlag"; //修改患者标记
	//药柜
	public static final String GetDrugBoxList = URI + "api/services/app/drugsBox/GetDrugBoxList"; //获取医生所有、取消、申请中、已拒绝的药柜信息
	public static final String GetByBusAndUserId = URI + "api/services/app/drugsBox/GetByBusAndUserId"; //根据商家和用户id查询该用户在该商家的药柜状态
	public static final String GetByUserId = URI + "api/services/app/drugsBox/GetByUserId"; //根据用户id查询所有该用户除已删除的药柜信息列表
	/**
	 * The cabinet constants all map onto the drugsBox service. This one reaches its generic Update
	 * action, used for cancelling or withdrawing an application.
	 */
	public static final String UpdateCabinet = URI + "api/services/app/drugsBox/Update"; //更新（取消申请、撤回药柜申请）
	public static final String GetCabinetDetailById = URI + "api/services/app/drugsBox/GetById"; //获取药柜详情
	public static final String GetCabinetByUnionId = URI + "api/services/app/drugsBox/GetByUnionId"; //根据unionId获取药柜名下所有机器信息
	/**
	 * Joining a cabinet is the drugsBox Create action.
	 */
	public static final String JoinCabinet = URI + "api/services/app/drugsBox/Create"; 
	public static final String GetGoodsByShelvesChecked = URI + "api/services/app/goodList/GetGoodsByShelvesChecked"; //查询处方权限下的货道商品
	public static final String GetAppBusinessInfo = URI + "api/services/app/business/GetAppBusinessInfo"; //喜欢的药店
	public static final String SearchHosOutGoods = URI + "api/services/app/goodList/SearchHosOutGoods"; //院外商品查询
	public static final String GetShelfList = URI + "api/services/app/goodsshelves/GetList"; //查询货道商品列表
	/**
	 * The existing note says this fetches the category automatically, but the path is the
	 * ChangeDrugsType action.
	 */
	public static final String ChangeDrugsType = URI + "api/services/app/drugsBox/ChangeDrugsType"; //自动获取类别
	
	//商品评论
	public static final String GetGoodsAppraisList = URI + "api/services/app/orderComment/GetGoodsComments"; 
	
	/**
	 * Creates a single prescription through recipe Create. CreateWithList, above, submits a list
	 * to a separate action.
	 */
	public static final String CreatePrescription = URI + "api/services/app/recipe/Create";

	/**
	 * FavoriteShop both adds and removes a favourite, per its note. RemoveShop, below, is a
	 * separate action for dropping a followed shop.
	 */
	public static final String FavoriteShop = URI + "api/services/app/favoriteShop/FavoriteShop"; //收藏或取消收藏首页当前医馆

	public static final String RemoveShop = URI + "api/services/app/favoriteShop/RemoveShop"; //去除关注首页当前的医馆
	
	public static final String DocSearchGoodsWithTab = URI + "api/services/app/goodList/DocSearchGoodsWithTab";
	
	/**
	 * Per its note, the same action serves both to send a salesman invitation and to delete a
	 * salesman.
	 */
	public static final String CreateDoctorSalesman = URI + "api/services/app/doctor/CreateDoctorSalesman";  //发送业务员邀请或者删除业务员
	
	public static final String SearchShopInfo = URI + "api/services/app/shopInfo/SearchShopInfo";  //业务员搜索供应商
	
	public static final String GetAgenttGoods = URI + "api/services/app/doctorAgent/GetAgenttGoods";  //获取第三方的商品列表
	
	/**
	 * This has the same path as GetPrescriptionById.
	 */
	public static final String GetPrescription = URI + "api/services/app/recipe/GetById";  //获取处方详情
	
	public static final String DoctorSearch = URI + "api/services/app/goodList/DoctorSearch";  //医生端商品查询
	
	@Deprecated
	public static final String GetMyPatients = URI + "api/services/app/patient/GetMyPatients";  //获取我的患者
	
	/**
	 * One verification-code endpoint serves both registration and login.
	 */
	public static final String SendSms = URI + "api/services/app/sms/SendSms";  //获取验证码 （注册、登录）统一接口
	
	@Deprecated
	public static final String TransactionRecord = URI + "api/services/app/doctor/GetTransactionRecord";  //查询医生流水明细
	
	/**
	 * A deprecated literal address, not tied to URI.
	 */
	@Deprecated
	public static final String GetChatMsg = "https://api.sample-clinic.example/api/services/app/message/GetMessage";
	
	/**
	 * Hides order records. The batch variant below takes order ids.
	 */
	public static final String HiddenOrderRecord = URI + "api/services/app/order/HiddenOrderRecord";//隐藏订单记录
	
	public static final String HiddenOrderRecordByOrderIds = URI + "api/services/app/order/HiddenOrderRecordByOrderIds";//批量隐藏订单记录


	/**
	 * 60 * 60 * 1000 is evaluated in int arithmetic as 3,600,000, which fits, and is then widened
	 * to long: one hour in milliseconds.
	 */
	public static final long CACHE_SHORT_TIME = 60 * 60 * 1000;   // 1h  A cache that saves for 1 hour
	/**
	 * Multiplying the long short time by 24 gives 86,400,000 ms, one day, with no int overflow
	 * because the left operand is already long.
	 */
	public static final long CACHE_LONG_TIME = CACHE_SHORT_TIME * 24;    //A cache that saves for 1 day

}
