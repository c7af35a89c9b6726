/*
 * Binds the user's bound bank cards to swipeable rows showing the bank name, a masked card number
 * and an unverified badge, with a swipe menu holding delete, cancel and edit buttons. Taps go to a
 * registered CallBack, after which the row closes its menu. Whether the menu can open at all is
 * read from the hosting BankCardActivity's isModifyCard on each bind.
 */
package com.selnovio.doctor.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.library.utils.StringUtil;
import com.app.library.widget.deletelayout.SwipeMenuLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selnovio.doctor.R;
import com.selnovio.doctor.activity.BankCardActivity;
import com.selnovio.doctor.beans.pay.PayCartListBean;

public class BankCardAdapter extends BaseQuickAdapter<PayCartListBean.ModelsBean.BindCardListBean, BaseViewHolder> {

    private CallBack mCallBack;

    public BankCardAdapter() {
        super(R.layout.item_bank_card);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final PayCartListBean.ModelsBean.BindCardListBean item) {

        // The cast requires the list to be shown inside BankCardActivity; any other host context
        // throws ClassCastException.
        BankCardActivity context = (BankCardActivity) helper.itemView.getContext();
        helper.setText(R.id.tv_balance_name, item.getBankName() + "");
        // Only the text from index 12 onward is shown, so 1234567812345678 displays as "**** ****
        // **** 5678". The card number must have at least 12 characters.
        helper.setText(R.id.tv_balance_no, "**** **** **** " + item.getCardNo().substring(12));
        LinearLayout lay_more = helper.getView(R.id.lay_more);
        lay_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The root view of item_bank_card must be a SwipeMenuLayout; the more button
                // toggles its menu open or closed.
                if (((SwipeMenuLayout) helper.itemView).isExpand()) {
                    ((SwipeMenuLayout) helper.itemView).smoothClose();
                } else {
                    ((SwipeMenuLayout) helper.itemView).smoothExpand();
                }
            }
        });
        // The badge shows only for cards whose getHasIdentify is false.
        helper.setVisible(R.id.sb_no_identify, !item.getHasIdentify());

        TextView tv_del = helper.getView(com.app.knowledge.R.id.tv_del);
        tv_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtil.isEmpty(mCallBack)) {
                    return;
                }
                // The menu is closed after the callback so the row slides back to its normal
                // position.
                mCallBack.delete(item);
                ((SwipeMenuLayout) helper.itemView).smoothClose();
            }
        });
        TextView tv_cancel = helper.getView(R.id.tv_cancel);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the menu, and only once a callback has been registered.
                if (StringUtil.isEmpty(mCallBack)) {
                    return;
                }
                ((SwipeMenuLayout) helper.itemView).smoothClose();
            }
        });

        TextView tv_edit = helper.getView(R.id.tv_edit);
        tv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtil.isEmpty(mCallBack)) {
                    return;
                }
                mCallBack.edit(item);
                ((SwipeMenuLayout) helper.itemView).smoothClose();
            }
        });
        RelativeLayout lay_content = helper.getView(R.id.lay_content);
        lay_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the row body reports the card without touching the swipe menu.
                if (StringUtil.isEmpty(mCallBack)) {
                    return;
                }
                mCallBack.onItemClick(item);
            }
        });

        // INVISIBLE hides the more button but keeps its space in the layout. Swiping follows the
        // same isModifyCard condition, so the menu cannot be opened by gesture either.
        if (!context.isModifyCard()) {
            lay_more.setVisibility(View.INVISIBLE);
        } else {
            lay_more.setVisibility(View.VISIBLE);
        }
        ((SwipeMenuLayout) helper.itemView).setSwipeEnable(context.isModifyCard());
    }

    public void setCallBack(CallBack callBack) {
        this.mCallBack = callBack;
    }

    public interface CallBack {
        void delete(PayCartListBean.ModelsBean.BindCardListBean item);

        void edit(PayCartListBean.ModelsBean.BindCardListBean item);

        void onItemClick(PayCartListBean.ModelsBean.BindCardListBean item);
    }
}
