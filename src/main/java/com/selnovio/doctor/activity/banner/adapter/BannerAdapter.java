/*
 * Binds banner products to list rows and drives the add-to-cabinet action. A tap on a row's add
 * button records its position in mPosition and asks BannerViewModel to add the product; observe()
 * listens for the result, shows errors, and on success pings the cabinet refresh channels and
 * posts BannerJoinDrugEvent. The activity answers that event by calling ChangeDrugStatus, which
 * marks the recorded row, redraws it and clears mPosition, so that position is the state tying a
 * request to its later update. Opening a product's details also records its position.
 */
package com.selnovio.doctor.activity.banner.adapter;

import android.arch.lifecycle.LifecycleOwner;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.base.BaseActivity;
import com.app.base.utils.RippleDrawableUtils;
import com.app.im.notify.ChatNotifyEmitter;
import com.app.library.glide.GlideUtil;
import com.app.library.utils.StringUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selnovio.doctor.R;
import com.selnovio.doctor.activity.banner.mv.BannerViewModel;
import com.selnovio.doctor.activity.event.BannerJoinDrugEvent;
import com.selnovio.doctor.activity.team.GoodsDetailsActivity;

public class BannerAdapter extends BaseQuickAdapter<BannerItem, BaseViewHolder> {

    private int mColorRed;
    private int mColorBlack;
    private int mColorGrayLight;
    private int mColorGrayHint;
    private BannerViewModel mBannerViewModel;
    private LifecycleOwner mLifecycleOwner;

    private BaseActivity mActivity;
    /**
     * Row of the last add request or opened details page; -1 means no row is pending.
     */
    private int mPosition = -1;

    public BannerAdapter(BaseActivity activity) {
        super(R.layout.item_banner_layout);

        mActivity = activity;

        mColorRed = activity.getResources().getColor(R.color.color_red);
        mColorBlack = activity.getResources().getColor(R.color.color_text);
        mColorGrayLight = activity.getResources().getColor(R.color.color_text_light);
        mColorGrayHint = activity.getResources().getColor(R.color.color_text_hint);
    }

    @Override
    protected void convert(BaseViewHolder helper, BannerItem item) {
        TextView tv_sku = helper.getView(R.id.tv_sku);
        tv_sku.setText(item.getGoodsTitle());

        TextView tv_price_title = helper.getView(R.id.tv_price_title);
        TextView tv_price = helper.getView(R.id.tv_price);
        tv_price.setText(item.getPrice());

        TextView tv_goods_stock = helper.getView(R.id.tv_goods_stock);
        tv_goods_stock.setText("库存 " + item.getStock());

        ImageView iv_goods_url = helper.getView(R.id.iv_goods_url);
        if (!StringUtil.isEmpty(item.getTitleImg())) {
            GlideUtil.getInstance().getImageDisplayer().displayBigPhoto(mContext,
                    iv_goods_url, item.getTitleImg());
        }
        LinearLayout lay_add_medicine = helper.getView(R.id.lay_add_medicine);
        LinearLayout lay_already_add_medicine = helper.getView(R.id.lay_already_add_medicine);
        TextView tv_remaining = helper.getView(R.id.tv_remaining);

        // Rows are recycled, so every visibility and colour is reset first and then set for this
        // item; otherwise a greyed row could pass its look to the next item bound into it.
        lay_already_add_medicine.setVisibility(View.GONE);
        lay_add_medicine.setVisibility(View.GONE);
        tv_remaining.setVisibility(View.GONE);
        tv_sku.setTextColor(mColorBlack);
        tv_goods_stock.setTextColor(mColorGrayLight);
        tv_price_title.setTextColor(mColorRed);
        tv_price.setTextColor(mColorRed);

        // setGone shows the view when the flag is true: items not yet in the cabinet get the add
        // button, items already in it get the added badge.
        helper.setGone(R.id.lay_add_medicine, !item.isOften());
        helper.setGone(R.id.lay_already_add_medicine, item.isOften());

        // A shelf state other than 1 wins over stock: the row shows the removed label, hides the
        // add button and greys all text. A listed item with a stock of 0 gets the sold-out label
        // but keeps its add button.
        if (item.getShelfState() != 1) {
            tv_remaining.setText("已下架");
            tv_remaining.setVisibility(View.VISIBLE);
            lay_add_medicine.setVisibility(View.GONE);

            tv_sku.setTextColor(mColorGrayHint);
            tv_goods_stock.setTextColor(mColorGrayHint);
            tv_price_title.setTextColor(mColorGrayHint);
            tv_price.setTextColor(mColorGrayHint);
        } else if (item.getStock() == 0) {
            tv_remaining.setText("已售罄");
            tv_remaining.setVisibility(View.VISIBLE);
        }

        RippleDrawableUtils.setDefaultBackgroundCompat(helper.itemView);

        setClickListener(helper, item);
    }

    private void setClickListener(BaseViewHolder helper, BannerItem item) {
        helper.getView(R.id.lay_add_medicine).setOnClickListener(v -> {
            // The position is read at click time, not bind time, so it stays right after rows
            // above it are inserted or removed.
            requestAddDrug(helper.getAdapterPosition(), item);
        });
        helper.getView(R.id.ConstraintLayout).setOnClickListener(v -> {
            openGoodsDetails(helper.getAdapterPosition(),item);
        });
    }

    public void observe(BannerViewModel mViewModel, LifecycleOwner lifecycleOwner) {
        // The null check makes repeat calls no-ops, so only one observer is attached and the first
        // view model and owner are kept.
        if (mBannerViewModel == null) {
            mBannerViewModel = mViewModel;
            mLifecycleOwner = lifecycleOwner;

            mBannerViewModel.getAddDrugStatus().observe(mLifecycleOwner, responseStatus -> {

                // Dialogs opened by requestAddDrug are closed before the null check, so they are
                // dismissed even on a null status.
                mActivity.closeRequestMessage();
                mActivity.closeLoadingDialog();

                if (responseStatus == null) {
                    return;
                }

                if (!responseStatus.isSuccess) {

                    mActivity.showMessage(responseStatus.errStr);

                } else {
                    //成功后刷新列表
                    ChatNotifyEmitter.refreshCabinet(1);
                    ChatNotifyEmitter.refreshCabinet(3);
                    ChatNotifyEmitter.refreshCabinet(4);
                    ChatNotifyEmitter.refreshCabinet(2);
                    // getItem returns null for a position outside the data, including -1, and then
                    // no event is posted.
                    BannerItem item = getItem(mPosition);
                    if (item != null) {
                        BannerJoinDrugEvent.post();
                    }

                }
            });
        }
    }

    private void requestAddDrug(int position, BannerItem item) {
        mPosition = position;

        mActivity.showRequestMessage();
        mActivity.showLoadingDialog("请稍后...");

        mBannerViewModel.requestAddDrug(item.getProductId());
    }

    /**
     * With mPosition at -1 nothing happens; otherwise the stored row gets the new flag, is
     * redrawn, and the pending position is cleared so a later event cannot touch it again.
     */
    public void ChangeDrugStatus(boolean isAdd) {
        if (mPosition != -1) {
            getData().get(mPosition).setOften(isAdd);
            notifyItemChanged(mPosition);
            mPosition = -1;
        }
    }

    private void openGoodsDetails(int postition,BannerItem item) {
        // Removed items only show a message and leave mPosition unchanged.
        if (item.getShelfState() != 1) {
            mActivity.showMessage("该商品已下架");
        } else {
            mPosition = postition;
            GoodsDetailsActivity.openActivityWithCabinet(mActivity, item.getProductId());
        }
    }
}
