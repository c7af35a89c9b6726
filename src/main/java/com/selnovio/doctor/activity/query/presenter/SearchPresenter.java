/*
 * Runs searches and add-to-list requests for the search screen and hands the results back to
 * SearchContract.View. requestSearch reads paging values from the view and query values from the
 * static SearchParams. It then takes one of two paths: the machine drug search through
 * MedicineDrugInstance alone, or the server search through SearchModel, which for the combined
 * UNKNOWN type also fetches the machine list and merges it in. Every path runs the result through
 * mModel.parseData and reports either tab data plus the full map (UNKNOWN) or the single list for
 * the chosen type. The presenter observes the host lifecycle: ON_STOP calls cancel and ON_DESTROY
 * drops the view.
 */
package com.selnovio.doctor.activity.query.presenter;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Context;

import com.app.http.callback.JsonCallback;
import com.app.http.model.ErrRecorder;
import com.app.http.model.LzyResponse;
import com.app.mylibrary.utils.TagObserver;
import com.selnovio.doctor.activity.query.adapter.MultipleSearchItem;
import com.selnovio.doctor.activity.query.contract.SearchContract;
import com.selnovio.doctor.activity.query.enums.SearchTypeEnum;
import com.selnovio.doctor.activity.query.model.SearchBean;
import com.selnovio.doctor.activity.query.model.SearchModel;
import com.selnovio.doctor.activity.query.model.SearchParams;
import com.selnovio.doctor.beans.CommonBoolBean;
import com.selnovio.doctor.fragment.medicinecabinet.manager.MedicineDrugInstance;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.util.ArrayList;
import java.util.Map;

public class SearchPresenter implements SearchContract.Presenter, LifecycleObserver {

    /**
     * Set to null in destroy(). Callbacks that arrive after ON_DESTROY must check it before use,
     * so any new callback path must account for a null view.
     */
    private volatile SearchContract.View mView;
    /**
     * Created once per presenter; parseData, getTabData, startSearch, startAddDrug and disConnect
     * all go through this one instance.
     */
    private volatile SearchModel        mModel;

    public SearchPresenter(Lifecycle lifecycle, SearchContract.View view) {
        // Registering here makes stop() and destroy() run automatically on the host's ON_STOP and
        // ON_DESTROY events.
        lifecycle.addObserver(this);
        mView = view;
        mModel = new SearchModel();
    }

