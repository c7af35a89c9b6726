/*
 * Immutable message carrying one flag, fixed at construction, telling whether bank card data needs
 * refreshing.
 */
package com.selnovio.doctor.events;

public class BankCardRefreshEvent {

    private boolean isNeedRefresh;

    public boolean isNeedRefresh() {
        return isNeedRefresh;
    }

    public BankCardRefreshEvent(boolean isNeedRefresh) {
        this.isNeedRefresh = isNeedRefresh;
    }
}
