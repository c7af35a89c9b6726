package com.selnovio.doctor.beans;

/**
 * Detail of one withdrawal; note its state codes differ from WithdrawalRecord's, with 3 meaning
 * success and 4 failure.
 */
public class WithdrawalRecordDetail {
    public String withdrawNo;//	提现申请号	String
    public double money;//	提现金额	double
    public double serviceChargeMoney;//	手续费	double
    public double receiveMoney;//实收金额	double
    public String bankName;//	银行名称	String
    public String bankNo;//	银行账号	String
    public String phoneNo;//	绑定手机号	String
    /**
     * 状态
     * 1：提现申请处理中
     * 2：提现处理中
     * 4： 提现失败'
     * 3：提现成功
     */
    public int state;
    public String applyTime;//	申请时间	String
    public String receiveTime;//	到账时间	String
}
