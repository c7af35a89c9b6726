/*
 * Binds product search rows into one layout and turns taps into one of three actions: opening the
 * product page, adding to the cabinet through the presenter, or opening the prescription editor.
 * The tapped row is kept in mPosition so that responseAddDrug and ChangeDrugStatus, called later
 * from CommSearchFragment, know which item to report or update. The search type given at
 * construction chooses the shop badge, the stock rules and which product page variant opens.
 * Whether a row has a target user in mToUserId picks between the cabinet and prescription buttons.
 */
package com.selnovio.doctor.activity.query.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.app.base.BaseActivity;
import com.app.im.db.model.drug.Drug;
import com.app.im.notify.ChatNotifyEmitter;
import com.app.library.glide.GlideUtil;
import com.app.library.utils.StringUtil;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selnovio.doctor.R;
import com.selnovio.doctor.activity.GoodsInfoActivity;
import com.selnovio.doctor.activity.event.JoinDrugEvent;
import com.selnovio.doctor.activity.query.CommSearchActivity;
import com.selnovio.doctor.activity.query.enums.SearchTypeEnum;
import com.selnovio.doctor.activity.query.model.SearchParams;
import com.selnovio.doctor.activity.query.presenter.SearchPresenter;
import com.selnovio.doctor.manager.CabinetManager;
import com.selnovio.doctor.manager.CertificateManager;

import java.util.List;

public class MultipleSearchAdapter extends BaseMultiItemQuickAdapter<MultipleSearchItem, BaseViewHolder> {

    private BaseActivity mActivity;
    /**
     * It starts at -1 and is overwritten on every click. ChangeDrugStatus sets it to -1 after use.
     */
    private int mPosition = -1;
    private SearchPresenter mSearchPresenter;

    /**
     * Fixed at construction; convert and openGoodsDetails branch on it.
     */
    private SearchTypeEnum mDrugType;


