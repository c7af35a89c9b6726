/*
 * Holds the address of every HTTP endpoint the app calls, as string constants grouped by feature:
 * messaging, service teams, consultation orders, dispensing machines, medicine cabinets,
 * prescriptions, patient groups, payments, banners and login. Most addresses join a short base
 * constant to a path, so every endpoint built on one base moves when that base changes; a few are
 * written as full literals and stay put. Each field is made only of literals and other constants,
 * so it is a compile-time constant that Java copies into every class reading it, and an edited
 * value takes effect only once those classes are recompiled. Entries ending in a slash expect a
 * path segment to be appended, and most payment entries already carry a query string.
 */
package com.app.http.api;

/**
 * Fields in an interface are implicitly public, static and final, so any class can read them
 * without implementing the interface, and none can be reassigned at run time.
 */
public interface APIS {

    /**
     * Only the two batch patient-messaging entries build on this base; the endpoints under the IM
     * heading below use URI_APIS instead.
     */
    String URI_IM = "https://yxim.clinicapp.example/";
    /**
     * Has the same value as URI_NET, just as URI_USER equals URI_SEARCH, so entries built on
     * either name of a pair reach one host; giving one name of a pair a new value would split the
     * entries that share that host.
     */
    String URI_APIS = "https://api.clinicapp.example/";
    /**
     * 用户
     */
    String URI_USER = "https://gateway.clinicapp.example/";
    /**
     * 网络请求
     */
    String URI_NET = "https://api.clinicapp.example/";

    /**
     * 支付
     */
    String URI_PAY = "https://pay.clinicapp.example/";

    /**
     * 搜索
     */
    String URI_SEARCH = "https://gateway.clinicapp.example/";


    /**
     * IM 接口
     */
    String AccountList = URI_APIS + "im/account/listAll";
    /**
     * Built on URI_APIS rather than URI_IM, so it follows URI_APIS if that base changes.
     */
    String ImUserFindToken = URI_APIS + "im/user/findToken";
    /**
     * Shares the im/message prefix with the next entry; the two differ only in the final method
     * segment.
     */
    String FindChatMsg = URI_APIS + "im/message/findYYMsg";
    String MessageFindMsg = URI_APIS + "im/message/findMsgAuth";

    /**
     * 服务包相关接口
     */
    String GetServiceTeam = URI_USER + "ms/api/yunying/app/doctor/getServiceTeam";
    /**
     * Base and path are identical to GetServiceTeam, so both constants resolve to one address and
     * reach the same endpoint.
     */
    String ServiceTeamMessageInfoList = URI_USER + "ms/api/yunying/app/doctor/getServiceTeam"; //服务团队消息列表
    /**
     * Sits under the wpm public path, not the yunying app path used by the two entries above.
     */
    String ServiceTeamPhoneInfo = URI_USER + "ms/api/wpm/public/getWaiterInfo"; //服务人员联系信息

    /**
     * 最新版本检测
     */
    String LatestVersionCheck = URI_USER + "ms/api/yunying/public/getAppVersionInfo";

