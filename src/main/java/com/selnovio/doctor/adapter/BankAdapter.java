/*
 * Binds each Bank to an item_bank row, showing only its bankName in tv_bank_name. The adapter
 * keeps no state and registers no listeners.
 */
package com.selnovio.doctor.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selnovio.doctor.R;
import com.selnovio.doctor.beans.Bank;

public class BankAdapter extends BaseQuickAdapter<Bank, BaseViewHolder> {


    public BankAdapter() {
        super(R.layout.item_bank);
    }

    @Override
    protected void convert(BaseViewHolder helper, Bank item) {
        helper.setText(R.id.tv_bank_name, item.bankName);
    }
}
