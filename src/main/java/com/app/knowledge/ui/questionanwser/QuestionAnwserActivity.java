/*
 * A bottom-sheet style screen where a user writes an answer to a question, optionally attaching up
 * to three images and sharing it to the circle. The launch extras name the answerer, the asker and
 * the question. initData turns them into a presenter, and the screen keeps them across recreation
 * through onSaveInstanceState. Tapping the send menu item validates the text and hands text,
 * images and share flag to the presenter. Images come back from the picker through
 * onActivityResult. When the presenter reports success, the screen returns the caller-chosen
 * result code and closes.
 */
package com.app.knowledge.ui.questionanwser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.app.base.BaseCommonActivity;
import com.app.base.utils.ActivityOpenUtils;
import com.app.base.utils.RvHelper;
import com.app.im.db.model.login.Login;
import com.app.im.db.model.login.LoginManager;
import com.app.imagepicker.model.ImageItem;
import com.app.knowledge.R;
import com.app.knowledge.adapter.EditMoodAdapter;
import com.app.knowledge.constant.ConstantValue;
import com.app.knowledge.ui.input.ImputMoodPanel;

import java.util.ArrayList;

/**
 * 问题回答
 */
public class QuestionAnwserActivity extends BaseCommonActivity implements View.OnClickListener,QuestionAnwserContract.View {

    private AppCompatTextView mTvCancel;
    private AppCompatTextView mTvTitle;
    private AppCompatEditText mEtMood;
    private RecyclerView mRecycler;
    private LinearLayout mLlBottom;

    /**
     * The same limit caps the panel's picker and is given to the image grid setup, so both agree
     * on three images.
     */
    private static final int IMAGE_PICKER_LIMIT = 3;// 图片选择限制
    ImputMoodPanel mImputMoodPanel;
    private EditMoodAdapter mEditMoodAdapter;
    Login mLogin;
    private static final String EXTRAS_ASUSERID = "extras_asuserid";
    private static final String EXTRAS_ASNICKNAME = "extras_asnickname";
    private static final String EXTRAS_TOUSERID = "extras_touserid";
    private static final String EXTRAS_TONICKNAME = "extras_tonickname";
    private static final String EXTRAS_QUESTIONID = "extras_questionid";
    /**
     * The caller's result code is stored under this key and sent back through setResult when the
     * answer succeeds.
     */
    private static final String EXTRAS_RESULT_CODE = "extras_result_code";
    public static final  String KEY_ANSWERLISTBEAN = "key_answerlistbean";
    private String mAsUserid;
    private String mAsNickName;
    private String mToUserId;
    private String mToNickName;
    private String mQuestionId;
    QuestionAnwserContract.Presenter mPresenter;
    private AppCompatCheckBox mCbShareCircle;
    private int mResultCode;

