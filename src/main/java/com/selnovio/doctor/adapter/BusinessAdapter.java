/*
 * Binds each Business to a swipeable shop row showing its name, profile and logo, with a status
 * area that depends on the item's bFollow flag. For a followed shop the status area shows a "more"
 * icon that opens or closes the swipe menu, and swiping is enabled. For other shops it shows a
 * status text that asks for a follow, and swiping is disabled. Every row action is forwarded to
 * the CallBack set through setCallBack, and each action does nothing while no callback is set.
 */
package com.selnovio.doctor.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.library.glide.GlideUtil;
import com.app.library.utils.StringUtil;
import com.app.library.widget.deletelayout.SwipeMenuLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selnovio.doctor.R;
import com.selnovio.doctor.beans.Business;

/**
 * 商家条目
 */
@Deprecated
public class BusinessAdapter extends BaseQuickAdapter<Business, BaseViewHolder> {

    int mFollowState;

    private CallBack mCallBack;

    public BusinessAdapter(int followState) {
        super(R.layout.item_business_sliding);
        mFollowState = followState;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final Business item) {
        // When StringUtil.isEmpty rejects the item, the method returns before touching any view,
        // so a recycled holder keeps whatever it showed before.
        if (StringUtil.isEmpty(item)) return;
        // Null or empty text becomes "", so the TextViews are overwritten instead of keeping a
        // recycled row's text.
        String shopName = StringUtil.isEmpty(item.shopName) ? "" : item.shopName;
        String profile  = StringUtil.isEmpty(item.profile) ? "" : item.profile;
        helper.setText(R.id.tv_name, shopName);
        helper.setText(R.id.tv_profile, profile);
        ImageView iv_shop_logo = helper.getView(R.id.iv_shop_logo);
        // The logo is requested only when a URL is present, and business_default_icon is handed to
        // the displayer along with it.
        if (!StringUtil.isEmpty(item.logo)) {
            GlideUtil.getInstance().getImageDisplayer().display(mContext, iv_shop_logo, item.logo, R.mipmap.business_default_icon);
        }
        LinearLayout lay_status = helper.getView(R.id.lay_status);
        // bFollow is read when the click happens, not when the row is bound. A followed shop
        // toggles its swipe menu, and any other shop is passed to CallBack.favorite.
        lay_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (item.bFollow) {
                    // The row's root view must be a SwipeMenuLayout, or these casts throw
                    // ClassCastException.
                    if (((SwipeMenuLayout) helper.itemView).isExpand()) {
                        ((SwipeMenuLayout) helper.itemView).smoothClose();
                    } else {
                        ((SwipeMenuLayout) helper.itemView).smoothExpand();
                    }
                }else{
                    if (StringUtil.isEmpty(mCallBack)) return;
                    mCallBack.favorite(item);
                }
            }
        });
        ImageView iv_status = helper.getView(R.id.iv_status);
        TextView tv_status = helper.getView(R.id.tv_status);
        // Both status views are hidden first and then one is shown, because a recycled holder may
        // still be showing the other state.
        iv_status.setVisibility(View.GONE);
        tv_status.setVisibility(View.GONE);
        // Swiping is enabled only for followed shops, so an unfollowed row cannot be dragged open.
        if (item.bFollow) {
            iv_status.setVisibility(View.VISIBLE);
            GlideUtil.getInstance().getImageDisplayer().displayBigPhoto(mContext, iv_status, R.mipmap.business_more_icon);
            ((SwipeMenuLayout) helper.itemView).setSwipeEnable(true);
        }else{
            tv_status.setVisibility(View.VISIBLE);
            ((SwipeMenuLayout) helper.itemView).setSwipeEnable(false);
        }
        TextView tv_cancel_favorite = helper.getView(R.id.tv_cancel_favorite);
        tv_cancel_favorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (StringUtil.isEmpty(mCallBack)) return;
                mCallBack.cancelFavorite(item);
            }
        });
        TextView tv_go_business = helper.getView(R.id.tv_go_business);
        tv_go_business.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The menu is closed only after goBusiness has run. With no callback, the early
                // return leaves the menu open.
                if (StringUtil.isEmpty(mCallBack)) return;
                mCallBack.goBusiness(item);
                ((SwipeMenuLayout) helper.itemView).smoothClose();
            }
        });
        LinearLayout lay_content = helper.getView(R.id.lay_content);
        lay_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (StringUtil.isEmpty(mCallBack)) return;
                mCallBack.onItemClick(item);
            }
        });
    }

    /**
     * The listeners read mCallBack at click time, so setting it after rows are bound still takes
     * effect on those rows.
     */
    public void setCallBack(CallBack callBack) {
        mCallBack = callBack;
    }

    /**
     * Receives the row actions, and each method gets the Business bound to the row that was
     * clicked.
     */
    public interface CallBack {
        void favorite(Business item);

        void cancelFavorite(Business item);

        void goBusiness(Business item);

        void onItemClick(Business item);
    }
}
