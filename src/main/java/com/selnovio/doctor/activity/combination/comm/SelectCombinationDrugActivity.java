/*
 * Screen for picking drugs into a combination for one patient user. It shows category tabs in a
 * ViewPager, a category-select fragment that can be hidden, and a footer with the added count, the
 * total price and a send button. initView reads the extras that open stored and registers with
 * EventBus. initData relies on those fields, so initView must run first. Most state lives in
 * SelectCombinationDrugViewModel: the activity observes its LiveData to build the pager, move the
 * selected tab, show or hide the category panel and switch between progress, content and status
 * views. The footer is refreshed from DrugManager on every DrugCountEvent until unBind
 * unregisters.
 */
package com.selnovio.doctor.activity.combination.comm;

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
import com.selnovio.doctor.activity.combination.comm.search.SearchDrugActivity;
import com.selnovio.doctor.activity.combination.comm.select.ClassSelectFragment;
import com.selnovio.doctor.activity.edit.GoodsEditActivity;
import com.selnovio.doctor.activity.event.DrugCountEvent;
import com.selnovio.doctor.activity.recommenddrug.send.SendDrugActivity;
import com.selnovio.doctor.adapter.CombinationDetailStatePagerAdapter;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 组合用药 Activity
 */
public class SelectCombinationDrugActivity extends BaseCommonActivity implements View.OnClickListener {

  /**
   * Bundle keys shared by open, which writes them, and initView, which reads them back.
   */
  private final static String EXTRAS_TOUSERID = "extras_touserid";
  private final static String EXTRAS_BUSINESSID = "extras_businessid";
  private final static String EXTRAS_RECIPETYPE = "extras_recipetype";
  private final static String EXTRAS_ARRAYLIST = "extras_arraylist";
  private final static String EXTRAS_TITLE = "extras_title";


  private SelectCombinationDrugViewModel mViewModel;
  private AppCompatTextView mTvMoney, mTvCount, mTvSendDrug;  // 已添加数量、总价、发送组合用药
  private AppCompatImageView mIvArrow; //展开关闭 class 分类的用药列表
  private LinearLayout mLlContent; //内容，进度条、错误、数据为空时不显示
  private TabLayout mTabLayout;
  private ViewPager mVp;
  private FrameLayout mFlArrow;
  private StatusLayoutView mStatusLayoutView;
  private ProgressBar mProgressBar;
  private String mToUseid;
  private Integer mRecipeType;
  private String mBusinessid;
  private ClassSelectFragment mClassSelectFragment;


  public static void open(Context context, String toUserId, String businessid, int recipeType,
                          String title, ArrayList<String> selectStringList) {

    Intent intent = new Intent(context, SelectCombinationDrugActivity.class);
    Bundle bundle = new Bundle();
    bundle.putString(EXTRAS_TOUSERID, toUserId);
    bundle.putString(EXTRAS_BUSINESSID, businessid);
    bundle.putInt(EXTRAS_RECIPETYPE, recipeType);
    bundle.putString(EXTRAS_TITLE, title);
    bundle.putStringArrayList(EXTRAS_ARRAYLIST, selectStringList);
    intent.putExtras(bundle);
    context.startActivity(intent);
  }

