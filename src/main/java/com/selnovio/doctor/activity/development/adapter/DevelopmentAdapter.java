/*
 * Binds task items to list rows and styles each row's status label by status: hidden for INVALID,
 * blue for UNTREATED, grey for every other status. Row taps go to the single CallBack set through
 * setCallBack, and are ignored until one is set. Status maps the numeric codes received from the
 * server to the labels shown.
 */
package com.selnovio.doctor.activity.development.adapter;

import android.view.View;

import com.app.base.utils.RippleDrawableUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selnovio.doctor.R;

import java.util.List;

public class DevelopmentAdapter extends BaseQuickAdapter<DevelopmentAdapter.Data, BaseViewHolder> {

    private CallBack mCallBack;

    public DevelopmentAdapter(List<Data> data) {
        super(R.layout.item_rcv_development, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, Data item) {
        //疾病信息
        helper.setText(R.id.tv_disease_info, item.diseaseInfo);
        //用户信息
        helper.setText(R.id.tv_user_info, item.userInfo);
        //开方状态
        helper.setText(R.id.tv_prescribing, item.status.getStr());

        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallBack == null) return;
                // The item is looked up by the holder's position at click time, so rows shifted by
                // later insertions still report the right item.
                mCallBack.onItemClick(getData().get(helper.getAdapterPosition()), helper.getAdapterPosition());
            }
        });

        //设置开方状态
        helper.setVisible(R.id.tv_prescribing, true);
        if (Status.INVALID == item.status) {
            helper.setVisible(R.id.tv_prescribing, false);
        } else if (Status.UNTREATED == item.status) {
            helper.setTextColor(R.id.tv_prescribing, mContext.getResources().getColor(R.color.base_3E92F4));
            helper.setBackgroundRes(R.id.tv_prescribing, R.drawable.shape_rectangle_blue_normal);
        } else {
            helper.setTextColor(R.id.tv_prescribing, mContext.getResources().getColor(R.color.base_666666));
            helper.setBackgroundRes(R.id.tv_prescribing, R.drawable.shape_rectangle_blue_pressed);
        }
        RippleDrawableUtils.setDefaultBackgroundCompat(helper.itemView);
    }

    /**
     * Each constant pairs a server status code with the label shown on the row.
     */
    public enum Status {
        INVALID(0, "未定义"),
        UNTREATED(1, "去开方"),
        PRESCRIBED(2, "已开方"),
        REFUSED(3, "已拒绝"),
        TIMEOUT(4, "已超时");

        int code;
        String str;

        Status(Integer code, String str) {
            this.code = code;
            this.str = str;
        }

        public int getCode() {
            return this.code;
        }

        public String getStr() {
            return this.str;
        }

        /**
         * Returns INVALID's label for any code with no matching constant.
         */
        public static String getStatusStr(Integer code) {
            for (Status status : Status.values()) {
                if (code == status.getCode()) {
                    return status.getStr();
                }
            }
            return INVALID.getStr();
        }

        /**
         * Codes with no matching constant, such as 7, fall back to INVALID, which the task list
         * treats as not clickable.
         */
        public static Status getStatusEnum(Integer code) {
            for (Status status : Status.values()) {
                if (code == status.getCode()) {
                    return status;
                }
            }
            return INVALID;
        }
    }

    public static class Data {
        public Data(String taskId,Status status, String diseaseInfo, String userInfo, boolean isDef) {
            this.taskId=taskId;
            this.status = status;
            this.diseaseInfo = diseaseInfo;
            this.userInfo = userInfo;
            this.isDef = isDef;
        }
        public String taskId;
        public Status status;
        public String diseaseInfo;
        public String userInfo;
        public boolean isDef;
    }

    public interface CallBack {
        void onItemClick(Data item, int pos);
    }

    public void setCallBack(CallBack callBack) {
        mCallBack = callBack;
    }
}