    /**
     * 坐诊相关接口
     */
    String ReceptionDetail = URI_USER + "ms/api/clinic/doc/diagnosis/getDocDiagnosisInfo"; //坐诊详情
    /**
     * Has no trailing slash, so the clinic time has to travel as query parameters or a body rather
     * than as an extra path segment.
     */
    String ReceptionSetTime = URI_USER + "ms/api/clinic/doc/diagnosis/setDocClinicTime"; //设置坐诊时间
    /**
     * Ends in a slash, so a value the caller appends becomes the last path segment: appending 42
     * gives setConsultation/42, while without the slash it would read setConsultation42.
     */
    String ReceptionSetMoney = URI_USER + "ms/api/clinic/doc/diagnosis/setConsultation/"; //设置问诊金额
    /**
     * Read-only fee lookup under bizFee, a different path branch from the diagnosis settings
     * above.
     */
    String ReceptionTax = URI_USER + "ms/api/clinic/doc/bizFee/getDocFeeCharge"; //获取税点
    /**
     * Trailing slash: the agreement to fetch is selected by the segment appended after
     * getAgreementFile.
     */
    String ReceptionServiceProtocol = URI_USER + "ms/api/clinic/web/agreementFile/getAgreementFile/"; //获取服务协议
    String ReceptionPublicSwitch = URI_USER + "ms/api/users/doctor/setPublicClinic"; //设置公开坐诊
    /**
     * One call returns counts for each order status, so a screen can show all badges without
     * fetching every list.
     */
    String InquiryOrderNumInfo = URI_USER + "ms/api/clinic/doc/order/getOrderStatusCount"; //获取订单的各种状态的数量
    /**
     * Trailing slash, so the user identifier is appended as the final segment.
     */
    String UserLatestOrderStatus = URI_USER + "ms/api/clinic/doc/order/getUserNewOrder/"; //进入App,最新状态的订单
    String InquiryAllStatus = URI_USER + "ms/api/clinic/doc/order/getUserNewOrderList"; //患者最新订单列表
    /**
     * Trailing slash; the order identifier is appended to pick the order.
     */
    String InquiryDocOrderDetail = URI_USER + "ms/api/clinic/doc/order/getDocOrderDetail/"; //订单详情
    String InquiryReject = URI_USER + "ms/api/clinic/doc/order/refuseOrder"; //拒绝订单
    String InquiryRejectReasons = URI_USER + "ms/api/clinic/doc/order/getRefuseList"; //拒绝订单原因列表
    /**
     * Lists every order of one patient, unlike InquiryMyOrder, which covers all of the doctor's
     * orders.
     */
    String InquiryPatientOrder = URI_USER + "ms/api/clinic/doc/order/getUserOrderList"; //某一个患者的所有订单（历史记录）
    String InquiryAppraise = URI_USER + "ms/api/clinic/doc/comment/queryDocCommentList"; //评价列表
    /**
     * Trailing slash; the comment to hide or show is named by an appended segment.
     */
    String InquiryAppraiseIsHide = URI_USER + "ms/api/clinic/doc/comment/screenComment/"; //设置评价是否屏蔽
    String InquiryMyOrder = URI_USER + "ms/api/clinic/doc/order/getMyOrderList"; //我的订单（全部订单）
    /**
     * Accept, finish and complaint lookups all end in a slash, so each acts on the order whose
     * identifier is appended.
     */
    String InquiryAccept = URI_USER + "ms/api/clinic/doc/order/receiveOrder/"; //接收订单
    String InquiryFinish = URI_USER + "ms/api/clinic/doc/order/finishOrder/"; //完成订单
    String InquiryComplain = URI_USER + "ms/api/clinic/doc/order/getDocOrderAfter/"; //订单投诉
    /**
     * Same base and path as InquiryMyOrder, so the archive list and the full order list hit one
     * endpoint; anything that tells them apart has to come from the request the caller builds.
     */
    String InquiryRecordData = URI_USER + "ms/api/clinic/doc/order/getMyOrderList"; //信息归档列表
    /**
     * Feeds the unread count on the archive screen.
     */
    String InquiryRecordNoReadNum = URI_USER + "ms/api/clinic/doc/order/getReceiveingCount"; //信息归档界面，未读消息数量
    /**
     * Read and delete for the consultation service record share the MyBizRecord path and differ
     * only in the get/del prefix.
     */
    String ServiceRecordInquiryList = URI_USER + "ms/api/clinic/doc/order/getMyBizRecord"; //服务记录-》咨询记录列表
    String ServiceRecordInquiryDelete = URI_USER + "ms/api/clinic/doc/order/delMyBizRecord"; //服务记录-》咨询记录删除

