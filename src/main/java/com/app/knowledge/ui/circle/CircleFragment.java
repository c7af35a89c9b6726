/*
 * Loads circle posts page by page into a recycler list. initData and pull-to-refresh request the
 * default page, and the adapter's load-more callback requests the page after mCurPage. loadPage
 * cancels any request still running, then subscribes to getCircleList. getCircleList posts the
 * page request synchronously on an IO thread, tags each post with a view type and emits the list
 * on the main thread. A default-page result replaces the list, any other page is appended, and a
 * page shorter than PageSize tells the adapter there is no more.
 */
package com.app.knowledge.ui.circle;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.Toast;

import com.app.base.LazyFragment;
import com.app.base.utils.RvHelper;
import com.app.http.model.JsonNetConvert;
import com.app.im.db.model.login.LoginManager;
import com.app.knowledge.R;
import com.app.knowledge.adapter.CircleAdapterRv;
import com.app.knowledge.bean.CircleMainBean;
import com.app.knowledge.constant.ConstantValue;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 知识圈：分页显示圈子里的帖子（心情、文章、转载），下拉刷新，滑到底自动加载下一页
 */
public class CircleFragment extends LazyFragment {

    private SwipeRefreshLayout mRefresh;
    private RecyclerView mRecycler;
    private CircleAdapterRv mAdapter;
    /**
     * The one request in flight. Each loadPage replaces it, and it is disposed there and in
     * onDestroyView, so an earlier request's result is dropped.
     */
    private Disposable mDisposable;
    /**
     * Last page loaded successfully. Load-more asks for mCurPage + 1, and only the success branch
     * of loadPage changes this value.
     */
    private int mCurPage = ConstantValue.DefaultPage;

    @Override
    protected int setLayoutViewId() {
        return R.layout.knowledge_fragment_list;
    }

