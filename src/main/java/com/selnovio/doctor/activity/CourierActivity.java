/*
 * Shows a two-tab drug picker (common drugs and department drugs) for one patient and order type,
 * with a bottom bar that totals what has been added. openActivity packs the patient id, order type
 * and three flags into the intent extras. beforeInitUI reads them back before initUI builds the
 * tabs, the title-bar buttons and the Next button. Totals and drug lists come from
 * PrescriptionManager, keyed by patient id and order type, so the fragments and this screen read
 * the same selection. EventBus events refresh the bar when drugs change and close the screen when
 * a later step finishes.
 */
package com.selnovio.doctor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.base.BaseActivity;
import com.app.im.db.model.drug.Drug;
import com.app.im.manager.PrescriptionManager;
import com.app.im.notify.type.IEvent;
import com.app.library.adapter.viewpager.ViewPagerAdapter;
import com.selnovio.doctor.R;
import com.selnovio.doctor.activity.recipe.SelectRecipeActivity;
import com.selnovio.doctor.activity.recipe.SendToRecipeActivity;
import com.selnovio.doctor.activity.recipe.SubmitRecipeActivity;
import com.selnovio.doctor.activity.seek.DrugTypeSearchActivity;
import com.selnovio.doctor.fragment.courier.CourierTypeFragment;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 快递邮寄
 */

public class CourierActivity extends BaseActivity {


    /**
     * Extra key shared by openActivity and beforeInitUI for the isNextFinish flag.
     */
    private static final String IS_NEXT_FINISH = "IS_NEXT_FINISH";
    ViewPager mViewPager;
    TabLayout mTabLayout;
    RelativeLayout mLaySearch;
    View mVDriver;
    ViewPagerAdapter mPagerAdapter;
    TextView tvTotalNum;
    TextView tvTotalPrice;

    /**
     * Patient id and order type select which stored prescription the totals, drug list and child
     * screens work on; both are set only in beforeInitUI.
     */
    String mToUserId;
    int mOrderType;
    /**
     * When false, the bottom total bar is hidden and refreshBottomViewData returns at once.
     */
    boolean mIsShowBottomView;
    /**
     * True makes Next call finish() instead of opening SendToRecipeActivity or
     * SubmitRecipeActivity. For order type 0 it also replaces the search bar and common-recipe
     * button with a search icon.
     */
    boolean isNextFinish = false;
    boolean mIsFromPageIM;

    /**
     * Shortest form: the bottom bar is shown, Next opens the next step, and the screen is not
     * marked as opened from IM.
     */
    public static void openActivity(Context context, String toUserId, int orderType) {
        openActivity(context, toUserId, orderType, true, false);
    }

    public static void openActivity(Context context, String toUserId, int orderType, boolean isShowBottomBox) {
        openActivity(context, toUserId, orderType, true, isShowBottomBox);
    }

    public static void openActivity(Context context, String toUserId, int orderType, boolean isShowBottomBox, boolean isNextFinish) {
        openActivity(context, toUserId, orderType, isShowBottomBox, isNextFinish, false);
    }

