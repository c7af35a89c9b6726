/*
 * Shows one answer with its comment thread and lets the user post comments, reply to a comment and
 * praise the answer. Callers start it through the public open, which packs the answer's header
 * data into extras and pairs the calling screen's views with transition names for a shared-element
 * animation. initData reads those values back, from the intent or from the saved-state bundle
 * after recreation, fills the header, binds the same transition names and builds the presenter.
 * Comments page in through the adapter's endless-scroll callback, which asks the presenter for the
 * next page. Send and praise clicks go to the presenter, and the contract's View methods
 * implemented here apply the results. Before finishing, the item position, praise state and counts
 * are set as the activity result.
 */
package com.app.knowledge.ui.questionanwsercomment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.base.BaseCommonActivity;
import com.app.base.utils.AnimationUtils;
import com.app.base.utils.KeyboardChangeListener;
import com.app.base.utils.RvHelper;
import com.app.base.view.ProgressItem;
import com.app.base.widget.eu.davidea.flexibleadapter.FlexibleAdapter;
import com.app.base.widget.eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import com.app.im.db.model.login.Login;
import com.app.im.db.model.login.LoginManager;
import com.app.im.utils.ImagePickerUtil;
import com.app.imagepicker.model.ImageItem;
import com.app.knowledge.R;
import com.app.knowledge.adapter.AnwserCommentAdapter;
import com.app.knowledge.model.praise.CommentPraiseModel;
import com.app.library.glide.GlideUtil;
import com.app.library.utils.KeyBoardUtil;
import com.app.library.utils.TimeUtil;
import com.netease.nim.uikit.business.session.emoji.MoonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 回答评论
 *
 */
public class AnwserCommentActivity extends BaseCommonActivity implements View.OnClickListener, AnwserCommentContract.View, FlexibleAdapter.EndlessScrollListener, View.OnTouchListener {
    /**
     * REQUESTCODE is offered to callers, but open takes its own requestCode argument. RESULTCODE
     * is the code beforeFinish passes to setResult.
     */
    public static final int REQUESTCODE = 100;
    public static final int RESULTCODE = 101;

    /**
     * These keys serve three bundles: the launch extras written by open, the saved state written
     * by onSaveInstanceState and the result intent built in beforeFinish. Callers that read the
     * result must use these same constants.
     */
    public static final String EXTRA_HEADER_DOCTORHEAD = "extra:header:doctorhead";
    public static final String EXTRA_HEADER_NICKNAME = "extra:header:nickname";
    public static final String EXTRA_HEADER_JOB = "extra:header:job";
    public static final String EXTRA_HEADER_QUESTIONID = "extra:header:questionid";
    public static final String EXTRA_HEADER_OBJECTID = "extra:header:objectid";
    public static final String EXTRA_HEADER_CONTENT = "extra:header:content";
    public static final String EXTRA_HEADER_GMTCREATE = "extra:header:gmtcreate";
    public static final String EXTRA_HEADER_LLPRAISE = "extra:header:llpraise";
    public static final String EXTRA_HEADER_IMGS = "extra:header:imgs";
    public static final String EXTRA_HEADER_COMMENT_COUNT = "extra:header:comment:count";
    public static final String EXTRA_HEADER_ITEMPOSITION = "extra:header:itemposition";
    public static final String EXTRA_HEADER_ISPRAISE = "extra:header:ispraise";

