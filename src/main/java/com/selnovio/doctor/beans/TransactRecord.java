/*
 * Serializable record of one transaction: amount, type code, date text and balance after it.
 */
package com.selnovio.doctor.beans;

import java.io.Serializable;

public class TransactRecord implements Serializable {
    public double money;
    public int transactionType;
    public String date;
    public double transAfterMoney;
    public boolean isLastTransAfterMoney;//是不是上一条交易之后的金额
}
