/*
 * Shows one recipe's details (machine serial number, hospital area and address, card number,
 * recipe code, creation time and its goods list) and lets the user hide it. The recipe id arrives
 * in the launch bundle. It is read before the UI is built and used by both network calls. A
 * refresh, started on load, by swipe or by the empty view's retry button, fetches the recipe and
 * rewrites the header texts and the shared goods list in place. Confirming deletion calls the hide
 * endpoint, posts a CardPickScanDelRecipeEvent with the Boolean result and closes the screen.
 */
package com.selnovio.doctor.activity.cardpick;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.app.base.BaseActivity;
import com.app.library.adapter.recyclerview.decoration.RecyclerViewItemDecoration;
import com.app.library.widget.ShapeButton;
import com.app.library.widget.dialog.MDialog;
import com.app.mylibrary.utils.TagObserver;
import com.selnovio.doctor.R;
import com.selnovio.doctor.activity.adapter.cardpick.CardPickRecipeDetailAdapter;
import com.selnovio.doctor.activity.event.CardPickScanDelRecipeEvent;
import com.selnovio.doctor.beans.cardpick.CardPickRecomBean;
import com.selnovio.doctor.manager.repository.CardPickRepository;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class CardPickRecipeDetailActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Bundle key written by openActivity and read back in beforeInitUI, so both sides must use
     * this same constant.
     */
    private static final String RECIPE_ID = "RECIPE_ID";

    private CardPickRecipeDetailAdapter mAdapter;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;

    private TextView tv_toolbar_center_text, tv_hospital, tv_hospital_location, tv_card_number, tv_recipe_code, tv_recipe_create_time;

    private String mRecipeId;
    /**
     * The same list instance is handed to the adapter in initUI, so onRefresh changes this list in
     * place and then notifies the adapter rather than replacing it.
     */
    private List<CardPickRecomBean.GoodsVOBean> mList = new ArrayList<>();

    public static void openActivity(Context context, String recipeId) {
        Intent intent = new Intent(context, CardPickRecipeDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(RECIPE_ID, recipeId);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void beforeInitUI(Bundle savedInstanceState) {
        // Reads the id from the bundle the base class passes in, under the key openActivity wrote;
        // both onRefresh and hiddenRequest send this value.
        mRecipeId = savedInstanceState.getString(RECIPE_ID);
    }

    @Override
    protected void initUI() {
        mTitleBar.setVisibility(View.GONE);
        tv_toolbar_center_text = findViewById(R.id.tv_toolbar_center_text);
        tv_toolbar_center_text.setText("处方详情");

        tv_hospital = findViewById(R.id.tv_hospital);
        tv_hospital_location = findViewById(R.id.tv_hospital_location);
        tv_card_number = findViewById(R.id.tv_card_number);
        tv_recipe_code = findViewById(R.id.tv_recipe_code);
        tv_recipe_create_time = findViewById(R.id.tv_recipe_create_time);

        refreshLayout = findView(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(this);

        recyclerView = findViewById(R.id.rcv);
        mAdapter = new CardPickRecipeDetailAdapter(mList);
        // The adapter shows this view when mList is empty, which also gives a failed or empty load
        // a retry button.
        mAdapter.setEmptyView(this.getEmptyView());
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));

        RecyclerViewItemDecoration decoration = new RecyclerViewItemDecoration.Builder(mActivity).
                drawableID(R.drawable.icon_card_pick_generate_divide).
                thickness(1).
                gridBottomVisible(true).
                gridTopVisible(true).
                gridLeftVisible(true).
                gridRightVisible(true).
                create();

        recyclerView.addItemDecoration(decoration);
        recyclerView.setAdapter(mAdapter);

        addClick(R.id.rl_toolbar_back);
        addClick(R.id.iv_del);
    }

    @Override
    protected void onClick(int id, View view) {
        // Drops a rapid second tap so the dialog or finish() is not triggered twice.
        if (isFastDoubleClick()) return;
        if (id == R.id.rl_toolbar_back) {
            finish();
        } else if (id == R.id.iv_del) {
            // The positive button starts the hide request; the negative button also closes this
            // screen instead of only dismissing the dialog.
            MDialog.getInstance().showCardPicDialog(mActivity, true, "提示", "请确认是否要删除这条处方记录", "确定", "取消", new MDialog.ResultBack() {
                @Override
                public void onPositive() {
                    hiddenRequest();
                }

                @Override
                public void onNegative() {
                    finish();
                }
            }, false);
        }
    }

    @Override
    protected void initData() {
        super.initData();
        // A programmatic refresh does not show the spinner by itself, so it is switched on before
        // calling onRefresh directly.
        refreshLayout.setRefreshing(true);
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // One fetch fills both the header and the list; for example area "A" and address "B" are
        // joined into "A - B" for the location text.
        CardPickRepository.INSTANCE.fetchShortcutRecomInfo(mRecipeId).subscribe(new TagObserver<CardPickRecomBean>(mActivity) {
            @Override
            public void onNext(CardPickRecomBean bean) {
                tv_hospital.setText(bean.getMachineSerialNumber());
                tv_hospital_location.setText(bean.getHosArea() + " - " + bean.getHosAddress());
                tv_card_number.setText(bean.getUserCard());
                tv_recipe_code.setText(bean.getRecomCode());
                tv_recipe_create_time.setText(bean.getCreatedTime());

                // Clearing first makes each refresh replace the goods rather than append them, so
                // repeated refreshes never duplicate rows.
                mList.clear();
                mList.addAll(bean.getGoodsVOs());
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onComplete() {
                // The spinner is stopped here and in onError because the stream ends through one
                // or the other.
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                refreshLayout.setRefreshing(false);
            }
        });
    }

    private View getEmptyView() {
        // Inflated with no parent because the adapter, not a container, takes ownership of this
        // view.
        View emptyView = LayoutInflater.from(mActivity).inflate(R.layout.comm_no_data_card_pick_machine_stop, null);
        TextView tv_no_data_content = emptyView.findViewById(R.id.tv_no_data_content);
        tv_no_data_content.setText("暂无商品信息");

        ShapeButton sb_confirm = emptyView.findViewById(R.id.sb_confirm);
        sb_confirm.setText("重试");
        // Retry repeats the same two steps initData runs: show the spinner, then fetch.
        sb_confirm.setOnClickListener(v -> {
            if (isFastDoubleClick()) return;
            refreshLayout.setRefreshing(true);
            onRefresh();
        });
        return emptyView;
    }

    // region 网络请求

    private void hiddenRequest() {
        // The loading dialog and message open on subscribe and close in onComplete or onError,
        // whichever ends the request.
        CardPickRepository.INSTANCE.hiddenShortcutRecom(mRecipeId).subscribe(new TagObserver<Boolean>(mActivity) {
            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                showLoadingDialog("");
                showRequestMessage();
            }

            @Override
            public void onNext(Boolean isSuccess) {
                // The record screen subscribes to this event and reloads from page 1; the screen
                // closes once a value arrives.
                CardPickScanDelRecipeEvent.post(isSuccess);
                finish();
            }

            @Override
            public void onComplete() {
                closeRequestMessage();
                closeLoadingDialog();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                closeRequestMessage();
                closeLoadingDialog();
            }
        });
    }
    // endregion

    @Override
    protected int getLayoutId() {
        return R.layout.activity_card_pick_recipe_detail;
    }

    @Override
    protected boolean isBlackStatusMode() {
        return false;
    }

    @Override
    protected boolean isHideStatusBar() {
        return true;
    }
}
