/*
 * Shows one level of areas in a RecyclerView and reloads it from the server for whatever parent
 * code the caller asks for. getData must come first, because getAreas sends nothing until an
 * activity is stored. Each load shows the activity's dialogs, replaces the whole list and scrolls
 * back to the top. destroy drops the activity and the listener.
 */
package com.selnovio.doctor.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.app.base.BaseActivity;
import com.app.http.callback.JsonCallback;
import com.app.http.model.ErrRecorder;
import com.app.http.model.LzyResponse;
import com.app.library.utils.StringUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selnovio.doctor.R;
import com.selnovio.doctor.adapter.AreaAdapter;
import com.selnovio.doctor.beans.Area;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择地区：先列出省，点击后由调用方决定继续getAreas(code)列出下一级
 */
public class AreaLayout extends FrameLayout {

    AreaAdapter mAdapter;

    View mView;
    RecyclerView recyclerView;
    BaseActivity mBaseActivity;
    ItemClickListener mItemClickListener;

    public AreaLayout(Context context) {
        super(context);
        initView(context);
    }

    public AreaLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AreaLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Because a root is given, the layout's children are attached to this FrameLayout, and the
        // returned view is this layout itself.
        mView = LayoutInflater.from(context).inflate(R.layout.comm_rcv_layout_2, AreaLayout.this);
        recyclerView = (RecyclerView) mView.findViewById(R.id.rcv);

        mAdapter = new AreaAdapter();
        // Loads carry no page parameter and replace the whole list, so load-more stays off.
        mAdapter.setEnableLoadMore(false);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (StringUtil.isEmpty(mItemClickListener)) {
                    return;
                }
                Area area = (Area) adapter.getData().get(position);
                mItemClickListener.OnItemClickListener(area);
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(mAdapter);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    /**
     * 初始化并加载第一级（省），"0"为顶级地区的父id
     */
    public void getData(BaseActivity baseActivity, ItemClickListener itemClickListener) {
        mBaseActivity = baseActivity;
        mItemClickListener = itemClickListener;
        getAreas("0");
    }

    /**
     * 加载code下一级的地区，替换当前列表
     */
    public void getAreas(String code) {
        // Before getData or after destroy there is no activity for the dialogs, so no request is
        // made.
        if (mBaseActivity == null) {
            return;
        }
        mBaseActivity.showLoadingDialog("请稍后...");
        // The tag is the activity's simple class name, so the request can be cancelled through
        // OkGo by that tag.
        OkGo.<LzyResponse<List<Area>>>get("https://gateway.doctor-service.example/ms/api/users/areas/getAreaByParentId/" + code)
                .tag(mBaseActivity.getClass().getSimpleName())
                .execute(new JsonCallback<LzyResponse<List<Area>>>() {
                    @Override
                    public void onStart(Request<LzyResponse<List<Area>>, ? extends Request> request) {
                        super.onStart(request);
                        // Callbacks can arrive after destroy has cleared mBaseActivity, so every
                        // dialog call checks it again.
                        if (mBaseActivity != null) {
                            mBaseActivity.showRequestMessage();
                        }
                    }

                    @Override
                    public void onSuccess(Response<LzyResponse<List<Area>>> response) {
                        List<Area> list = response.body().result;
                        // A null result clears the list instead of leaving the previous level on
                        // screen.
                        mAdapter.replaceData(list == null ? new ArrayList<Area>() : list);
                        recyclerView.scrollToPosition(0);
                    }

                    @Override
                    public void onError(Response<LzyResponse<List<Area>>> response) {
                        super.onError(response);
                        if (mBaseActivity != null) {
                            // Shows the message held in ErrRecorder. ServerAnswerTest shows it
                            // holds the server's message, or a default one on HTTP failures.
                            mBaseActivity.showMessage(ErrRecorder.getInstance().getErrorMsg());
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        if (mBaseActivity != null) {
                            // onFinish follows both success and error, so both dialogs close
                            // either way.
                            mBaseActivity.closeRequestMessage();
                            mBaseActivity.closeLoadingDialog();
                        }
                    }
                });
    }

    /**
     * After this, later loads are skipped. A request already in flight still replaces the list on
     * success, since onSuccess does not check the activity.
     */
    public void destroy() {
        mBaseActivity = null;
        mItemClickListener = null;
    }

    /**
     * Receives the tapped Area. The caller decides whether to call getAreas with its code to show
     * the next level.
     */
    public interface ItemClickListener {
        void OnItemClickListener(Area area);
    }
}