    /**
     * 项目相关接口
     */
    String MachineDrugRecommend = URI_SEARCH + "ms/api/machine/doc/recom/getRecomInfo/"; //获取药品推荐列表
    /**
     * Adds a recommendation; the matching read, MachineDrugRecommend, ends in a slash and takes an
     * identifier as a path segment.
     */
    String MachineAddRecom = URI_SEARCH + "ms/api/machine/doc/recom/addRecom"; //添加药品推荐
    /**
     * Under machine/doc/oftenDrug, separate from the wpm/app/oftenDrug cabinet entries further
     * down even though the actions have similar names.
     */
    String MachineJoinCabinet = URI_SEARCH + "ms/api/machine/doc/oftenDrug/addOftenDrug"; //添加到机器的常用药开药柜
    /**
     * Trailing slash; the drug to remove is named by an appended segment.
     */
    String MachineDrugDelOften = URI_SEARCH + "ms/api/machine/doc/oftenDrug/deleteOftenDrug/"; //删除常用药
    /**
     * Built on URI_USER while its neighbours use URI_SEARCH; both bases hold the same value, so
     * the host is the same.
     */
    String GetPhoneByDoctor = URI_USER + "ms/api/users/doctor/getByDoctorPhone"; //获取当前机器的关联手机和名称
    String GetMachineDrugBoxList = URI_SEARCH + "ms/api/machine/doc/oftenDrug/getShelfOftenDrugList"; //获取机器开药柜的常用药列表
    /**
     * Ends in a slash, unlike GetDocAllGoodsList, which has no slash and lives under the same
     * goods path.
     */
    String GetDocAllMacGoodsList = URI_SEARCH + "ms/api/machine/doc/goods/getDocAllMacGoodsList/"; //获取机器常用药信息
    String GetMachineDocGoodsInfo = URI_SEARCH + "ms/api/machine/doc/goods/getDocGoodsInfo/"; //获取坐诊机器的商品详情
    String GetMachineGoodList = URI_SEARCH + "ms/api/machine/doc/goods/getDocGoodsList"; //获取机器常用药商品信息
    /**
     * Trailing slash: the machine identifier is appended to the address.
     */
    String GetMachineById = URI_SEARCH + "ms/api/machine/doc/machine/getMachineById/"; //根据ID获取的机器信息
    String GetLastShortcutRecom = URI_SEARCH + "ms/api/machine/doc/recom/getLastShortcutRecom"; //获取机器上次推荐
    /**
     * Creates the record that GetShortcutRecomInfo reads back by an appended identifier and
     * HiddenShortcutRecom can hide.
     */
    String AddShortcutRecom = URI_SEARCH + "ms/api/machine/doc/recom/addShortcutRecom"; //机器的推荐记录生成
    String GetShortcutRecomInfo = URI_SEARCH + "ms/api/machine/doc/recom/getShortcutRecomInfo/"; //获取机器推荐的信息
    String HiddenShortcutRecom = URI_SEARCH + "ms/api/machine/doc/recom/hiddenShortcutRecom"; //设置机器推荐结果是否隐藏
    /**
     * Checks by phone number whether a machine exists, per its own note; ListAllRxModelMachine
     * uses the same shortcutRx path for the list.
     */
    String CanShortcutRx = URI_SEARCH + "ms/api/machine/doc/shortcutRx/canShortcutRx"; //根据手机号，是否在机器上存在
    String ListAllRxModelMachine = URI_SEARCH + "ms/api/machine/doc/shortcutRx/listAllRxModelMachine"; //根据手机号，处方推荐列表查询
    /**
     * Delete and list of saved items both sit under machine/proxy/doctor with no trailing slash,
     * so their parameters travel in the query or body.
     */
    String ServiceRecordCollectionDeleteServiceRecord = URI_SEARCH + "ms/api/machine/proxy/doctor/deleteServiceRecord"; //删除收藏的商品服务
    String GetCollectionRecordList = URI_SEARCH + "ms/api/machine/proxy/doctor/getServiceRecord"; //获取个人收藏列表
    String AgentDoctorGoodsList = URI_SEARCH + "ms/api/machine/proxy/doctor/doctorGoodeList"; //获取代理商品列表
    /**
     * Creates a proxy recommendation; the detail lookups below read products and recommendations
     * back from the same path prefix.
     */
    String AgentAddProxyRecom = URI_SEARCH + "ms/api/machine/proxy/doctor/addProxyRecom"; //创建代理推荐商品
    String AgentGetProxyGoodsDetail = URI_SEARCH + "ms/api/machine/proxy/doctor/getProxyGoodsDetail"; //获取代理商商品详情
    String AgentGetProxyRecomDetail = URI_SEARCH + "ms/api/machine/proxy/doctor/getProxyRecomDetail";//获取代理推荐详情
    /**
     * The doctor-app goods list and detail end without a slash, unlike GetMachineDocGoodsInfo,
     * which takes its identifier as a segment.
     */
    String AgentGetDoctorAppGoodsList = URI_SEARCH + "ms/api/machine/proxy/doctor/getDoctorAppGoodsList"; //获取医生端商品列表
    String AgentGetDoctorAppGoodsDetail = URI_SEARCH + "ms/api/machine/proxy/doctor/getDoctorAppGoodsDetail"; //获取医生端商品详情

    /**
     * 获取柜组列表
     */
    String GetDrugGroupList = URI_USER + "ms/api/yunying/app/doctor/getDrugGroupList";
    /**
     * 根据柜组获取柜组介绍
     */
    String GetDrugGroupInfo = URI_USER + "ms/api/yunying/app/doctor/getDrugGroupInfo";
    /**
     * 获取药品详情
     */
    String GetDrugDetailsInfo = URI_USER + "ms/api/yunying/app/doctor/getDrugDetailsInfo";
    /**
     * 删除柜组
     */
    String DelDrugGroup = URI_USER + "ms/api/yunying/app/doctor/delDrugGroup";
    /**
     * 获取医生处方类型
     */
    String GetDocRecipeType = URI_SEARCH + "ms/api/users/doctor/getNewDocRecipeType";
    /**
     * 添加柜组
     */
    String AddDrugGroup = URI_USER + "ms/api/yunying/app/doctor/addDrugGroup";
    /**
     * 更新柜组
     */
    String UpdateDrugGroup = URI_USER + "ms/api/yunying/app/doctor/updateDrugGroup";

