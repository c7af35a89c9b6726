/*
 * Binds one circle article to a list row showing the author's avatar and name, the title, the
 * body, view and praise counts, the creation date and at most one picture. initUI looks up every
 * child view from mItemView. bindData then fills those views from mDataBean, the
 * ArticleBaseListBean held by BaseHolderRV. The empty branches clear the avatar and name and hide
 * the picture, so a reused row does not keep the previous article's avatar or image.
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

public class CircleDoctorTitleContentSinglePicHolder extends BaseHolderRV<CircleMainBean.ModelsBean.ArticleBaseListBean> {

    /**
     * Layout paired with this row type; it must contain every id looked up in initUI, or the later
     * setText and image calls in bindData have no view to act on.
     */
    public static final int LAYOUT_ID = R.layout.item_circle_doctor_title_content_single_pic_rv_view;
    private AppCompatImageView mIvDoctorHead;
    private AppCompatTextView mTvNickName;
    private AppCompatTextView mTvJob;
    private AppCompatImageView mIvDel;
    private AppCompatTextView mTvTitle;
    private AppCompatTextView mTvContent;
    private AppCompatImageView mIvContentPic;
    private AppCompatTextView mTvGmtCreate;
    private LinearLayout mLlViewCount;
    private AppCompatTextView mTvViewCount;
    private LinearLayout mLlPraise;
    private AppCompatImageView mIvPraise;
    private AppCompatTextView mTvPraiseCount;

    public CircleDoctorTitleContentSinglePicHolder(View itemView, Fragment fragment) {
        super(itemView, fragment);
    }

    @Override
    protected void initUI() {
        mIvDoctorHead = (AppCompatImageView) mItemView.findViewById(R.id.iv_doctor_head);
        mTvNickName = (AppCompatTextView) mItemView.findViewById(R.id.tv_nick_name);
        mTvJob = (AppCompatTextView) mItemView.findViewById(R.id.tv_job);
        mIvDel = (AppCompatImageView) mItemView.findViewById(R.id.iv_del);
        mTvTitle = (AppCompatTextView) mItemView.findViewById(R.id.tv_title);
        mTvContent = (AppCompatTextView) mItemView.findViewById(R.id.tv_content);
        mIvContentPic = (AppCompatImageView) mItemView.findViewById(R.id.iv_content_pic);
        mTvGmtCreate = (AppCompatTextView) mItemView.findViewById(R.id.tv_gmt_create);
        mLlViewCount = (LinearLayout) mItemView.findViewById(R.id.ll_view_count);
        mTvViewCount = (AppCompatTextView) mItemView.findViewById(R.id.tv_view_count);
        mLlPraise = (LinearLayout) mItemView.findViewById(R.id.ll_praise);
        mIvPraise = (AppCompatImageView) mItemView.findViewById(R.id.iv_praise);
        mTvPraiseCount = (AppCompatTextView) mItemView.findViewById(R.id.tv_praise_count);
    }

    @Override
    protected void bindData() {
        // Nickname and avatar are set from UserVO when present; with a null UserVO these views
        // are cleared.
        if (mDataBean.getUserVO() != null) {
            mTvNickName.setText(mDataBean.getUserVO().getName());
            GlideUtil.getInstance().getImageDisplayer().displayRoundPhoto(mContext, mIvDoctorHead, mDataBean.getUserVO().getHeadImage());
        } else {
            mTvNickName.setText("");
            mIvDoctorHead.setImageDrawable(null);
        }

        // Title and body are passed to setText as returned, and the views used for deleting and
        // praising are looked up but get no data here.
        mTvTitle.setText(mDataBean.getTitle());
        mTvContent.setText(mDataBean.getContent());
        // Concatenating with "" hands setText a String, so a count such as 12 shows as "12" and an
        // int count is never taken as a string resource id.
        mTvViewCount.setText(mDataBean.getViewCount() + "");
        mTvPraiseCount.setText(mDataBean.getPraiseCount() + "");
        // The creation time is formatted by TimeUtil before display.
        mTvGmtCreate.setText(TimeUtil.date2StringYYYY_MM_DD(mDataBean.getGmtCreate()));

        // 有图片时只显示第一张
        if (mDataBean.getImages() != null && !mDataBean.getImages().toString().equals("")) {
            mIvContentPic.setVisibility(View.VISIBLE);
            GlideUtil.getInstance().getImageDisplayer().displaySmallPhoto(mContext, mIvContentPic, mDataBean
                    .getImages().toString().split(",")[0]);
        } else {
            mIvContentPic.setVisibility(View.GONE);
        }

    }
}