  @Override
  public void initView() {
    mViewModel = ViewModelProviders.of(this).get(SelectCombinationDrugViewModel.class);

    mVp = findViewById(R.id.vp);
    mTabLayout = findViewById(R.id.tab);
    mTvCount = findViewById(R.id.tv_count);
    mTvMoney = findViewById(R.id.tv_money);
    mIvArrow = findViewById(R.id.iv_arrow);
    mLlContent = findViewById(R.id.ll_content);
    mFlArrow = findViewById(R.id.fl_arrow);
    mStatusLayoutView = findViewById(R.id.status_layout_view);
    mTvSendDrug = findViewById(R.id.tv_send_drug);
    mProgressBar = findViewById(R.id.progress_bar);

    EventBus.getDefault().register(this);

    mToUseid = getIntent().getStringExtra(EXTRAS_TOUSERID);
    // A missing recipe type defaults to 0, and the title switch below accepts 0 as well.
    mRecipeType = getIntent().getIntExtra(EXTRAS_RECIPETYPE, 0);
    mBusinessid = getIntent().getStringExtra(EXTRAS_BUSINESSID);
    mViewModel.setmSelectDrug(getIntent().getExtras().getStringArrayList(EXTRAS_ARRAYLIST));

    // Types 0, 1000 and 1001 all get the same title. Any other value leaves the toolbar title
    // unchanged.
    switch (mRecipeType) { //设置标题
      case 0:
      case 1000: //标准处方
      case 1001: //模式处方
        setToolbarTitle(R.string.select_mode_item_doctor_express);
        break;
    }

    mTabLayout.setupWithViewPager(mVp);

    mTvSendDrug.setOnClickListener(this);
    mFlArrow.setOnClickListener(this);

    // Swiping pushes the tab's state into the view model and closes the category panel. The
    // observer on getDrugDetailStateSelect moves the pager the other way, so tab and selection
    // stay in step in both directions.
    mVp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
      @Override
      public void onPageSelected(int position) {
        CombinationDetailStatePagerAdapter adapter = (CombinationDetailStatePagerAdapter) mVp.getAdapter();
        mViewModel.setDrugDetailStateSelect(adapter.getDrugDetailStates().get(position));
        mViewModel.setNavigationClassSelect(false);
      }
    });

    // Passing null fills the footer right away; onEvent never reads its argument.
    onEvent(null);
  }

  @Override
  protected void initData(Bundle savedInstanceState) {
    super.initData(savedInstanceState);

    mViewModel.setToUserid(mToUseid);
    mViewModel.setBusinessid(mBusinessid);
    mViewModel.setDocUserId(LoginManager.getInstance().getLoginInfo().memberId);

    // After recreation the fragment manager has already restored the fragment. It is reused, and
    // the add below is skipped, so the container never holds two copies.
    mClassSelectFragment = (ClassSelectFragment) getSupportFragmentManager().findFragmentById(R.id.fl_class_select);
    boolean classSelectRestored = mClassSelectFragment != null;
    if (!classSelectRestored) {
      mClassSelectFragment = new ClassSelectFragment();
    }

    // Every new list gets a fresh adapter, and the first state is selected only when the list has
    // entries.
    mViewModel.getDrugDetailStatesLiveData().observe(this, drugDetailStates -> {
      CombinationDetailStatePagerAdapter adapter = new CombinationDetailStatePagerAdapter(getSupportFragmentManager(), drugDetailStates);
      mVp.setAdapter(adapter);
      if (!drugDetailStates.isEmpty()) {
        mViewModel.setDrugDetailStateSelect(drugDetailStates.get(0));
      }
    });

    // Only true is handled. False leaves the views as the initial-load observer set them.
    mViewModel.getDataEmpty().observe(this, aBoolean -> {
      if (aBoolean) {
        mStatusLayoutView.showNoData();
        mLlContent.setVisibility(View.GONE);
      }
    });

    // RUNNING hides content and status. SUCCESS shows content but leaves the status view alone.
    // FAILED shows the error, while the content stays hidden from RUNNING.
    mViewModel.getInitialLoad().observe(this, networkState -> {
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

    mViewModel.getmGetDefaultBusinessLoad().observe(this, networkState -> {
      if (networkState.getStatus() == NetworkState.Status.RUNNING) {
        showLoadingDialog("请稍后...", true);
      } else if (networkState.getStatus() == NetworkState.Status.SUCCESS) {
        hideLoadingDialog();
      } else if (networkState.getStatus() == NetworkState.Status.FAILED) {
        showToast(networkState.getMsg());
        hideLoadingDialog();
      }
    });

    mViewModel.mGetGoToDrugEdit().observe(this, drug -> GoodsEditActivity.Companion.goTo(SelectCombinationDrugActivity.this, drug));

    if (!classSelectRestored) {
      getSupportFragmentManager().beginTransaction().add(R.id.fl_class_select, mClassSelectFragment).hide(mClassSelectFragment).commit();
    }

    // True shows the fragment and turns the arrow to -180 degrees over 200 ms. False hides it and
    // turns the arrow back to 0.
    mViewModel.getNavigationClassSelect().observe(this, aBoolean -> {
      if (aBoolean) {
        getSupportFragmentManager().beginTransaction().show(mClassSelectFragment).commit();
        AnimationUtils.animateRotation(mIvArrow, 200, -180);
      } else {
        getSupportFragmentManager().beginTransaction().hide(mClassSelectFragment).commit();
        AnimationUtils.animateRotation(mIvArrow, 200, 0);
      }
    });

    mViewModel.getDrugDetailStateSelect().observe(this, drugDetailState -> {
      // The state's id is used as the page index, so each id must equal its position in the
      // adapter. The check stops this observer and onPageSelected from re-selecting each other
      // without end.
      if (mVp.getCurrentItem() != drugDetailState.getId()) {
        mVp.setCurrentItem(drugDetailState.getId());
      }
    });

    // A tap on the status view repeats the same setRecipeType call that ends initData, so a retry
    // follows the first request path.
    mStatusLayoutView.setOnStatusClickListener((view, status) -> mViewModel.setRecipeType(mRecipeType));

    // Runs after every observer above is attached.
    mViewModel.setRecipeType(mRecipeType);
  }

  @Override
  protected void unBind() {
    super.unBind();
    EventBus.getDefault().unregister(this);
  }

  /**
   * Runs on the main thread. Count and money come from DrugManager keyed by user and recipe type.
   * For example, a count of 3 and money of 45.5 show "已添加：3件" and "商品总额：45.5元". A count of 0 shows
   * "暂无清单" and hides the money.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(DrugCountEvent drugCountEvent) {

    int drugCount = DrugManager.getInstance().getCount(mToUseid, mRecipeType);
    double drugMoney = DrugManager.getInstance().getMoney(mToUseid, mRecipeType);

    if (drugCount > 0) {
      mTvCount.setText("已添加：" + drugCount + "件");
      mTvMoney.setText("商品总额：" + drugMoney + "元");
      mTvMoney.setVisibility(View.VISIBLE);
    } else {
      mTvCount.setText("暂无清单");
      mTvMoney.setText("");
      mTvMoney.setVisibility(View.GONE);
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.fl_arrow:
        // A null value counts as closed, so the first tap opens the panel and each later tap flips
        // it.
        mViewModel.setNavigationClassSelect(mViewModel.getNavigationClassSelect().getValue() == null || !mViewModel.getNavigationClassSelect().getValue() ? true : false);
        break;
      case R.id.tv_send_drug:
        // Sending is refused with a toast when the count is zero or less. The check uses the view
        // model's user and recipe type, not the activity's fields.
        if (DrugManager.getInstance().getCount(mViewModel.getToUserid(), mViewModel.getRecipeTypeLiveData()) <= 0) {
          ToastUtil.showShortToast(getApplicationContext(), "没有添加任何东西！");
          return;
        }
        goToSendDrugActivity();
        break;
    }
  }


  private void goToSendDrugActivity() {
    SendDrugActivity.open(this, mViewModel.getToUserid(), mViewModel.getBusinessid(), mViewModel.getRecipeTypeLiveData());
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case R.id.menu_search:
        // The search screen receives the current selection list from the view model.
        SearchDrugActivity.open(this, mViewModel.getToUserid(), mViewModel.getBusinessid(), mViewModel.getRecipeTypeLiveData(), mViewModel.getmSelectDrug());
        return true;
    }

    return super.onOptionsItemSelected(item);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Inflate the menu; this adds items to the action bar if it is present.
    getMenuInflater().inflate(R.menu.search_menu, menu);
    return true;
  }

  @Override
  public void onBackPressed() {

    // If the category panel is open, the first back press only closes it, and a second press
    // leaves the screen.
    if (mViewModel.getNavigationClassSelect().getValue() != null && mViewModel.getNavigationClassSelect().getValue()) {
      mViewModel.setNavigationClassSelect(false);
      return;
    }

    super.onBackPressed();
  }

  @Override
  public int getResLayoutId() {
    return R.layout.activity_select_combination_drug;
  }
}
