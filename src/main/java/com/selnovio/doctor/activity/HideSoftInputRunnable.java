/*
 * Hides the soft keyboard for the bank card screen when run, posted after the password dialog is
 * dismissed.
 */
package com.selnovio.doctor.activity;

import com.app.library.utils.KeyBoardUtil;

class HideSoftInputRunnable implements Runnable {
    final BankCardActivity activity;
    HideSoftInputRunnable(BankCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        KeyBoardUtil.hideSoftInput(activity);
    }
}