    public MultipleSearchAdapter(BaseActivity activity, SearchTypeEnum drugType, SearchPresenter presenter, List<MultipleSearchItem> data) {
        super(data);
        this.mActivity = activity;
        this.mDrugType = drugType;
        this.mSearchPresenter = presenter;
        // Only SIMPLE is mapped to a layout, and convert fills fields only for this type.
        addItemType(MultipleSearchItem.SIMPLE, R.layout.item_comm_query);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultipleSearchItem item) {


        switch (helper.getItemViewType()) {
            case MultipleSearchItem.SIMPLE:
                // Views are recycled, so each field is set on every bind; the points text is
                // blanked when isShowDot is false rather than left over from an earlier row.
                GlideUtil.getInstance().getImageDisplayer().displaySmallPhoto(mContext, helper.getView(R.id.iv_url), item.mSearchBean.goodUrl);
                helper.setText(R.id.tv_goods_name, item.mSearchBean.goodsName);
                helper.setText(R.id.tv_price, item.mSearchBean.goodsPrice);
                helper.setText(R.id.tv_shop_name, item.mSearchBean.shopName);
                // setGone shows the group when its flag is true and sets it GONE otherwise, here
                // driven by CertificateManager.
                helper.setGone(R.id.group_judge, CertificateManager.getInstance().isShowPoints());
                helper.setText(R.id.tv_dot, item.mSearchBean.isShowDot ? item.mSearchBean.dot : "");

                // Each type has its own pair of badge icons for own-shop and other products;
                // MY_COLLECTION shows a badge only for own-shop products and hides the view
                // otherwise.
                switch (mDrugType) {
                    case COURIER_MAIL:
                        if (item.mSearchBean.isOwn) {
                            helper.setImageResource(R.id.tv_shop_type, R.drawable.icon_zykd);
                        } else {
                            helper.setImageResource(R.id.tv_shop_type, R.drawable.icon_kd);
                        }
                        break;
                    case MACHINE_INVITE:
                        if (item.mSearchBean.isOwn) {
                            helper.setImageResource(R.id.tv_shop_type, R.drawable.icon_zyshj);
                        } else {
                            helper.setImageResource(R.id.tv_shop_type, R.drawable.icon_shj);
                        }
                        break;
                    case PHARMACY_INVITE:
                        if (item.mSearchBean.isOwn) {
                            helper.setImageResource(R.id.tv_shop_type, R.drawable.icon_zyyw);
                        } else {
                            helper.setImageResource(R.id.tv_shop_type, R.drawable.icon_yw);
                        }
                        break;
                    case MY_COLLECTION:
                        if (item.mSearchBean.isOwn) {
                            helper.setImageResource(R.id.tv_shop_type, R.drawable.icon_zhiying);
                            helper.setGone(R.id.tv_shop_type, true);
                        } else {
                            helper.setGone(R.id.tv_shop_type, false);
                        }
                        break;
                }

                // An added product shows only the already-added label. Otherwise a gone cabinet
                // button is shown again for rows without a target user, and a gone prescription
                // button for rows with one; neither branch hides the other button.
                if (item.mSearchBean.isAdd) {
                    helper.setGone(R.id.tv_join_prescription, false);
                    helper.setGone(R.id.tv_join_cabinet, false);
                    helper.setGone(R.id.tv_nearly_join, true);
                } else {
                    if (item.mToUserId == null && helper.getView(R.id.tv_join_cabinet).getVisibility() == View.GONE) {
                        helper.setGone(R.id.tv_join_cabinet, true);
                    }
                    if (item.mToUserId != null && helper.getView(R.id.tv_join_prescription).getVisibility() == View.GONE) {
                        helper.setGone(R.id.tv_join_prescription, true);
                    }
                    helper.setGone(R.id.tv_nearly_join, false);
                }

                // For MACHINE_INVITE only stock matters: 0 shows the sold-out label, and any other
                // stock shows the remaining count when mIsShowGoodsStock is set. goodsStock must
                // hold an integer string, since parseInt throws NumberFormatException on anything
                // else, null included.
                if (mDrugType == SearchTypeEnum.MACHINE_INVITE) {
                    if (Integer.parseInt(item.mSearchBean.goodsStock) == 0) {
                        helper.setVisible(R.id.tv_inventory, true);
                        helper.setText(R.id.tv_inventory, "已售完");
                    } else if (item.mSearchBean.mIsShowGoodsStock) {
                        helper.setVisible(R.id.tv_inventory, true);
                        helper.setText(R.id.tv_inventory, "仅剩" + item.mSearchBean.goodsStock + "件");
                    } else {
                        helper.setVisible(R.id.tv_inventory, false);
                    }
                } else {
                    // Other types check state first: any value but 1 marks the product as
                    // withdrawn and hides all three action buttons, overriding the isAdd branch
                    // above; state 1 falls through to the same stock rules.
                    if (item.mSearchBean.state != 1) {
                        helper.setVisible(R.id.tv_inventory, true);
                        helper.setText(R.id.tv_inventory, "已下架");
                        // 隐藏
                        helper.setGone(R.id.tv_nearly_join, false);
                        helper.setGone(R.id.tv_join_cabinet, false);
                        helper.setGone(R.id.tv_join_prescription, false);

                    } else {
                        if (Integer.parseInt(item.mSearchBean.goodsStock) == 0) {
                            helper.setVisible(R.id.tv_inventory, true);
                            helper.setText(R.id.tv_inventory, "已售完");
                        } else if (item.mSearchBean.mIsShowGoodsStock) {
                            helper.setVisible(R.id.tv_inventory, true);
                            helper.setText(R.id.tv_inventory, "仅剩" + item.mSearchBean.goodsStock + "件");
                        } else {
                            helper.setVisible(R.id.tv_inventory, false);
                        }
                    }

                }
                break;
        }

        // Listeners are set again on each bind so they capture this row's item.
        setClickListener(helper, item);
    }

    private void setClickListener(BaseViewHolder helper, MultipleSearchItem item) {
        helper.getView(R.id.ConstraintLayout).setOnClickListener(view -> {
            // getAdapterPosition is read at click time, not bind time, so it follows later inserts
            // and removals; it is -1 when the row is no longer in the adapter.
            openGoodsDetails(helper.getAdapterPosition(), item);
        });
        helper.getView(R.id.tv_join_cabinet).setOnClickListener(view -> {
            requestAddDrug(helper.getAdapterPosition(), item);
        });
        helper.getView(R.id.tv_join_prescription).setOnClickListener(view -> {
            requestAddPrescription(helper.getAdapterPosition(), item);
        });
    }

