/*
 * Lets the logged-in doctor search their own patients by keyword and open a chat with one. Tapping
 * search, or the keyboard's search key (which clicks the same button), stores the trimmed keyword,
 * resets to page 1 and calls searchPatient. The adapter's endless-scroll callbacks then call
 * searchPatient for later pages with that same stored keyword. Clicking a result row fetches the
 * patient's latest order status, writes it into the local inquiry-status table keyed by session
 * id, and opens the chat screen. The swipe layout is enabled only while a search runs and serves
 * as its spinner.
 */
package com.selnovio.doctor.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.app.base.BaseActivity;
import com.app.base.utils.AdapterUtils;
import com.app.base.utils.RvHelper;
import com.app.base.view.ProgressItem;
import com.app.base.view.StatusLayoutView;
import com.app.base.widget.eu.davidea.flexibleadapter.FlexibleAdapter;
import com.app.base.widget.eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import com.app.http.callback.JsonCallback;
import com.app.http.model.ErrRecorder;
import com.app.http.model.LzyResponse;
import com.app.im.db.DBManager;
import com.app.im.db.model.login.LoginManager;
import com.app.im.db.model.reception.InquiryStatusManager;
import com.app.im.db.model.reception.InquiryStatusModel;
import com.app.im.manager.BaseMsgManager;
import com.app.im.net.InquiryStatusRepository;
import com.app.im.view.ChatMsgActivity;
import com.app.library.utils.KeyBoardUtil;
import com.app.library.utils.ToastUtil;
import com.app.mylibrary.utils.TagObserver;
import com.selnovio.doctor.R;
import com.selnovio.doctor.adapter.item.PatientSearchItem;
import com.selnovio.doctor.adapter.item.TextNoDataItem;
import com.selnovio.doctor.beans.user.MyPatientsBeans;
import com.selnovio.doctor.manager.repository.UserRepository;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the adapter's endless-scroll listener so that onLoadMore and noMoreLoad receive the
 * paging events of the result list.
 */
