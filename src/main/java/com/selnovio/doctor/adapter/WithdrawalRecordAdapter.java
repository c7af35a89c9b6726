/*
 * Binds withdrawal records into a quick-adapter list row, showing the creation time, the amount as
 * plain text, and a status label whose text and color are chosen from the numeric status.
 */
package com.selnovio.doctor.adapter;

import android.graphics.Color;
import android.widget.TextView;

import com.app.library.utils.TimeUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selnovio.doctor.R;
import com.selnovio.doctor.beans.pay.NegotiationDetailBean;

public class WithdrawalRecordAdapter extends BaseQuickAdapter<NegotiationDetailBean, BaseViewHolder> {

	public WithdrawalRecordAdapter() {
		super(R.layout.item_withdrawal_record);
	}

	@Override protected void convert(BaseViewHolder helper, NegotiationDetailBean item) {
		helper.setText(R.id.tv_date, TimeUtil.date2StringYYYY_MM_DD_ddHHmmss(item.getCreateTime()));
		helper.setText(R.id.tv_money, item.getAmount() + "");
		TextView tv_state = (TextView) helper.getView(R.id.tv_state);
		// Status is tested in order: 1 gives the completed label, 6 or 9 the failure label, and
		// the nested check below handles every other value.
		if (1 == item.getStatus()) {//已提现
			tv_state.setText("已提现");
			tv_state.setTextColor(Color.parseColor("#FF606060"));
		} else if (6 == item.getStatus() || 9 == item.getStatus()) {//提现失败
			tv_state.setText("提现失败");
			tv_state.setTextColor(Color.parseColor("#FFd94149"));
		} else {
			// Statuses 2 to 5, 7 and 8 show the in-progress label, so status 8 lands here; any
			// unlisted value, such as 0 or 10, falls to the failure label.
			if (6 == item.getStatus() || 2 == item.getStatus() || 3 == item.getStatus() || 4 == item.getStatus() || 5 == item.getStatus()
					|| 7 == item.getStatus() || 8 == item.getStatus()) {//提现中
				tv_state.setText("提现中");
				tv_state.setTextColor(Color.parseColor("#FF606060"));
			} else {
				tv_state.setText("提现失败");
				tv_state.setTextColor(Color.parseColor("#FFd94149"));
			}
		}

	}
}
