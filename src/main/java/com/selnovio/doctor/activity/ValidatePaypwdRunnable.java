/*
 * Delayed step of the add-card password check: when run, it hides the soft keyboard for the bank
 * card screen, then has it verify the entered password.
 */
package com.selnovio.doctor.activity;

import com.app.library.utils.KeyBoardUtil;

class ValidatePaypwdRunnable implements Runnable {
    final BankCardActivity activity;
    final String password;
    ValidatePaypwdRunnable(BankCardActivity activity, String password) {
        this.activity = activity;
        this.password = password;
    }

    @Override
    public void run() {
        KeyBoardUtil.hideSoftInput(activity);
        activity.validPaypwd(password);
    }
}