    /**
     * Each name paired with a caller view in open must also be set on the matching view in
     * initData, or that element will not animate. The images name is only paired, and only set,
     * when there is at least one image.
     */
    private static final String VIEW_NAME_HEADER_DOCTORHEAD = "detail:header:doctorhead";
    private static final String VIEW_NAME_HEADER_NICKNAME = "detail:header:NickName";
    private static final String VIEW_NAME_HEADER_JOB = "detail:header:job";
    private static final String VIEW_NAME_HEADER_CONTENT = "detail:header:content";
    private static final String VIEW_NAME_HEADER_GMTCREATE = "detail:header:gmtcreate";
    private static final String VIEW_NAME_HEADER_LLPRAISE = "detail:header:llpraise";
    private static final String VIEW_NAME_HEADER_IMGS = "detail:header:imgs";
    private AppCompatImageView mIvDoctorHead;
    private AppCompatTextView mTvNickName;
    private AppCompatTextView mTvJob;
    private AppCompatImageView mIvDel;
    private TextView mTvContent;
    private AppCompatImageView mIvContentPic1;
    private AppCompatImageView mIvContentPic2;
    private AppCompatImageView mIvContentPic3;
    private AppCompatTextView mTvGmtCreate;
    private LinearLayout mLlViewCount;
    private AppCompatTextView mTvViewCount;
    private LinearLayout mLlPraise;
    private AppCompatImageView mIvPraise;
    private AppCompatTextView mTvPraiseCount;
    private RecyclerView mRecycler;
    private LinearLayout mLlImgs;
    private AppCompatTextView mTvWriteComment;
    private LinearLayout mLlEdit;
    private AppCompatEditText mEdWriteComment;
    private AppCompatButton mBtnSend;
    /**
     * The header values are kept in fields so that onSaveInstanceState can write them out and
     * initData can restore them after recreation.
     */
    private String mDoctorHead;
    private String mNickName;
    private String mContent;
    private Long mGmtCreate;
    /**
     * Shown in mTvPraiseCount. countPraise changes it by one on each praise toggle, and it is
     * returned in the result.
     */
    private int mPraiseCount;
    private ArrayList<ImageItem> mImgs;

    /**
     * Holds the praise state as received or restored. After start-up the live state is mIvPraise's
     * selected flag, which animationCountPraise flips and beforeFinish reports.
     */
    private boolean isPraise;
    private AnwserCommentAdapter mAdapter;
    private ProgressItem mProgressItem;
    private int mCommentCount;
    /**
     * The caller's row index. It is -1 when the extra is absent and is returned unchanged in the
     * result.
     */
    private int mItemPosition;
    private AnwserCommentContract.Presenter mPresenter;
    private String mObjectId;
    private String mQuestionId;
    private KeyboardChangeListener mKeyboardChangeListener;
    private String mJob;
    private ProgressBar mProgressBar;

