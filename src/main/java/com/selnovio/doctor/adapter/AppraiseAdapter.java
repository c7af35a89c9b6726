/*
 * Renders each review entry as an item_appraise row with the reviewer name, the review text, an
 * avatar image and a read-only five-star rating built from the entry's evaluate score.
 */
package com.selnovio.doctor.adapter;

import android.graphics.Color;
import android.widget.ImageView;

import com.app.library.glide.GlideUtil;
import com.app.library.utils.StringUtil;
import com.app.library.widget.ratingbar.CBRatingBar;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selnovio.doctor.R;
import com.selnovio.doctor.beans.Appraise;

public class AppraiseAdapter extends BaseQuickAdapter<Appraise.Item, BaseViewHolder> {

    public AppraiseAdapter() {
        super(R.layout.item_appraise);
    }

    @Override
    protected void convert(BaseViewHolder helper, Appraise.Item item) {
        // A null or empty name or text falls back to an empty string, so a recycled row never
        // keeps the previous entry's text.
        String userName = "";
        String content = "";
        if (!StringUtil.isEmpty(item.userName)) {
            userName = item.userName;
        }
        if (!StringUtil.isEmpty(item.content)) {
            content = item.content;
        }
        helper.setText(R.id.tv_name, userName);
        helper.setText(R.id.tv_content, content);

        ImageView imageView = helper.getView(R.id.iv_head);
        GlideUtil.getInstance().getImageDisplayer().displayBigPhoto(mContext, imageView, item.userHeadImgUrl);

        // The bar is set up again on every bind. Progress is evaluate times 20 against a maximum
        // of 100, so a score of 4 gives 80 and fills four of the five stars. Touch is disabled, so
        // users cannot change the rating.
        CBRatingBar mCBRatingBar = helper.getView(R.id.rating_bar);
        mCBRatingBar
                .setStarPointCount(5)
                .setStarCount(5)
                .setStarSize(45)
                .setStarSpace(8)
                .setStarStrokeWidth(1)
                .setStarStrokeColor(Color.parseColor("#969696"))
                .setStarFillColor(Color.parseColor("#F0F2F5"))
                .setStarCoverColor(Color.parseColor("#59A1F1"))
                .setStarProgress(item.evaluate * 20)
                .setStarMaxProgress(100)
                .setCanTouch(false)
                .setOnStarTouchListener(new CBRatingBar.OnStarTouchListener() {
                    @Override
                    public void onStarTouch(int position) {
                        String toastStr = "点击第" + position + "个星星";
                    }
                });

    }
}