    /**
     * 获取全站商城药品
     */
    String PublicSearchGoods = URI_SEARCH + "front/search.jhtml";

    /**
     * 获取微店商城药品
     */
    String QueryMallGoodsList = "https://gateway.clinicapp.example/front/search/app/v1/microshop.jhtml";


    /**
     * 常用药接口
     */
    String GetCabinetDrugList = URI_SEARCH + "ms/api/wpm/app/oftenDrug/getOftenDrugList"; //获取开药柜常用药列表
    /**
     * Add and remove for the cabinet end in a slash, so the drug to change is appended as the last
     * segment.
     */
    String JoinCabinet = URI_SEARCH + "ms/api/wpm/app/oftenDrug/addOftenDrug/"; //加入开药柜（常用药）
    String DelCabinet = URI_SEARCH + "ms/api/wpm/app/oftenDrug/delOftenDrug/"; //开药柜删除常用药
    /**
     * Lists recommended drugs; CancelPrompt turns off the related prompt on the same oftenDrug
     * path.
     */
    String GetOftenDrugList = URI_SEARCH + "ms/api/wpm/app/oftenDrug/getRecomOftenDrugList"; //获取常用药推荐列表
    String CancelPrompt = URI_SEARCH + "ms/api/wpm/app/oftenDrug/cancelPrompt"; //取消常用药提示
    /**
     * Checks for an existing cabinet group; the group create and update calls above use a
     * different path.
     */
    String GetIsExistDrugGroup = URI_SEARCH + "ms/api/wpm/app/oftenDrug/getIsExistDrugGroup"; //判断柜组是否存在

    /**
     * 阿里云存储
     */
    String UploadFile = URI_SEARCH + "ms/api/mp/resource/chatResource/upload";//上传文件
    /**
     * 根据区域ID获取三级联动
     */
    String GetAreas = URI_SEARCH + "ms/api/users/areas/getAreaByParentId/";
    /**
     * 设置医生权限状态
     */
    String SetDocAuthorityState = URI_SEARCH + "ms/api/users/doctor/setDocAuthorityState";
    /**
     * 初始化头像
     */
    String GetDefaultHeadImage = URI_SEARCH + "ms/api/users/doctor/getDefaultHeadImg";
    /**
     * 获取默认业务ID
     */
    String GetDefaultBusinessId = URI_SEARCH + "ms/api/users/doctor/getDefaultBusinessId";
    /**
     * 上传头像
     */
    String SetDocHeadImg = URI_SEARCH + "ms/api/users/doctor/setDocHeadImg";
    /**
     * 设置医生信息
     */
    String SetDoctorInfo = URI_SEARCH + "ms/api/users/doctor/setDoctorInfo";
    /**
     * 医生变更记录API-创建变更记录
     */
    String CreateDoctorChangeLog = URI_SEARCH + "ms/api/users/doctor/createDoctorChangeLog";
    /**
     * 擅长配置
     */
    String ChangeGoodAt = URI_SEARCH + "ms/api/users/doctor/changeGoodAt";
    /**
     * 替采药商增加医院
     */
    String InsteadHarvestingDoctorsAddsAddress = URI_SEARCH + "ms/api/users/doctor/insteadHarvestingDoctorsAddsAddress";
    /**
     * 注册
     */
    String Registered = URI_SEARCH + "ms/api/users/public/user/registered";
    /**
     * 修改密码
     */
    String ChangePassword = URI_SEARCH + "ms/api/users/public/user/changePassword";
    /**
     * 忘记密码-1.调用发送短信的接口
     */
    String EnrollSendSMS = URI_SEARCH + "ms/api/users/public/user/enrollSendSMS";
    /**
     * 忘记密码-2.验证验证码与用户输入的验证码是否一致
     */
    String UpdateSendSMS = URI_SEARCH + "ms/api/users/public/user/updateSendSMS";
    /**
     * 忘记密码-3.密码重置
     */
    String ForgetPassword = URI_SEARCH + "ms/api/users/public/user/forgetPassword";
    /**
     * 医生端/提现短信接口
     */
    String WithDrawSendSms = URI_SEARCH + "ms/api/users/doctor/smscode";
    /**
     * 新医院添加
     */
    String CreateHospital = URI_SEARCH + "ms/api/users/hospital/addAppHospital";
    /**
     * 医生端/医院搜索
     */
    String SearchHospital = URI_SEARCH + "ms/api/users/hospital/getHospitalByName/";
    /**
     * 根据名称搜索医院
     */
    String HosSearch = URI_SEARCH + "ms/api/users/hospital/getHospitalByName";

