/*
 * Final publish screen of the question flow. open() passes title, content and images as extras,
 * and initData reads them from the intent or, after recreation, from the state saved in
 * onSaveInstanceState. Choosing money or points shows the reward row with the matching unit. The
 * send menu item runs sendQuestion, which turns the choices into ConstantValue codes, rejects a
 * paid question without a reward, and hands everything with the logged-in member to
 * SendQuestionModel behind a loading dialog. unBind disposes that request and cancels tagged
 * requests.
 */
package com.app.knowledge.ui.sendquestion;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatTextView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.app.base.BaseCommonActivity;
import com.app.im.db.model.login.Login;
import com.app.im.db.model.login.LoginManager;
import com.app.imagepicker.model.ImageItem;
import com.app.knowledge.R;
import com.app.knowledge.constant.ConstantValue;
import com.app.knowledge.ui.editquestion.EditQuestionActivity;
import com.app.library.utils.ActUtil;
import com.app.mylibrary.BaseResponeBean;
import com.lzy.okgo.OkGo;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;

/**
 * 提问的最后一步：设置悬赏（免费、金额、积分）、是否匿名、是否同步到圈子，然后发布
 */
public class SendQuestionActivity extends BaseCommonActivity {

    /**
     * Keys shared by the launch intent and the saved-state bundle, so initData reads either bundle
     * with the same code.
     */
    private static final String EXTRA_TITLE = "extra_title";
    private static final String EXTRA_CONTENT = "extra_content";
    private static final String EXTRA_IMGS = "extra_imgs";

    /**
     * Question text from the editing screen; it is not shown here, only sent and kept across
     * recreation.
     */
    private String mTitle;
    private String mContent;
    private ArrayList<ImageItem> mImgs;

    private RadioGroup mRgFeeType;
    private LinearLayout mLlReward;
    private RadioGroup mRgReward;
    private AppCompatTextView mTvRewardUnit;
    private AppCompatCheckBox mCbAnonymous;
    private AppCompatCheckBox mCbShareCircle;

    private SendQuestionModel mModel;
    private Disposable mDisposable;
    /**
     * Read once in initView; sendQuestion takes memberId and nickName from it.
     */
    private Login mLogin;