    /**
     * Every overload ends here. The string keys must match those read in beforeInitUI, or the
     * booleans read false, the order type 0 and the patient id null.
     */
    public static void openActivity(Context context, String toUserId, int orderType, boolean isShowBottomBox, boolean isNextFinish, boolean isFromPageIM) {
        Intent intent = new Intent(context, CourierActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("toUserId", toUserId);
        bundle.putInt("KEY_ORDER_TYPE_COURIER", orderType);
        bundle.putBoolean("KEY_IS_SHOW_BOTTOM_BOX", isShowBottomBox);
        bundle.putBoolean(IS_NEXT_FINISH, isNextFinish);
        bundle.putBoolean("fromPageIM", isFromPageIM);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected boolean isBindEventBus() {
        // Opts this screen into EventBus binding, which the three onEvent handlers below depend on
        // for refreshing totals and closing.
        return true;
    }

    @Override
    protected void beforeInitUI(Bundle bundle) {
        super.beforeInitUI(bundle);
        mToUserId = bundle.getString("toUserId");
        mOrderType = bundle.getInt("KEY_ORDER_TYPE_COURIER");
        mIsShowBottomView = bundle.getBoolean("KEY_IS_SHOW_BOTTOM_BOX");
        mIsFromPageIM = bundle.getBoolean("fromPageIM");
        isNextFinish = bundle.getBoolean(IS_NEXT_FINISH, false);
    }

    @Override
    protected void initUI() {
        setTitle("快递邮寄");

        mLaySearch = (RelativeLayout) findView(R.id.lay_search);
        mVDriver = findView(R.id.v_driver);
        mTabLayout = (TabLayout) findView(R.id.tab_layout);
        mViewPager = (ViewPager) findView(R.id.view_pager);

        // The fragment list and title list are built in the same order, so tab 0 is common drugs
        // and tab 1 is department drugs.
        mPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), createFragmentList());
        mPagerAdapter.setTitleData(createTitleList());
        mViewPager.setAdapter(mPagerAdapter);
        //3表示缓存3个item
        mViewPager.setOffscreenPageLimit(3);
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.setVisibility(View.VISIBLE);
        mViewPager.setVisibility(View.VISIBLE);
        mViewPager.setCurrentItem(0);

        // Title-bar setup by order type: 1001 gets a search icon. Type 0 gets the search bar plus
        // a common-recipe button, or only a search icon when isNextFinish is set. Any other type
        // gets just the common-recipe button.
        if (1001 == mOrderType) {
            //问诊搜索按钮
            View rightView = LayoutInflater.from(mActivity).inflate(R.layout.query_right_view, null);
            rightView.setOnClickListener(v -> {
                DrugTypeSearchActivity.openActivity(mActivity, mToUserId, mOrderType, mIsFromPageIM);
            });
            mTitleBar.addRightView(rightView);
        } else if (mOrderType == 0) {
            if (!isNextFinish) {
                //初诊类型显示快递搜索
                mLaySearch.setVisibility(View.VISIBLE);
                mVDriver.setVisibility(View.VISIBLE);
                mLaySearch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DrugTypeSearchActivity.openActivity(mActivity, mToUserId, mOrderType, mIsFromPageIM);
                    }
                });
                //处方按钮——快递类型
                View rightView = LayoutInflater.from(mActivity).inflate(R.layout.title_right_view_text, null);
                //获取到内容对象
                TextView tv = (TextView) rightView.findViewById(R.id.tv);
                tv.setText("常用处方");
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SelectRecipeActivity.openActivity(mActivity, mToUserId);
                    }
                });
                mTitleBar.addRightView(rightView);
            } else {
                //复诊类型默认为【快递问诊】隐藏快递搜索
                //处方按钮——问诊类型
                View rightView = LayoutInflater.from(mActivity).inflate(R.layout.query_right_view, null);
                rightView.setOnClickListener(v -> {
                    DrugTypeSearchActivity.openActivity(mActivity, mToUserId, mOrderType, mIsFromPageIM);
                });
                mTitleBar.addRightView(rightView);
            }
        } else {
            //处方按钮——快递类型
            View rightView = LayoutInflater.from(mActivity).inflate(R.layout.title_right_view_text, null);
            //获取到内容对象
            TextView tv = (TextView) rightView.findViewById(R.id.tv);
            tv.setText("常用处方");
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SelectRecipeActivity.openActivity(mActivity, mToUserId);
                }
            });
            mTitleBar.addRightView(rightView);
        }


        //数字
        tvTotalNum = (TextView) findView(R.id.tv_total_num);
        //总价
        tvTotalPrice = (TextView) findView(R.id.tv_total_price);
        //下一步
        findView(R.id.tv_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFastDoubleClick()) {
                    return;
                }
                // With no patient id the click does nothing, since every total and list is keyed
                // by it.
                if (!TextUtils.isEmpty(mToUserId)
                ) {
                    // First guard is the manager's count for this patient and order type; zero
                    // stops here with a message.
                    int totalNum = PrescriptionManager.getInstance().getTotalNum(mToUserId, mOrderType);
                    if (totalNum == 0) {
                        mActivity.showMessage("没有添加任何东西");
                        return;
                    }
                    // Order type 0 also checks the stored drug list itself, so a nonzero count
                    // with no drug rows still stops.
                    if (mOrderType == 0) {
                        List<Drug> drugList = getLocalDrugList();
                        if (drugList.isEmpty()) {
                            showMessage("没有添加任何东西");
                            return;
                        }
                        if (isNextFinish) {
                            //复诊
                            finish();
                        } else {
                            //初诊
                            SendToRecipeActivity.openActivity(mActivity, mToUserId, mOrderType, true);
                        }
                    } else {//需要判断问诊类型
                        if (isNextFinish) {//处方进来，直接finish
                            finish();
                        } else {
                            SubmitRecipeActivity.openActivity(mActivity, mToUserId, mOrderType);
                        }
                    }

                }
            }
        });

        // The bar's visibility is set once from the flag. refreshBottomViewData then fills it, or
        // does nothing when it is hidden.
        findView(com.app.im.R.id.lay_bottom_box).setVisibility(mIsShowBottomView ? View.VISIBLE : View.GONE);
        refreshBottomViewData();
    }

    private List<String> createTitleList() {
        List<String> data = new LinkedList<>();
        data.add("常用药");
        data.add("科室用药");
        return data;
    }

    /**
     * The first getInstance argument is the tab index that the comment below maps to common or
     * department drugs; both fragments get the same patient and order type.
     */
    private List<Fragment> createFragmentList() {
        List<Fragment> data = new LinkedList<>();
        /**
         *  0:常用药
         *  1:科室用药
         */
        CourierTypeFragment one = CourierTypeFragment.getInstance(0, mToUserId, mOrderType);
        CourierTypeFragment two = CourierTypeFragment.getInstance(1, mToUserId, mOrderType);
        data.add(one);
        data.add(two);
        return data;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_courier;
    }

    /**
     * Recomputes the bottom bar on each CourierDrugEvent; main-thread delivery lets it write to
     * the TextViews.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IEvent.CourierDrugEvent event) {
        refreshBottomViewData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IEvent.CourierDrugFinish finish) {
        //搜索界面完成
        finish();
    }

    /**
     * Any FinishActivity event closes this screen too, wherever it is posted from.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IEvent.FinishActivity event) {
        finish();
    }

    /**
     * 更新底部信息
     */
    private void refreshBottomViewData() {
        // Skipped entirely when the bar is hidden, so no totals are queried.
        if (!mIsShowBottomView) {
            return;
        }
        int totalNum = PrescriptionManager.getInstance().getTotalNum(mToUserId, mOrderType);
        double totalPrice = PrescriptionManager.getInstance().getTotalPrice(mToUserId, mOrderType);
        // Example: 3 items worth 45.5 in total show 已添加：3件 and 商品总额：45.5元. Zero items show 暂无清单
        // and hide the price line.
        if (totalNum > 0) {
            tvTotalNum.setText("已添加：" + totalNum + "件");
            tvTotalPrice.setText("商品总额：" + totalPrice + "元");
            tvTotalPrice.setVisibility(View.VISIBLE);
        } else {
            tvTotalNum.setText("暂无清单");
            tvTotalPrice.setText("");
            tvTotalPrice.setVisibility(View.GONE);
        }
    }

    private List<Drug> getLocalDrugList() {
        List<Drug> drugList = PrescriptionManager.getInstance().queryByOrderType(mToUserId, mOrderType);
        // Turns a null result into an empty list so the Next handler can call isEmpty() without a
        // null check.
        return drugList == null ? new ArrayList<>() : drugList;
    }

}
