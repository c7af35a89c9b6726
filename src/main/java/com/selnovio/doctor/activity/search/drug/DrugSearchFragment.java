/*
 * Shows drug search results in two tabs, each a DrugSearchResultFragment, and both share one
 * presenter. A SearchKeyWordEvent sets the keyword and asks the presenter for all lists. The
 * presenter calls back setAdapter with both item lists and their counts. setAdapter picks tab
 * order and titles from whether the pharmacy has a machine and from the counts. Tabs are reordered
 * by swapping drug types (1 express, 3 machine) between the two fragments, so the other
 * set*Adapter methods route by getDrugType() instead of by field. A bottom bar with the added
 * count and total appears only when a target user id is given.
 */
package com.selnovio.doctor.activity.search.drug;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.app.base.BaseLazyFragment;
import com.app.base.CommonFragmentAdapter;
import com.app.base.widget.eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import com.app.im.db.model.login.LoginManager;
import com.app.im.manager.DrugManager;
import com.app.im.utils.PrefsRecipeUtils;
import com.selnovio.doctor.R;
import com.selnovio.doctor.activity.RecipeActivity;
import com.selnovio.doctor.activity.event.DrugCountEvent;
import com.selnovio.doctor.activity.event.SearchKeyWordEvent;
import com.selnovio.doctor.activity.search.drug.express.DrugSearchResultFragment;
import com.selnovio.doctor.adapter.item.NoMachineDataItem;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Deprecated
public class DrugSearchFragment extends BaseLazyFragment implements DrugSearchResultContract.View {

    private TabLayout mTablayout;
    /**
     * The objects in the two fields never change. Their drug type can be swapped by setAdapter,
     * and mMacFragment is always page 0.
     */
    private DrugSearchResultFragment mExpressFragment;
    private DrugSearchResultFragment mMacFragment;
    private CommonFragmentAdapter mCommonFragmentAdapter;

    private ViewPager mVp;
    private DrugSearchResultContract.Presenter mPresenter;
    private ProgressBar mProgressBar;

    private AppCompatTextView mTvCount;
    /**
     * An empty string means no target user. Then the send bar stays hidden and goods are never
     * fetched.
     */
    private String mToUserid;
    private LinearLayout mLlSend;
    private AppCompatTextView mTvMoney;
    private AppCompatTextView mTvSendDrug;