    /**
     * 带上编辑好的标题、内容和图片
     */
    public static void open(Context context, String title, String content, ArrayList<ImageItem> imgs) {
        Intent intent = new Intent(context, SendQuestionActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_TITLE, title);
        bundle.putString(EXTRA_CONTENT, content);
        // The list is stored as Serializable, so ImageItem must be serializable at runtime;
        // initData casts it back to ArrayList.
        bundle.putSerializable(EXTRA_IMGS, imgs);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    public int getResLayoutId() {
        return R.layout.knowledge_activity_send_question;
    }

    @Override
    public void initView() {
        setToolbarTitle(R.string.knowledge_send_question_title);
        mRgFeeType = findViewById(R.id.rg_fee_type);
        mLlReward = findViewById(R.id.ll_reward);
        mRgReward = findViewById(R.id.rg_reward);
        mTvRewardUnit = findViewById(R.id.tv_reward_unit);
        mCbAnonymous = findViewById(R.id.cb_anonymous);
        mCbShareCircle = findViewById(R.id.cb_share_circle);
        mModel = new SendQuestionModel(this);
        mLogin = LoginManager.getInstance().getLoginInfo();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Saved state takes priority so values survive recreation; on first launch the intent
        // extras are used.
        Bundle bundle = savedInstanceState == null ? getIntent().getExtras() : savedInstanceState;
        mTitle = bundle.getString(EXTRA_TITLE);
        mContent = bundle.getString(EXTRA_CONTENT);
        mImgs = (ArrayList<ImageItem>) bundle.getSerializable(EXTRA_IMGS);
        // Either bundle may lack images, which leaves an empty list rather than null.
        if (mImgs == null) {
            mImgs = new ArrayList<>();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(EXTRA_TITLE, mTitle);
        outState.putString(EXTRA_CONTENT, mContent);
        outState.putSerializable(EXTRA_IMGS, mImgs);
    }

    @Override
    protected void initEevnt() {
        super.initEevnt();
        mRgFeeType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // 免费时不显示悬赏；金额和积分共用一组悬赏数额，只换单位
                if (checkedId == R.id.rb_fee_money) {
                    mLlReward.setVisibility(View.VISIBLE);
                    mTvRewardUnit.setText(R.string.knowledge_question_money);
                } else if (checkedId == R.id.rb_fee_integral) {
                    mLlReward.setVisibility(View.VISIBLE);
                    mTvRewardUnit.setText(R.string.knowledge_question_point);
                } else {
                    mLlReward.setVisibility(View.GONE);
                }
            }
        });
        // Free is the default; when this changes the checked button, the listener above hides the
        // reward row.
        mRgFeeType.check(R.id.rb_fee_free);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.edit_question_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_send) {
            sendQuestion();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void sendQuestion() {
        // Normal stands for free; with neither money nor points checked the question is sent as
        // Normal.
        int feeType = ConstantValue.FeeType.Normal;
        if (mRgFeeType.getCheckedRadioButtonId() == R.id.rb_fee_money) {
            feeType = ConstantValue.FeeType.Money;
        } else if (mRgFeeType.getCheckedRadioButtonId() == R.id.rb_fee_integral) {
            feeType = ConstantValue.FeeType.Integral;
        }
        // Checked radio button mapped to a ConstantValue.Money amount, or 0 when no reward is
        // chosen.
        int reward = getReward();
        // A paid question needs a reward. For example, points with no reward chosen gives 0 and
        // stops here with a prompt; free questions skip this check.
        if (feeType != ConstantValue.FeeType.Normal && reward <= 0) {
            showToast(R.string.knowledge_question_edit_money);
            return;
        }
        int isAnonymous = mCbAnonymous.isChecked() ? ConstantValue.Anonymous.Yes_Anonymous : ConstantValue.Anonymous.No_Anonymous;
        int isShare = mCbShareCircle.isChecked() ? ConstantValue.Share.Yes_Share : ConstantValue.Share.No_Share;

        // The loading dialog covers the request; both result branches hide it.
        showLoadingDialog(R.string.knowledge_question_loading, false);
        // The same reward number is sent for money and points; feeType tells them apart.
        mDisposable = mModel.sendQuestion(mImgs, mTitle, mContent, mLogin.memberId, mLogin.nickName,
                feeType, reward, isAnonymous, isShare).subscribe(new Consumer<BaseResponeBean>() {
            @Override
            public void accept(BaseResponeBean bean) throws Exception {
                hideLoadingDialog();
                if (bean.isSuccess()) {
                    showToast(R.string.knowledge_question_success);
                    // 提问流程的两个界面一起关闭
                    ActUtil.getInstance().finishActivity(EditQuestionActivity.class);
                    // The sending screen is closed through ActUtil as well, after the edit screen.
                    ActUtil.getInstance().finishActivity(SendQuestionActivity.class);
                } else {
                    // On failure, the first entry of the server's error messages is shown.
                    showToast(bean.getErrorMsg()[0]);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                hideLoadingDialog();
                // Network or conversion errors show the exception's message instead.
                showToast(throwable.getMessage());
            }
        });
    }

    /**
     * The two, five, ten and twenty buttons return money_2 to money_20; with none checked the id
     * is -1 and the result is 0.
     */
    private int getReward() {
        int checkedId = mRgReward.getCheckedRadioButtonId();
        if (checkedId == R.id.rb_reward_two) {
            return ConstantValue.Money.money_2;
        } else if (checkedId == R.id.rb_reward_five) {
            return ConstantValue.Money.money_5;
        } else if (checkedId == R.id.rb_reward_ten) {
            return ConstantValue.Money.money_10;
        } else if (checkedId == R.id.rb_reward_twenty) {
            return ConstantValue.Money.money_20;
        }
        return 0;
    }

    @Override
    protected void unBind() {
        super.unBind();
        if (mDisposable != null) {
            mDisposable.dispose();
        }
        // Disposing only drops the callbacks; cancelTag also stops OkGo requests tagged with
        // SendQuestionModel.class.
        OkGo.getInstance().cancelTag(SendQuestionModel.class);
    }
}
