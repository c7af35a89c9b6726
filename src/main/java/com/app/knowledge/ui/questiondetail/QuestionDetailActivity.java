/*
 * Activity that shows one question and its answers in a FlexibleAdapter list, with a bottom bar
 * for writing an answer or a comment. On first start it reads the question id and two user id/nick
 * name pairs from the intent, and after recreation it reads them from the saved state. It then
 * builds a QuestionDetailPresenter and requests the question detail. The presenter fills the list
 * through refreshHeader, refreshCountHeader and addCommentAdapter, and endless scrolling asks for
 * more pages through onLoadMore. Results from the answer screen reload the detail, and results
 * from a comment screen update the counts on one answer row.
 */
package com.app.knowledge.ui.questiondetail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.app.base.BaseCommonActivity;
import com.app.base.utils.KeyboardChangeListener;
import com.app.base.utils.RvHelper;
import com.app.base.view.ProgressItem;
import com.app.base.widget.eu.davidea.flexibleadapter.FlexibleAdapter;
import com.app.base.widget.eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import com.app.knowledge.R;
import com.app.knowledge.adapter.item.AnswerQuestionCommentMorePicItem;
import com.app.knowledge.adapter.item.AnswerQuestionCommentNoPicItem;
import com.app.knowledge.adapter.item.AnswerQuestionCountHeaderItem;
import com.app.knowledge.model.praise.CommentPraiseModel;
import com.app.knowledge.ui.questionanwser.QuestionAnwserActivity;
import com.app.library.utils.KeyBoardUtil;

import java.util.List;

/**
 * 功能：问题回答明细
 */

