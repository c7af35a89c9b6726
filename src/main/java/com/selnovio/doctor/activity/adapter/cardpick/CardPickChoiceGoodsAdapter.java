/*
 * Binds goods beans to selectable rows with image, combined name, stock hints and a
 * minus/number/plus control that edits each bean's number in place. The control appears only for
 * items with stock, and each tap reports the bean and whether it was a decrease to the registered
 * GoodsNumberChanged listener.
 */
package com.selnovio.doctor.activity.adapter.cardpick;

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

public class CardPickChoiceGoodsAdapter extends BaseQuickAdapter<CardPickGoodsListDetailBean, BaseViewHolder> {


    private GoodsNumberChanged mCallBack;


    public CardPickChoiceGoodsAdapter(List<CardPickGoodsListDetailBean> list) {
        super(R.layout.item_card_pick_goods, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, CardPickGoodsListDetailBean data) {
        ImageView img = helper.getView(R.id.iv_goods_url);
        GlideUtil.getInstance().getImageDisplayer().displayRoundPhoto(mContext, img, data.getTitleImg(), 8);
        // Non-empty brand, name and spec are joined with single spaces, e.g. brand "A", name "B",
        // empty spec gives "A B".
        helper.setText(R.id.tv_goods_name, (StringUtil.isEmpty(data.getGoodsBrand()) ? "" : data.getGoodsBrand() + " ")+ (StringUtil.isEmpty(data.getGoodsName()) ? "" : data.getGoodsName())+ (StringUtil.isEmpty(data.getGoodsSpec()) ? "" : " "+data.getGoodsSpec()));
        // Visibility is reset before the checks because recycled rows may carry the previous
        // item's state.
        LinearLayout llNumberControl = helper.getView(R.id.ll_number_control);
        llNumberControl.setVisibility(View.GONE);
        TextView decrefment = helper.getView(R.id.tv_minus);
        TextView number = helper.getView(R.id.tv_number);
        TextView add = helper.getView(R.id.tv_add);
        LinearLayout llSoldout = helper.getView(R.id.ll_soldout);
        llSoldout.setVisibility(View.GONE);
        TextView tvRemaining = helper.getView(R.id.tv_remaining);
        tvRemaining.setVisibility(View.GONE);
        // Count 0 shows the sold-out badge, counts 1 to 5 show the remaining count, and 6 or more
        // show neither.
        if (data.getCount() == 0 ) {
            llSoldout.setVisibility(View.VISIBLE);
        } else if (data.getCount() < 6 && data.getCount() > 0) {
            tvRemaining.setVisibility(View.VISIBLE);
            tvRemaining.setText("仅剩" + data.getCount() + "件");
        }
        // Sold-out items get no control, so they cannot be picked.
        if(data.getCount()>0){
            llNumberControl.setVisibility(View.VISIBLE);
        }
        // Minus is enabled only above zero, plus only below count; with count 2 and number 2 only
        // minus is active.
        decrefment.setEnabled(data.getNumber() > 0);
        add.setEnabled(data.getNumber() < data.getCount());
        number.setText("" + data.getNumber());

        // Each tap lowers number by one and refreshes the enable states, so it stops at zero when
        // minus becomes disabled.
        decrefment.setOnClickListener(v -> {
            data.setNumber(data.getNumber() - 1);
            number.setText("" + data.getNumber());
            decrefment.setEnabled(data.getNumber() > 0);
            add.setEnabled(data.getNumber() < data.getCount());

            if (mCallBack != null) {
                mCallBack.onChange(data, true);
            }


        });
        // Raises number by one; plus disables when number reaches count, capping taps at stock.
        add.setOnClickListener(v -> {
            data.setNumber(data.getNumber() + 1);
            number.setText("" + data.getNumber());
            decrefment.setEnabled(data.getNumber() > 0);
            add.setEnabled(data.getNumber() < data.getCount());
            if (mCallBack != null) {
                mCallBack.onChange(data, false);
            }

        });

    }


    public void setCallBack(GoodsNumberChanged callBack) {
        mCallBack = callBack;
    }

    public interface GoodsNumberChanged {
        void onChange(CardPickGoodsListDetailBean cardPickGoodsListDetailBean, boolean minus);
    }

}
