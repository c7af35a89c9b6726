package com.selnovio.doctor.beans;

import java.io.Serializable;

/**
 * One row of withdrawal history; state uses the 1/2/3 codes noted below.
 */
public class WithdrawalRecord implements Serializable {
    public String id;
    //申请时间
    public String applyTime;
    //提现金额
    public double amount;
    //提现状态，1 申请中，2 已完成，3 失败
    public int state;
    public String creationTime;
}