public class QuestionDetailActivity extends BaseCommonActivity
        implements FlexibleAdapter.EndlessScrollListener, QuestionDetailContract.View, View.OnClickListener, View.OnTouchListener
{
    /**
     * These keys serve both as intent extra names and as saved-state keys, so initData can read
     * either source under the same names.
     */
    private static final String EXTRAS_TOUSERID = "extras_touserid";
    private static final String EXTRAS_TONICKNAME = "extras_tonickname";
    private static final String EXTRAS_QUESTION_ID = "extras_question_id";
    private static final String EXTRAS_ASNICKNAME = "extras_asnickname";


    private static final String EXTRAS_ASUSERID = "extras_asuserid";
    /**
     * onActivityResult matches this request code together with RESULTCODE_QUESTION as the result
     * code.
     */
    public static final int REQUESTCODE_COMMENT = 200;


    private static final int REQUESTCODE_QUESTION = 100;
    private static final int RESULTCODE_QUESTION = 101;

    /**
     * Puts all five strings into the intent's extras. initData reads them back on the first start
     * of the activity.
     */
    public static void open(Context context, String quesId, String toUserId, String toNickName, String asUserId, String asNickName)
    {
        Intent intent = new Intent(context, QuestionDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(EXTRAS_QUESTION_ID, quesId);
        bundle.putString(EXTRAS_TOUSERID, toUserId);
        bundle.putString(EXTRAS_TONICKNAME, toNickName);
        bundle.putString(EXTRAS_ASUSERID, asUserId);
        bundle.putString(EXTRAS_ASNICKNAME, asNickName);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    private RecyclerView mRecycler;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private FlexibleAdapter<AbstractFlexibleItem> mAdapter;
    private QuestionDetailContract.Presenter mPresenter;
    private ProgressItem mProgressItem;

    private LinearLayout mLlEdit;
    private AppCompatButton mBtnSend;
    private AppCompatEditText mEdWriteComment;
    private LinearLayout mLlAnswer;
    private ProgressBar mProgressBar;
    private KeyboardChangeListener mKeyboardChangeListener;

    private String mQuestionId;//问题ID
    private String mAsUserid;
    private String mAsNickName;

    private String mToUserId;
    private String mToNickName;

    public QuestionDetailContract.Presenter getPresenter()
    {
        return mPresenter;
    }

    @Override
    public int getResLayoutId()
    {
        return R.layout.activity_question_answer;
    }

    @Override
    public void initView()
    {
        setToolbarTitle(R.string.knowledge_ask_question_detail_title);
        mRecycler = ((RecyclerView) findViewById(R.id.recycler));
        mLlAnswer = ((LinearLayout) findViewById(R.id.ll_answer));
        mSwipeRefreshLayout = ((SwipeRefreshLayout) findViewById(R.id.swipe));
        mLlEdit = (LinearLayout) findViewById(R.id.ll_edit);
        mEdWriteComment = ((AppCompatEditText) findViewById(R.id.ed_write_comment));
        mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
        mBtnSend = (AppCompatButton) findViewById(R.id.btn_send);

        RvHelper.setColorSchemeResources(mSwipeRefreshLayout);
        // The adapter starts with no items. Rows are added later through the presenter callbacks.
        mAdapter = new FlexibleAdapter<>(null, null, false);
        mAdapter.setAutoScrollOnExpand(true).setNotifyMoveOfFilteredItems(true)
                .setNotifyChangeOfUnfilteredItems(true).setAnimationOnForwardScrolling(false).setAnimationOnReverseScrolling(false);
        //布局Manager
        RvHelper.setLinearLayoutManager(mRecycler, mAdapter);

        //用户Footer
        mRecycler.setHasFixedSize(true);
        mProgressItem = new ProgressItem();
        // Tapping the footer, for example after an error, asks for the next page again and
        // switches the footer back to its loading state.
        mProgressItem.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mPresenter.getAskQuestionCommentItems();
                mProgressItem.setOnLoading(mAdapter);
            }
        });
    }

    @Override
    protected void initImmersionBar()
    {
        super.initImmersionBar();
        // keyboardEnable(true) lets the immersion bar adjust the layout when the soft keyboard
        // opens, so the bottom input row stays reachable.
        mImmersionBar.keyboardEnable(true).init();
    }

    @Override
    protected void initData(Bundle savedInstanceState)
    {
        super.initData(savedInstanceState);
        // A null bundle means the activity is being created for the first time, so the values come
        // from the intent. Otherwise they come from the keys written in onSaveInstanceState.
        if (savedInstanceState == null)
        {
            mQuestionId = getIntent().getStringExtra(EXTRAS_QUESTION_ID);
            mAsUserid = getIntent().getStringExtra(EXTRAS_ASUSERID);
            mAsNickName = getIntent().getStringExtra(EXTRAS_ASNICKNAME);
            mToUserId = getIntent().getStringExtra(EXTRAS_TOUSERID);
            mToNickName = getIntent().getStringExtra(EXTRAS_TONICKNAME);
        }
        else
        {
            mAsUserid = savedInstanceState.getString(EXTRAS_ASUSERID);
            mAsNickName = savedInstanceState.getString(EXTRAS_ASNICKNAME);
            mToUserId = savedInstanceState.getString(EXTRAS_TOUSERID);
            mToNickName = savedInstanceState.getString(EXTRAS_TONICKNAME);
            mQuestionId = savedInstanceState.getString(EXTRAS_QUESTION_ID);
        }
        // The user id read above is passed to the presenter.
        mPresenter = new QuestionDetailPresenter(new QuestionDetailModel(), new CommentPraiseModel(), this, mAsUserid, mQuestionId);
        // The refresh spinner stays on until refreshHeader turns it off.
        mPresenter.getQuestionDetail();
        mSwipeRefreshLayout.setRefreshing(true);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Saves the same five values under the same keys so that initData can restore them after
        // recreation.
        outState.putString(EXTRAS_ASUSERID, mAsUserid);
        outState.putString(EXTRAS_ASNICKNAME, mAsNickName);
        outState.putString(EXTRAS_TOUSERID, mToUserId);
        outState.putString(EXTRAS_TONICKNAME, mToNickName);
        outState.putString(EXTRAS_QUESTION_ID, mQuestionId);
    }


    @Override
    protected void initEevnt()
    {
        super.initEevnt();
        mLlAnswer.setOnClickListener(this);
        mKeyboardChangeListener = new KeyboardChangeListener(this);
        mKeyboardChangeListener.setKeyBoardListener(new KeyboardChangeListener.KeyBoardListener()
        {
            @Override
            public void onKeyboardChange(boolean isShow, int keyboardHeight)
            {
                // Only keyboard hiding is handled: it hides the edit row and progress bar and
                // shows the answer bar again. showKeyboard performs the reverse switch.
                if (!isShow)
                {
                    mLlEdit.setVisibility(View.GONE);
                    mLlAnswer.setVisibility(View.VISIBLE);
                    mEdWriteComment.setVisibility(View.VISIBLE);
                    mProgressBar.setVisibility(View.INVISIBLE);
                }
            }
        });

        mEdWriteComment.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // The send button is enabled only while the edit field has text.
                if (TextUtils.isEmpty(s))
                {
                    mBtnSend.setEnabled(false);
                }
                else
                {
                    mBtnSend.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s)
            {

            }
        });
        // Touching the list hides the keyboard, and onTouch returns false so the list still
        // scrolls.
        mRecycler.setOnTouchListener(this);
    }

    @Override
    public void onLoadMore(int lastPosition, int currentPage)
    {
        // Both arguments are ignored, and the presenter tracks its own paging.
        mPresenter.getAskQuestionCommentItems();
    }

    @Override
    public void onClick(View v)
    {
        if (mLlAnswer == v)
        {
            // Opens the answer screen for a result. RESULTCODE_QUESTION is passed along so that
            // screen can answer with the code checked below.
            QuestionAnwserActivity.open(this, mAsUserid, mAsNickName, mToUserId, mToNickName, mQuestionId, REQUESTCODE_QUESTION, RESULTCODE_QUESTION);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // After an answer is published, pull-to-refresh is enabled again and the whole detail is
        // reloaded.
        if (REQUESTCODE_QUESTION == requestCode && resultCode == RESULTCODE_QUESTION)
        {//发布回答
            mSwipeRefreshLayout.setRefreshing(true);
            mSwipeRefreshLayout.setEnabled(true);
            mPresenter.getQuestionDetail();
        }
        else if (REQUESTCODE_COMMENT == requestCode && resultCode == RESULTCODE_QUESTION)
        {//评论回复点赞更新界面数据
            if (data == null) return;
            // The position defaults to -1 when the extra is missing. If the adapter returns no
            // item for that position, nothing is updated.
            int position = data.getIntExtra("extra:header:itemposition", -1);
            AbstractFlexibleItem item = mAdapter.getItem(position);
            if (item != null)
            {
                // The comment count is a delta added to the stored count, while the praise count
                // replaces the stored value. Example: a row holding 5 comments with a result of 2
                // shows 7, and a praise result of 3 shows 3.
                int commentCount = data.getIntExtra("extra:header:comment:count", 0);
                int praiseCount = data.getIntExtra("extra:header:llpraise", 0);
                boolean isPraise = data.getBooleanExtra("extra:header:ispraise", false);
                if (item instanceof AnswerQuestionCommentNoPicItem)
                {
                    AnswerQuestionCommentNoPicItem commentItem = (AnswerQuestionCommentNoPicItem) item;
                    commentItem.getAnswerListBean().setCommentCount(commentItem.getAnswerListBean().getCommentCount() + commentCount);
                    commentItem.getAnswerListBean().setPraiseCount(praiseCount);
                    // The praised state is stored in the best field, as 2 when praised and 1
                    // otherwise.
                    commentItem.getAnswerListBean().setBest(isPraise ? 2 : 1);
                }
                else if (item instanceof AnswerQuestionCommentMorePicItem)
                {
                    AnswerQuestionCommentMorePicItem commentItem = (AnswerQuestionCommentMorePicItem) item;
                    commentItem.getAnswerListBean().setCommentCount(commentItem.getAnswerListBean().getCommentCount() + commentCount);
                    commentItem.getAnswerListBean().setPraiseCount(praiseCount);
                    commentItem.getAnswerListBean().setBest(isPraise ? 2 : 1);
                }
                // Rebinds only the changed row so that it shows the new counts.
                mAdapter.notifyItemChanged(position);
            }
        }
    }

    @Override
    public void addCommentAdapter(List<AbstractFlexibleItem> items)
    {
        // Appends one loaded page through onLoadMoreComplete, which also ends the footer's loading
        // state.
        mAdapter.onLoadMoreComplete(items);
    }

    @Override
    public void refreshCommentAdapter(List<AbstractFlexibleItem> items)
    {
    }

    @Override
    public void refreshHeader(AbstractFlexibleItem item )
    {
        // Adds the question header and turns pull-to-refresh off. Only a published answer in
        // onActivityResult turns it back on.
        mAdapter.addScrollableHeader(item);
        mSwipeRefreshLayout.setRefreshing(false);
        mSwipeRefreshLayout.setEnabled(false);
    }

    @Override
    public void refreshCountHeader(AbstractFlexibleItem item)
    {
        // Clearing first removes the old answer rows before the count header is added again.
        mAdapter.clear();
        mAdapter.addScrollableHeader(item);
        if (item instanceof AnswerQuestionCountHeaderItem)
        {
            // Endless loading is set up only for a count header. It uses pages of 20 and loads at
            // startup, so the first page is requested right away.
            mAdapter.setLoadingMoreAtStartUp(true)
                    .setEndlessPageSize(20)
                    .setEndlessScrollListener(this, mProgressItem)
                    .setTopEndless(false);
        }
    }

    @Override
    public void noMoreLoad(int newItemsSize)
    {

    }

    @Override
    public void onError(Throwable e)
    {
        // Shows the footer's error state, and tapping the footer retries through the listener set
        // in initView.
        mProgressItem.setOnError(mAdapter);
    }

    @Override
    public void animationCountPraise(AbstractFlexibleItem item, String payload)
    {
        // The payload lets the adapter rebind only part of the row instead of the whole row.
        mAdapter.notifyItemChanged(mAdapter.getGlobalPositionOf(item), payload);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.share_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == R.id.menu_share)
        {
            // The share item is consumed without any further action.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void showKeyboard(String toNickName)
    {
        mLlEdit.setVisibility(View.VISIBLE);
        mLlAnswer.setVisibility(View.GONE);
        mEdWriteComment.requestFocus();
        if (TextUtils.isEmpty(toNickName))
        {
            mEdWriteComment.setHint("");
        }
        else
        {//@昵称
            mEdWriteComment.setHint(getString(R.string.knowledge_question_comment_answer_user, toNickName));
        }
        KeyBoardUtil.showInputMethod(mEdWriteComment, 200L);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        // Any touch on the list hides the keyboard, which lets the keyboard listener switch the
        // answer bar back in.
        KeyBoardUtil.hideSoftInput(this);
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Touches that no child view consumes also hide the keyboard before normal handling
        // continues.
        KeyBoardUtil.hideSoftInput(this);
        return super.onTouchEvent(event);
    }
}
