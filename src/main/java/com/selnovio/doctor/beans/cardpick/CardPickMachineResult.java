/*
 * Machine entry from the pharmacy machine list, extended with its hospital area and a selection
 * flag. isInvoke derives availability from the inherited state.
 */
package com.selnovio.doctor.beans.cardpick;

import com.selnovio.doctor.beans.PharmacyMacineListBean;

/**
 * 开通了就诊卡取货模式的机器；check 为本地选中标记
 */
public class CardPickMachineResult extends PharmacyMacineListBean.ResultBean.PharmacyMacineListDetailBean {

    private String hosArea;//所在医院
    private boolean check;

    public String getHosArea() {
        return hosArea;
    }

    /**
     * 机器运行中（state 为 1）才可取货
     */
    public boolean isInvoke() {
        // State 1 gives true; 0 or any other value gives false.
        return getState() == 1;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