    public static DrugSearchFragment newInstance(Bundle bundle) {
        DrugSearchFragment fragment = new DrugSearchFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void setDefaultFragmentTitle(String title) {

    }

    @Override
    protected void initViews(View view) {
        mTablayout = view.findViewById(R.id.tablayout);
        mVp = view.findViewById(R.id.vp);
        mProgressBar = view.findViewById(R.id.progress_bar);

        mTvCount = view.findViewById(R.id.tv_count);
        mTvMoney = view.findViewById(R.id.tv_money);
        mTvSendDrug = view.findViewById(R.id.tv_send_drug);
        mLlSend = view.findViewById(R.id.ll_send);


        // These are placeholder empty titles. Real titles with counts are set in setAdapter once
        // results arrive.
        List<String> titles = new ArrayList<>();
        titles.add("");
        titles.add("");

        mToUserid = getArguments().getString("arguments_userid", "");
        // The presenter uses the logged-in member and union ids, and the model gets the target
        // user id.
        mPresenter = new DrugSearchResultPresenter(LoginManager.getInstance().getLoginInfo().memberId, LoginManager.getInstance().getLoginInfo().unionId, this, new DrugSearchResultModel(new Gson(), mToUserid));

        //药品类型：1 快递，3 药机
        mExpressFragment = (DrugSearchResultFragment) DrugSearchResultFragment.newInstance(mToUserid, 1, mPresenter);
        // Both fragments get the same presenter, so one search fills both tabs.
        mMacFragment = (DrugSearchResultFragment) DrugSearchResultFragment.newInstance(mToUserid, 3, mPresenter);

        List<Fragment> fragments = new ArrayList<>();
        // The machine fragment is added first, which makes it page 0 of the pager.
        fragments.add(mMacFragment);
        fragments.add(mExpressFragment);

        mCommonFragmentAdapter = new CommonFragmentAdapter(getChildFragmentManager(), fragments, titles);
        mVp.setAdapter(mCommonFragmentAdapter);
        mTablayout.setupWithViewPager(mVp);

        if (!TextUtils.isEmpty(mToUserid)) {
            mLlSend.setVisibility(View.VISIBLE);
        }

        // Fills the count bar once at startup. The handler never reads its argument, so null works
        // here.
        onDrugCountEevent(null);

        mTvSendDrug.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RecipeActivity.open(v.getContext(), mToUserid, false);
            }
        });
    }

    @Override
    public void closedRefresh() {
        mProgressBar.setVisibility(View.GONE);
    }

    @Override
    public int getResLayoutId() {
        return R.layout.fragment_drug_search;
    }

    /**
     * Machine items go to whichever fragment currently holds type 3. After the swap in setAdapter,
     * that is mExpressFragment.
     */
    @Override
    public void setMacAdapter(List<AbstractFlexibleItem> items) {
        //处理药机数量是0个的情况
        if (mMacFragment.getDrugType() == 3) {
            mMacFragment.setAdapter(items);
        } else {
            mExpressFragment.setAdapter(items);
        }
    }

    /**
     * Express items go to whichever fragment currently holds type 1.
     */
    @Override
    public void setExpressAdapter(List<AbstractFlexibleItem> items) {
        //处理药机数量是0个的情况
        if (mExpressFragment.getDrugType() == 1) {
            mExpressFragment.setAdapter(items);
        } else {
            mMacFragment.setAdapter(items);
        }
    }

    /**
     * Goods go to the type 3 fragment. Only mExpressFragment is checked, so mMacFragment is used
     * whenever mExpressFragment is not type 3.
     */
    @Override
    public void setGoodsMacAdapter(Set<String> goods) {
        //处理药机数量是0个的情况
        if (mExpressFragment.getDrugType() == 3) {

            mExpressFragment.setGoodsAdapter(goods);
        } else {

            mMacFragment.setGoodsAdapter(goods);
        }
    }

    /**
     * Goods go to the type 1 fragment, checked through mExpressFragment in the same way.
     */
    @Override
    public void setGoodsExpressAdapter(Set<String> goods) {
        //处理药机数量是0个的情况
        if (mExpressFragment.getDrugType() == 1) {

            mExpressFragment.setGoodsAdapter(goods);
        } else {
            mMacFragment.setGoodsAdapter(goods);

        }
    }

    /**
     * 处方单设置有无药机情况
     *
     * @param expressItems
     * @param machineItems
     */

    @Override
    public void setAdapter(List<AbstractFlexibleItem> expressItems, List<AbstractFlexibleItem> machineItems, int expressCount, int machineCount) {
        // Example with a machine, machineCount 0 and expressCount 5. The titles become
        // [express(5), machine(0)]. mMacFragment on page 0 gets the express items with type 1, and
        // mExpressFragment gets the machine items with type 3.
        List<String> titles = new ArrayList<>();

        //代表有药机  显示药机+快递
        if (PrefsRecipeUtils.getHaveMachine(getContext())) {
            // With machines present, the order is the usual one: page 0 shows machines, titled
            // machine(n), and page 1 shows express, titled express(m).
            if (machineCount > 0) {

                mExpressFragment.setAdapter(expressItems);
                mMacFragment.setAdapter(machineItems);

                mExpressFragment.setDrugType(1);
                mMacFragment.setDrugType(3);

                titles.add(getString(R.string.machine_select_title) + "(" + machineCount + ")");
                titles.add(getString(R.string.express_select_title) + "(" + expressCount + ")");
            } else {
                //添加第一个tab
                titles.add(getString(R.string.machine_select_title) + "(" + machineCount + ")");

                if (expressCount > 0) {
                    //药机数目为0，有快递：快递tab放在第一个并显示数目
                    mExpressFragment.setDrugType(3);
                    mMacFragment.setDrugType(1);

                    titles.add(0, getString(R.string.express_select_title) + "(" + expressCount + ")");

                    mExpressFragment.setAdapter(machineItems);
                    mMacFragment.setAdapter(expressItems);
                } else {
                    //药机和快递数目都为0：快递tab放在第一个，不显示数目
                    titles.add(0, getString(R.string.express_select_title));

                    mExpressFragment.setDrugType(1);
                    mMacFragment.setDrugType(3);

                    mExpressFragment.setAdapter(expressItems);
                    mMacFragment.setAdapter(machineItems);

                }
            }
            // The adapter is re-set on the pager after the titles change, and page 0 is selected
            // without animation.
            mCommonFragmentAdapter.setTitles(titles);
            mCommonFragmentAdapter.notifyDataSetChanged();
            mVp.setAdapter(mCommonFragmentAdapter);
            mVp.setCurrentItem(0, false);
        } else {
            //代表没有药机 只有快递
            titles.add(getString(R.string.express_select_title) + "(" + expressCount + ")");
            titles.add(getString(R.string.machine_select_title));

            mExpressFragment.setDrugType(3);
            mMacFragment.setDrugType(1);

            List<AbstractFlexibleItem> list = new ArrayList<>();
            list.add(new NoMachineDataItem());
            mExpressFragment.setAdapter(list);
            mMacFragment.setAdapter(expressItems);


            mCommonFragmentAdapter.setTitles(titles);
            mCommonFragmentAdapter.notifyDataSetChanged();
        }

        // Goods are fetched only when there is a target user. The call comes after the drug types
        // are set, so the goods callbacks route by the new types.
        if (!TextUtils.isEmpty(mToUserid)) {
            mPresenter.getDrugGoods();
        }

    }

    @Override
    public void clearMacAdapter() {
        mMacFragment.clearAdapter();
    }

    @Override
    public void notifyDataSetChanged() {
        mExpressFragment.notifyDataSetChanged();
        mMacFragment.notifyDataSetChanged();
    }

    @Override
    public void clearExpressAdapter() {
        mExpressFragment.clearAdapter();
    }

    @Override
    protected void initData() {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SearchKeyWordEvent event) {
        // The progress bar is shown for each new keyword and hidden again by closedRefresh.
        mProgressBar.setVisibility(View.VISIBLE);
        mPresenter.setKeyWord(event.getKeyWord());
        mPresenter.getAllList();

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDrugCountEevent(DrugCountEvent event) {

        // The event is not read. Count and total are recomputed from DrugManager for the target
        // user each time.
        int count = DrugManager.getInstance().getCount(mToUserid, false);
        double money = DrugManager.getInstance().getMoney(mToUserid, false);
        // A count of zero or less shows the no-record text and blanks the total.
        if (count > 0) {
            mTvCount.setText("已添加：" + count + "件");
            mTvMoney.setText("商品总额：" + money + "元");
        } else {
            mTvCount.setText("处方笺无记录");
            mTvMoney.setText("");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This pairs with the registration in onViewCreated. The presenter is also unbound so its
        // subscriptions are released with the view.
        EventBus.getDefault().unregister(this);
        mPresenter.unBind();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registration happens once the view exists, because both event handlers write to views.
        EventBus.getDefault().register(this);

    }
}