    @Override
    public void requestSearch(Context context) {
        // Every input is copied into a final local before any request starts, so each callback of
        // this request works with the values from the moment it was sent, even if the view's
        // paging or SearchParams change meanwhile.
        final int searchType = mView.getSearchType();
        final int skipCount = mView.getSkipCount();
        final int pageNum = mView.getPageNum();

        final String mMemberId = SearchParams.mMemberId;
        final String search = SearchParams.mKeyWord;
        final String toUserId = SearchParams.mToUserId;
        final boolean mIsCollection = SearchParams.mIsCollection;
        final String mMachineId = SearchParams.mMachineId;
        // The machine-only path is chosen either by the MACHINE_INVITE type or by the
        // mIsOnlyMachine flag. It skips SearchModel and skipCount entirely and pages by pageNum
        // instead.
        if (searchType == SearchTypeEnum.MACHINE_INVITE.getCode() || SearchParams.mIsOnlyMachine) {
            // 药柜搜索直接搜索机具药
            MedicineDrugInstance.INSTANCE.getMedicineDrugSearchListWithMachineId(
                            pageNum,
                            Integer.MAX_VALUE,
                            toUserId,
                            search,
                            mMachineId)
                    .subscribe(new TagObserver<SearchBean>(context) {
                        @Override
                        public void onNext(SearchBean searchBean) {
                            if (mView == null) return;
                            // 解析机具柜数据
                            Map<SearchTypeEnum, ArrayList<MultipleSearchItem>> mapList = mModel.parseData(context, searchBean, SearchTypeEnum.getStatusEnum(searchType),
                                    toUserId, mIsCollection);
                            // Type UNKNOWN gets the tab list built by getTabData plus the whole
                            // map; any other type gets only its own list from the map, which is
                            // null if parseData put no entry under that key.
                            switch (SearchTypeEnum.getStatusEnum(searchType)) {
                                case UNKNOWN:
                                    mView.responseTabData(mModel.getTabData(mapList), mapList, true, null);
                                    break;
                                default:
                                    mView.responseSearchData(mapList.get(SearchTypeEnum.getStatusEnum(searchType)), true, null);
                                    break;
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            if (mView == null) return;
                            // On failure parseData is given null in place of a SearchBean, so the
                            // view still receives whatever parseData builds from null, together
                            // with success false and the throwable's message.
                            Map<SearchTypeEnum, ArrayList<MultipleSearchItem>> mapList = mModel.parseData(context, null, SearchTypeEnum.getStatusEnum(searchType),
                                    toUserId, mIsCollection);
                            switch (SearchTypeEnum.getStatusEnum(searchType)) {
                                case UNKNOWN:
                                    mView.responseTabData(mModel.getTabData(mapList), mapList, false, e.getMessage());
                                    break;
                                default:
                                    mView.responseSearchData(mapList.get(SearchTypeEnum.getStatusEnum(searchType)), false, e.getMessage());
                                    break;
                            }
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        } else {
            // The server search pages by skipCount with SearchParams.RESULT_COUNT items per
            // request, unlike the machine search, which uses pageNum.
            mModel.startSearch(mMemberId, searchType, search, skipCount, SearchParams.RESULT_COUNT)
                    .execute(new JsonCallback<LzyResponse<SearchBean>>() {

                        // Per-request state shared by this callback's methods: the outcome, the
                        // error text, and the server result that the nested machine search later
                        // extends.
                        boolean    mIsSuccess;
                        String     mErrStr;
                        SearchBean mSearchBean;

                        @Override
                        public void onSuccess(Response<LzyResponse<SearchBean>> response) {
                            mSearchBean = response.body().result;
                            // For the combined UNKNOWN type the server result is held back until
                            // the machine search returns, so the view gets one response covering
                            // both sources.
                            if (searchType == SearchTypeEnum.UNKNOWN.getCode()) {
                                MedicineDrugInstance.INSTANCE.getMedicineDrugSearchListWithMachineId(
                                                pageNum,
                                                Integer.MAX_VALUE,
                                                toUserId,
                                                search,
                                                mMachineId)
                                        .subscribe(new TagObserver<SearchBean>(context) {
                                            @Override
                                            public void onNext(SearchBean searchBean) {
                                                if (mView == null) return;
                                                mIsSuccess = true;
                                                // Copies the machine list into the server result
                                                // before parsing; this is the only place where the
                                                // two sources are merged.
                                                mSearchBean.macList = searchBean.macList;
                                                Map<SearchTypeEnum, ArrayList<MultipleSearchItem>> mapList = mModel.parseData(context, mSearchBean, SearchTypeEnum.getStatusEnum(searchType),
                                                        toUserId, mIsCollection);
                                                switch (SearchTypeEnum.getStatusEnum(searchType)) {
                                                    case UNKNOWN:
                                                        mView.responseTabData(mModel.getTabData(mapList), mapList, true, null);
                                                        break;
                                                    default:
                                                        mView.responseSearchData(mapList.get(SearchTypeEnum.getStatusEnum(searchType)), true, null);
                                                        break;
                                                }
                                            }

                                            @Override
                                            public void onError(Throwable e) {
                                                super.onError(e);
                                                if (mView == null) return;
                                                mIsSuccess = false;
                                                // If the machine search fails, null is parsed
                                                // instead of mSearchBean, so the server result
                                                // already received is not passed on to the view.
                                                Map<SearchTypeEnum, ArrayList<MultipleSearchItem>> mapList = mModel.parseData(context, null, SearchTypeEnum.getStatusEnum(searchType),
                                                        toUserId, mIsCollection);
                                                switch (SearchTypeEnum.getStatusEnum(searchType)) {
                                                    case UNKNOWN:
                                                        mView.responseTabData(mModel.getTabData(mapList), mapList, false, e.getMessage());
                                                        break;
                                                    default:
                                                        mView.responseSearchData(mapList.get(SearchTypeEnum.getStatusEnum(searchType)), false, e.getMessage());
                                                        break;
                                                }
                                            }

                                            @Override
                                            public void onComplete() {

                                            }
                                        });
                            } else {
                                // mErrStr is still null here because only onError assigns it, so
                                // on success the view gets a null message.
                                mIsSuccess = true;
                                Map<SearchTypeEnum, ArrayList<MultipleSearchItem>> mapList = mModel.parseData(context, mSearchBean, SearchTypeEnum.getStatusEnum(searchType),
                                        toUserId, mIsCollection);
                                switch (SearchTypeEnum.getStatusEnum(searchType)) {
                                    case UNKNOWN:
                                        mView.responseTabData(mModel.getTabData(mapList), mapList, mIsSuccess, mErrStr);
                                        break;
                                    default:
                                        mView.responseSearchData(mapList.get(SearchTypeEnum.getStatusEnum(searchType)), mIsSuccess, mErrStr);
                                        break;
                                }
                            }
                        }

                        @Override
                        public void onError(Response<LzyResponse<SearchBean>> response) {
                            super.onError(response);
                            mIsSuccess = false;
                            // The error text is taken from the ErrRecorder singleton, not from
                            // this response.
                            mErrStr = ErrRecorder.getInstance().getErrorMsg();
                            // parseData receives mSearchBean, which only onSuccess assigns; if
                            // onSuccess never ran for this request it is null.
                            Map<SearchTypeEnum, ArrayList<MultipleSearchItem>> mapList = mModel.parseData(context, mSearchBean, SearchTypeEnum.getStatusEnum(searchType),
                                    toUserId, mIsCollection);
                            switch (SearchTypeEnum.getStatusEnum(searchType)) {
                                case UNKNOWN:
                                    mView.responseTabData(mModel.getTabData(mapList), mapList, mIsSuccess, mErrStr);
                                    break;
                                default:
                                    mView.responseSearchData(mapList.get(SearchTypeEnum.getStatusEnum(searchType)), mIsSuccess, mErrStr);
                                    break;
                            }
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                        }
                    });
        }
    }

    @Override
    public void requestAddDrug(String goodsId, SearchTypeEnum ste) {
        final String mMemberId = SearchParams.mMemberId;
        final String mUnionId = SearchParams.mUnionId;
        // MACHINE_INVITE items go through addMachineGoodsToOften and report from onNext or
        // onError. Every other type goes through SearchModel.startAddDrug with ste.getCode() as
        // the type and reports once, from onFinish.
        if (ste == SearchTypeEnum.MACHINE_INVITE) {
            MedicineDrugInstance.INSTANCE.addMachineGoodsToOften(goodsId)
                    .subscribe(new TagObserver<CommonBoolBean>(getClass().getSimpleName()) {
                        @Override
                        public void onNext(CommonBoolBean commBoolBean) {
                            if (mView == null) return;
                            // A response whose result flag is false counts as a failure and
                            // carries a fixed message.
                            if (commBoolBean.isResult()) {
                                mView.responseAddDrug(goodsId, true, null);
                            } else {
                                mView.responseAddDrug(goodsId, false, "添加失败");
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            if (mView == null) return;
                            mView.responseAddDrug(goodsId, false, e.getMessage());
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        } else {
            mModel.startAddDrug(mMemberId, mUnionId, goodsId, ste.getCode())
                    .execute(new JsonCallback<LzyResponse<String>>() {
                        // Set by onSuccess or onError and read in onFinish, which OkGo calls after
                        // either of them, so the single report carries this request's outcome.
                        boolean mIsSuccess;
                        String  mErrStr;

                        @Override
                        public void onStart(Request<LzyResponse<String>, ? extends Request> request) {
                            super.onStart(request);
                        }

                        @Override
                        public void onSuccess(Response<LzyResponse<String>> response) {
                            mIsSuccess = true;
                        }

                        @Override
                        public void onError(Response<LzyResponse<String>> response) {
                            super.onError(response);
                            mIsSuccess = false;
                            mErrStr = ErrRecorder.getInstance().getErrorMsg();
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            mView.responseAddDrug(goodsId, mIsSuccess, mErrStr);
                        }
                    });
        }
    }

    @Override
    public void cancel() {
        // Delegates to the model's disConnect; this method is also reached from stop() on ON_STOP.
        mModel.disConnect();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void stop() {
        cancel();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void destroy() {
        // Only the view is released here; mModel stays, and callbacks already in flight return
        // early on their null checks.
        mView = null;
    }
}
