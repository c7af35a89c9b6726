/*
 * Lists banks for selection and supports an in-memory search. setAllBankList fills both the full
 * list and the shown list. filterBank returns matches from the full list without changing the
 * display, and setFilterBankList shows a given result. Tapping a bank saves its id and name in
 * ACacheHelp, returns them as RESULT_OK extras to the hosting activity and finishes that activity.
 */
package com.selnovio.doctor.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.library.cache.ACacheHelp;
import com.app.mylibrary.ViewHelper;
import com.selnovio.doctor.R;
import com.selnovio.doctor.beans.Bank;

import java.util.ArrayList;
import java.util.List;

/**
 * description：选择银行
 */
public class DepositBankAdapter extends RecyclerView.Adapter<DepositBankAdapter.DepositBankHolder> {

    /**
     * Holds the rows on screen. Both lists are kept by reference, not copied.
     */
    private List<Bank> mFilterBankList = new ArrayList<>();
    private List<Bank> mAllBankList = new ArrayList<>();

    public void setAllBankList(List<Bank> allBankList) {
        mAllBankList = allBankList;
        setFilterBankList(allBankList);
    }

    public List<Bank> getAllBankList() {
        return mAllBankList;
    }

    public void setFilterBankList(List<Bank> filterBankList) {
        mFilterBankList = filterBankList;
        notifyDataSetChanged();
    }

    /**
     * Matching is a case-sensitive substring test on bankName over the full list, so an empty
     * query matches every bank. Example: the query 工商 keeps only names containing it. The caller
     * passes the result to setFilterBankList to show it.
     */
    public List<Bank> filterBank(String query) {
        List<Bank> filtered = new ArrayList<>();
        for (Bank bank : mAllBankList) {
            if (bank.bankName.contains(query)) {
                filtered.add(bank);
            }
        }
        return filtered;
    }

    @Override
    public DepositBankHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bank, parent, false);
        return new DepositBankHolder(view);
    }

    @Override
    public void onBindViewHolder(DepositBankHolder holder, int position) {
        holder.setBank(mFilterBankList.get(position));
    }

    @Override
    public int getItemCount() {
        return mFilterBankList.size();
    }


    public static class DepositBankHolder extends RecyclerView.ViewHolder {
        private final TextView mTvBankName;
        /**
         * Set on every bind, which happens before the row can be tapped, so the click handler
         * reads the bank currently shown.
         */
        private Bank mBank;

        public void setBank(Bank bank) {
            mBank = bank;
            mTvBankName.setText(bank.bankName);
        }

        public DepositBankHolder(View view) {
            super(view);
            mTvBankName = view.findViewById(R.id.tv_bank_name);
            mTvBankName.setOnClickListener(v -> {
                // The choice goes both into the cache, with isChoose set to true, and into the
                // result Intent, so readers of either one get the same id and name.
                ACacheHelp.getInstance().putData("isChoose", true);
                ACacheHelp.getInstance().putData("bankId", mBank.id);
                ACacheHelp.getInstance().putData("bankName", mBank.bankName);

                Bundle bundle = new Bundle();
                bundle.putString("bankId", mBank.id);
                bundle.putString("bankName", mBank.bankName);
                Intent mIntent = new Intent();
                mIntent.putExtras(bundle);
                // The holder's view is used to find the hosting activity, which receives the
                // result and is finished.
                Activity activity = ViewHelper.getActivityFromView(view);
                activity.setResult(Activity.RESULT_OK, mIntent);
                activity.finish();
            });
        }
    }
}
