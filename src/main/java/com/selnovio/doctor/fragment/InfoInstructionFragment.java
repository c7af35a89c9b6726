/*
 * Shows a product's instruction entries as a striped list of name/value rows, or an empty-state
 * message when there are none. getInstance stores a GoodsInfoProperty in a bundle under CONTENT,
 * and beforeInitUI reads it back from the bundle it is given. initUI finds the list and the empty
 * view, and initData then picks which one to show. initData uses the views that initUI assigns, so
 * it relies on running after it.
 */
package com.selnovio.doctor.fragment;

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

public class InfoInstructionFragment extends BaseFragment {

    /**
     * Bundle key shared by getInstance for writing and beforeInitUI for reading.
     */
    public static final String CONTENT = "content";

    GoodsInfoProperty mGoodsInfoProperty;
    ListView lv;
    QuickAdapter mAdapter;
    View emptyView;
    ImageView ivNoData;
    TextView tvNoData;

    public static InfoInstructionFragment getInstance(GoodsInfoProperty gliList) {
        InfoInstructionFragment fragment = new InfoInstructionFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(CONTENT, gliList);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void beforeInitUI(Bundle savedInstanceState) {
        super.beforeInitUI(savedInstanceState);
        // getParcelable returns null when nothing is stored under CONTENT, which initData then
        // treats as the empty case.
        mGoodsInfoProperty = savedInstanceState.getParcelable(CONTENT);
    }

    @Override
    protected int setLayoutViewId() {
        return R.layout.fragment_info_instruction_fragment;
    }

    @Override
    protected void initUI() {
        emptyView = findView(R.id.comm_no_data);
        ivNoData = emptyView.findViewById(R.id.iv_no_data);
        tvNoData = emptyView.findViewById(R.id.tv_no_data);
        tvNoData.setText("暂无说明书内容");
        lv = findView(R.id.lv);
        lv.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    @Override
    protected void initData() {
        super.initData();
        // A missing property object and an empty list both lead to the empty-state branch, so the
        // adapter is built only when StringUtil.isEmpty rejects both checks.
        if (StringUtil.isEmpty(mGoodsInfoProperty) || StringUtil.isEmpty(mGoodsInfoProperty.list)) {
            emptyView.setVisibility(View.VISIBLE);
            lv.setVisibility(View.GONE);
        } else {
            lv.setAdapter(mAdapter = new QuickAdapter<GoodsInfoProperty.Property>(mActivity, R.layout.item_info_instruction, mGoodsInfoProperty.list) {
                @Override
                protected void convert(BaseAdapterHelper helper, GoodsInfoProperty.Property item) {
                // Alternates row backgrounds by position: rows 0, 2 and 4 are white, and rows 1, 3
                // and 5 use the pale blue.
                if (helper.getPosition() % 2 == 0) {
                    helper.setBackgroundColor(R.id.lay_info_instruction, Color.WHITE);
                } else {
                    helper.setBackgroundColor(R.id.lay_info_instruction, Color.parseColor("#F2F7FF"));
                }
                    helper.setText(R.id.tv_title,item.name);
                    helper.setText(R.id.tv_describe,item.value);
                }
            });
            // Visibility is set in both branches, so each call leaves exactly one of the two views
            // showing.
            emptyView.setVisibility(View.GONE);
            lv.setVisibility(View.VISIBLE);
        }
    }

}
