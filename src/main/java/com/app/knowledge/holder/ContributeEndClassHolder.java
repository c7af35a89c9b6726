/*
 * Binds one article category into a list cell and handles picking it. The adapter holds the
 * selection. A click stores this row's bean as the adapter's selection and redraws all rows, and
 * each bind marks a row selected only when its bean is that same object. Even and odd positions
 * get the spacing margin on opposite sides.
 */
package com.app.knowledge.holder;

import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import com.app.base.mvp.base.BaseHolderRV;
import com.app.knowledge.R;
import com.app.knowledge.adapter.ContributeEndClassAdapter;
import com.app.knowledge.bean.CategoryBean;
import com.app.library.glide.GlideUtil;

public class ContributeEndClassHolder extends BaseHolderRV<CategoryBean.ModelsBean.ArticleCategoryListBean>
{

    public static final int LAYOUT_ID= R.layout.item_contribute_end_class_rv_view;

    private FrameLayout mCvClass;
    private AppCompatImageView mIvClass;
    private AppCompatTextView mTvClassName;
    /**
     * Shared with every other row, so a pick made in one row is seen by all of them.
     */
    private ContributeEndClassAdapter mContributeEndClassAdapter;

    public ContributeEndClassHolder(View itemView,ContributeEndClassAdapter adapter)
    {
        super(itemView);
        mContributeEndClassAdapter=adapter;
    }

    @Override
    protected void initUI()
    {
        mCvClass= (FrameLayout) mItemView.findViewById(R.id.cv_class);
        mIvClass= (AppCompatImageView) mItemView.findViewById(R.id.iv_class);
        mTvClassName= (AppCompatTextView) mItemView.findViewById(R.id.tv_class_name);

        mCvClass.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The listener is set once in initUI, but it reads mDataBean at click time, so it
                // picks whatever bean this holder last bound.
                mContributeEndClassAdapter.setSelect(mDataBean);
                // A full refresh makes the row that was picked before rebind as well, so it drops
                // its selected state.
                mContributeEndClassAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void bindData()
    {
        // Even positions (0, 2, ...) get a right margin, and odd ones a left margin. Both sides
        // are written each time because a recycled view keeps its old params; a row moved from
        // position 1 to 2 would otherwise keep its left margin.
        if (mPosition%2==0)
        {
            RecyclerView.LayoutParams params= (RecyclerView.LayoutParams) mItemView.getLayoutParams();
            params.rightMargin=mContext.getResources().getDimensionPixelSize(R.dimen.y45);
            params.leftMargin=0;
            mItemView.setLayoutParams(params);
        }
        else
        {
            RecyclerView.LayoutParams params= (RecyclerView.LayoutParams) mItemView.getLayoutParams();
            params.leftMargin=mContext.getResources().getDimensionPixelSize(R.dimen.y45);
            params.rightMargin=0;
            mItemView.setLayoutParams(params);
        }
        // A null icon falls back to the default picture. The image drawable is cleared first so a
        // recycled row doesn't keep an icon loaded for an earlier bean.
        if (mDataBean.getIcon()==null)
        {
            mIvClass.setImageDrawable(null);
            mIvClass.setBackgroundResource(R.drawable.academic_pic_other);
        }
        else
        {
            GlideUtil.getInstance().getImageDisplayer().display(mContext,mIvClass,mDataBean.getIcon().toString(),R.drawable.academic_pic_other);
        }
        mTvClassName.setText(mDataBean.getName());
        // This is reference equality, so only the very instance stored by setSelect counts as
        // selected, not an equal copy.
        mItemView.setSelected(mContributeEndClassAdapter.getSelect()==mDataBean?true:false);
    }
}