    /**
     * 获取医院列表
     */
    String GetHospital = URI_SEARCH + "ms/api/users/hospital/getHospitalList";

    /**
     * 删除分组
     */
    String PatientDeleteGroup = URI_SEARCH + "ms/api/users/doctor/deleteGroup";

    /**
     * 我的分组列表
     */
    String PatientGetMyGroupList = URI_SEARCH + "ms/api/users/doctor/getMyGroupList";

    /**
     * 设置医生首页分组
     */
    String PatientHomeDoctorGroup = URI_SEARCH + "ms/api/users/doctor/HomeDoctorGroup";
    /**
     * 新增自定义分组
     */
    String PatientAddDoctorGroup = URI_SEARCH + "ms/api/users/doctor/addDoctorGroup";

    /**
     * 更新自定义分组
     */
    String PatientUpdateDoctorGroup = URI_SEARCH + "ms/api/users/doctor/updateDoctorGroup";

    /**
     * 更新患者分组
     */
    String PatientUpdatePatientGroup = URI_SEARCH + "ms/api/users/doctor/updatePatientGroup";

    /**
     * 批量发送
     */
    String PatientBatchSendMessage = URI_IM + "im/app/message/batchSendMessage";

    /**
     * 判断剩余可发送数量
     */
    String PatientCanSendBatchMessage = URI_IM + "im/app/message/canSendBatchMessage";

    /**
     * 获取分组患者列表
     */
    String PatientGetGroupPatientPage = URI_SEARCH + "ms/api/users/doctor/getGroupPatientPage";

    /**
     * 获取患者在分组内部排序
     */
    String PatientGetUserGroup = URI_SEARCH + "ms/api/users/doctor/getUserGroup";

    /**
     * 获取当日可发消息的患者
     */
    String PatientGetSendPatientList = URI_SEARCH + "ms/api/users/doctor/getSendPatientList";

    /**
     * 获取患者的首疹医生信息和签约医生信息
     */
    String GetPatientDoctorInfo = URI_SEARCH + "ms/api/users/apiuser/getPatientDoctorInfo";

    /**
     * 获取全部科室
     */
    String GetDepartment = URI_SEARCH + "ms/api/users/department/getAllDepartment";
    /**
     * 商品库存
     */
    String GetProductStock = URI_SEARCH + "ms/api/wpm/app/goods/getProductStock";

    /**
     * 获取常用推荐处方列表
     */
    String GetListShortcutRecom = URI_SEARCH + "ms/api/machine/doc/recom/listShortcutRecom";

    /**
     * 机器设置隐藏和显示
     */
    String HiddenSelfRecord  = URI_SEARCH+"ms/api/machine/doc/record/delAllSelfRecord";
    /**
     * Its path is delAllOtherRecord: hiding all records of others goes through the delete-all
     * call, as the entry above does for the doctor's own records.
     */
    String HiddenOrderRecord  = URI_SEARCH+"ms/api/machine/doc/record/delAllOtherRecord";

    /**
     * Own and others' record lists split on the Self/Other part of the path, mirroring the two
     * hide-all entries above.
     */
    String GetSelfRecordList  = URI_SEARCH+"ms/api/machine/doc/record/getSelfRecordList"; //自己归档处方列表
    String GetOtherRecordList  = URI_SEARCH+"ms/api/machine/doc/record/getOtherRecordList"; //他人归档处方列表

    /**
     * Both batch-hide constants hold the same address, so the endpoint itself cannot tell own
     * records from others'; any difference has to be carried in the request.
     */
    String HiddenSelfRecordByOrderIds  = URI_SEARCH+"ms/api/machine/doc/record/delBatchRecord";
    String HiddenOrderRecordByOrderIds  = URI_SEARCH+"ms/api/machine/doc/record/delBatchRecord";

    /**
     * Under the coupon service path, unlike the surrounding machine record entries.
     */
    String GetAwardPoolValid  = URI_SEARCH+"ms/api/coupon/doc/award/getAwardPoolValid";

