/*
 * Binds completed prescriptions to list rows showing diagnosis, patient line and a labelled
 * prescription time, and passes row taps to the single CallBack set through setCallBack. Taps are
 * ignored until a callback is set.
 */
package com.selnovio.doctor.activity.development.adapter;

import android.view.View;

import com.app.base.utils.RippleDrawableUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selnovio.doctor.R;

import java.util.List;

public class MyDevelopmentAdapter extends BaseQuickAdapter<MyDevelopmentAdapter.Data, BaseViewHolder> {

    private CallBack                       mCallBack;

    public MyDevelopmentAdapter(List<MyDevelopmentAdapter.Data> data) {
        super(R.layout.item_rcv_my_development, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, MyDevelopmentAdapter.Data item) {
        //疾病信息
        helper.setText(R.id.tv_disease_info, item.diseaseInfo);
        //用户信息
        helper.setText(R.id.tv_user_info, item.userInfo);
        // createTime is shown as given after the label; a null value prints as the text null.
        helper.setText(R.id.tv_create_time, "开方时间：" + item.createTime);

        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallBack == null) return;
                // The item is fetched by the holder's position at the moment of the tap, not the
                // one that was bound.
                mCallBack.onItemClick(getData().get(helper.getAdapterPosition()), helper.getAdapterPosition());
            }
        });
        RippleDrawableUtils.setDefaultBackgroundCompat(helper.itemView);
    }

    public static class Data {
        public Data(String taskId, String diseaseInfo, String userInfo, String createTime) {
            this.taskId = taskId;
            this.diseaseInfo = diseaseInfo;
            this.userInfo = userInfo;
            this.createTime = createTime;
        }
        public String taskId;
        public String diseaseInfo;
        public String userInfo;
        public String createTime;
    }

    public interface CallBack {
        void onItemClick(Data item, int pos);
    }

    public void setCallBack(CallBack callBack) {
        mCallBack = callBack;
    }
}
