/*
 * Shows which pick-up machine a recipe was generated for and how to collect it, with links to the
 * recipe record list and an option to hide the recipe. The launch bundle carries the chosen
 * machine as a JSON string plus the recipe id. Both are parsed before the UI is built, and the
 * machine's serial number, area and detailed address fill three text views in initData. initData
 * also posts a CardPickFinishEvent each time it runs. Hiding the recipe calls the hide endpoint
 * and then opens the record screen.
 */
package com.selnovio.doctor.activity.cardpick;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.app.base.BaseActivity;
import com.app.im.utils.GsonUtils;
import com.app.library.widget.dialog.MDialog;
import com.app.mylibrary.utils.TagObserver;
import com.selnovio.doctor.R;
import com.selnovio.doctor.activity.event.CardPickFinishEvent;
import com.selnovio.doctor.beans.cardpick.CardPickMachineResult;
import com.selnovio.doctor.manager.repository.CardPickRepository;

import io.reactivex.disposables.Disposable;

public class CardPickRecipeGenerateActivity extends BaseActivity {
    /**
     * Bundle keys shared by openActivity and beforeInitUI; the machine arrives as JSON text, not
     * as a parcelled object.
     */
    private static final String CHOICE_MACHINE = "CHOICE_MACHINE";
    private static final String RECIPE_ID = "RECIPE_ID";

    public static void openActivity(Context context, String choiceMachineJson, String recipeId) {
        Intent intent = new Intent(context, CardPickRecipeGenerateActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(CHOICE_MACHINE, choiceMachineJson);
        bundle.putString(RECIPE_ID, recipeId);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    private TextView tv_toolbar_center_text, tv_first, tv_toolbar_right_btn;

    private TextView tv_name, tv_hospital, tv_location;

    private CardPickMachineResult choiceMachine;
    private String mRecipeId;

    @Override
    protected void beforeInitUI(Bundle savedInstanceState) {
        // initData dereferences choiceMachine, so the JSON under CHOICE_MACHINE has to parse into
        // a non-null CardPickMachineResult.
        choiceMachine = GsonUtils.fromJson(savedInstanceState.getString(CHOICE_MACHINE), CardPickMachineResult.class);
        mRecipeId = savedInstanceState.getString(RECIPE_ID);
    }

    @Override
    protected void initUI() {
        mTitleBar.setVisibility(View.GONE);

        tv_toolbar_center_text = findViewById(R.id.tv_toolbar_center_text);
        tv_toolbar_center_text.setText("处方生成");

        tv_first = findViewById(R.id.tv_first);
        // Must come after tv_first is looked up, because setupFirstText writes into that view.
        setupFirstText();

        tv_toolbar_right_btn = findViewById(R.id.tv_toolbar_right_btn);
        tv_toolbar_right_btn.setText("处方记录");
        tv_name = findViewById(R.id.tv_name);
        tv_hospital = findViewById(R.id.tv_hospital);
        tv_location = findViewById(R.id.tv_location);

        addClick(R.id.rl_toolbar_back);
        addClick(R.id.rl_toolbar_right);
        addClick(R.id.iv_del);
    }

    @Override
    protected void initData() {
        super.initData();
        // Posted before the machine fields are filled, on every initData call.
        CardPickFinishEvent.post();
        tv_name.setText(choiceMachine.getMachineSerialNumber());
        tv_hospital.setText(choiceMachine.getHosArea());
        tv_location.setText(choiceMachine.getDetaileAddress());
    }

    @Override
    protected void onClick(int id, View view) {
        if (isFastDoubleClick()) return;
        if (id == R.id.rl_toolbar_back) {
            finish();
        } else if (id == R.id.rl_toolbar_right) {
            CardPickRecipeRecordActivity.openActivity(mActivity);
        } else if (id == R.id.iv_del) {
            // Same confirmation as on the detail screen: confirm hides the recipe, cancel closes
            // this screen.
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

    // region 网络请求

    private void hiddenRequest() {
        // Unlike the detail screen, success here posts no event and does not finish; it only opens
        // the record list, which loads its own first page.
        CardPickRepository.INSTANCE.hiddenShortcutRecom(mRecipeId).subscribe(new TagObserver<Boolean>(mActivity) {
            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                showLoadingDialog("");
                showRequestMessage();
            }

            @Override
            public void onNext(Boolean isSuccess) {
                // The Boolean is not checked, so the record screen opens for both true and false
                // results.
                CardPickRecipeRecordActivity.openActivity(mActivity);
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

    private void setupFirstText() {
        // The string is HTML so the bracketed instruction can carry its own colour; Html.fromHtml
        // turns the font tag into styled text for the TextView.
        StringBuilder builder = new StringBuilder();
        builder.append("找到机器后，在屏幕中点击")
                .append("<font  color=\"#333333\">")
                .append("【就诊卡或处方码取货】")
                .append(" </font>");
        tv_first.setText(Html.fromHtml(builder.toString()));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_card_pick_recipe_generate;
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
