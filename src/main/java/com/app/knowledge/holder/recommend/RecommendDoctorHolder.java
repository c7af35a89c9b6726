/*
 * Holder for a recommended-doctor row; initUI and bindData do nothing, so the row displays
 * whatever the layout below defines and takes no data.
 */
package com.app.knowledge.holder.recommend;

import android.support.v4.app.Fragment;
import android.view.View;

import com.app.base.mvp.base.BaseHolderRV;
import com.app.knowledge.R;

/*
 * 推荐医生的展示holder，使用为你推荐的头部布局
 * */
public class RecommendDoctorHolder extends BaseHolderRV {

    /**
     * Layout resource paired with this holder.
     */
    public static final int LAYOUT_ID = R.layout.item_recommend_for_you_title_rv_view;

    public RecommendDoctorHolder(View itemView, Fragment fragment) {
        super(itemView, fragment);
    }

    @Override
    protected void initUI() {

    }

    @Override
    protected void bindData() {

    }
}