    /**
     * 处方几个接口
     */
    // 获取医生处方单
    String GetRxList = URI_SEARCH + "ms/api/wpm/app/rxGroup/getRxList";
    //删除处方单
    String DelPrescription = URI_SEARCH + "ms/api/wpm/app/rxGroup/delRx/";
    // 添加处方单
    String AddPrescription = URI_SEARCH + "ms/api/wpm/app/recomRx/addRecomRx";
    //获取处方单
    String GetPrescription = URI_SEARCH + "ms/api/wpm/app/recomRx/getRecomRxInfo/";
    // 更新处方单
    String UpdatePrescription = URI_SEARCH + "ms/api/wpm/app/rxGroup/updateNewRxGroup";
    //处方添加处方药
    String JoinPrescription = URI_SEARCH + "ms/api/wpm/app/rxGroup/addNewRx";

    //获取默认分类下商品列表(最近购买过的商品)
    String GetRecentProductList = URI_SEARCH + "ms/api/wpm/app/goods/getRecentProductList";
    //获取医生最近的商品
    String GetDocRecentProduct = URI_SEARCH + "ms/api/wpm/app/goods/getDocRecentProduct";
    //渠道医生商品查询 销量最大的商品
    String QueryProductPage = URI_SEARCH + "ms/api/wpm/app/goods/queryProductPage";
    //根据购买人编号查询商品信息
    String GetBuyerInfo = URI_SEARCH + "ms/api/wpm/app/goods/getBuyerInfo/";
    //获取科室商品列表
    String getDepartmentGoodsList = URI_SEARCH + "ms/api/wpm/app/goods/getDepartmentGoodsList";
    //获取医生的科室商品列表
    String getDocDepartmentGoodsList = URI_SEARCH + "ms/api/wpm/app/goods/getDocDepartmentGoodsList";
    //获取科室列表
    String GetAppDepartmentList = URI_SEARCH + "ms/api/wpm/app/departmentGoods/getAppDepartmentList";
    //通过分类ID获取商店商品列表
    String GetProductListByCateId = URI_SEARCH + "ms/api/wpm/app/goods/getProductListByCateId";
    //获取医生所在省份编码
    String GetDocProvinceCode = URI_SEARCH + "ms/api/wpm/app/goods/getDocProvinceCode";

    /**
     * Uses the V2 task list path; the detail entry below ends in a slash so the task identifier is
     * appended.
     */
    String MyRxTaskList = URI_SEARCH + "ms/api/wpm/app/rxTask/myRxTaskListV2";
    String MyRxTaskDetail = URI_SEARCH + "ms/api/wpm/app/rxTask/getMyRxTaskDetail/";

    //微信小程序
    String SetPatientFlag = URI_SEARCH + "ms/api/users/patient/setPatientFlag";//设置患者是否显示微信
    /**
     * Updates a patient from the mini-program section and sits under users/patient, like
     * SetPatientFlag above.
     */
    String UpdatePatientPat = URI_SEARCH + "ms/api/users/patient/updatePatientPat";//更新患者信息
    /**
     * Trailing slash; the doctor identifier is appended to fetch that doctor's QR code.
     */
    String GetDoctorQRCoder = URI_SEARCH + "ms/api/users/qrCoderSpreads/getQrCoderByDocId/"; //获取医生二维码

    //微聘医院关联
    String ScanSalemManQr = URI_SEARCH + "ms/api/users/doctor/scanSalemanQr"; //扫描接口
    /**
     * Checks prescribing permission before the task actions below are used.
     */
    String PrescribingPermissions = URI_SEARCH + "ms/api/wpm/app/rxTask/rxTaskAuth";//处方权限
    /**
     * Count of prescriptions not yet issued, taken from the V2 count path.
     */
    String PrescriptionNoReadNum = URI_SEARCH + "ms/api/wpm/app/rxTask/rxTaskCountV2";//处方未开具数量
    String PrescriptionPushConfig = URI_SEARCH + "ms/api/wpm/app/rxGroup/pushConfig";//处方推送设置
    /**
     * V2 list path for prescription tasks; the submit, fetch and refuse entries below come in Def
     * and Const pairs.
     */
    String RxTaskList = URI_SEARCH + "ms/api/wpm/app/rxTask/rxTaskListV2";//处方列表
    /**
     * Per its note this is sent as POST; its fetch and refuse partners end in a slash and take the
     * task identifier as a segment.
     */
    String DefaultSubmitPrescribing = URI_SEARCH + "ms/api/wpm/app/rxTask/submitDefRxTask";//处方列表接单 post
    String DefaultGetPrescribing = URI_SEARCH + "ms/api/wpm/app/rxTask/getRxTaskDefDetail/";//获取处方模板 get
    String DefaultRefusedPrescribing = URI_SEARCH + "ms/api/wpm/app/rxTask/refuseDefRxTask/";//拒绝处方模板 get
    /**
     * The Const submit differs from the Def one only in the last path word, so choosing the wrong
     * constant reaches the other flow's endpoint.
     */
    String ConstSubmitPrescribing = URI_SEARCH + "ms/api/wpm/app/rxTask/submitConstRxTask";//处方列表接单 post
    String ConstGetPrescribing = URI_SEARCH + "ms/api/wpm/app/rxTask/getRxTaskDetail/";//获取处方 get
    /**
     * Trailing slash; the task to refuse is appended after rxTaskRefuse.
     */
    String ConstRefusedPrescribing = URI_SEARCH + "ms/api/wpm/app/rxTask/rxTaskRefuse/";//拒绝处方

