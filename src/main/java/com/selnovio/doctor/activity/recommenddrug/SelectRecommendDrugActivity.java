/*
 * Screen where a doctor picks drugs to recommend to one patient under a given recipe type. Drug
 * classes from `SelectRecommendDrugModel` are shown as tabs over a `ViewPager`. A hidden
 * `ClassSelectFragment` overlay is toggled by the arrow button and shares the same model, so the
 * pager, the tabs and the overlay stay in step through the model's selected class. The bottom bar
 * shows the item count and total price from `DrugManager`. It is refreshed on each
 * `DrugCountEvent`. The send button opens `SendDrugActivity` once at least one item is added.
 * `initView` reads the extras before `initData` creates the model and hands them over.
 * `setRecipeType` is called last.
 */
package com.selnovio.doctor.activity.recommenddrug;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.app.base.BaseCommonActivity;
import com.app.base.utils.AnimationUtils;
import com.app.base.view.StatusLayoutView;
import com.app.http.model.error.NetworkState;
import com.app.im.db.model.login.LoginManager;
import com.app.im.manager.DrugManager;
import com.app.library.utils.ToastUtil;
import com.selnovio.doctor.R;
import com.selnovio.doctor.activity.combination.drug.CombinationDrugActivity;
import com.selnovio.doctor.activity.edit.GoodsEditActivity;
import com.selnovio.doctor.activity.event.DrugCountEvent;
import com.selnovio.doctor.activity.recommenddrug.search.SearchDrugActivity;
import com.selnovio.doctor.activity.recommenddrug.send.SendDrugActivity;
import com.selnovio.doctor.adapter.DrugDetailStatePagerAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SelectRecommendDrugActivity extends BaseCommonActivity implements View.OnClickListener {


    private AppCompatTextView mTvCount;// 已添加x件
    private AppCompatTextView mTvMoney;// 商品总额xxx元
    private AppCompatTextView mTvRight;
    private LinearLayout mLlTab;
    private AppCompatImageView mIvArrow;
    private FrameLayout mFlArrow;
    private TabLayout mTabLayout;
    private ViewPager mVp;
    private LinearLayout mLlContent;// 气泡内容
    private LinearLayout mLlSearch;
    private AppCompatTextView mTvSendDrug;// 一键开药
    private ClassSelectFragment mClassSelectFragment;
    private SelectRecommendDrugModel mModel;
    // 处方流程
    private Integer mRecipeType;
    private String mToUseid;
    private String mBusinessid;
    private static final String EXTRAS_TOUSERID = "extras_touserid";
    private static final String EXTRAS_RECIPETYPE = "extras_recipetype";
    private static final String EXTRAS_BUSINESSID = "extras_businessid";
    private static final String EXTRAS_TITLE = "extras_title";
    private StatusLayoutView mStatusLayoutView;
    private ProgressBar mProgressBar;

    /**
     * The title extra is only read for recipe type 3.
     */
    public static void open(Context context, String toUserid, String businessid, int recipeType, String title) {
        Intent intent = new Intent(context, SelectRecommendDrugActivity.class);
        Bundle b = new Bundle();
        b.putString(EXTRAS_TOUSERID, toUserid);
        b.putString(EXTRAS_BUSINESSID, businessid);
        b.putInt(EXTRAS_RECIPETYPE, recipeType);
        b.putString(EXTRAS_TITLE, title);
        intent.putExtras(b);
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        mVp = findViewById(R.id.vp);
        mTabLayout = findViewById(R.id.tab);
        mTvCount = findViewById(R.id.tv_count);
        mTvMoney = findViewById(R.id.tv_money);
        mTvRight = findViewById(R.id.tv_right);
        mIvArrow = findViewById(R.id.iv_arrow);
        mLlContent = findViewById(R.id.ll_content);
        mLlSearch = findViewById(R.id.ll_search);
        mFlArrow = findViewById(R.id.fl_arrow);
        mLlTab = findViewById(R.id.ll_tab);
        mStatusLayoutView = findViewById(R.id.status_layout_view);
        mTvSendDrug = findViewById(R.id.tv_send_drug);
        mProgressBar = findViewById(R.id.progress_bar);
        // Registered here and unregistered in `unBind`, so count events only arrive while the
        // screen exists.
        EventBus.getDefault().register(this);
        mToUseid = getIntent().getStringExtra(EXTRAS_TOUSERID);
        // A missing extra gives 0, the express flow.
        mRecipeType = getIntent().getIntExtra(EXTRAS_RECIPETYPE, 0);
        mBusinessid = getIntent().getStringExtra(EXTRAS_BUSINESSID);
        // 2 hides the tab row. 0 also shows the right-hand button that opens combination drugs.
        // 1000 first deletes every stored drug for this patient and type, so the list starts
        // empty. 3 uses the caller's title. Any other value keeps the layout's defaults.
        switch (mRecipeType) {
            case 2:
                mLlTab.setVisibility(View.GONE);
                setToolbarTitle(R.string.select_mode_item_doctor_mac);
                break;

            case 1:
                mLlTab.setVisibility(View.VISIBLE);
                setToolbarTitle(R.string.select_mode_item_doctor_agent);
                break;

            case 0:
                mLlTab.setVisibility(View.VISIBLE);
                mTvRight.setVisibility(View.VISIBLE);
                setToolbarTitle(R.string.select_mode_item_doctor_express);
                break;

            case 1000:
                mLlTab.setVisibility(View.VISIBLE);
                DrugManager.getInstance().delAll(mToUseid, mRecipeType);
                setToolbarTitle(R.string.select_mode_item_doctor_express);
                break;
            case 3:
                mLlTab.setVisibility(View.VISIBLE);
                setToolbarTitle(getIntent().getStringExtra(EXTRAS_TITLE));
                break;

        }
        // The tabs follow whatever adapter the drug-state observer installs later.
        mTabLayout.setupWithViewPager(mVp);

        mTvSendDrug.setOnClickListener(this);
        mFlArrow.setOnClickListener(this);
        mLlSearch.setOnClickListener(this);
        mTvRight.setOnClickListener(this);
        // Swiping to a page makes that page's class the selection and closes the overlay. The
        // selection observer below sees that the page already matches and does not move the pager
        // again.
        mVp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The adapter is only ever set to a `DrugDetailStatePagerAdapter` by the observer
                // in `initData`.
                DrugDetailStatePagerAdapter adapter = (DrugDetailStatePagerAdapter) mVp.getAdapter();

                mModel.setDrugDetailStateSelect(adapter.getDrugDetailStates().get(position));
                mModel.setNavigationClassSelect(false);

            }
        });
        // Fills the count and money labels at start-up; the event argument is not read, so null is
        // accepted. It must run after the patient id and type are read.
        onEvent(null);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        // Activity-scoped, the same instance `ClassSelectFragment` gets through `requireActivity`.
        mModel = ViewModelProviders.of(this).get(SelectRecommendDrugModel.class);
        mModel.setToUserid(mToUseid);
        mModel.setBusinessid(mBusinessid);

        mModel.setDocUserId(LoginManager.getInstance().getLoginInfo().memberId);
        // After recreation the fragment manager already holds the panel. Reusing it avoids adding
        // a second copy on top of the first.
        mClassSelectFragment = (ClassSelectFragment) getSupportFragmentManager().findFragmentById(R.id.fl_class_select);
        boolean classPanelRestored = mClassSelectFragment != null;
        if (!classPanelRestored) {
            mClassSelectFragment = new ClassSelectFragment();
        }
        // Each emission replaces the pager adapter and selects the first class so the pager, tabs
        // and overlay agree. An empty list leaves the selection unchanged.
        mModel.getDrugDetailStatesLiveData().observe(this, drugDetailStates -> {

            DrugDetailStatePagerAdapter drugDetailStatePagerAdapter = new DrugDetailStatePagerAdapter(getSupportFragmentManager(), drugDetailStates);
            mVp.setAdapter(drugDetailStatePagerAdapter);
            if (!drugDetailStates.isEmpty()) {
                mModel.setDrugDetailStateSelect(drugDetailStates.get(0));
            }
        });
        // Only an empty result changes the screen; false is ignored.
        mModel.getDataEmpty().observe(this, isEmpty -> {
            if (isEmpty) {
                mStatusLayoutView.showNoData();
                mLlContent.setVisibility(View.GONE);
            }
        });

        // RUNNING shows the spinner and hides the content and status views. SUCCESS shows the
        // content. FAILED shows the message in the status view, whose click retries (see the
        // listener below).
        mModel.getInitialLoad().observe(this, networkState -> {
            if (networkState.getStatus() == NetworkState.Status.RUNNING) {
                mProgressBar.setVisibility(View.VISIBLE);
                mLlContent.setVisibility(View.GONE);
                mStatusLayoutView.hideAll();
            } else if (networkState.getStatus() == NetworkState.Status.SUCCESS) {
                mProgressBar.setVisibility(View.GONE);
                mLlContent.setVisibility(View.VISIBLE);
            } else if (networkState.getStatus() == NetworkState.Status.FAILED) {
                mProgressBar.setVisibility(View.GONE);
                mStatusLayoutView.showLoadDataError(networkState.getMsg());
            }
        });
        // A new panel is added hidden; only the navigation flag shows it.
        if (!classPanelRestored) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_class_select, mClassSelectFragment)
                    .hide(mClassSelectFragment).commit();
        }

        // Opening the panel rotates the arrow to -180 and closing it rotates it back to 0, both
        // with 200 passed as the duration.
        mModel.getNavigationClassSelect().observe(this, isSelect -> {
            if (isSelect) {
                getSupportFragmentManager().beginTransaction()
                        .show(mClassSelectFragment)
                        .commit();
                AnimationUtils.animateRotation(mIvArrow, 200, -180);
            } else {
                getSupportFragmentManager().beginTransaction()
                        .hide(mClassSelectFragment)
                        .commit();
                AnimationUtils.animateRotation(mIvArrow, 200, 0);
            }
        });
        // The class id is used as the page index, so ids must match pager positions. For example,
        // a selected state with id 2 moves the pager to page 2. The inequality check skips the
        // move when a swipe already put the pager there.
        mModel.getDrugDetailStateSelect().observe(this, drugDetailState -> {
            int position = mVp.getCurrentItem();
            int newPosition = drugDetailState.getId();
            if (position != newPosition) {
                mVp.setCurrentItem(newPosition);
            }
        });
        // A blocking loading dialog covers the default-business request; a failure shows the
        // message and then closes the dialog.
        mModel.getmGetDefaultBusinessLoad().observe(this, networkState -> {
            if (networkState.getStatus() == NetworkState.Status.RUNNING) {
                showLoadingDialog("请稍后...", true);
            } else if (networkState.getStatus() == NetworkState.Status.SUCCESS) {
                hideLoadingDialog();
            } else if (networkState.getStatus() == NetworkState.Status.FAILED) {
                showToast(networkState.getMsg());
                hideLoadingDialog();
            }
        });

        mModel.mGetGoToDrugEdit().observe(this, drugEntity -> {
            GoodsEditActivity.Companion.goTo(this, drugEntity);
        });

        // Retrying from the error view re-sends the recipe type to the model.
        mStatusLayoutView.setOnStatusClickListener((view, type) -> mModel.setRecipeType(mRecipeType));
        // Called after every observer is registered, so their first updates come from this call.
        mModel.setRecipeType(mRecipeType);
    }


    @Override
    protected void unBind() {
        super.unBind();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread because it touches views. The event's contents are ignored, and
     * count and money are re-read from `DrugManager`. For example, a count of 0 shows "暂无清单" and
     * hides the money label. A count of 3 with 12.5 shows "已添加：3件" and "商品总额：12.5元".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DrugCountEvent event) {
        int count = DrugManager.getInstance().getCount(mToUseid, mRecipeType);
        double money = DrugManager.getInstance().getMoney(mToUseid, mRecipeType);
        if (count > 0) {
            mTvCount.setText("已添加：" + count + "件");
            mTvMoney.setText("商品总额：" + money + "元");
            mTvMoney.setVisibility(View.VISIBLE);
        } else {
            mTvCount.setText("暂无清单");
            mTvMoney.setText("");
            mTvMoney.setVisibility(View.GONE);
        }
    }

    @Override
    public int getResLayoutId() {
        return R.layout.activity_select_recommend_drug;
    }


    /**
     * Returns true without inflating anything, so the toolbar shows no menu items.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_arrow:
                // Toggles the panel; a value never set (null) counts as closed, so the first tap
                // opens it.
                mModel.setNavigationClassSelect(mModel.getNavigationClassSelect().getValue() == null || !mModel.getNavigationClassSelect().getValue());
                break;
            case R.id.ll_search:
                // Passes the patient, business and recipe type held by the model, not the activity
                // fields.
                SearchDrugActivity.open(this, mModel.getToUserid(), mModel.getBusinessid(), mModel.getRecipeTypeLiveData());
                break;
            case R.id.tv_right:
                CombinationDrugActivity.Companion.goTo(this, mToUseid);
                break;
            case R.id.tv_send_drug:

                // Sending is refused with a toast while nothing has been added for this patient
                // and type.
                int count = DrugManager.getInstance().getCount(mModel.getToUserid(), mModel.getRecipeTypeLiveData());
                if (count <= 0) {
                    ToastUtil.showShortToast(getApplicationContext(), "没有添加任何东西！");
                    return;
                }
                goToSendDrugActivity();

                break;
            default:
                break;
        }
    }

    private void goToSendDrugActivity() {
        SendDrugActivity.open(this, mModel.getToUserid(), mModel.getBusinessid(), mModel.getRecipeTypeLiveData());
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The first back press closes an open class panel; only a back press while it is closed
        // leaves the screen.
        if (mModel.getNavigationClassSelect().getValue() != null && mModel.getNavigationClassSelect().getValue()) {
            mModel.setNavigationClassSelect(false);
        } else {
            super.onBackPressed();

        }
    }
}