    /**
     * The images view is added to the shared-element pairs only when imgs is non-null and
     * non-empty. This matches initData, where mLlImgs becomes visible and gets its transition name
     * only in that case. context must be an Activity because it is cast to one.
     */
    public static void open(Context context, AppCompatImageView doctorHeadView, AppCompatTextView nickNameView,
                            AppCompatTextView jobView, TextView contentView, AppCompatTextView gmtCreateView,
                            LinearLayout praiseView, LinearLayout imgsView,
                            String doctorHead, String nickName, String job, String content, Long gmtCreate, int praiseCount,
                            boolean isPraise, ArrayList<ImageItem> imgs, String questionId, String objectId, int itemPosition,
                            int commentCount, int requestCode) {

        ActivityOptionsCompat compat = null;
        if (imgs == null || imgs.isEmpty()) {
            compat = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context,
                    new Pair<View, String>(doctorHeadView, VIEW_NAME_HEADER_DOCTORHEAD),
                    new Pair<View, String>(nickNameView, VIEW_NAME_HEADER_NICKNAME),
                    new Pair<View, String>(jobView, VIEW_NAME_HEADER_JOB),
                    new Pair<View, String>(contentView, VIEW_NAME_HEADER_CONTENT),
                    new Pair<View, String>(gmtCreateView, VIEW_NAME_HEADER_GMTCREATE),
                    new Pair<View, String>(gmtCreateView, VIEW_NAME_HEADER_GMTCREATE),
                    new Pair<View, String>(praiseView, VIEW_NAME_HEADER_LLPRAISE)
            );
        } else {
            compat = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context,
                    new Pair<View, String>(doctorHeadView, VIEW_NAME_HEADER_DOCTORHEAD),
                    new Pair<View, String>(nickNameView, VIEW_NAME_HEADER_NICKNAME),
                    new Pair<View, String>(jobView, VIEW_NAME_HEADER_JOB),
                    new Pair<View, String>(contentView, VIEW_NAME_HEADER_CONTENT),
                    new Pair<View, String>(gmtCreateView, VIEW_NAME_HEADER_GMTCREATE),
                    new Pair<View, String>(gmtCreateView, VIEW_NAME_HEADER_GMTCREATE),
                    new Pair<View, String>(praiseView, VIEW_NAME_HEADER_LLPRAISE),
                    new Pair<View, String>(imgsView, VIEW_NAME_HEADER_IMGS)
            );
        }
        // compat is never null here because both branches above assign it, so the private open can
        // call toBundle on it directly.
        open(context, compat, doctorHead, nickName, job, content, gmtCreate, praiseCount, isPraise, imgs,
                questionId, objectId, itemPosition, commentCount, requestCode);
    }

    /**
     * Every value is put into one Bundle under the EXTRA keys. gmtCreate is a Long that putLong
     * unboxes, so it must not be null. imgs travels as a Serializable ArrayList.
     */
    private static void open(Context context, ActivityOptionsCompat compat, String doctorHead,
                             String nickName, String job, String content, Long gmtCreate, int praiseCount,
                             boolean isPraise, ArrayList<ImageItem> imgs, String questionId, String objectId,
                             int itemPosition, int commentCount, int requestCode) {
        Intent intent = new Intent(context, AnwserCommentActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_HEADER_DOCTORHEAD, doctorHead);
        bundle.putString(EXTRA_HEADER_NICKNAME, nickName);
        bundle.putString(EXTRA_HEADER_JOB, job);
        bundle.putString(EXTRA_HEADER_CONTENT, content);
        bundle.putLong(EXTRA_HEADER_GMTCREATE, gmtCreate);
        bundle.putInt(EXTRA_HEADER_LLPRAISE, praiseCount);
        bundle.putInt(EXTRA_HEADER_COMMENT_COUNT, commentCount);
        bundle.putInt(EXTRA_HEADER_ITEMPOSITION, itemPosition);
        bundle.putBoolean(EXTRA_HEADER_ISPRAISE, isPraise);
        bundle.putSerializable(EXTRA_HEADER_IMGS, imgs);
        bundle.putString(EXTRA_HEADER_QUESTIONID, questionId);
        bundle.putString(EXTRA_HEADER_OBJECTID, objectId);
        intent.putExtras(bundle);

        // The activity is started for a result, so the RESULTCODE intent from beforeFinish comes
        // back to context with the given requestCode. The transition bundle carries the
        // shared-element animation.
        ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, compat.toBundle());
    }

    @Override
    public int getResLayoutId() {
        return R.layout.activity_anwser_comment;
    }

    @Override
    public void initView() {
        // Binds every header, list and input view. initEevnt and initData use these fields, so
        // this binding has to happen first.
        mIvDoctorHead = (AppCompatImageView) findViewById(R.id.iv_doctor_head);
        mTvNickName = (AppCompatTextView) findViewById(R.id.tv_nick_name);
        mTvJob = (AppCompatTextView) findViewById(R.id.tv_job);
        mIvDel = (AppCompatImageView) findViewById(R.id.iv_del);
        mTvContent = (TextView) findViewById(R.id.tv_content);
        mIvContentPic1 = (AppCompatImageView) findViewById(R.id.iv_content_pic1);
        mIvContentPic2 = (AppCompatImageView) findViewById(R.id.iv_content_pic2);
        mIvContentPic3 = (AppCompatImageView) findViewById(R.id.iv_content_pic3);
        mTvGmtCreate = (AppCompatTextView) findViewById(R.id.tv_gmt_create);
        mLlViewCount = (LinearLayout) findViewById(R.id.ll_view_count);
        mTvViewCount = (AppCompatTextView) findViewById(R.id.tv_view_count);
        mLlPraise = (LinearLayout) findViewById(R.id.ll_praise);
        mIvPraise = (AppCompatImageView) findViewById(R.id.iv_praise);
        mTvPraiseCount = (AppCompatTextView) findViewById(R.id.tv_praise_count);
        mRecycler = (RecyclerView) findViewById(R.id.recycler);
        //暂时隐藏阅读数
        mLlViewCount.setVisibility(View.GONE);
        mLlImgs = (LinearLayout) findViewById(R.id.ll_imgs);
        mTvWriteComment = (AppCompatTextView) findViewById(R.id.tv_write_comment);
        mLlEdit = (LinearLayout) findViewById(R.id.ll_edit);
        mEdWriteComment = (AppCompatEditText) findViewById(R.id.ed_write_comment);
        mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
        mBtnSend = (AppCompatButton) findViewById(R.id.btn_send);

        setToolbarTitle(R.string.knowledge_question_comment_title);

        //recyclerview初始化
        mAdapter = new AnwserCommentAdapter(null, this);
        // The adapter starts with no items and receives this activity. Scroll animations are
        // switched off in both directions, so loaded pages appear without item animations.
        mAdapter.setAutoScrollOnExpand(true)
                .setNotifyMoveOfFilteredItems(true)
                .setNotifyChangeOfUnfilteredItems(true)
                .setAnimationOnForwardScrolling(false)
                .setAnimationOnReverseScrolling(false);

        mRecycler.setHasFixedSize(true); //Size of RV will not change
        RvHelper.setLinearLayoutManager(mRecycler, mAdapter);

        // The ProgressItem is the footer row used while the next page loads; tapping it puts it
        // back into the loading state on the adapter. The endless settings below load a page at
        // start-up, use 20 as the page size and only load at the bottom, so onLoadMore runs once
        // on open and again as the user nears the end.
        mProgressItem = new ProgressItem();
        mProgressItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mProgressItem.setOnLoading(mAdapter);
            }
        });

        //EndlessScrollListener 设置
        mAdapter.setLoadingMoreAtStartUp(true)
                .setEndlessPageSize(20)
                .setEndlessScrollListener(this, mProgressItem)
                .setTopEndless(false);
    }

    @Override
    protected void initEevnt() {
        super.initEevnt();
        // Sets up the listeners on views bound in initView. The keyboard listener created here is
        // destroyed in unBind.
        mTvWriteComment.setOnClickListener(this);
        mKeyboardChangeListener = new KeyboardChangeListener(this);
        mKeyboardChangeListener.setKeyBoardListener(new KeyboardChangeListener.KeyBoardListener() {
            @Override
            public void onKeyboardChange(boolean isShow, int keyboardHeight) {
                // When the keyboard closes, the edit bar collapses back to the "write comment"
                // prompt and the spinner is hidden. This way an unfinished comment does not leave
                // the input bar open.
                if (!isShow) {
                    mLlEdit.setVisibility(View.GONE);
                    mTvWriteComment.setVisibility(View.VISIBLE);
                    mEdWriteComment.setVisibility(View.VISIBLE);
                    mProgressBar.setVisibility(View.INVISIBLE);
                }
            }
        });
        mIvContentPic1.setOnClickListener(this);
        mIvContentPic2.setOnClickListener(this);
        mIvContentPic3.setOnClickListener(this);
        mLlPraise.setOnClickListener(this);
        mBtnSend.setOnClickListener(this);
        mEdWriteComment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The send button is enabled only while the field holds text. Clearing the field
                // in addComment therefore disables it again.
                if (TextUtils.isEmpty(s)) {
                    mBtnSend.setEnabled(false);
                } else {
                    mBtnSend.setEnabled(true);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Touches on the list and on the image strip hide the keyboard. onTouch returns false, so
        // these views still receive the touch and can scroll or click.
        mRecycler.setOnTouchListener(this);
        mLlImgs.setOnTouchListener(this);
    }

    /**
     * The Activity only gets touches that no view consumed. Tapping empty space therefore hides
     * the keyboard.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        KeyBoardUtil.hideSoftInput(AnwserCommentActivity.this);
        return super.onTouchEvent(event);
    }


    @Override
    protected void initImmersionBar() {
        // keyboardEnable is switched on so that the bottom input bar can work with the immersive
        // status bar while the soft keyboard is shown.
        super.initImmersionBar();
        //由于是输入框没有布局的时候，也就是沉浸状态栏，所以以下代码
        mImmersionBar
                .keyboardEnable(true)
                .init();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // On a fresh launch the values come from the intent. After recreation they come from the
        // bundle written by onSaveInstanceState, under the same keys and with the same defaults: 0
        // for time and counts, -1 for the position and false for praise.
        if (savedInstanceState == null) {
            mDoctorHead = getIntent().getStringExtra(EXTRA_HEADER_DOCTORHEAD);
            mNickName = getIntent().getStringExtra(EXTRA_HEADER_NICKNAME);
            mJob = getIntent().getStringExtra(EXTRA_HEADER_JOB);
            mQuestionId = getIntent().getStringExtra(EXTRA_HEADER_QUESTIONID);
            mObjectId = getIntent().getStringExtra(EXTRA_HEADER_OBJECTID);
            mContent = getIntent().getStringExtra(EXTRA_HEADER_CONTENT);
            mGmtCreate = getIntent().getLongExtra(EXTRA_HEADER_GMTCREATE, 0);
            mPraiseCount = getIntent().getIntExtra(EXTRA_HEADER_LLPRAISE, 0);
            mItemPosition = getIntent().getIntExtra(EXTRA_HEADER_ITEMPOSITION, -1);
            mCommentCount = getIntent().getIntExtra(EXTRA_HEADER_COMMENT_COUNT, 0);
            isPraise = getIntent().getBooleanExtra(EXTRA_HEADER_ISPRAISE, false);
            mImgs = (ArrayList<ImageItem>) getIntent().getSerializableExtra(EXTRA_HEADER_IMGS);
        } else {
            mDoctorHead = savedInstanceState.getString(EXTRA_HEADER_DOCTORHEAD);
            mNickName = savedInstanceState.getString(EXTRA_HEADER_NICKNAME);
            mJob = savedInstanceState.getString(EXTRA_HEADER_JOB);
            mQuestionId = savedInstanceState.getString(EXTRA_HEADER_QUESTIONID);
            mObjectId = savedInstanceState.getString(EXTRA_HEADER_OBJECTID);
            mContent = savedInstanceState.getString(EXTRA_HEADER_CONTENT);
            mGmtCreate = savedInstanceState.getLong(EXTRA_HEADER_GMTCREATE, 0);
            mPraiseCount = savedInstanceState.getInt(EXTRA_HEADER_LLPRAISE, 0);
            mItemPosition = savedInstanceState.getInt(EXTRA_HEADER_ITEMPOSITION, -1);
            mCommentCount = savedInstanceState.getInt(EXTRA_HEADER_COMMENT_COUNT, 0);
            isPraise = savedInstanceState.getBoolean(EXTRA_HEADER_ISPRAISE, false);
            mImgs = (ArrayList<ImageItem>) savedInstanceState.getSerializable(EXTRA_HEADER_IMGS);
        }

        //图片控件设置
        if (mImgs != null && !mImgs.isEmpty()) {
            mLlImgs.setVisibility(View.VISIBLE);
            ViewCompat.setTransitionName(mLlImgs, VIEW_NAME_HEADER_IMGS);//设置转场动画
            if (mImgs.size() >= 1) {
                GlideUtil.getInstance().getImageDisplayer().displaySmallPhoto(this, mIvContentPic1, mImgs.get(0).path);
                mIvContentPic1.setVisibility(View.VISIBLE);
            }
            if (mImgs.size() >= 2) {
                GlideUtil.getInstance().getImageDisplayer().displaySmallPhoto(this, mIvContentPic2, mImgs.get(1).path);
                mIvContentPic2.setVisibility(View.VISIBLE);
            }
            if (mImgs.size() >= 3) {
                GlideUtil.getInstance().getImageDisplayer().displaySmallPhoto(this, mIvContentPic3, mImgs.get(2).path);
                mIvContentPic3.setVisibility(View.VISIBLE);
            }
        } else {
            mLlImgs.setVisibility(View.GONE);
        }

        ViewCompat.setTransitionName(mIvDoctorHead, VIEW_NAME_HEADER_DOCTORHEAD);//设置转场动画
        ViewCompat.setTransitionName(mTvNickName, VIEW_NAME_HEADER_NICKNAME);//设置转场动画
        ViewCompat.setTransitionName(mTvJob, VIEW_NAME_HEADER_JOB);//设置转场动画
        ViewCompat.setTransitionName(mTvContent, VIEW_NAME_HEADER_CONTENT);//设置转场动画
        ViewCompat.setTransitionName(mTvGmtCreate, VIEW_NAME_HEADER_GMTCREATE);//设置转场动画
        ViewCompat.setTransitionName(mLlPraise, VIEW_NAME_HEADER_LLPRAISE);//设置转场动画

        mIvPraise.setSelected(isPraise);
        GlideUtil.getInstance().getImageDisplayer().displayRoundPhoto(this, mIvDoctorHead, mDoctorHead);
        mTvNickName.setText(mNickName);
        mTvJob.setText(mJob);
        // The creation time is formatted as a date. When no time was passed, it falls back to 0.
        mTvGmtCreate.setText(TimeUtil.date2StringYYYY_MM_DD(mGmtCreate));
        mTvPraiseCount.setText(String.valueOf(mPraiseCount));
        mIvPraise.setSelected(isPraise);
        //设置表情
        MoonUtil.identifyFaceExpression(getApplicationContext(), mTvContent, mContent, ImageSpan.ALIGN_BOTTOM);

        // The presenter receives the current user's nickName, the answer's objectId, both models
        // and this view. getLoginInfo must return non-null here, because nickName is read without
        // a check.
        Login loginInfo = LoginManager.getInstance().getLoginInfo();
        mPresenter = new AnwserCommentPresenter(loginInfo.nickName, "YOUR_APP_KEY", mObjectId, new AnwserCommentModel(), new CommentPraiseModel(), this);
    }

    /**
     * Writes the header fields under the same keys that initData reads back on recreation.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(EXTRA_HEADER_DOCTORHEAD, mDoctorHead);
        outState.putString(EXTRA_HEADER_NICKNAME, mNickName);
        outState.putString(EXTRA_HEADER_QUESTIONID, mQuestionId);
        outState.putString(EXTRA_HEADER_OBJECTID, mObjectId);
        outState.putString(EXTRA_HEADER_JOB, mJob);
        outState.putString(EXTRA_HEADER_CONTENT, mContent);
        outState.putLong(EXTRA_HEADER_GMTCREATE, mGmtCreate);
        outState.putInt(EXTRA_HEADER_LLPRAISE, mPraiseCount);
        outState.putInt(EXTRA_HEADER_ITEMPOSITION, mItemPosition);
        outState.putInt(EXTRA_HEADER_COMMENT_COUNT, mCommentCount);
        outState.putBoolean(EXTRA_HEADER_ISPRAISE, isPraise);
        outState.putSerializable(EXTRA_HEADER_IMGS, mImgs);
    }

    @Override
    public void onClick(View v) {
        // Tapping the prompt opens the edit bar with the general "write" hint and shows the
        // keyboard. Each thumbnail opens the viewer at its index, 0 to 2, within mImgs.
        if (v == mTvWriteComment) {
            mTvWriteComment.setVisibility(View.GONE);
            mLlEdit.setVisibility(View.VISIBLE);
            mEdWriteComment.setHint(getString(R.string.knowledge_question_comment_write));
            mEdWriteComment.requestFocus();
            KeyBoardUtil.showKeyboard(mEdWriteComment);
        } else if (mIvContentPic1 == v) {
            ImagePickerUtil.getInstance().watchImage(this, mImgs, 0);//查看大图
        } else if (mIvContentPic2 == v) {
            ImagePickerUtil.getInstance().watchImage(this, mImgs, 1);//查看大图
        } else if (mIvContentPic3 == v) {
            ImagePickerUtil.getInstance().watchImage(this, mImgs, 2);//查看大图
        } else if (v == mBtnSend) {
            sendComment();
        } else if (v == mLlPraise) {
            sendPraise();
        }
    }

    /**
     * 赞
     */
    private void sendPraise() {
        // The praise area stays disabled while the request is pending. animationCountPraise flips
        // the enabled flag, which turns it back on.
        mLlPraise.setEnabled(false);
        mPresenter.sendPraise();
    }

    /**
     * 发送留言
     */
    private void sendComment() {
        // Repeats the empty check from the TextWatcher, so an empty send does nothing and no
        // spinner appears.
        if (TextUtils.isEmpty(mEdWriteComment.getText().toString())) {
            return;
        }
        // The spinner replaces the send button first. If no comment is selected in the adapter,
        // the text is sent as a new comment on the answer. Otherwise it becomes a reply to the
        // selected comment, using that comment's sender nick name, sender user id and reply id.
        showSendLoading();
        //添加留言
        if (mAdapter.getSelectItem() == null) {
            mPresenter.addComment(mEdWriteComment.getText().toString());
        } else {
            //回复评论的结果
            mPresenter.addCommentReply(mAdapter.getSelectItem().getFromNickName(), mAdapter.getSelectItem().getFromUserId(), mAdapter.getSelectItem().getReplyId(), mEdWriteComment.getText().toString());
        }
    }


    @Override
    protected void unBind() {
        super.unBind();
        // Releases the keyboard listener that initEevnt created. unBind assumes initEevnt has
        // already run, since it calls destroy on this field without a null check.
        mKeyboardChangeListener.destroy();
    }

    @Override
    public void showSendLoading() {
        // The button and spinner share one spot, so each of these two methods makes one visible
        // and hides the other.
        mProgressBar.setVisibility(View.VISIBLE);
        mBtnSend.setVisibility(View.INVISIBLE);
    }

    @Override
    public void hideSendLoading() {
        mBtnSend.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void addComments(List<AbstractFlexibleItem> items) {
        // A loaded page is handed to onLoadMoreComplete, which appends the items and ends the
        // footer's loading state.
        mAdapter.onLoadMoreComplete(items);
    }

    @Override
    public void addComment(AbstractFlexibleItem item) {
        // The new comment is added as a scrollable header, so it appears at the top above the
        // paged comments. The keyboard is then hidden and the field cleared, which disables send
        // through the TextWatcher. Last, the list scrolls to position 0 so the new comment is
        // visible.
        mAdapter.addScrollableHeader(item);
        KeyBoardUtil.hideSoftInput(this);
        mEdWriteComment.setText("");
        mRecycler.smoothScrollToPosition(0);
    }

    @Override
    public void animationCountPraise() {
        // Example with a count of 5 and not selected: sendPraise disabled the area, and here
        // enabled flips back to true. Selected becomes true, so countPraise(false) raises the
        // count to 6. Praising again unselects the icon, and countPraise(true) lowers it back to
        // 5.
        mLlPraise.setEnabled(!mLlPraise.isEnabled());
        mIvPraise.setSelected(!mIvPraise.isSelected());
        countPraise(!mIvPraise.isSelected());
        AnimationUtils.animateViewAlpha(mIvPraise, 0.2f, 1f, 500);
    }

    /**
     * isCancel true means one is taken off the count, false means one is added. The label is then
     * refreshed from mPraiseCount.
     */
    private void countPraise(Boolean isCancel) {
        if (isCancel) {
            mPraiseCount--;
        } else {
            mPraiseCount++;
        }
        if (mPraiseCount < 0) {
            mPraiseCount = 1;
        }
        mTvPraiseCount.setText(String.valueOf(mPraiseCount));
    }

    @Override
    public void noMoreLoad(int newItemsSize) {

    }

    @Override
    public void onLoadMore(int lastPosition, int currentPage) {
        mPresenter.getAskCommentReply();
    }

    @Override
    public void onError(Throwable throwable) {

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns false so the touched view still handles the event after the keyboard is hidden.
        KeyBoardUtil.hideSoftInput(AnwserCommentActivity.this);
        return false;
    }

    @Override
    protected void beforeFinish() {
        // The result carries the caller's row position and the live praise state from mIvPraise.
        // It also carries the praise count and the comment count, which the presenter reports
        // through getUserCommentCount.
        super.beforeFinish();
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_HEADER_ITEMPOSITION, mItemPosition);
        bundle.putBoolean(EXTRA_HEADER_ISPRAISE, mIvPraise.isSelected());
        bundle.putInt(EXTRA_HEADER_COMMENT_COUNT, mPresenter.getUserCommentCount());
        bundle.putInt(EXTRA_HEADER_LLPRAISE, mPraiseCount);
        intent.putExtras(bundle);
        setResult(RESULTCODE, intent);
    }

    /**
     * 展示输入框并弹出键盘
     */
    public void showKeyboard(String replyName) {
        // Opens the edit bar with the keyboard, the same way as tapping the prompt. An empty or
        // null replyName clears the hint; otherwise the hint is the reply string formatted with
        // that name, for example when answering a specific user.
        mLlEdit.setVisibility(View.VISIBLE);
        mTvWriteComment.setVisibility(View.GONE);
        mEdWriteComment.requestFocus();
        if (TextUtils.isEmpty(replyName)) {
            mEdWriteComment.setHint("");
        } else {
            mEdWriteComment.setHint(getString(R.string.knowledge_question_comment_answer_user, replyName));
        }
        KeyBoardUtil.showInputMethod(mEdWriteComment, 200);
    }
}