    //支付相关
    String PayAccountRecord = URI_PAY + "pay/rest?method=pay.account.record";//获取账户流水记录
    /**
     * Every pay/rest entry picks its operation through the method query parameter on one shared
     * path, so any further parameters must be joined with & rather than a second ?.
     */
    String PayAccountNewMobileRecord = URI_PAY + "pay/rest?method=pay.account.new.mobile.record";//获取账户流水记录（分组）
    String PayAccountMobileRecord = URI_PAY + "pay/rest?method=pay.account.mobile.record";//获取账户流水记录（分组）
    String PayAccountDetail = URI_PAY + "pay/rest?method=pay.account.detail";//获取账户详情
    String PayBindCardAdd = URI_PAY + "pay/rest?method=pay.bind.card.add";//绑定银行卡
    String PayBindCardDelete = URI_PAY + "pay/rest?method=pay.bind.card.delete";//解绑银行卡
    String PayBindCardGet = URI_PAY + "pay/rest?method=pay.bind.card.get";//获取用户的银行卡
    /**
     * Validation and lookup of a bound card use the same pay/rest path, told apart only by the
     * method value.
     */
    String PayBindCardValidate = URI_PAY + "pay/rest?method=pay.bind.card.validate";//验证是否绑定银行卡
    String PayIdentifyPic = URI_PAY + "pay/rest?method=pay.idcard.check";//上传身份证照片
    /**
     * Submits the identity check the payment section needs before a withdrawal, per its note; the
     * photo check above comes first.
     */
    String PayIdentifyVerify = URI_PAY + "pay/rest?method=pay.idcard.submitaudit";//提交审核（提现前）
    String PayNegotiationList = URI_PAY + "pay/rest?method=pay.negotiation.list";//历史提现记录
    String PayNegotiationMobileList = URI_PAY + "pay/rest?method=pay.negotiation.mobile.list";//历史提现记录（分组）
    String PayNegotiationDetail = URI_PAY + "pay/rest?method=pay.negotiation.detail";//历史提现记录详情
    /**
     * Starts a withdrawal; the method value is negotiation.withdraw even though the constant says
     * Payment.
     */
    String PayNegotiationPayment = URI_PAY + "pay/rest?method=pay.negotiation.withdraw";//发起提现
    /**
     * Check, set and validate of the payment password differ only in the last word of the method
     * value.
     */
    String PayAccountCheckPaypwd = URI_PAY + "pay/rest?method=pay.account.check.paypwd";//检查支付密码
    String PayAccountSetPaypwd = URI_PAY + "pay/rest?method=pay.account.set.paypwd";//设置支付密码
    String PayAccountValidPaypwd = URI_PAY + "pay/rest?method=pay.account.valid.paypwd";//校验支付密码

    /**
     * Bank-card four-element check, still through the pay/rest method parameter.
     */
    String PayCheckForBank = URI_PAY + "pay/rest?method=pay.idcard.checkFourBank";//四要素校验
    /**
     * Has no query string, unlike the pay/rest entries, so its own parameters would start with ?.
     */
    String ValidCardNo = URI_PAY + "pay/bank/validCardNo";//银行卡校验api
    String PayUserUpdateFlag = URI_PAY + "pay/rest?method=pay.account.mobile.updateflag";//请求满足条件后更改提醒标识位
    /**
     * Clears the unread withdrawal reminder count; the entry above changes the reminder flag.
     */
    String PayNegotiationMobileClear = URI_PAY + "pay/rest?method=pay.negotiation.mobile.clear";//提现提醒未读条数清零
    /**
     * Rate and bank list also have no query string and sit on fixed bank paths.
     */
    String PayBankRate = URI_PAY + "pay/bank/rate";
    String PayBankList = URI_PAY + "pay/bank/list";


