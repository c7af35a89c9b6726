/*
 * A list row that shows an icon and a title from resource ids set through withTitle and
 * withDrawableRes, and opens a record screen chosen by the title id on tap. The income-detail
 * title opens the transaction record screen and the withdrawal-record title opens the withdrawal
 * record screen. Both setters must run before binding because bindViewHolder reads their fields.
 */
package com.selnovio.doctor.adapter.item;

import android.animation.Animator;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import com.app.base.widget.eu.davidea.flexibleadapter.FlexibleAdapter;
import com.app.base.widget.eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import com.app.base.widget.eu.davidea.viewholders.FlexibleViewHolder;
import com.selnovio.doctor.R;
import com.selnovio.doctor.activity.TransactRecordActivity;
import com.selnovio.doctor.activity.WithdrawalRecordActivity;

import java.util.List;

public class PayFunItem extends AbstractFlexibleItem<PayFunItem.LayoutViewHolder> {
    /*标题*/
    private int mTitle;
    /*图像资源*/
    private int mDrawableRes;

    public PayFunItem withTitle(int title) {
        this.mTitle = title;
        return this;
    }

    public PayFunItem withDrawableRes(int drawableRes) {
        this.mDrawableRes = drawableRes;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        // Reports no object, this item included, as equal.
        return false;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_pay_fun_rv_view;
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, LayoutViewHolder holder, int position, List payloads) {
        holder.mIvFunIcon.setImageResource(mDrawableRes);
        holder.mTvFunName.setText(mTitle);

        // mTitle serves both as the displayed text and as the routing key, so an item titled with
        // any other string id shows its text but reacts to no tap.
        holder.itemView.setOnClickListener(v -> {
            if (mTitle == R.string.bank_card_income_detail) {//收益明细
                TransactRecordActivity.open(holder.itemView.getContext());
            } else if (mTitle == R.string.bank_card_money_recording) {//提现记录
                WithdrawalRecordActivity.open(holder.itemView.getContext());
            }
        });
    }

    @Override
    public LayoutViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new LayoutViewHolder(view, adapter);
    }

    public static class LayoutViewHolder extends FlexibleViewHolder {
        /**
         * Both views are looked up once per holder, so binding only sets their content.
         */
        private AppCompatImageView mIvFunIcon;
        private AppCompatTextView mTvFunName;

        public LayoutViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter, false);
            mIvFunIcon = (AppCompatImageView) view.findViewById(R.id.iv_fun_icon);
            mTvFunName = (AppCompatTextView) view.findViewById(R.id.tv_fun_name);
        }

        @Override
        public void scrollAnimators(List<Animator> animators, int position, boolean isForward) {
        }
    }
}
