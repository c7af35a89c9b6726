/*
 * Shows the reviews for one goods item by handing the goods id to an AppraiseLayout, which loads
 * the first page of up to 100 reviews and is released when the fragment is destroyed.
 */
package com.selnovio.doctor.fragment;

import android.os.Bundle;

import com.app.base.BaseFragment;
import com.selnovio.doctor.R;
import com.selnovio.doctor.beans.Area;
import com.selnovio.doctor.widget.AppraiseLayout;

public class InfoAppraiseFragment extends BaseFragment{

    public static InfoAppraiseFragment getInstance(String goodsId,String businessId) {
        InfoAppraiseFragment infoAppraiseFragment = new InfoAppraiseFragment();
        Bundle bundle = new Bundle();
        bundle.putString(GOODS_ID,goodsId);
        bundle.putString(BUSINESS_ID,businessId);
        infoAppraiseFragment.setArguments(bundle);
        return infoAppraiseFragment;
    }

    @Override
    protected int setLayoutViewId() {
        return R.layout.fragment_info_appraise_fragment;
    }

    static final String GOODS_ID = "goodsId";
    static final String BUSINESS_ID = "businessId";
    /**
     * Set from the arguments in beforeInitUI. mBusinessID is stored but is not passed on to the
     * layout.
     */
    String mGoodsId,mBusinessID;
    AppraiseLayout layAppraise;

    @Override
    protected void beforeInitUI(Bundle savedInstanceState) {
        super.beforeInitUI(savedInstanceState);
        mGoodsId = savedInstanceState.getString(GOODS_ID);
        mBusinessID = savedInstanceState.getString(BUSINESS_ID);
    }

    @Override
    protected void initUI() {
        layAppraise = findView(R.id.lay_appraise);
    }

    @Override
    protected void initData() {
        // Tapping a review item does nothing, because the listener body is empty.
        layAppraise.initData(mActivity, new AppraiseLayout.ItemClickListener() {
            @Override
            public void OnItemClickListener(Area area) {
            }
        });
        // Requests page 1 with a page size of 100, so only the first 100 reviews can appear.
        layAppraise.getGoodsAppraise(mGoodsId, 1, 100);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        layAppraise.destroy();
    }
}