    @Override
    protected void initUI() {
        mRefresh = findView(R.id.refresh);
        mRecycler = findView(R.id.recycler);
        RvHelper.setColorSchemeResources(mRefresh);
        mAdapter = new CircleAdapterRv();
        RvHelper.setLinearLayoutManagerBottomLine(mRecycler, mAdapter, R.dimen.y20, getResources().getColor(R.color.knowledge_color_f5f7fa));
        mRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts from the default page, which the success branch treats as a
                // replacement rather than an append.
                loadPage(ConstantValue.DefaultPage);
            }
        });
        mAdapter.setOnLoadMoreListener(new CircleAdapterRv.onLoadMoreListener() {
            @Override
            public void onLoadMore(CircleAdapterRv adapterRv) {
                loadPage(mCurPage + 1);
            }
        });
    }

    @Override
    protected void initData() {
        // setRefreshing does not call the refresh listener, so the spinner is shown by hand and
        // loadPage is called directly.
        mRefresh.setRefreshing(true);
        loadPage(ConstantValue.DefaultPage);
    }

    /**
     * 第一页替换列表，之后的页接在后面；不足一页说明没有更多
     */
    private void loadPage(final int page) {
        // Dispose the previous request first, so a refresh during a pending load-more (or the
        // reverse) cannot later append or replace with old data.
        if (mDisposable != null) {
            mDisposable.dispose();
        }
        mDisposable = getCircleList(page).subscribe(new Consumer<List<CircleMainBean.ModelsBean.ArticleBaseListBean>>() {
            @Override
            public void accept(List<CircleMainBean.ModelsBean.ArticleBaseListBean> list) throws Exception {
                mRefresh.setRefreshing(false);
                // Advance only on success. For example, if page 2 fails, mCurPage stays 1 and the
                // next load-more asks for page 2 again.
                mCurPage = page;
                // A new list is built from the adapter's current items plus the new page, and the
                // whole list is handed to refreshDatas.
                List<CircleMainBean.ModelsBean.ArticleBaseListBean> datas = new ArrayList<>();
                if (page != ConstantValue.DefaultPage) {
                    datas.addAll(mAdapter.getDatas());
                }
                datas.addAll(list);
                mAdapter.refreshDatas(datas);
                // A short page ends paging. If PageSize were 10, a page of 7 sets no more. An
                // exactly full last page leaves load-more on, so one more page is requested.
                if (list.size() < ConstantValue.PageSize) {
                    mAdapter.setNoMore();
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                mRefresh.setRefreshing(false);
                // 收起页脚的加载中，再滑到底时重试这一页
                mAdapter.finishLoadMore();
                // Rebind the last adapter position so the footer's new state is drawn.
                mAdapter.notifyItemChanged(mAdapter.getItemCount() - 1);
                // The fragment may be detached when the error arrives; getContext is then null and
                // no toast is shown.
                if (getContext() != null) {
                    Toast.makeText(getContext(), throwable.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private Observable<List<CircleMainBean.ModelsBean.ArticleBaseListBean>> getCircleList(final int page) {
        return Observable.create(new ObservableOnSubscribe<List<CircleMainBean.ModelsBean.ArticleBaseListBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<CircleMainBean.ModelsBean.ArticleBaseListBean>> emitter) throws Exception {
                // execute() blocks until the response arrives, which is why the observable
                // subscribes on Schedulers.io. The request is tagged with mClassName so it can be
                // cancelled by that tag.
                Response<CircleMainBean> response = OkGo.<CircleMainBean>post("http://192.168.1.247:7070/apis/circle/list")
                        .tag(mClassName)
                        .params("userId", LoginManager.getInstance().getLoginInfo().memberId)
                        .params("curPage", page)
                        .params("pageSize", ConstantValue.PageSize)
                        .converter(new JsonNetConvert<CircleMainBean>(CircleMainBean.class))
                        .adapt().execute();
                // A missing body or models object becomes an error, so the subscriber's error
                // branch stops the spinner and shows the message as a toast.
                if (response.body() == null || response.body().getModels() == null) {
                    throw new Exception("网络连失败");
                }
                List<CircleMainBean.ModelsBean.ArticleBaseListBean> list = response.body().getModels().getArticleBaseList();
                // A null article list counts as an empty page, which then ends paging because its
                // size is below PageSize.
                if (list == null) {
                    list = new ArrayList<>();
                }
                // View types are set here on the IO thread, before the adapter receives the items.
                for (CircleMainBean.ModelsBean.ArticleBaseListBean bean : list) {
                    bean.setItemType(getItemType(bean));
                }
                emitter.onNext(list);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 有转载来源的是转载；无标题的是心情（多张图或单张/无图）；有标题的是文章（有图只显示第一张）
     */
    private static int getItemType(CircleMainBean.ModelsBean.ArticleBaseListBean bean) {
        // The images object is turned into text and searched for a comma; null becomes empty text.
        String images = bean.getImages() == null ? "" : bean.getImages().toString();
        // Order matters: a reprint wins even with a title or images. No title with images "a,b"
        // gives the multi-picture type. A title with images "a" gives the single-picture article
        // type.
        if (bean.getReprintResource() != null) {
            return CircleAdapterRv.VIEWTYPE_DOCTOR_RESEND_CONTENT_HOLDER;
        } else if (TextUtils.isEmpty(bean.getTitle())) {
            return images.contains(",") ? CircleAdapterRv.VIEWTYPE_DOCTOR_CONTENT_MORE_PIC_HOLDER
                    : CircleAdapterRv.VIEWTYPE_DOCTOR_CONTENT_HOLDER;
        } else {
            return images.isEmpty() ? CircleAdapterRv.VIEWTYPE_DOCTOR_TITLE_CONTENT_HOLDER
                    : CircleAdapterRv.VIEWTYPE_DOCTOR_TITLE_CONTENT_SINGLE_PIC_HOLDER;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drop the pending request so its callbacks do not touch mRefresh or mAdapter after the
        // view is gone.
        if (mDisposable != null) {
            mDisposable.dispose();
        }
    }
}
