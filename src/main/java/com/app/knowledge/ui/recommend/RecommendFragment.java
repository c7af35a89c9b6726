/*
 * Shows a pull-to-refresh list. A fixed title row comes first, followed by one row per recommended
 * question. Both the first lazy load and each pull call loadRecommend. That method cancels any
 * request still running and then subscribes to getRecommendItems, which builds the rows on an IO
 * thread and delivers them on the main thread. The list is then cleared and refilled, and on
 * failure the error message is shown in a toast.
 */
package com.app.knowledge.ui.recommend;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import com.app.base.LazyFragment;
import com.app.base.utils.RvHelper;
import com.app.base.widget.eu.davidea.flexibleadapter.FlexibleAdapter;
import com.app.base.widget.eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import com.app.http.model.JsonNetConvert;
import com.app.knowledge.R;
import com.app.knowledge.adapter.item.HomeQuestionRecommendItem;
import com.app.knowledge.adapter.item.HomeQuestionRecommendTitleItem;
import com.app.knowledge.bean.HomeQuestionRecommend;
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
 * 推荐：问答标题行（点击进入问答列表）和首页推荐的问题，下拉刷新
 */
public class RecommendFragment extends LazyFragment {

    private SwipeRefreshLayout mRefresh;
    private RecyclerView mRecycler;
    private FlexibleAdapter<AbstractFlexibleItem> mAdapter;
    private Disposable mDisposable;

    @Override
    protected int setLayoutViewId() {
        return R.layout.knowledge_fragment_list;
    }

    @Override
    protected void initUI() {
        mRefresh = findView(R.id.refresh);
        mRecycler = findView(R.id.recycler);
        RvHelper.setColorSchemeResources(mRefresh);
        // Starts with no items and no listeners; loadRecommend fills it after each load.
        mAdapter = new FlexibleAdapter<>(null, null, false);
        // Adds a y1-high divider line below each row.
        RvHelper.setLinearLayoutManagerBottomLine(mRecycler, mAdapter, R.dimen.y1, getResources().getColor(R.color.knowledge_color_ebedf0));
        mRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadRecommend();
            }
        });
    }

    @Override
    protected void initData() {
        // Turns on the spinner by hand, because setRefreshing does not call the refresh listener;
        // loadRecommend is then called directly.
        mRefresh.setRefreshing(true);
        loadRecommend();
    }

    private void loadRecommend() {
        // Disposes any earlier load first, so a slower previous request cannot overwrite the list
        // after a newer one finishes.
        if (mDisposable != null) {
            mDisposable.dispose();
        }
        mDisposable = getRecommendItems().subscribe(new Consumer<List<AbstractFlexibleItem>>() {
            @Override
            public void accept(List<AbstractFlexibleItem> items) throws Exception {
                mRefresh.setRefreshing(false);
                // Clears before adding, so each successful load replaces the list rather than
                // appending to it.
                mAdapter.clear();
                for (AbstractFlexibleItem item : items) {
                    mAdapter.addItem(item);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                mRefresh.setRefreshing(false);
                // The fragment may already be detached when the error arrives, and then getContext
                // returns null.
                if (getContext() != null) {
                    Toast.makeText(getContext(), throwable.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 标题行在最前，后面是推荐的问题
     */
    private Observable<List<AbstractFlexibleItem>> getRecommendItems() {
        return Observable.create(new ObservableOnSubscribe<List<AbstractFlexibleItem>>() {
            @Override
            public void subscribe(ObservableEmitter<List<AbstractFlexibleItem>> emitter) throws Exception {
                // execute() blocks until the server responds; this is only acceptable because
                // subscribeOn below moves it onto the IO scheduler.
                Response<HomeQuestionRecommend> response = OkGo.<HomeQuestionRecommend>post("http://192.168.1.247:7070/apis/article/homeQuestionRecommendList")
                        .tag(mClassName)
                        .converter(new JsonNetConvert<HomeQuestionRecommend>(HomeQuestionRecommend.class))
                        .adapt().execute();
                // Throwing here routes the failure to the error consumer in loadRecommend, which
                // stops the spinner.
                if (response.body() == null || response.body().getModels() == null) {
                    throw new Exception("网络连失败");
                }
                List<AbstractFlexibleItem> items = new ArrayList<>();
                // The title row is added even when no questions come back, so a successful load
                // always shows at least one row.
                items.add(new HomeQuestionRecommendTitleItem());
                List<HomeQuestionRecommend.ModelsBean.HomeQuestionRecommendListBean> list = response.body().getModels().getHomeQuestionRecommendList();
                if (list != null) {
                    for (HomeQuestionRecommend.ModelsBean.HomeQuestionRecommendListBean bean : list) {
                        items.add(new HomeQuestionRecommendItem().withHomeQuestionRecommend(bean));
                    }
                }
                emitter.onNext(items);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels an in-flight load so its consumers never touch views that are already destroyed.
        if (mDisposable != null) {
            mDisposable.dispose();
        }
    }
}