    //小程序相关
    String GetServiceAccountPhone = URI_SEARCH + "ms/api/yunying/app/doctor/getServiceAccountPhone/{type}/";//获取客服账号

    /**
     * 参数配置-按类型获取
     */
    String GetByType = URI_SEARCH + "ms/api/users/ctarlParam/getType/";
    /**
     * Read from the yunying menus path with no trailing slash, so it is called as written or with
     * parameters added.
     */
    String GetMenus = URI_SEARCH + "ms/api/yunying/app/xiaoMengMenus/getMenus";

    /**
     * 参数配置-按类型编码获取
     */
    String GetByTypeKey = URI_SEARCH + "ms/api/users/ctarlParam/getTypeCode";

    /**
     * 获取商品分类
     */
    String GetPharmacyType = URI_SEARCH + "ms/api/wpm/app/goods/getGoodsCateList";

    /**
     * Pages the machine list through queryPageList, so paging values are expected to travel with
     * the request.
     */
    String GetMacineListByMemberId = URI_SEARCH + "ms/api/machine/doc/machine/queryPageList";

    /**
     * Machine goods list with no trailing slash, unlike GetDocAllMacGoodsList, which ends in one.
     */
    String GetDocAllGoodsList = URI_SEARCH + "ms/api/machine/doc/goods/getDocAllGoodsList";
    /**
     * Trailing slash under the wpm goods path; the goods identifier is appended.
     */
    String GetDocGoodsInfo = URI_SEARCH + "ms/api/wpm/app/goods/getDocGoodsInfo/";

    /**
     * 登录/退出
     */
    String LoginUser = URI_SEARCH + "ms/api/auth/userJwt/userName";
    /**
     * A full literal rather than a base constant plus a path, so changing URI_SEARCH or URI_USER
     * leaves this address as it is, while LoginUser above would move.
     */
    String LogOut="https://gateway.clinicapp.example/ms/api/auth/userJwt/logout";

    /**
     * 开方交流群
     */
    String GetListMiniRecord = URI_SEARCH + "ms/api/wpm/app/miniRecord/getList";
    /**
     * Removing one record and removing all share the miniRecord path and differ only in the final
     * method name.
     */
    String RemoveMiniRecord = URI_SEARCH + "ms/api/wpm/app/miniRecord/removeMiniRecord";
    /**
     * Clears every record at once, as opposed to RemoveMiniRecord above.
     */
    String RemoveAllMiniRecord = URI_SEARCH + "ms/api/wpm/app/miniRecord/removeAllMiniRecord";

    /**
     * 获取文章音频接口
     */
    String GetArticleAudio = URI_APIS + "apis/aac/list";

    /**
     * 获取Banner信息接口
     */

    //开方台广告
    String BannerListInfo = URI_USER + "ms/api/yunying/app/banner/getDocBannerList";
    // 广告点击
    String BannerAdvertisementClicked = URI_USER + "ms/api/yunying/app/banner/bannerClick/";
    //宣传轮播图
    String GetBanners = URI_APIS + "apis/homePage/list";

    //根据药品分类获取商品信息
    String BannerProductListInfo = URI_SEARCH + "ms/api/wpm/app/goods/getBannerProductList";

    /**
     * 发现介绍接口
     */
    //获取我的抽奖券
    String GetMyAwardTicket = URI_SEARCH + "ms/api/coupon/app/awardLottery/getMyAwardTicket";
    //获取医生推荐码
    String GetCouponcode = "https://gateway.clinicapp.example/ms/api/coupon/doc/award/getCouponcode";
    //获取医生变更记录
    String GetDoctorChangeLogByUserId = "https://gateway.clinicapp.example/ms/api/users/apiuser/getDoctorChangeLogByUserId";
    //根据会员ID获取用户
    String GetByMemberId = "https://gateway.clinicapp.example/ms/api/users/apiuser/getByMemberId";
    //搜索我的患者
    String SearchMyPatients = "https://gateway.clinicapp.example/ms/api/users/apiuser/searchMyPatients";
    //获取指定患者信息
    String GetPatientInfo = "https://gateway.clinicapp.example/ms/api/users/apiuser/getPatientInfo";

    /**
     * 邀请医生
     */
    String GetInviteDocList = "https://gateway.clinicapp.example/ms/api/yunying/app/doctor/getInviteDocList";
    /**
     * Like the list entry before it, written as a full literal, so it does not follow any change
     * to the base constants.
     */
    String GetInviteDocUrl = "https://gateway.clinicapp.example/ms/api/yunying/app/doctor/getInviteDocUrl";


}