    /**
     * Shortest overload: requestCode defaults to -1, then resultCode defaults to -1 in the next
     * overload.
     */
    public static void open(Context context ,String asUserid,String asNickName,String toUserId,String toNickName,String questionId){
        open( context, asUserid, asNickName, toUserId, toNickName, questionId, -1);
    }
    public static void open(Context context ,String asUserid,String asNickName,String toUserId,String toNickName,String questionId,int requestCode){
        open( context, asUserid, asNickName, toUserId, toNickName, questionId, requestCode, -1);
    }
    /**
     * The context is cast to Activity, so every caller must pass an Activity, not an application
     * or service context.
     */
    public static void open(Context context ,String asUserid,String asNickName,String toUserId,String toNickName,String questionId,int requestCode , int resultCode){
        Intent intent = new Intent(context, QuestionAnwserActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(EXTRAS_ASUSERID,asUserid);
        bundle.putString(EXTRAS_ASNICKNAME,asNickName);
        bundle.putString(EXTRAS_TOUSERID,toUserId);
        bundle.putString(EXTRAS_TONICKNAME,toNickName);
        bundle.putString(EXTRAS_QUESTIONID,questionId);
        bundle.putInt(EXTRAS_RESULT_CODE,resultCode);
        intent.putExtras(bundle);
        ActivityOpenUtils.openBottomInForResult((Activity)context,intent,requestCode);
    }



    /**
     * The input panel ties together the bottom bar, the text field and the image adapter, so
     * images picked through it land in the adapter that the send path reads.
     */
    @Override
    public void initView() {
        mTvCancel = (AppCompatTextView) findViewById(R.id.tv_cancel);
        mTvTitle = (AppCompatTextView) findViewById(R.id.tv_title);
        mEtMood = (AppCompatEditText) findViewById(R.id.et_mood);
        mRecycler = (RecyclerView) findViewById(R.id.recycler);
        mLlBottom = (LinearLayout) findViewById(R.id.ll_bottom);
        mCbShareCircle = (AppCompatCheckBox) findViewById(R.id.cb_share_circle);

        setToolbarTitle(R.string.knowledge_ask_question_answer);


        mEditMoodAdapter = new EditMoodAdapter();
        mImputMoodPanel = new ImputMoodPanel(mLlBottom,null, mEtMood, mEditMoodAdapter);
        mImputMoodPanel.setCheckSendButtonEnable(false);
        mImputMoodPanel.setImagePickerLimit(IMAGE_PICKER_LIMIT);
        // The grid gets the same adapter as the panel, so it shows exactly the images that will be
        // uploaded.
        RvHelper.setGridLayoutManager(mRecycler,mEditMoodAdapter,  IMAGE_PICKER_LIMIT);
        mLogin = LoginManager.getInstance().getLoginInfo();

    }

    /**
     * The extras are read from the Intent on first launch and from the saved bundle after
     * recreation, using the same keys in both. The presenter is built only after all fields are
     * set, because it copies them once in its constructor and never sees later changes.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        if(savedInstanceState == null){
            mAsUserid = getIntent().getStringExtra(EXTRAS_ASUSERID);
            mAsNickName = getIntent().getStringExtra(EXTRAS_ASNICKNAME);
            mToUserId = getIntent().getStringExtra(EXTRAS_TOUSERID);
            mToNickName = getIntent().getStringExtra(EXTRAS_TONICKNAME);
            mQuestionId = getIntent().getStringExtra(EXTRAS_QUESTIONID);
            // A missing extra yields -1, the same value Activity.RESULT_OK holds.
            mResultCode = getIntent().getIntExtra(EXTRAS_RESULT_CODE,-1);
        }else{
            mAsUserid = savedInstanceState.getString(EXTRAS_ASUSERID);
            mAsNickName = savedInstanceState.getString(EXTRAS_ASNICKNAME);
            mToUserId = savedInstanceState.getString(EXTRAS_TOUSERID);
            mToNickName = savedInstanceState.getString(EXTRAS_TONICKNAME);
            mQuestionId = savedInstanceState.getString(EXTRAS_QUESTIONID);
            mResultCode = savedInstanceState.getInt(EXTRAS_RESULT_CODE,-1);
        }
        // The model receives this Activity but keeps only its application context.
        mPresenter = new QuestionAnwserPresenter(new QuestionAnwserModel(this),this,mAsUserid,mAsNickName,mToUserId,mToNickName,mQuestionId);

    }

    /**
     * The same keys as the launch extras are used here, so initData can read either source the
     * same way.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(EXTRAS_ASUSERID,mAsUserid);
        outState.putString(EXTRAS_ASNICKNAME,mAsNickName);
        outState.putString(EXTRAS_TOUSERID,mToUserId);
        outState.putString(EXTRAS_TONICKNAME,mToNickName);
        outState.putString(EXTRAS_QUESTIONID,mQuestionId);
        outState.putInt(EXTRAS_RESULT_CODE,mResultCode);
    }

    /**
     * Only cancel gets a click listener here; sending goes through the options menu instead.
     */
    @Override
    protected void initEevnt() {
        super.initEevnt();
        mTvCancel.setOnClickListener(this);
    }

    @Override
    public int getResLayoutId() {
        return R.layout.knowledge_activity_question_anwser;
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // keyboardEnable(true) asks ImmersionBar to adjust the layout when the soft keyboard
        // opens, keeping the bottom input bar visible.
        mImmersionBar.
                keyboardEnable(true)
                .init();
    }

    @Override
    public void onClick(View v) {
        // Cancel closes without calling setResult, so the caller sees the default cancelled
        // result.
        if(v == mTvCancel){
            killSelf();
        }
    }

    @Override
    protected void backPendingTransition() {
        overridePendingTransition(R.anim.base_no_anim,R.anim.base_top_out);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.edit_question_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The event is consumed even when validation fails. Content is trimmed before sending, and
        // the checkbox maps to the Yes_Share or No_Share constant.
        if(item.getItemId() == R.id.menu_send){
            if(checkQuestion()){
                mPresenter.sendQuestionAnwser(mEditMoodAdapter.getDatas(),mEtMood.getText().toString().trim(),mCbShareCircle.isChecked()?ConstantValue.Share.Yes_Share:ConstantValue.Share.No_Share);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Only the text is required, so attaching images alone is not enough to send. Empty text shows
     * a toast and stops the send.
     */
    private boolean checkQuestion() {
        if(TextUtils.isEmpty(mEtMood.getText().toString())){
            showToast(R.string.knowledge_my_circle_toast_no_title_content);
            return false;
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Two return paths update the image list. Result 1004 with request 1001 carries the list
        // under "extra_result_items". Result 1005 with request 1002 carries it under
        // "extra_image_items". Any other pair is ignored.
        if (resultCode == 1004) {
            if (data != null && requestCode == 1001) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                // A null list returns early, leaving the current images unchanged.
                if(images == null) return;
                mEditMoodAdapter.refreshDatas(images);
            }
        } else if (resultCode == 1005) {
            if (data != null && requestCode == 1002) {
                if (data != null && requestCode == 1002) {
                    //这两个参数是预览界面返回的
                    ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_image_items");
                    if (images != null) {
                        mEditMoodAdapter.refreshDatas(images);
                    }


                }
            }
        }
    }

    /**
     * This releases the input panel and lets the presenter drop its subscriptions and pending HTTP
     * requests, so no callback reaches a finished screen.
     */
    @Override
    protected void unBind() {
        super.unBind();
        mImputMoodPanel.onDestroy();
        mPresenter.unBind();
    }

    /**
     * For example, when the caller used the shortest open overload, this returns -1 (RESULT_OK)
     * and then closes.
     */
    @Override
    public void onSuccess() {
        setResult(mResultCode);
        killSelf();
    }
}
