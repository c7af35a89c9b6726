/*
 * An expandable, sticky header row for one order in a flexible adapter list, whose children are
 * ServiceRecordOtherSubItem rows. The item holds the order bean, the owning fragment, its own
 * expanded flag and its sub-item list; the adapter reads isExpanded and getSubItems to decide what
 * to show beneath it, and the add and remove methods build that list. bindViewHolder shows the pay
 * time, rotates the arrow by the expanded flag, reflects the fragment's edit mode and selection,
 * and maps the order status to a label. The view holder keeps the fragment so that clicks expand
 * the header only while edit mode is off.
 */
package com.selnovio.doctor.adapter.item.service;

import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.View;

import com.app.base.utils.RippleDrawableUtils;
import com.app.base.widget.eu.davidea.flexibleadapter.FlexibleAdapter;
import com.app.base.widget.eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import com.app.base.widget.eu.davidea.flexibleadapter.items.IExpandable;
import com.app.base.widget.eu.davidea.flexibleadapter.items.IHeader;
import com.app.base.widget.eu.davidea.viewholders.ExpandableViewHolder;
import com.app.library.glide.GlideUtilPlus;
import com.selnovio.doctor.R;
import com.selnovio.doctor.beans.ServiceOrderOtherListBean;
import com.selnovio.doctor.fragment.ServiceRecordOtherFragment;

import java.util.ArrayList;
import java.util.List;

