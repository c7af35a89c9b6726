/*
 * A settings-list row that shows an icon and a title, both given as resource ids through the
 * chained with-methods, and routes taps by comparing the title id against two known strings. The
 * bank-card title opens the card screen and passes the password flag along. The fund-password
 * title opens password setup directly when no password is set; when one is already set, a dialog
 * first asks whether to modify it. The with-methods must run before binding, since bindViewHolder
 * reads the fields they set and the view holder only caches the two views.
 */
package com.selnovio.doctor.adapter.item;

import android.animation.Animator;
import android.app.Activity;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import com.app.base.widget.eu.davidea.flexibleadapter.FlexibleAdapter;
import com.app.base.widget.eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import com.app.base.widget.eu.davidea.viewholders.FlexibleViewHolder;
import com.app.library.widget.dialog.MDialog;
import com.selnovio.doctor.R;
import com.selnovio.doctor.activity.AccountBalanceSetPasswordActivity;
import com.selnovio.doctor.activity.BankCardActivity;

import java.util.List;

public class PayCheckPassWordFunItem extends AbstractFlexibleItem<PayCheckPassWordFunItem.LayoutViewHolder> {
    /*标题*/
    private int mTitle;
    /*图像资源*/
    private int mDrawableRes;

    //是否设置过资金密码
    private boolean mIsSetPassWord;

    public PayCheckPassWordFunItem withTitle(int title) {
        this.mTitle = title;
        return this;
    }

    public PayCheckPassWordFunItem withIsSetPassWord(boolean isSetPassWord) {
        this.mIsSetPassWord = isSetPassWord;
        return this;
    }

    public PayCheckPassWordFunItem withDrawableRes(int drawableRes) {
        this.mDrawableRes = drawableRes;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        // Returns false for every argument, this item included, so no instance is ever reported
        // equal to another.
        return false;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_pay_set_password_fun_rv_view;
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, LayoutViewHolder holder, int position, List payloads) {
        holder.mIvFunIcon.setImageResource(mDrawableRes);
        holder.mTvFunName.setText(mTitle);

        // Taps are routed by the title id; a title matching neither string leaves the tap without
        // effect. The listener is set again on each bind and replaces the one left on a reused
        // view.
        holder.itemView.setOnClickListener(v -> {
            if (mTitle == R.string.bank_card_my_card) {//我的银行卡
                BankCardActivity.open(v.getContext(), true, mIsSetPassWord);
            } else if (mTitle == R.string.bank_card_money_password) {//资金密码
                if (mIsSetPassWord) {
                    // The cast needs the row's context to be an Activity. Only the positive button
                    // opens the modify screen; the negative callback does nothing.
                    MDialog.getInstance().showNoTitleDialog((Activity) holder.itemView.getContext(), "你已经设置过提现密码，是否需要修改重置？", "是", "否", new MDialog.ResultBack() {
                        @Override
                        public void onPositive() {
                            AccountBalanceSetPasswordActivity.openModify(holder.itemView.getContext());
                        }

                        @Override
                        public void onNegative() {
                        }
                    }, true);
                } else {
                    AccountBalanceSetPasswordActivity.open(holder.itemView.getContext());
                }
            }
        });
    }

    @Override
    public LayoutViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new LayoutViewHolder(view, adapter);
    }

    public static class LayoutViewHolder extends FlexibleViewHolder {
        private AppCompatImageView mIvFunIcon;
        private AppCompatTextView mTvFunName;

        public LayoutViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter, false);
            mIvFunIcon = (AppCompatImageView) view.findViewById(R.id.iv_fun_icon);
            mTvFunName = (AppCompatTextView) view.findViewById(R.id.tv_fun_name);
        }

        /**
         * Adds nothing to the animator list.
         */
        @Override
        public void scrollAnimators(List<Animator> animators, int position, boolean isForward) {
        }
    }
}
