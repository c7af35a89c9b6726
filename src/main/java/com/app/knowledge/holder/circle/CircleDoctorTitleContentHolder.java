/*
 * Binds one circle-feed article that has both a title and a body: the author's name and round
 * avatar, the title, content, view and praise counts and creation date. initUI looks up the views
 * once per holder, and bindData fills them from mDataBean, clearing the author when the user
 * object is missing. Unlike the repost row, it shows no category or source.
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

//标题和内容
public class CircleDoctorTitleContentHolder extends BaseHolderRV<CircleMainBean.ModelsBean.ArticleBaseListBean>
{
    public static final int LAYOUT_ID = R.layout.item_circle_doctor_title_content_rv_view;

    /**
     * Set only in initUI; bindData relies on them being found already.
     */
    private AppCompatImageView mIvDoctorHead, mIvDel, mIvPraise;
    private AppCompatTextView mTvNickName, mTvJob, mTvTitle, mTvContent, mTvGmtCreate, mTvViewCount, mTvPraiseCount;

    private LinearLayout mLlPraise, mLlViewCount;


    public CircleDoctorTitleContentHolder(View itemView, Fragment fragment)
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
        mTvTitle = (AppCompatTextView) mItemView.findViewById(R.id.tv_title);
        mTvContent = (AppCompatTextView) mItemView.findViewById(R.id.tv_content);
        mTvGmtCreate = (AppCompatTextView) mItemView.findViewById(R.id.tv_gmt_create);
        mLlViewCount = (LinearLayout) mItemView.findViewById(R.id.ll_view_count);
        mTvViewCount = (AppCompatTextView) mItemView.findViewById(R.id.tv_view_count);
        mLlPraise = (LinearLayout) mItemView.findViewById(R.id.ll_praise);
        mIvPraise = (AppCompatImageView) mItemView.findViewById(R.id.iv_praise);
        mTvPraiseCount = (AppCompatTextView) mItemView.findViewById(R.id.tv_praise_count);
    }

    @Override
    protected void bindData()
    {
        // Without a user object the name and avatar are cleared on a reused row.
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
        // Title and content are set on every bind with no null check. They replace whatever a
        // recycled row showed before.
        mTvTitle.setText(mDataBean.getTitle());
        mTvContent.setText(mDataBean.getContent());
        // The empty-string concatenation turns the int counts into text. A bare int would be read
        // as a string resource id.
        mTvViewCount.setText(mDataBean.getViewCount()+"");
        mTvPraiseCount.setText(mDataBean.getPraiseCount()+"");
        // The formatted date string from TimeUtil is shown as is.
        mTvGmtCreate.setText(TimeUtil.date2StringYYYY_MM_DD(mDataBean.getGmtCreate()));



    }
}
