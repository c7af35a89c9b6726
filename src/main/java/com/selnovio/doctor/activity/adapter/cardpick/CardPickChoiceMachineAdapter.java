/*
 * Binds machine results to rows showing serial number, hospital area and address, and styles each
 * row by its checked flag and state. Checked rows render their texts disabled; rows whose state is
 * not 1 show a stop icon. Taps on the row background go to the adapter's child-click listener.
 */
package com.selnovio.doctor.activity.adapter.cardpick;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selnovio.doctor.R;
import com.selnovio.doctor.beans.cardpick.CardPickMachineResult;

import java.util.List;

public class CardPickChoiceMachineAdapter extends BaseQuickAdapter<CardPickMachineResult, BaseViewHolder> {


    public CardPickChoiceMachineAdapter(List<CardPickMachineResult> signBeans) {
        super(R.layout.item_card_pick_machine, signBeans);
    }

    @Override
    protected void convert(BaseViewHolder helper, CardPickMachineResult item) {

        // The area gets a trailing " -" so it reads as a prefix to the address beside it.
        helper.setText(R.id.tv_name, item.getMachineSerialNumber()).setText(R.id.tv_hospital, item.getHosArea() + " -").setText(R.id.tv_location, item.getDetaileAddress());
        ImageView ivCanChecked = helper.getView(R.id.iv_can_checked);
        ImageView ivStop = helper.getView(R.id.iv_stop);
        TextView tvName = helper.getView(R.id.tv_name);
        TextView tvHospital = helper.getView(R.id.tv_hospital);
        TextView tvLocation = helper.getView(R.id.tv_location);
        TextView tvBg = helper.getView(R.id.tv_bg);
        // A checked item disables the background and texts and hides the can-check icon; an
        // unchecked one enables them and shows the icon.
        if (item.isCheck()) {
            tvBg.setEnabled(false);
            tvName.setEnabled(false);
            tvHospital.setEnabled(false);
            tvLocation.setEnabled(false);
            ivCanChecked.setVisibility(View.GONE);
        } else {
            tvBg.setEnabled(true);
            tvName.setEnabled(true);
            tvHospital.setEnabled(true);
            tvLocation.setEnabled(true);
            ivCanChecked.setVisibility(View.VISIBLE);
        }
        // Runs after the check block so a stopped machine (state other than 1) hides the can-check
        // icon even when unchecked.
        if (item.getState() != 1) {
            ivStop.setVisibility(View.VISIBLE);
            ivCanChecked.setVisibility(View.GONE);
        } else {
            ivStop.setVisibility(View.GONE);
        }
        // Registers the background view so its taps reach the adapter's child-click listener
        // instead of only the item click.
        helper.addOnClickListener(R.id.rl_checked_bg);

    }


}
