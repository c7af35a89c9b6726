/*
 * Binds one reposted article from the circle feed into its row: the author's name and round
 * avatar, the body, view and praise counts, creation date, category name and repost source. initUI
 * looks up every view once per holder. bindData then fills them from mDataBean. It clears the
 * author and source when they are absent, so a recycled row shows nothing left over from an
 * earlier item.
 */
package com.app.knowledge.holder.circle;

import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.LinearLayout;

import com.app.base.mvp.base.BaseHolderRV;
import com.app.knowledge.R;
import com.app.knowledge.bean.CircleMainBean;
import com.app.library.glide.GlideUtil;
import com.app.library.utils.TimeUtil;

public class CircleDoctorResendContentHolder extends BaseHolderRV<CircleMainBean.ModelsBean.ArticleBaseListBean>
{
    public static final int LAYOUT_ID = R.layout.item_circle_doctor_resend_content_rv_view;

    /**
     * Filled only by initUI; bindData reads these fields, so it relies on initUI having run on
     * this holder first.
     */
    private AppCompatImageView mIvDoctorHead, mIvDel, mIvReprintResource, mIvPraise;
    private AppCompatTextView mTvNickName, mTvJob,mTvContent,mTvReprintResource,mTvCategoryName,mTvGmtCreate,mTvViewCount,mTvPraiseCount;

    private LinearLayout mLlPraise,mLlReprintResource,mLlViewCount;

    public CircleDoctorResendContentHolder(View itemView, Fragment fragment)
    {
        super(itemView, fragment);
    }

    @Override
    protected void initUI()
    {
        mIvDoctorHead = (AppCompatImageView) mItemView.findViewById(R.id.iv_doctor_head);
        mTvNickName = (AppCompatTextView) mItemView.findViewById(R.id.tv_nick_name);
        mTvJob = (AppCompatTextView) mItemView.findViewById(R.id.tv_job);
        mIvDel = (AppCompatImageView) mItemView.findViewById(R.id.iv_del);
        mTvContent= (AppCompatTextView) mItemView.findViewById(R.id.tv_content);
        mLlReprintResource= (LinearLayout) mItemView.findViewById(R.id.ll_reprint_resource);
        mIvReprintResource= (AppCompatImageView) mItemView.findViewById(R.id.iv_reprint_resource);
        mTvReprintResource= (AppCompatTextView) mItemView.findViewById(R.id.tv_reprint_resource);
        mTvCategoryName= (AppCompatTextView) mItemView.findViewById(R.id.tv_category_name);
        mTvGmtCreate= (AppCompatTextView) mItemView.findViewById(R.id.tv_gmt_create);
        mLlViewCount= (LinearLayout) mItemView.findViewById(R.id.ll_view_count);
        mTvViewCount= (AppCompatTextView) mItemView.findViewById(R.id.tv_view_count);
        mLlPraise = (LinearLayout) mItemView.findViewById(R.id.ll_praise);
        mIvPraise = (AppCompatImageView) mItemView.findViewById(R.id.iv_praise);
        mTvPraiseCount = (AppCompatTextView) mItemView.findViewById(R.id.tv_praise_count);
    }

    @Override
    protected void bindData()
    {
        // Without a user object the name and avatar are cleared so a recycled row shows no stale
        // author.
        if (mDataBean.getUserVO() != null)
        {
            mTvNickName.setText(mDataBean.getUserVO().getName());
            GlideUtil.getInstance().getImageDisplayer().displayRoundPhoto(mContext, mIvDoctorHead, mDataBean.getUserVO().getHeadImage());
        }
        else
        {
            mTvNickName.setText("");
            mIvDoctorHead.setImageDrawable(null);
        }
        mTvContent.setText(mDataBean.getContent());
        // The counts are joined with an empty string to turn them into text. TextView.setText
        // given a bare int treats it as a string resource id and fails or shows the wrong text.
        mTvViewCount.setText(mDataBean.getViewCount()+"");
        mTvPraiseCount.setText(mDataBean.getPraiseCount()+"");
        // gmtCreate goes straight to TimeUtil, whose returned string is what the row shows.
        mTvGmtCreate.setText(TimeUtil.date2StringYYYY_MM_DD(mDataBean.getGmtCreate()));
        mTvCategoryName.setText(mDataBean.getArticleCategoryName());
        // The source is set when present and cleared otherwise.
        if (mDataBean.getReprintResource()!=null)
        {
            mTvReprintResource.setText(mDataBean.getReprintResource().toString());
        }
        else
        {
            mTvReprintResource.setText("");
        }
    }
}
