/*
 * Shows one picked image in the mood editor's picture list and handles its clicks. A tap on the
 * cancel frame removes this image from the owning EditMoodAdapter. Any other tap on the row opens
 * the image viewer over the adapter's whole list, starting at this image. The holder keeps the
 * adapter so it can look up its own position from mDataBean whenever it is clicked.
 */
package com.app.knowledge.holder.circle;

import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.FrameLayout;

import com.app.base.mvp.base.BaseHolderRV;
import com.app.base.widget.AspectRatioImageView;
import com.app.im.utils.ImagePickerUtil;
import com.app.imagepicker.model.ImageItem;
import com.app.knowledge.R;
import com.app.knowledge.adapter.EditMoodAdapter;
import com.app.library.glide.GlideUtil;

import java.util.ArrayList;

/**
 * 发表心情图片显示holder
 */
public class EditMoodHolder extends BaseHolderRV<ImageItem> implements View.OnClickListener {

    public static final int LAYOUT_ID = R.layout.item_edit_mood_pic_rv_view;
    private AspectRatioImageView mIvPic;
    private AppCompatImageView mIvCancel;
    private FrameLayout mFlCancel;
    private EditMoodAdapter mEditMoodAdapter;

    public EditMoodHolder(View itemView, EditMoodAdapter mEditMoodAdapter) {
        super(itemView);
        this.mEditMoodAdapter = mEditMoodAdapter;
    }

    @Override
    protected void initUI() {
        mIvPic = (AspectRatioImageView) mItemView.findViewById(R.id.iv_pic);
        mIvCancel = (AppCompatImageView) mItemView.findViewById(R.id.iv_cancel);
        mFlCancel = (FrameLayout) mItemView.findViewById(R.id.fl_cancel);
        // Both the cancel frame and the whole row use this holder as listener; onClick tells them
        // apart by comparing the clicked view.
        mFlCancel.setOnClickListener(this);
        mItemView.setOnClickListener(this);
    }

    @Override
    protected void bindData() {
        // mDataBean.path is the picked image's location and is loaded with GlideUtil's big-photo
        // display.
        GlideUtil.getInstance().getImageDisplayer().displayBigPhoto(mContext, mIvPic, mDataBean.path);
    }

    @Override
    public void onClick(View v) {
        if (v == mFlCancel) {
            // The position is computed from mDataBean when the click happens, not stored at bind
            // time.
            mEditMoodAdapter.removeByPosition(mEditMoodAdapter.getItemPosition(mDataBean));
        } else if (v == mItemView) {
            // 图片查看
            ImagePickerUtil.getInstance().watchImage(mContext, (ArrayList<ImageItem>) mEditMoodAdapter.getDatas(),
                    mEditMoodAdapter.getItemPosition(mDataBean));
        }
    }
}
