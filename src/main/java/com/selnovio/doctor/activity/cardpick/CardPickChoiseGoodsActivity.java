/*
 * A screen that lists the goods of one pick-up machine, lets the user change quantities, and
 * passes the machine and the chosen goods on to a confirm screen. onRefresh loads the machine and
 * its goods as a pair: the machine fills the header, and the goods fill mDetailBeans, which backs
 * the main list. Quantity changes arrive either from the adapter callback or from an EventBus
 * event, and both end in changeGoodsNumber. That method rebuilds mChoiceGoods and mDisplayGoods,
 * the first three choices shown in a horizontal bottom bar. Each refresh clears every selection.
 */
package com.selnovio.doctor.activity.cardpick;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.base.BaseActivity;
import com.app.base.utils.RvHelper;
import com.app.library.utils.StringUtil;
import com.app.library.widget.ShapeButton;
import com.app.mylibrary.utils.TagObserver;
import com.selnovio.doctor.R;
import com.selnovio.doctor.activity.adapter.cardpick.CardPickAlreadyChoiceGoodsAdapter;
import com.selnovio.doctor.activity.adapter.cardpick.CardPickChoiceGoodsAdapter;
import com.selnovio.doctor.activity.event.CardPickChangeGoodsNumberEvent;
import com.selnovio.doctor.activity.event.CardPickFinishEvent;
import com.selnovio.doctor.activity.event.CardPickMachineChangeEvent;
import com.selnovio.doctor.beans.cardpick.CardPickGoodsListDetailBean;
import com.selnovio.doctor.beans.cardpick.CardPickMachineResult;
import com.selnovio.doctor.manager.repository.CardPickRepository;
import com.selnovio.doctor.utils.cardpick.CardPickGoodsUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CardPickChoiseGoodsActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Extra key under which openActivity stores the machine id, read back in beforeInitUI.
     */
    private static final String MACHINE_ID = "MACHINE_ID";

    private static final String IS_LATEST = "IS_LATEST";

    private SwipeRefreshLayout refreshLayout;

    private RecyclerView recyclerView;

    private TextView tv_name;

    private TextView tv_hospital;

    private TextView tv_location;

    /**
     * The current machine; replaced when a machine-change event asks for a refresh.
     */
    private String machineId;

    private CardPickChoiceGoodsAdapter mAdapter;

    /**
     * Shared by reference with mAdapter. It is always refilled in place with clear and addAll,
     * never reassigned, so the adapter keeps seeing it.
     */
    private List<CardPickGoodsListDetailBean> mDetailBeans = new ArrayList<>();

    private CardPickAlreadyChoiceGoodsAdapter mAlreadyAdapter;

    private LinearLayout ll_bottom;

    private RecyclerView rcv_choice;

    /**
     * Chosen goods with their counts, sent as JSON when the user confirms.
     */
    private List<CardPickGoodsListDetailBean> mChoiceGoods = new ArrayList<>();

    /**
     * At most the first three entries of mChoiceGoods; backs mAlreadyAdapter the same way
     * mDetailBeans backs mAdapter.
     */
    private List<CardPickGoodsListDetailBean> mDisplayGoods = new ArrayList<>();

    private TextView tv_dot;

    private TextView tv_total;

    private View emptyView;

    private TextView tv_no_data_content;

    private ImageView iv_no_data_icon;

    //修改的机器信息
    private CardPickMachineResult choiceMachine;


    /**
     * Passes only the machine id; all other state is loaded by onRefresh.
     */
    public static void openActivity(Context context, String machineId) {
        Intent intent = new Intent(context, CardPickChoiseGoodsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(MACHINE_ID, machineId);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void beforeInitUI(Bundle bundle) {
        super.beforeInitUI(bundle);
        machineId = bundle.getString(MACHINE_ID);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveMachineChangeEvent(CardPickMachineChangeEvent event) {
        // The machine is switched and the screen reloaded only when the event asks for it. The
        // reload clears every current selection in onNext.
        if (event.isNeedRefresh()) {
            machineId = event.getMachineId();
            refreshLayout.setRefreshing(true);
            onRefresh();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveFinishEvent(CardPickFinishEvent event) {
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveGoodsChangeNumberEvent(CardPickChangeGoodsNumberEvent event) {
        if (event.getGoodsListDetailBean() != null) {
            // The list is copied first because the util reads the old contents while mDetailBeans
            // is cleared. The result is then added back into the same list instance the adapter
            // holds.
            List<CardPickGoodsListDetailBean> mTempBeans = new ArrayList<>();
            mTempBeans.addAll(mDetailBeans);
            mDetailBeans.clear();
            mDetailBeans.addAll(CardPickGoodsUtil.INSTANCE.controlGoodsAddOrMinusWithoutFilter(mTempBeans, event.getGoodsListDetailBean()));
            mAdapter.notifyDataSetChanged();
            // The same bean also updates the chosen-goods bar, keeping both lists in step.
            changeGoodsNumber(event.getGoodsListDetailBean());
        }
    }

    @Override
    protected boolean isBindEventBus() {
        return true;
    }

    @Override
    protected boolean isToolBarHaveDivide() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_card_pick_choise_goods;
    }

    @Override
    protected void initUI() {
        mTitleBar.addRightView(getRightTitleView());
        refreshLayout = findView(R.id.refresh_layout);
        recyclerView = findView(R.id.rcv);
        mAdapter = new CardPickChoiceGoodsAdapter(mDetailBeans);
        // getEmptyView assigns emptyView and its child views, which onNext later writes to. This
        // must therefore run before the first onRefresh in initData.
        mAdapter.setEmptyView(getEmptyView());
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        recyclerView.setAdapter(mAdapter);

        ll_bottom = findViewById(R.id.ll_bottom);
        rcv_choice = findViewById(R.id.rcv_choice);
        mAlreadyAdapter = new CardPickAlreadyChoiceGoodsAdapter(mDisplayGoods);
        LinearLayoutManager manager = new LinearLayoutManager(mActivity);
        // A horizontal strip for the bottom bar of chosen goods.
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rcv_choice.setLayoutManager(manager);
        rcv_choice.setAdapter(mAlreadyAdapter);
        tv_dot = findViewById(R.id.tv_dot);
        tv_total = findViewById(R.id.tv_total);
        tv_name = findViewById(R.id.tv_name);
        tv_hospital = findViewById(R.id.tv_hospital);
        tv_location = findViewById(R.id.tv_location);
        RvHelper.setColorSchemeResources(refreshLayout);
        refreshLayout.setOnRefreshListener(this);
        setTitle("选择药品");
        addClick(R.id.rl_top_container);
        addClick(R.id.sb_choice_confirm);
    }

    @Override
    protected void initData() {
        super.initData();
        // The checked flag is ignored; every change goes through changeGoodsNumber.
        mAdapter.setCallBack((bean, checked) -> changeGoodsNumber(bean));
        // Calling onRefresh directly does not start the spinner, so it is switched on by hand
        // first.
        refreshLayout.setRefreshing(true);
        onRefresh();
    }

    /**
     * Rebuilds the chosen list from the util's filtered result, then derives the bar from it. For
     * example, with five chosen goods of counts 2,1,3,1,1 the dot shows (more than three), the
     * strip shows the first three, and the total reads 8.
     */
    private void changeGoodsNumber(CardPickGoodsListDetailBean bean) {
        ll_bottom.setVisibility(View.VISIBLE);
        List<CardPickGoodsListDetailBean> mTempBeans = new ArrayList<>();
        mTempBeans.addAll(mChoiceGoods);
        mChoiceGoods.clear();
        mChoiceGoods.addAll(CardPickGoodsUtil.INSTANCE.controlGoodsAddOrMinusFilterCount(mTempBeans, bean));
        if (mChoiceGoods.size() > 3) {
            tv_dot.setVisibility(View.VISIBLE);
        } else {
            tv_dot.setVisibility(View.GONE);
        }
        tv_total.setText("共" + calculateGoodsCount(mChoiceGoods) + "件商品");
        if (!StringUtil.isEmpty(mChoiceGoods)) {
            ll_bottom.setVisibility(View.VISIBLE);
            mDisplayGoods.clear();
            // only the first three chosen goods are shown in the bottom bar
            for (int i = 0; i < mChoiceGoods.size(); i++) {
                mDisplayGoods.add(mChoiceGoods.get(i));
                // Breaking at index 2 caps the strip at three items; shorter lists simply end the
                // loop early.
                if (i == 2) {
                    break;
                }
            }
        } else {
            ll_bottom.setVisibility(View.GONE);
            mDisplayGoods.clear();
        }
        mAlreadyAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onClick(int id, View v) {
        // Ignores rapid repeat taps so a screen is not opened twice.
        if (isFastDoubleClick()) {
            return;
        }
        if (id == R.id.rl_top_container) {
            CardPickChoiseMachineActivity.openActivity(mActivity, machineId);
        } else if (id == R.id.sb_choice_confirm) {
            // The machine and the chosen goods go to the confirm screen as JSON strings.
            // choiceMachine is set only after a successful load.
            CardPickRecipeConfirmActivity.openActivity(mActivity, new Gson().toJson(choiceMachine), new Gson().toJson(mChoiceGoods));
        }
    }

    private View getRightTitleView() {
        View v = LayoutInflater.from(mActivity).inflate(R.layout.title_right_view_machine_goods, null);
        TextView tv_title_recipe_record = v.findViewById(R.id.tv_title_recipe_record);
        tv_title_recipe_record.setOnClickListener(view -> {
            if (isFastDoubleClick()) {
                return;
            }
            CardPickRecipeRecordActivity.openActivity(mActivity);
        });
        return v;
    }

    private View getEmptyView() {
        emptyView = LayoutInflater.from(mActivity).inflate(R.layout.comm_no_data_card_pick_machine_stop, null);
        ShapeButton sb_confirm = emptyView.findViewById(R.id.sb_confirm);
        tv_no_data_content = emptyView.findViewById(R.id.tv_no_data_content);
        iv_no_data_icon = emptyView.findViewById(R.id.iv_no_data_icon);
        sb_confirm.setOnClickListener(view -> {
            if (isFastDoubleClick()) {
                return;
            }
            CardPickChoiseMachineActivity.openActivity(mActivity, machineId);
        });
        // Starts hidden; onNext shows it only for a stopped machine or a machine with no goods.
        emptyView.setVisibility(View.INVISIBLE);
        return emptyView;
    }

    @Override
    public void onRefresh() {
        CardPickRepository.INSTANCE.fetchMachineAndGoodsListInfoByMachineId(machineId).subscribe(new TagObserver<Pair<CardPickMachineResult, List<CardPickGoodsListDetailBean>>>(mActivity) {

            @Override
            public void onNext(Pair<CardPickMachineResult, List<CardPickGoodsListDetailBean>> machineAndGoodsListPair) {
                // The bar and dot are hidden because all selections are cleared just below.
                ll_bottom.setVisibility(View.GONE);
                tv_dot.setVisibility(View.GONE);
                choiceMachine = machineAndGoodsListPair.getFirst();
                tv_name.setText(machineAndGoodsListPair.getFirst().getMachineSerialNumber());
                tv_hospital.setText(machineAndGoodsListPair.getFirst().getHosArea());
                tv_location.setText(machineAndGoodsListPair.getFirst().getDetaileAddress());
                mDetailBeans.clear();
                mChoiceGoods.clear();
                mDisplayGoods.clear();
                // A stopped machine takes precedence over an empty goods list. In both cases
                // mDetailBeans stays empty and the empty view explains why.
                if (!machineAndGoodsListPair.getFirst().isInvoke()) {
                    emptyView.setVisibility(View.VISIBLE);
                    tv_no_data_content.setText("由于所选的取货机器已停机，无法使用！请选择其他机器");
                    iv_no_data_icon.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.icon_no_data_card_pick_machine_stop));
                } else if (StringUtil.isEmpty(machineAndGoodsListPair.getSecond())) {
                    emptyView.setVisibility(View.VISIBLE);
                    tv_no_data_content.setText("该机器暂无商品");
                    iv_no_data_icon.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.icon_no_data_card_pick_machine_empty));
                } else {
                    mDetailBeans.addAll(machineAndGoodsListPair.getSecond());
                }
                // Both adapters are notified because both backing lists were cleared.
                mAlreadyAdapter.notifyDataSetChanged();
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onComplete() {
                // The spinner is stopped on completion and on error alike, so a failed load does
                // not leave it spinning.
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                refreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Sums each bean's number rather than counting entries, so two entries of 3 and 2 give 5; an
     * empty list gives 0.
     */
    private int calculateGoodsCount(List<CardPickGoodsListDetailBean> goodsList) {
        int count = 0;
        for (CardPickGoodsListDetailBean bean : goodsList) {
            count += bean.getNumber();
        }
        return count;
    }
}