public class ServiceRecordOtherHeaderItem
        extends AbstractFlexibleItem<ServiceRecordOtherHeaderItem.ExpandableHeaderViewHolder>
        implements IExpandable<ServiceRecordOtherHeaderItem.ExpandableHeaderViewHolder, ServiceRecordOtherSubItem>,
        IHeader<ServiceRecordOtherHeaderItem.ExpandableHeaderViewHolder> {

    /**
     * Order shown by this header; it must be set before binding or calling equals, since both use
     * it without a null check.
     */
    private ServiceOrderOtherListBean.ResultBean.OrderListBean mItemsBean;
    /**
     * Boolean flag to know the expanded state of this item.
     */
    private boolean mExpanded = false;
    /**
     * The subItems list managed by this expandable item.
     */
    private List<ServiceRecordOtherSubItem> mSubItems;

    /**
     * Owning fragment, read for the edit flag and selection at bind time and passed to the view
     * holder for click handling.
     */
    private ServiceRecordOtherFragment mFragment;

    /**
     * Each header starts draggable, visible, collapsed and not selectable.
     */
    public ServiceRecordOtherHeaderItem() {
        setDraggable(true);
        setHidden(false);
        setExpanded(false);
        setSelectable(false);
    }

    public ServiceOrderOtherListBean.ResultBean.OrderListBean getItemsBean() {
        return mItemsBean;
    }

    public ServiceRecordOtherHeaderItem wihtServiceRecordBean(final ServiceOrderOtherListBean.ResultBean.OrderListBean itemsBean) {
        this.mItemsBean = itemsBean;
        return this;
    }

    public ServiceRecordOtherHeaderItem withFragment(final ServiceRecordOtherFragment fragment) {
        this.mFragment = fragment;
        return this;
    }

    @Override
    public boolean equals(Object inObject) {
        // Two headers are equal when their order beans are equal, so equality lookups match
        // headers by order rather than by instance.
        if (inObject instanceof ServiceRecordOtherHeaderItem) {
            ServiceRecordOtherHeaderItem inItem = (ServiceRecordOtherHeaderItem) inObject;
            return inItem.mItemsBean.equals(mItemsBean);
        }
        return false;
    }

    @Override
    public boolean isExpanded() {
        return mExpanded;
    }

    @Override
    public void setExpanded(boolean expanded) {
        mExpanded = expanded;
    }

    @Override
    public List<ServiceRecordOtherSubItem> getSubItems() {
        return mSubItems;
    }

    /**
     * True only when the list exists and has at least one child; a null list and an empty list
     * both give false.
     */
    public final boolean hasSubItems() {
        return mSubItems != null && mSubItems.size() > 0;
    }

    @Override
    public int getExpansionLevel() {
        // Level 0 marks this header as a top-level expandable with no expandable parent.
        return 0;
    }

    public boolean removeSubItem(String subItem) {
        return subItem != null && mSubItems.remove(subItem);
    }

    /**
     * A negative or out-of-range position, or a list that was never created, returns false and
     * changes nothing.
     */
    public boolean removeSubItem(int position) {
        if (mSubItems != null && position >= 0 && position < mSubItems.size()) {
            mSubItems.remove(position);
            return true;
        }
        return false;
    }

    /**
     * The list is created on the first add, so getSubItems returns null for a header that never
     * had a child added.
     */
    public void addSubItem(ServiceRecordOtherSubItem subItem) {
        if (mSubItems == null)
            mSubItems = new ArrayList<>();
        mSubItems.add(subItem);
    }

    /**
     * Inserts only when the position lies inside the current list; any other position, or a
     * missing list, appends instead. For example, with 2 children, position 1 inserts before the
     * second child, while 2 or -1 appends at the end.
     */
    public void addSubItem(int position, ServiceRecordOtherSubItem subItem) {
        if (mSubItems != null && position >= 0 && position < mSubItems.size()) {
            mSubItems.add(position, subItem);
        } else
            addSubItem(subItem);
    }

    @Override
    public ExpandableHeaderViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new ExpandableHeaderViewHolder(view, adapter, mFragment);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ExpandableHeaderViewHolder holder, int position, List payloads) {

        String payTime = TextUtils.isEmpty(mItemsBean.getPayTime()) ? "" : mItemsBean.getPayTime();
        holder.mTvOrderTime.setText(payTime);

        // Rotation is set on every bind, to 90 degrees when expanded and 0 when collapsed, so a
        // recycled holder never keeps another header's arrow.
        if (this.isExpanded()) {
            holder.mIvArrow.setRotation(90);
        } else {
            holder.mIvArrow.setRotation(0);
        }

        // Same edit-mode checkbox handling as the inquiry rows: shown only in edit mode, with its
        // icon chosen by whether the fragment holds this order.
        if (mFragment.getbEdit()) {
            holder.mIvSelect.setVisibility(View.VISIBLE);
            if (mFragment.contains(mItemsBean)) {
                GlideUtilPlus.display(holder.mIvSelect, R.drawable.icon_duoxuan_s);
            } else {
                GlideUtilPlus.display(holder.mIvSelect, R.drawable.icon_duoxuan_n);
            }
        } else {
            holder.mIvSelect.setVisibility(View.GONE);
        }


        // Order statuses 1, 4 and 5 each get their own label; every other value, including unknown
        // ones, falls to the default label.
        switch (mItemsBean.getOrderStatus()) {
            case 1:
                holder.mTvOrderStatus.setText("待付款");
                break;
            case 4:
                holder.mTvOrderStatus.setText("交易成功");
                break;
            case 5:
                holder.mTvOrderStatus.setText("交易取消");
                break;
            default:
                holder.mTvOrderStatus.setText("已支付");
                break;
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // The sub-item list is appended as is, so a header with no children prints null there.
        sb.append("ExpandableHeaderItem[").append(super.toString()).append("//SubItems").append(mSubItems).append("]");
        return sb.toString();
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_service_record_other_rv_view;
    }

    @Override
    public int getSpanSize(int spanCount, int position) {
        // Returning the full span count makes the header fill a whole row when the list uses a
        // grid layout.
        return spanCount;
    }

    /**
     * Provide a reference to the views for each data item
     * Complex data labels may need more than one view per item, and
     * you provide access to all the views for a data item in a view holder
     */

    static class ExpandableHeaderViewHolder extends ExpandableViewHolder {

        private ServiceRecordOtherFragment mFragment;
        private AppCompatTextView mTvOrderStatus;
        private AppCompatTextView mTvOrderTime;
        private AppCompatImageView mIvArrow;
        private AppCompatImageView mIvSelect;

        /**
         * The fragment is kept so click handling can read its edit flag; the row also gets the
         * default ripple background.
         */
        ExpandableHeaderViewHolder(View view, FlexibleAdapter adapter, final ServiceRecordOtherFragment fragment) {
            super(view, adapter, true);//True for sticky
            this.mFragment = fragment;
            RippleDrawableUtils.setDefaultBackgroundCompat(view);
            mTvOrderStatus = (AppCompatTextView) view.findViewById(R.id.tv_order_status);
            mTvOrderTime = (AppCompatTextView) view.findViewById(R.id.tv_order_time);
            mIvArrow = (AppCompatImageView) view.findViewById(R.id.iv_arrow);
            mIvSelect = (AppCompatImageView) view.findViewById(R.id.iv_select);
        }

        /**
         * The flag is read on each click, so switching edit mode takes effect without re-binding
         * the header.
         */
        @Override
        protected boolean isViewExpandableOnClick() {
            //No expansion by click while in edit mode
            return !mFragment.getbEdit();
        }

        /**
         * This override and the next two only delegate to the base class.
         */
        @Override
        protected void toggleExpansion() {
            super.toggleExpansion();
        }

        @Override
        protected void expandView(int position) {
            super.expandView(position);
        }

        @Override
        protected void collapseView(int position) {
            super.collapseView(position);
        }

        /**
         * Returning true makes the adapter re-bind this header when it expands or collapses, which
         * is what updates the arrow rotation set in bindViewHolder.
         */
        @Override
        protected boolean shouldNotifyParentOnClick() {
            return true;
        }

        @Override
        protected boolean isViewCollapsibleOnLongClick() {
            //Always collapse on long click
            return true;
        }
    }
}