    /**
     * Remembers the row, builds a Drug for the target user and opens the editor; nothing opens
     * when StringUtil.isEmpty reports the drug empty.
     */
    private void requestAddPrescription(int position, MultipleSearchItem item) {
        this.mPosition = position;
        // 添加到处方单
        Drug drug = CabinetManager.getInstance().createDrugModel(mActivity, item.mToUserId, item.mSearchBean);
        if (!StringUtil.isEmpty(drug)) {
            CabinetManager.getInstance().openDrugEdtActivity(mActivity, drug, item.mSearchBean.isCollection);
        }
    }

    /**
     * Shows both the request message and the activity's progress view before sending, and
     * responseAddDrug closes both; the cast requires the host activity to be a CommSearchActivity.
     */
    private void requestAddDrug(int position, MultipleSearchItem item) {
        mPosition = position;
        mActivity.showRequestMessage();
        ((CommSearchActivity) mActivity).showProgress();
        mSearchPresenter.requestAddDrug(item.mSearchBean.goodsId, mDrugType);
    }

    /**
     * On success refreshCabinet is sent with 1, 2 and 3, then a JoinDrugEvent is posted for the
     * remembered row; CommSearchFragment subscribes to it and calls ChangeDrugStatus(true).
     * getItem gives null for a position outside the list, such as -1, and then no event is posted.
     */
    public void responseAddDrug(boolean success, String str) {
        mActivity.closeRequestMessage();
        ((CommSearchActivity) mActivity).closeProgress();
        if (success) {
            ChatNotifyEmitter.refreshCabinet(1);
            ChatNotifyEmitter.refreshCabinet(2);
            ChatNotifyEmitter.refreshCabinet(3);

            MultipleSearchItem item = getItem(mPosition);
            if (item != null) {
                JoinDrugEvent.post(item.mSearchBean.goodsId, SearchParams.mDrugType);
            }

        } else {
            mActivity.showMessage(str);
        }
    }

    /**
     * The remembered position is consumed once, and later events are ignored until the next click.
     * A position that is no longer in the list is discarded without changing any row.
     */
    public void ChangeDrugStatus(boolean isAdd) {
        // Changes the bean in place and redraws only that row, where convert shows or hides the
        // buttons from isAdd.
        if (mPosition >= 0 && mPosition < getData().size()) {
            getData().get(mPosition).mSearchBean.isAdd = isAdd;
            notifyItemChanged(mPosition);
        }
        mPosition = -1;
    }

    /**
     * Also stores the position, so a later DrugEvent or DrugDelEvent handled by the fragment
     * updates this row.
     */
    private void openGoodsDetails(int position, MultipleSearchItem multipleItem) {
        this.mPosition = position;
        Drug drug;
        boolean isMachineInvite;
        isMachineInvite = mDrugType == SearchTypeEnum.MACHINE_INVITE;


        // Rows with a null or empty target user open the page by goods id; rows with one get a
        // Drug built for that user first. MACHINE_INVITE uses the variants that also carry shop
        // name and business id.
        if (TextUtils.isEmpty(multipleItem.mToUserId)) {
            if (isMachineInvite) {
                GoodsInfoActivity.open(mActivity, multipleItem.mSearchBean.goodsId, multipleItem.mSearchBean.shopName,
                        multipleItem.mSearchBean.businessId, multipleItem.mSearchBean.isAdd, false, 3);
            } else {
                GoodsInfoActivity.open(mActivity, multipleItem.mSearchBean.goodsId, multipleItem.mSearchBean.isAdd,
                        !multipleItem.mSearchBean.isShowDot, SearchParams.mDrugType);
            }
        } else {
            drug = CabinetManager.getInstance().createDrugModel(mActivity, multipleItem.mToUserId, multipleItem.mSearchBean);
            if (isMachineInvite) {
                GoodsInfoActivity.open(mActivity, drug, multipleItem.mSearchBean.shopName,
                        multipleItem.mSearchBean.businessId, multipleItem.mSearchBean.goodsId, isMachineInvite,
                        multipleItem.mSearchBean.isAdd, !multipleItem.mSearchBean.isShowDot, multipleItem.mSearchBean.isCollection);
            } else {
                GoodsInfoActivity.open(mActivity, drug, multipleItem.mSearchBean.goodsId, isMachineInvite,
                        multipleItem.mSearchBean.isAdd, !multipleItem.mSearchBean.isShowDot, multipleItem.mSearchBean.isCollection);
            }
        }

    }

}
