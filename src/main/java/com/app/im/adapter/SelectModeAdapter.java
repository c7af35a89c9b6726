/*
 * Lists ways to obtain drugs (express mail, doctor collection, vending machine, pharmacy pickup)
 * as RecyclerView rows, each with an icon, a label, an optional divider and a count badge. Each
 * row is an ItemBean whose type is one of the four int constants. The holder maps that type to a
 * default label, a DrugManager count category and a ChatMsgActivity navigation method. Items come
 * only from setItemBeans. Tapping a row opens the matching screen and then asks the activity to
 * hide the selection.
 */
package com.app.im.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.im.R;
import com.app.im.manager.DrugManager;
import com.app.im.view.ChatMsgActivity;
import com.app.library.utils.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SelectModeAdapter extends RecyclerView.Adapter<SelectModeAdapter.SelectModeHolder> {

    /**
     * Type codes for ItemBean.type; bind passes the same number as the DrugManager category, so
     * Online queries category 0 and HospitalOut category 3.
     */
    public static final int Online = 0;
    public static final int DocAgent = 1;
    public static final int Machine = 2;
    public static final int HospitalOut = 3;
    /**
     * Starts empty so getItemCount returns 0 before setItemBeans is called.
     */
    private List<SelectModeAdapter.ItemBean> mItemBeans = new ArrayList<>();

    /**
     * Keeps the given list itself and makes no notify call, so refreshing the view is left to the
     * caller; passing null makes getItemCount throw NullPointerException.
     */
    public void setItemBeans(List<ItemBean> itemBeans) {
        mItemBeans = itemBeans;
    }

    @Override
    public SelectModeAdapter.SelectModeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_mode_rv_view, parent, false);
        return new SelectModeAdapter.SelectModeHolder(itemView);
    }

    @Override
    public void onBindViewHolder(SelectModeAdapter.SelectModeHolder holder, int position) {
        holder.bind(mItemBeans.get(position));
    }

    @Override
    public int getItemCount() {
        return mItemBeans.size();
    }

    public static class SelectModeHolder extends RecyclerView.ViewHolder {

        public SelectModeHolder(View itemView) {
            super(itemView);
        }

        public void bind(ItemBean itemBean) {
            itemView.findViewById(R.id.iv_mode_icon).setBackgroundResource(itemBean.drawableRes);
            TextView nameTv = itemView.findViewById(R.id.tv_mode_name);
            // The right divider shows only for items flagged with setShowRightLine(true), and
            // stays hidden by default.
            itemView.findViewById(R.id.view_right_line).setVisibility(itemBean.isShowRightLine ? View.VISIBLE : View.GONE);
            // Stays 0 for a type outside the four constants, which hides the badge and leaves the
            // name text as it was.
            int count = 0;
            // Each branch prefers a non-empty typeName and falls back to a fixed label, then asks
            // DrugManager for the count of the same category; e.g. a Machine item with an empty
            // typeName shows the vending-machine default and queries getCount(toUserId, 2).
            if (itemBean.type == DocAgent) {
                if (StringUtil.isEmpty(itemBean.typeName)) {
                    nameTv.setText("医生代收");
                } else {
                    nameTv.setText(itemBean.typeName);
                }
                count = DrugManager.getInstance().getCount(itemBean.toUserId, 1);
            } else if (itemBean.type == Machine) {

                if (StringUtil.isEmpty(itemBean.typeName)) {
                    nameTv.setText("售货机自取");
                } else {
                    nameTv.setText(itemBean.typeName);
                }
                count = DrugManager.getInstance().getCount(itemBean.toUserId, 2);

            } else if (itemBean.type == HospitalOut) {

                if (StringUtil.isEmpty(itemBean.typeName)) {
                    nameTv.setText("药房自取");
                } else {
                    nameTv.setText(itemBean.typeName);
                }
                count = DrugManager.getInstance().getCount(itemBean.toUserId, 3);

            } else if (itemBean.type == Online) {

                if (StringUtil.isEmpty(itemBean.typeName)) {
                    nameTv.setText("快递邮寄");
                } else {
                    nameTv.setText(itemBean.typeName);
                }
                count = DrugManager.getInstance().getCount(itemBean.toUserId, 0);
            }

            // Only a positive count shows the badge, as decimal text (3 shows "3"); zero or a
            // negative value hides it, so a recycled row does not keep an old badge.
            if (count > 0) {
                itemView.findViewById(R.id.tv_count).setVisibility(View.VISIBLE);
                ((TextView) itemView.findViewById(R.id.tv_count)).setText(count + "");
            } else {
                itemView.findViewById(R.id.tv_count).setVisibility(View.GONE);
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cast requires the row's context to be a ChatMsgActivity; any other
                    // context throws ClassCastException on tap.
                    ChatMsgActivity activity = (ChatMsgActivity) v.getContext();
                    if (itemBean.type == SelectModeAdapter.DocAgent) {
                        activity.goToDoctorDrugAgentListActivity(v);
                    } else if (itemBean.type == SelectModeAdapter.Machine) {
                        activity.goToMacDrug(v);
                    } else if (itemBean.type == HospitalOut) {
                        activity.goToSelectHospitalOut(v);
                    } else if (itemBean.type == Online) {
                        activity.goToCourierActivity(v);
                    }
                    // Runs after every branch, even for an unknown type that opened nothing.
                    activity.hideSelectMode();
                }
            });
        }
    }

    /**
     * Implements Serializable; toUserId and the divider flag are not constructor arguments and
     * default to null and false.
     */
    public static class ItemBean implements Serializable {
        public ItemBean(int type, String typeName, int drawableRes) {
            this.drawableRes = drawableRes;
            this.type = type;
            this.typeName = typeName;
        }

        /**
         * Passed to DrugManager.getCount in bind; the constructor leaves it null, so it is set
         * through setToUserId.
         */
        private String toUserId;

        public String getToUserId() {
            return toUserId;
        }

        public void setToUserId(String toUserId) {
            this.toUserId = toUserId;
        }

        private boolean isShowRightLine;

        public void setShowRightLine(boolean showRightLine) {
            isShowRightLine = showRightLine;
        }

        private int type;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getTypeName() {
            return typeName;
        }

        public void setTypeName(String typeName) {
            this.typeName = typeName;
        }

        private String typeName;

        public int getDrawableRes() {
            return drawableRes;
        }

        public void setDrawableRes(int drawableRes) {
            this.drawableRes = drawableRes;
        }

        private int drawableRes;

        public boolean isShowRightLine() {
            return isShowRightLine;
        }

    }
}