public class PatientSearchActivity extends BaseActivity
        implements FlexibleAdapter.EndlessScrollListener {

    private Context context;
    private AppCompatEditText mEdtKeywords;
    private AppCompatImageView mIvClearKeywords;
    private AppCompatTextView mTvSearch;
    private FlexibleAdapter<AbstractFlexibleItem> mAdapter;
    private RecyclerView mRecycler;
    SwipeRefreshLayout mSwipe;
    private StatusLayoutView mStatusLayoutView;
    /**
     * Trimmed keyword of the current search, kept so that load-more pages repeat the same query
     * even if the text box has since changed.
     */
    private String mKeyWord;
    /**
     * Read once in initUI from the login info and sent with every search request and with
     * patienSet.
     */
    private String mDocUserId;
    /**
     * Shared endless-scroll footer: it is re-attached to the adapter after each delivered page and
     * is put into its error state when a later page fails.
     */
    ProgressItem mProgressItem = null;

    /**
     * Set to 1 by a new search and advanced after each delivered page, so it is 2 after the first
     * page arrives.
     */
    private int mPageNo;

    public static void open(Context context) {
        Intent intent = new Intent(context, PatientSearchActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initUI() {
        context = this;

        mProgressItem = new ProgressItem();

        // The title bar is passed as parent only so the search view gets proper layout params;
        // attachToRoot is false because addCenterView attaches it afterwards.
        View view = LayoutInflater.from(this).inflate(R.layout.item_search_keywords_center_view, mTitleBar, false);

        mEdtKeywords = view.findViewById(R.id.edt_keywords);
        mEdtKeywords.setHint("请输入患者昵称与备注");
        mIvClearKeywords = view.findViewById(R.id.iv_clear_keywords);

        mTvSearch = view.findViewById(R.id.tv_search);

        mTitleBar.addCenterView(view);

        mSwipe = findViewById(R.id.swipe);
        mRecycler = findViewById(com.app.base.R.id.recycler);
        RvHelper.setColorSchemeResources(mSwipe); // static method

        mStatusLayoutView = findViewById(R.id.statusLayoutView);
        mStatusLayoutView.setNoUserTips("没有搜索到符合条件的患者");

        // The adapter starts empty; rows come only from searchPatient results.
        mAdapter = new FlexibleAdapter<>(null, null, false);
        // endless scrolling with a page size of 20
        AdapterUtils.setRefresh(mAdapter, this, 20, mProgressItem, false);
        RvHelper.setLinearLayoutManager(mRecycler, mAdapter);

        mTvSearch.setOnClickListener(this);
        mIvClearKeywords.setOnClickListener(this);

        mProgressItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        mEdtKeywords.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon is shown only while the box has text, so an empty box never
                // offers a clear action.
                if (TextUtils.isEmpty(s)) {
                    mIvClearKeywords.setVisibility(View.GONE);
                } else {
                    mIvClearKeywords.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mEdtKeywords.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's search key hides the keyboard and reuses the search button's
                // click path, so validation and paging reset live in one place; returning true
                // consumes the action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    KeyBoardUtil.hideSoftInput(mActivity);
                    mTvSearch.performClick();
                    return true;
                }
                return false;
            }
        });

        // Taken from the login info, so the login info must be set before this screen opens.
        mDocUserId = LoginManager.getInstance().getLoginInfo().memberId;
    }

    @Override
    protected void onClick(int id, View view) {
        super.onClick(id, view);
        switch (id) {
            case R.id.tv_search:
                // An input of only spaces counts as empty: it shows a toast and sends no request.
                if (TextUtils.isEmpty(mEdtKeywords.getText().toString().trim())) {
                    ToastUtil.showLongToast(this, "请输入要搜索的患者昵称与备注");
                    return;
                }

                mKeyWord = mEdtKeywords.getText().toString().trim();

                // The swipe is enabled just for the spinner; onComplete and onError disable it
                // again, so a user pull does nothing between searches.
                mSwipe.setEnabled(true);
                mSwipe.setRefreshing(true);

                // Every new search starts from page 1, and searchPatient clears the old rows when
                // pageNo is 1.
                mPageNo = 1;
                searchPatient(mKeyWord, mPageNo);

                break;
            case R.id.iv_clear_keywords:
                mEdtKeywords.setText("");
                break;
        }
    }

    @Override
    public void noMoreLoad(int newItemsSize) {
        // Zero new items on an empty list means the keyword matched nobody, so the list is cleared
        // and the no-patient status view is shown. Otherwise a "no more data" footer row is
        // appended under the existing results.
        if (newItemsSize == 0 && mAdapter.isEmpty()) {
            mAdapter.clear();
            mStatusLayoutView.showNoUser();
        } else {
            mAdapter.addItem(new TextNoDataItem());
        }
    }

    @Override
    public void onLoadMore(int lastPosition, int currentPage) {
        // Asks for the page after the adapter's current page, e.g. currentPage 1 requests page 2,
        // with the stored keyword rather than the live text.
        searchPatient(mKeyWord, currentPage + 1);
    }

    /**
     * 搜索我的患者
     *
     * @param keyword
     */
    private void searchPatient(final String keyword, final int pageNo) {
        // Hides any earlier no-result or status view before the request so it does not cover new
        // rows.
        mStatusLayoutView.hideAll();

        UserRepository.searchMyPatients(mDocUserId, keyword, pageNo)
                .subscribe(new TagObserver<MyPatientsBeans>(this) {
                    @Override
                    public void onNext(MyPatientsBeans bean) {
                        // Clearing only on page 1 makes a new keyword replace the old results,
                        // while later pages append.
                        if (pageNo == 1) {
                            mAdapter.clear();
                        }

                        // Each row becomes a PatientSearchItem whose click starts a chat with that
                        // patient.
                        List patientSearchItems = new ArrayList<>();
                        for (MyPatientsBeans.ResultBean.RowsBean row : bean.getResult().getRows()) {
                            PatientSearchItem patientSearchItem = new PatientSearchItem().withSearchMyPatientsBean(row);
                            patientSearchItem.setOnItemClickedListener(new PatientSearchItem.PatientSearchItemListener() {
                                @Override
                                public void onItemClick(String userId) {
                                    // The loading dialog and request message stay up until the
                                    // status fetch completes or fails.
                                    mActivity.showLoadingDialog("");
                                    mActivity.showRequestMessage();

                                    InquiryStatusRepository.fetchUserLatestOrderStatus(userId)
                                            .subscribe(new TagObserver<InquiryStatusModel>(this) {
                                                @Override
                                                public void onNext(InquiryStatusModel result) {
                                                    //拼接sessionId
                                                    final String sessionId = BaseMsgManager.createSessionId(LoginManager.getInstance().getLoginInfo().memberId, result.userId);
                                                    // The session id is the lookup key: the first stored
                                                    // row for this doctor–patient session is updated in
                                                    // place if it exists, otherwise a new row is
                                                    // inserted.
                                                    Map<String, Object> keyMap = new HashMap<>();
                                                    keyMap.put("sessionId", sessionId);
                                                    InquiryStatusModel localModel = InquiryStatusManager.getInstance().getInquiryStatusDao().queryForFirst(keyMap, "id", false);
                                                    // The existing row keeps its own sessionId, which
                                                    // already matches; only the order and patient fields
                                                    // are overwritten with the server values.
                                                    if (localModel != null) {
                                                        localModel.isReplay = result.isReplay;
                                                        localModel.nickName = result.nickName;
                                                        localModel.orderCode = result.orderCode;
                                                        localModel.orderId = result.orderId;
                                                        localModel.status = result.status;
                                                        localModel.userHead = result.userHead;
                                                        localModel.userId = result.userId;

                                                        localModel.surplusTime = result.surplusTime;
                                                        localModel.sessionKey = result.sessionKey;
                                                        DBManager.getInstance().mInquiryStatusDao.saveOrUpdate(localModel);
                                                    } else {
                                                        InquiryStatusModel inquiryStatusModel = new InquiryStatusModel();
                                                        inquiryStatusModel.isReplay = result.isReplay;
                                                        inquiryStatusModel.nickName = result.nickName;
                                                        inquiryStatusModel.orderCode = result.orderCode;
                                                        inquiryStatusModel.orderId = result.orderId;
                                                        inquiryStatusModel.status = result.status;
                                                        inquiryStatusModel.userHead = result.userHead;

                                                        inquiryStatusModel.userId = result.userId;
                                                        // The new row gets the session id so the next lookup
                                                        // for this patient finds it and updates it instead
                                                        // of inserting again.
                                                        inquiryStatusModel.sessionId = sessionId;
                                                        inquiryStatusModel.surplusTime = result.surplusTime;
                                                        inquiryStatusModel.sessionKey = result.sessionKey;
                                                        DBManager.getInstance().mInquiryStatusDao.saveOrUpdate(inquiryStatusModel);

                                                    }
                                                    // The chat opens only after the local status row has
                                                    // been written.
                                                    ChatMsgActivity.openActivity(mActivity, result.userId, result.nickName, result.surplusTime);
                                                }

                                                @Override
                                                public void onComplete() {
                                                    mActivity.closeLoadingDialog();
                                                    mActivity.closeRequestMessage();
                                                }

                                                @Override
                                                public void onError(Throwable e) {
                                                    super.onError(e);
                                                    mActivity.closeLoadingDialog();
                                                    mActivity.closeRequestMessage();
                                                }
                                            });
                                }
                            });
                            patientSearchItems.add(patientSearchItem);
                        }

                        // The footer is re-attached before completing because onError may have
                        // removed it when the list was empty.
                        mPageNo++;
                        mAdapter.setEndlessProgressItem(mProgressItem);
                        // Hands the new rows to the adapter, which appends them and decides from
                        // their count whether more pages follow or noMoreLoad is called.
                        mAdapter.onLoadMoreComplete(patientSearchItems);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mSwipe.setEnabled(false);
                        mSwipe.setRefreshing(false);
                        // With no rows on screen the footer is removed entirely; with rows present
                        // it switches to its error state and the loaded results stay visible.
                        if (mAdapter.getMainItemCount() == 0) {
                            mAdapter.setEndlessProgressItem(null);
                        } else {
                            mProgressItem.setOnError(mAdapter);
                        }
                    }

                    @Override
                    public void onComplete() {
                        // Stops the spinner and disables pull-to-refresh until the next search
                        // tap.
                        mSwipe.setRefreshing(false);
                        mSwipe.setEnabled(false);
                    }
                });
    }

    /**
     * Posts a registration of the given patient under this doctor, both ids sent as query
     * parameters. The request is tagged with mClassName so it can be cancelled by that tag.
     */
    public void patienSet(String patUserId) {
        // The dialog opens before the request; onFinish closes it on success and on error alike.
        mActivity.showLoadingDialog("请稍后，正在登记...");
        ((PostRequest) OkGo.<LzyResponse<String>>post("https://api.clinic.example/api/services/app/patient/PatienSet?DocUserId=" + mDocUserId + "&PatUserId=" + patUserId).tag(mClassName))
                .execute(new JsonCallback<LzyResponse<String>>() {
                    @Override
                    public void onStart(Request<LzyResponse<String>, ? extends Request> request) {
                        super.onStart(request);
                        mActivity.showRequestMessage();
                    }

                    @Override
                    public void onSuccess(Response<LzyResponse<String>> response) {
                        ToastUtil.showLongToast(mActivity, "已成功登记");
                    }

                    @Override
                    public void onError(Response<LzyResponse<String>> response) {
                        super.onError(response);
                        // On failure the message shown is whatever the error recorder last stored,
                        // not text taken from this response.
                        String errMsg = ErrRecorder.getInstance().getErrorMsg();
                        mActivity.showMessage(errMsg);
                    }

                    @Override
                    public void onFinish() {
                        // onFinish runs after both success and error, so the progress UI is closed
                        // exactly here.
                        super.onFinish();
                        mActivity.closeRequestMessage();
                        mActivity.closeLoadingDialog();
                    }
                });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_patient_search;
    }


}
