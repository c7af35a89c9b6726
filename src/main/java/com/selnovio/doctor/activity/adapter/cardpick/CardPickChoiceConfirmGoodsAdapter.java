/*
 * Binds goods beans to rows for the confirm step, showing image, a combined name line, stock hints
 * and a minus/number/plus control that edits each bean's number in place. The control is always
 * shown, and the number turns red while it exceeds stock. A registered GoodsNumberChanged listener
 * is told after each tap and whether it was a decrease.
 */
package com.selnovio.doctor.activity.adapter.cardpick;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.library.glide.GlideUtil;
import com.app.library.utils.StringUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selnovio.doctor.R;
import com.selnovio.doctor.beans.cardpick.CardPickGoodsListDetailBean;

import java.util.List;

public class CardPickChoiceConfirmGoodsAdapter extends BaseQuickAdapter<CardPickGoodsListDetailBean, BaseViewHolder> {


    private GoodsNumberChanged mCallBack;


    public CardPickChoiceConfirmGoodsAdapter(List<CardPickGoodsListDetailBean> list) {
        super(R.layout.item_card_pick_goods, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, CardPickGoodsListDetailBean data) {
        ImageView img = helper.getView(R.id.iv_goods_url);
        GlideUtil.getInstance().getImageDisplayer().displayRoundPhoto(mContext, img, data.getTitleImg(), 8);
        // Joins the non-empty parts with single spaces: brand "A", name "B", spec "C" gives "A B
        // C"; an empty brand gives "B C".
        helper.setText(R.id.tv_goods_name, (StringUtil.isEmpty(data.getGoodsBrand()) ? "" : data.getGoodsBrand() +" ") + (StringUtil.isEmpty(data.getGoodsName()) ? "" : data.getGoodsName()) + (StringUtil.isEmpty(data.getGoodsSpec()) ? "" : " "+data.getGoodsSpec()));
        // The control, sold-out badge and remaining-stock text are hidden first because rows are
        // reused, so a state from an earlier item must not carry over.
        LinearLayout llNumberControl = helper.getView(R.id.ll_number_control);
        llNumberControl.setVisibility(View.GONE);
        TextView decrefment = helper.getView(R.id.tv_minus);
        TextView number = helper.getView(R.id.tv_number);
        TextView add = helper.getView(R.id.tv_add);
        LinearLayout llSoldout = helper.getView(R.id.ll_soldout);
        llSoldout.setVisibility(View.GONE);
        TextView tvRemaining = helper.getView(R.id.tv_remaining);
        tvRemaining.setVisibility(View.GONE);
        // Count 0 shows the sold-out badge; counts 1 to 5 show the low-stock text, e.g. count 3
        // shows it with 3; 6 or more shows neither.
        if (data.getCount() == 0) {
            llSoldout.setVisibility(View.VISIBLE);
        } else if (data.getCount() < 6 && data.getCount() > 0) {
            tvRemaining.setVisibility(View.VISIBLE);
            tvRemaining.setText("库存仅剩" + data.getCount() + "件");
        }

        // Unlike the choice list, the control is shown even for sold-out items, so an over-stock
        // number can still be lowered.
        llNumberControl.setVisibility(View.VISIBLE);
        // Minus works only above zero and plus only below stock, so with count 5 and number 5 only
        // minus is enabled.
        decrefment.setEnabled(data.getNumber() > 0);
        add.setEnabled(data.getNumber() < data.getCount());
        number.setText("" + data.getNumber());
        // Red marks a number above current stock, which plus taps cannot reach but a stored number
        // can.
        if (data.getNumber() > data.getCount()) {
            number.setTextColor(ContextCompat.getColor(mContext, R.color.base_F34637));
        } else {
            number.setTextColor(ContextCompat.getColor(mContext, R.color.base_333333));
        }
        // Listeners close over this row's bean and views and are replaced on each bind. An
        // over-stock number drops to stock in one tap (8 with count 5 becomes 5); otherwise it
        // falls by one.
        decrefment.setOnClickListener(v -> {
            if (data.getNumber() > data.getCount()) {
                data.setNumber(data.getCount());
            } else {
                data.setNumber(data.getNumber() - 1);
            }
            number.setText("" + data.getNumber());
            decrefment.setEnabled(data.getNumber() > 0);
            add.setEnabled(data.getNumber() < data.getCount());

            if (data.getNumber() > data.getCount()) {
                number.setTextColor(ContextCompat.getColor(mContext, R.color.base_F34637));
            } else {
                number.setTextColor(ContextCompat.getColor(mContext, R.color.base_333333));
            }

            // The true flag tells the listener this was a decrease.
            if (mCallBack != null) {
                mCallBack.onChange(data, true);
            }


        });
        // Adds one; plus is then disabled once number reaches count, so taps stop at the stock
        // level.
        add.setOnClickListener(v -> {
            data.setNumber(data.getNumber() + 1);
            number.setText("" + data.getNumber());
            decrefment.setEnabled(data.getNumber() > 0);
            add.setEnabled(data.getNumber() < data.getCount());

            if (data.getNumber() > data.getCount()) {
                number.setTextColor(ContextCompat.getColor(mContext, R.color.base_F34637));
            } else {
                number.setTextColor(ContextCompat.getColor(mContext, R.color.base_333333));
            }

            if (mCallBack != null) {
                mCallBack.onChange(data, false);
            }


        });

    }


    /**
     * Without a listener the bean still changes but nothing else is told.
     */
    public void setCallBack(GoodsNumberChanged callBack) {
        mCallBack = callBack;
    }

    public interface GoodsNumberChanged {
        void onChange(CardPickGoodsListDetailBean cardPickGoodsListDetailBean, boolean minus);
    }

}
