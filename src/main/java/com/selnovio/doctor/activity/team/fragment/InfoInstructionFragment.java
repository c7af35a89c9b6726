/*
 * Shows a product's specification rows as a striped list, using a GoodsInfoProperty passed through
 * the arguments bundle. When the object or its list is empty, an empty-state view is shown
 * instead. getInstance packs the property as a Parcelable, beforeInitUI unpacks it, initUI binds
 * the views and initData attaches the adapter.
 */
package com.selnovio.doctor.activity.team.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.base.BaseFragment;
import com.app.library.adapter.listview.BaseAdapterHelper;
import com.app.library.adapter.listview.QuickAdapter;
import com.app.library.utils.StringUtil;
import com.selnovio.doctor.R;
import com.selnovio.doctor.beans.GoodsInfoProperty;

/**
 * D : #服务-产品信息详情页 规格参数
 */
public class InfoInstructionFragment extends BaseFragment {

    View emptyView;
    ImageView ivNoData;
    TextView tvNoData;

    ListView lv;

    QuickAdapter mAdapter;

    /**
     * Row data unpacked in beforeInitUI; a null object or empty list selects the empty state.
     */
    GoodsInfoProperty mGoodsInfoProperty;
    public static final String CONTENT = "content";

    public static InfoInstructionFragment getInstance(GoodsInfoProperty goodsInfoProperty) {
        InfoInstructionFragment fragment = new InfoInstructionFragment();

        Bundle bundle = new Bundle();
        bundle.putParcelable(CONTENT, goodsInfoProperty);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void beforeInitUI(Bundle savedInstanceState) {
        super.beforeInitUI(savedInstanceState);

        // Reads the Parcelable stored under CONTENT by getInstance.
        mGoodsInfoProperty = savedInstanceState.getParcelable(CONTENT);
    }

    @Override
    protected int setLayoutViewId() {
        return R.layout.fragment_info_instruction_fragment;
    }

    @Override
    protected void initUI() {
        emptyView = findView(R.id.comm_no_data);
        ivNoData = (ImageView) emptyView.findViewById(R.id.iv_no_data);
        tvNoData = (TextView) emptyView.findViewById(R.id.tv_no_data);
        tvNoData.setText("暂无规格参数");
        lv = (ListView) findView(R.id.lv);
        lv.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    @Override
    protected void initData() {
        super.initData();

        // The object is checked before its list, and the short-circuiting || means a null property
        // never has its list read.
        if (StringUtil.isEmpty(mGoodsInfoProperty) || StringUtil.isEmpty(mGoodsInfoProperty.list)) {
            emptyView.setVisibility(View.VISIBLE);
            lv.setVisibility(View.GONE);
        } else {

            mAdapter = new QuickAdapter<GoodsInfoProperty.Property>(getActivity(), R.layout.item_info_instruction, mGoodsInfoProperty.list) {
                @Override
                protected void convert(BaseAdapterHelper helper, GoodsInfoProperty.Property property) {

                    // Stripes rows by adapter position: even positions (0, 2, ...) are white and
                    // odd positions get the fixed tint, so the first row is always white.
                    if (helper.getPosition() % 2 == 0) {
                        helper.setBackgroundColor(R.id.lay_info_instruction, Color.WHITE);
                    } else {
                        helper.setBackgroundColor(R.id.lay_info_instruction, Color.parseColor("#F2F7FF"));
                    }

                    // The property name goes in tv_title and its value in tv_describe.
                    helper.setText(R.id.tv_title, property.name);

                    helper.setText(R.id.tv_describe, property.value);
                }
            };

            lv.setAdapter(mAdapter);

            emptyView.setVisibility(View.GONE);
            lv.setVisibility(View.VISIBLE);
        }
    }
}
