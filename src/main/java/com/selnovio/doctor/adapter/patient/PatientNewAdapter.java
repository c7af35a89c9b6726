/*
 * Binds patients to swipeable rows and reports taps on the avatar, the swipe delete action and the
 * row body to one Callback. Each handler first closes the swipe menu, then passes the patient and
 * its index in the data list. A handler does nothing more when no callback was set through
 * setupCallBack. A constructor flag decides whether the rows show their divider.
 */
package com.selnovio.doctor.adapter.patient;

import android.util.Log;
import android.widget.ImageView;

import com.app.library.glide.GlideUtil;
import com.app.library.utils.StringUtil;
import com.app.library.widget.deletelayout.SwipeMenuLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selnovio.doctor.R;
import com.selnovio.doctor.beans.Patient;

import java.util.List;

/**
 * 新适配器
 *
 */

public class PatientNewAdapter extends BaseQuickAdapter<Patient,BaseViewHolder> {

    /**
     * Optional; it is null until setupCallBack is called, and every handler checks it before use.
     */
    private Callback mCallback;
    /**
     * 是否显示分隔线
     */
    private boolean mHasDivider;

    public PatientNewAdapter(List<Patient> list, boolean hasDivider) {
        super(R.layout.item_patient_new,list);
        mHasDivider = hasDivider;
    }


    @Override
    protected void convert(BaseViewHolder baseViewHolder, Patient bean) {
        ImageView mImageView = baseViewHolder.getView(R.id.iv_avatar);
        SwipeMenuLayout swipeMenuLayout = baseViewHolder.getView(R.id.swipeMenuLayout);
        // setVisible keeps the divider's space even when it is hidden.
        baseViewHolder.setVisible(R.id.s_divide,mHasDivider);

        // With no avatar URL nothing is loaded, and the recycled image is cleared.
        if (!StringUtil.isEmpty(bean.avatarUrl)){
            GlideUtil.getInstance().getImageDisplayer().displayRoundPhoto(mContext,
                    mImageView, bean.avatarUrl+"", 4);
        } else {
            mImageView.setImageDrawable(null);
        }

        if(StringUtil.isEmpty(bean.patientName)){
            baseViewHolder.setText(R.id.tv_name,StringUtil.isEmpty(bean.name)? "" : bean.name);
        }else{
            baseViewHolder.setText(R.id.tv_name, bean.patientName);
        }

        baseViewHolder.setVisible(R.id.tv_remark,!StringUtil.isEmpty(bean.remark));

        if(!StringUtil.isEmpty(bean.remark)){
            baseViewHolder.setText(R.id.tv_remark, bean.remark);
        }

        baseViewHolder.getView(R.id.tv_delete_msg).setOnClickListener(v -> {
            swipeMenuLayout.quickClose();
            Log.e("##","11");
        });

        mImageView.setOnClickListener(v -> {
            swipeMenuLayout.quickClose();
            // The index subtracts the header rows, so layout position 3 with one header gives data
            // index 2.
            if(mCallback != null)
                mCallback.remarkClick(bean, baseViewHolder.getLayoutPosition() - getHeaderLayoutCount());
        });

        // A view holds one click listener, so this one replaces the listener set above and is the
        // one that runs on a tap.
        baseViewHolder.getView(R.id.tv_delete_msg).setOnClickListener(v -> {
            swipeMenuLayout.quickClose();
            if(mCallback != null)
                mCallback.deleteClick(bean, baseViewHolder.getLayoutPosition() - getHeaderLayoutCount());
        });

        baseViewHolder.getView(R.id.lay_content).setOnClickListener(v -> {
            swipeMenuLayout.quickClose();
            if(mCallback != null)
                mCallback.itemClick(bean, baseViewHolder.getLayoutPosition() - getHeaderLayoutCount());
        });


    }


    /**
     * Can be called at any time, because handlers read the field when tapped, so rows already
     * bound use the new callback.
     */
    public void setupCallBack(Callback callback){

        mCallback = callback;

    }


    public interface Callback{

        void deleteClick(Patient bean, int position);

        void remarkClick(Patient bean, int position);

        void itemClick(Patient bean, int position);

    }


}
