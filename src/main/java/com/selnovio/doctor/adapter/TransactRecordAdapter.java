/*
 * Binds account transaction records into a quick-adapter list row, showing each record's creation
 * time, a signed amount colored by direction, a title, and the balance left after the transaction.
 */
package com.selnovio.doctor.adapter;

import android.graphics.Color;
import android.widget.TextView;

import com.app.library.utils.TimeUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selnovio.doctor.R;
import com.selnovio.doctor.beans.pay.PayAccountMobileRecordBean;

public class TransactRecordAdapter extends BaseQuickAdapter<PayAccountMobileRecordBean.ModelsBean.AccountRecordListBean, BaseViewHolder> {
	private static final int TRANS_TYPE_IN = 1;
	private static final int TRANS_TYPE_OUT = 2;

	public TransactRecordAdapter() {
		super(R.layout.item_transact_record);
	}

	@Override
	protected void convert(BaseViewHolder helper, PayAccountMobileRecordBean.ModelsBean.AccountRecordListBean item) {
		helper.setText(R.id.tv_date, TimeUtil.date2StringYYYY_MM_DD_ddHHmmss(item.getCreateTime()));

		TextView tv_money = (TextView) helper.getView(R.id.tv_money);
		// Only type 2 gets the minus sign and the outgoing color; type 1 and any other value fall
		// to the plus branch.
		if (item.getTransType() == TRANS_TYPE_OUT) {
			// The minus sign is U+2014, an em dash, placed directly before the amount rather than
			// a hyphen.
			tv_money.setText("\u2014" + item.getAmount());
			tv_money.setTextColor(Color.parseColor("#FB882E"));
		} else {
			tv_money.setText("+" + item.getAmount());
			tv_money.setTextColor(Color.parseColor("#47B38A"));
		}
		helper.setText(R.id.tv_title, item.getTextVal());

		// The flag picks between the two balance prefixes; the first labels the balance as
		// current, the second is plain.
		if (item.getbLastTransAfterMoney()) {
			((TextView) helper.getView(R.id.tv_transafter_money)).setText("当前余额：" + item.getTransAfterAmount());
		} else {
			((TextView) helper.getView(R.id.tv_transafter_money)).setText("余额：" + item.getTransAfterAmount());
		}

	}
}
