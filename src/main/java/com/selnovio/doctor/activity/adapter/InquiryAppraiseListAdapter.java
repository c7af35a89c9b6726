/*
 * Binds each evaluation row: name, time, evaluation text, a status view, a rounded avatar and five
 * star images filled according to the grade. Taps on the status view go to the CallBack registered
 * through setCallBack, together with the row's adapter position at the moment of the tap. The
 * status view accepts taps only while the item's userScreen is 0. The star images come from raw
 * resources drawn into the ImageViews with the Sharp library.
 */
package com.selnovio.doctor.activity.adapter;

import android.widget.ImageView;

import com.app.library.glide.GlideUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selnovio.doctor.R;
import com.selnovio.doctor.beans.reception.appraise.InquiryAppraiseDetailBean;
import com.selnovio.doctor.widget.InquiryBoolView;
import com.pixplicity.sharp.Sharp;

import java.util.List;

public class InquiryAppraiseListAdapter extends BaseQuickAdapter<InquiryAppraiseDetailBean, BaseViewHolder> {
    /**
     * Null until setCallBack is called; status taps do nothing while it is null.
     */
    private CallBack mCallBack;

    public InquiryAppraiseListAdapter(List<InquiryAppraiseDetailBean> data) {
        super(R.layout.item_inquiry_appraise, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final InquiryAppraiseDetailBean item) {
        helper.setText(R.id.tv_inquiry_appraise_list_item_name, item.getName());
        helper.setText(R.id.tv_inquiry_appraise_list_item_time, item.getCreatedTime());
        helper.setText(R.id.tv_inquiry_appraise_list_item_appraise, item.getAppraise() == null ? "" : item.getAppraise());

        InquiryBoolView inquiryBoolView = helper.getView(R.id.tv_inquiry_appraise_list_item_status);
        inquiryBoolView.setStatus(item.getUserScreen());
        // The listener is replaced on every bind and reads getAdapterPosition when tapped, so the
        // position passed is where the row sits at tap time, while the item is the one captured
        // for this bind.
        inquiryBoolView.setOnClickListener(v -> {
            if (mCallBack != null) {
                mCallBack.onStatusClick(item, helper.getAdapterPosition());
            }
        });
        // This must come after setOnClickListener, because setting a click listener makes a view
        // clickable; in the other order every status view would accept taps whatever its
        // userScreen value.
        inquiryBoolView.setClickable(item.getUserScreen() == 0);

        ImageView mIvHeader = helper.getView(R.id.iv_inquiry_appraise_list_item_header);
        GlideUtil.getInstance().getImageDisplayer().displayRoundPhoto(mContext, mIvHeader, item.getUserHead(), 4);

        ImageView score_one = helper.getView(R.id.score_one);
        ImageView score_two = helper.getView(R.id.score_two);
        ImageView score_three = helper.getView(R.id.score_three);
        ImageView score_four = helper.getView(R.id.score_four);
        ImageView score_five = helper.getView(R.id.score_five);
        // The grade is the number of filled stars counted from the left: grade 3 puts star_choise
        // on score_one to score_three and star_unchoise on score_four and score_five. Each case
        // sets all five views, which matters because row views are reused for other items. A grade
        // outside 0 to 5 matches no case, so the five stars keep whatever images they already
        // hold.
        switch (item.getGrade()) {
            case 0:
                Sharp.loadResource(mContext.getResources(), R.raw.star_unchoise).into(score_one);
                Sharp.loadResource(mContext.getResources(), R.raw.star_unchoise).into(score_two);
                Sharp.loadResource(mContext.getResources(), R.raw.star_unchoise).into(score_three);
                Sharp.loadResource(mContext.getResources(), R.raw.star_unchoise).into(score_four);
                Sharp.loadResource(mContext.getResources(), R.raw.star_unchoise).into(score_five);

                break;
            case 1:
                Sharp.loadResource(mContext.getResources(), R.raw.star_choise).into(score_one);
                Sharp.loadResource(mContext.getResources(), R.raw.star_unchoise).into(score_two);
                Sharp.loadResource(mContext.getResources(), R.raw.star_unchoise).into(score_three);
                Sharp.loadResource(mContext.getResources(), R.raw.star_unchoise).into(score_four);
                Sharp.loadResource(mContext.getResources(), R.raw.star_unchoise).into(score_five);

                break;
            case 2:
                Sharp.loadResource(mContext.getResources(), R.raw.star_choise).into(score_one);
                Sharp.loadResource(mContext.getResources(), R.raw.star_choise).into(score_two);
                Sharp.loadResource(mContext.getResources(), R.raw.star_unchoise).into(score_three);
                Sharp.loadResource(mContext.getResources(), R.raw.star_unchoise).into(score_four);
                Sharp.loadResource(mContext.getResources(), R.raw.star_unchoise).into(score_five);

                break;
            case 3:
                Sharp.loadResource(mContext.getResources(), R.raw.star_choise).into(score_one);
                Sharp.loadResource(mContext.getResources(), R.raw.star_choise).into(score_two);
                Sharp.loadResource(mContext.getResources(), R.raw.star_choise).into(score_three);
                Sharp.loadResource(mContext.getResources(), R.raw.star_unchoise).into(score_four);
                Sharp.loadResource(mContext.getResources(), R.raw.star_unchoise).into(score_five);

                break;
            case 4:
                Sharp.loadResource(mContext.getResources(), R.raw.star_choise).into(score_one);
                Sharp.loadResource(mContext.getResources(), R.raw.star_choise).into(score_two);
                Sharp.loadResource(mContext.getResources(), R.raw.star_choise).into(score_three);
                Sharp.loadResource(mContext.getResources(), R.raw.star_choise).into(score_four);
                Sharp.loadResource(mContext.getResources(), R.raw.star_unchoise).into(score_five);

                break;
            case 5:
                Sharp.loadResource(mContext.getResources(), R.raw.star_choise).into(score_one);
                Sharp.loadResource(mContext.getResources(), R.raw.star_choise).into(score_two);
                Sharp.loadResource(mContext.getResources(), R.raw.star_choise).into(score_three);
                Sharp.loadResource(mContext.getResources(), R.raw.star_choise).into(score_four);
                Sharp.loadResource(mContext.getResources(), R.raw.star_choise).into(score_five);

                break;
        }

    }

    /**
     * Implemented by the owner of the list to react to a status tap. position comes from
     * getAdapterPosition, which can be RecyclerView.NO_POSITION (-1) when the row is no longer in
     * the adapter.
     */
    public interface CallBack {
        void onStatusClick(InquiryAppraiseDetailBean item, int position);
    }

    /**
     * Can be called at any time, including after rows are bound, because each listener reads
     * mCallBack only when tapped.
     */
    public void setCallBack(CallBack callBack) {
        this.mCallBack = callBack;
    }
}
