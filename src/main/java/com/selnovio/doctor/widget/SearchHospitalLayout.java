/*
 * Searches hospitals by name and shows the matches in a scrolling list from which the user picks
 * one. searchHospital clears the list and sends a GET request. On success it either fills the
 * adapter and scrolls to the top, or hides the list and shows the add-hospital panel when nothing
 * matched. initData must run before searchHospital or any item tap, since both use mBaseActivity
 * without a null check. After destroy clears it, the request callbacks skip their dialog and
 * message calls.
 */
package com.selnovio.doctor.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.base.BaseActivity;
import com.app.http.callback.JsonCallback;
import com.app.http.model.ErrRecorder;
import com.app.http.model.LzyResponse;
import com.app.im.db.DBManager;
import com.app.im.db.model.audit.Audit;
import com.app.library.utils.StringUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selnovio.doctor.R;
import com.selnovio.doctor.activity.AddHospitalActivity;
import com.selnovio.doctor.adapter.HospitalAdapter;
import com.selnovio.doctor.beans.HospitalNewResponse;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.util.ArrayList;
import java.util.List;

public class SearchHospitalLayout extends LinearLayout {

    /**
     * Root returned by inflate; because this view is passed as the root, it is this layout itself.
     */
    View mView;

    RecyclerView      recyclerView;
    HospitalAdapter   mHospitalAdapter;
    /**
     * Host activity set by initData and cleared by destroy; used for dialogs, navigation,
     * finishing, and as the request tag.
     */
    BaseActivity      mBaseActivity;
    LinearLayoutManager mLayoutManager;

    /**
     * Panel shown in place of the list when a search returns no hospitals; it starts hidden.
     */
    LinearLayout viewAddHospital;

    /**
     * emptyView becomes the adapter's empty view and bottomView its footer, which holds an
     * add-hospital button.
     */
    View emptyView,bottomView;
    ImageView ivNoData;
    TextView tvNoData;
    /**
     * Two separate add-hospital buttons, one in the list footer and one in the no-result panel;
     * both open AddHospitalActivity.
     */
    LinearLayout bottomLayAddHospital;
    LinearLayout emptyLayAddHospital;


    /**
     * All three constructors delegate to initView, so every way of creating the view gets the same
     * setup.
     */
    public SearchHospitalLayout(Context context) {
        super(context);
        initView(context,null);

    }

    public SearchHospitalLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context,attrs);
    }

    public SearchHospitalLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context,attrs);
    }

    private void initView(Context context,AttributeSet attributeSet){
        mView=LayoutInflater.from(context).inflate(R.layout.lay_search_hospital,this);

        recyclerView=mView.findViewById(R.id.rcv);

        // Inflated without a parent because the adapter attaches it itself when the list has no
        // data.
        emptyView = LayoutInflater.from(context).inflate(R.layout.comm_no_data,null);
        ivNoData = emptyView.findViewById(R.id.iv_no_data);
        tvNoData = emptyView.findViewById(R.id.tv_no_data);
        tvNoData.setText("暂无医院信息");

        bottomView = LayoutInflater.from(context).inflate(R.layout.layout_add_hospital,null);
        bottomLayAddHospital = bottomView.findViewById(R.id.lay_add_hospital);
        bottomLayAddHospital.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!StringUtil.isEmpty(mBaseActivity)){
                    mBaseActivity.openActivity(AddHospitalActivity.class);
                }
            }
        });

        mHospitalAdapter=new HospitalAdapter();

        // The empty view is what shows after searchHospital clears the list and before results
        // arrive.
        mHospitalAdapter.setEmptyView(emptyView);

        mHospitalAdapter.setFooterView(bottomView);

        //设置动画效果
        mHospitalAdapter.openLoadAnimation();
        mHospitalAdapter.openLoadAnimation(BaseQuickAdapter.SCALEIN);


        //加载更多监听
        mHospitalAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {

            }
        },recyclerView);


        //条目点击事件
        mHospitalAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                HospitalNewResponse.Item item=(HospitalNewResponse.Item)adapter.getItem(position);

                if (!StringUtil.isEmpty(item)) {
                    // Reuses the first stored Audit record ordered by _id, creating one if none
                    // exists, so only its hospital fields are overwritten and its other fields
                    // keep their values.
                    Audit audit = DBManager.getInstance().mAuditDao.queryForFirst(null, "_id", true);
                    if (StringUtil.isEmpty(audit)) {
                        audit = new Audit();
                    }
                    audit.hospitalId = item.id;
                    audit.hospitalName = item.name;

                    DBManager.getInstance().mAuditDao.saveOrUpdate(audit);
                }

                // The host activity finishes after any tap, even when the item is null and nothing
                // was saved.
                mBaseActivity.finish();

            }
        });

        mLayoutManager = new LinearLayoutManager(context);

        recyclerView.setAdapter(mHospitalAdapter);
        recyclerView.setLayoutManager(mLayoutManager);
        // Turns off the overscroll edge effect at both ends of the list.
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        viewAddHospital= (LinearLayout)mView.findViewById(R.id.view_add_hospital);
        // Hidden until a search comes back empty.
        viewAddHospital.setVisibility(GONE);
        emptyLayAddHospital = (LinearLayout)viewAddHospital.findViewById(R.id.lay_add_hospital);
        emptyLayAddHospital.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!StringUtil.isEmpty(mBaseActivity)){
                    mBaseActivity.openActivity(AddHospitalActivity.class);
                }
            }
        });


    }

    /**
     * 初始化数据
     */
    public void initData(BaseActivity baseActivity){

        mBaseActivity=baseActivity;

    }

    public  void destroy(){

        mBaseActivity=null;

    }

    /**
     * 搜索医院
     */
    public void searchHospital(String hospitalName){

        // Called without a null check, so initData must have run first.
        mBaseActivity.showLoadingDialog("请稍后...");

        // Clearing the data makes the adapter show its empty view while the request is in flight.
        mHospitalAdapter.setNewData(new ArrayList<HospitalNewResponse.Item>());

        // Undoes the visibility swap left by a previous empty result, so the list is visible again
        // for this search.
        if (viewAddHospital.getVisibility()==View.VISIBLE){
            viewAddHospital.setVisibility(GONE);
        }

        if (recyclerView.getVisibility()==GONE){
            recyclerView.setVisibility(VISIBLE);
        }

        HttpParams httpParams=new HttpParams();

        httpParams.put("name",hospitalName);

        // Tagging the request with the activity lets it be cancelled by that tag.
        OkGo.<LzyResponse<List<HospitalNewResponse.Item>>>get("https://gateway.hospital-service.example/ms/api/users/hospital/getHospitalByName")
                .tag(mBaseActivity)
                .params(httpParams)
                .execute(new JsonCallback<LzyResponse<List<HospitalNewResponse.Item>>>() {

                    @Override
                    public void onStart(Request<LzyResponse<List<HospitalNewResponse.Item>>, ? extends Request> request) {
                        super.onStart(request);
                        // The callbacks check for null because destroy may have cleared the
                        // activity before the response arrives.
                        if (mBaseActivity!=null){
                            mBaseActivity.showRequestMessage();
                        }
                    }

                    @Override
                    public void onSuccess(Response<LzyResponse<List<HospitalNewResponse.Item>>> response) {
                        // A null or empty result swaps the list for the add-hospital panel, and
                        // the adapter is left empty.
                        if (StringUtil.isEmpty(response.body().result)||response.body().result.size()==0){
                            if (viewAddHospital.getVisibility()==GONE){
                                viewAddHospital.setVisibility(VISIBLE);
                            }

                            if (recyclerView.getVisibility()==VISIBLE){
                                recyclerView.setVisibility(GONE);
                            }
                        }else {
                            mHospitalAdapter.replaceData(response.body().result);

                            // Jumps to the first row so a new result set is not shown partly
                            // scrolled.
                            moveToPosition(recyclerView,mLayoutManager,0);

                        }
                    }

                    @Override
                    public void onError(Response<LzyResponse<List<HospitalNewResponse.Item>>> response) {
                        super.onError(response);
                        // The message comes from the ErrRecorder singleton rather than from the
                        // response.
                        String msg = ErrRecorder.getInstance().getErrorMsg();
                        if (mBaseActivity != null) {
                            mBaseActivity.showMessage(msg);
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();

                        // onFinish runs after both success and error, so the dialogs opened at the
                        // start are closed either way.
                        if (mBaseActivity!=null){
                            mBaseActivity.closeRequestMessage();
                            mBaseActivity.closeLoadingDialog();
                        }

                        mHospitalAdapter.loadMoreComplete();
                        // Marks loading as ended after every request, so the adapter requests no
                        // further pages.
                        mHospitalAdapter.loadMoreEnd(true);

                    }
                });

    }

    /**
     * Scrolls instantly so row n sits at the top when it is on screen. Example: with rows 3 to 8
     * visible, n=0 takes the first branch, n=5 the second, and n=12 the last, which only brings
     * the row into view.
     */
    public static void moveToPosition(RecyclerView view, LinearLayoutManager manager, int n) {
        view.stopScroll();

        int firstItem = manager.findFirstVisibleItemPosition();

        int lastItem = manager.findLastVisibleItemPosition();



        if (n <= firstItem) {

            view.scrollToPosition(n);

        } else if (n <= lastItem) {

            // Child indices count from the first visible row, so row n is child n - firstItem. Its
            // top offset, for example 240, is the distance scrollBy moves to put the row at the
            // top.
            int top = view.getChildAt(n - firstItem).getTop();

            view.scrollBy(0, top);

        } else {

            view.scrollToPosition(n);

        }



    }



    /**
     * Does the same as moveToPosition, but with animated scrolling.
     */
    public static void smoothMoveToPosition(RecyclerView view, LinearLayoutManager manager, int n) {

        view.stopScroll();

        int firstItem = manager.findFirstVisibleItemPosition();

        int lastItem = manager.findLastVisibleItemPosition();




        if (n <= firstItem) {

            view.smoothScrollToPosition(n);

        } else if (n <= lastItem) {

            int top = view.getChildAt(n - firstItem).getTop();

            view.smoothScrollBy(0, top);

        } else {

            view.smoothScrollToPosition(n);

        }




    }

    /**
     * Consumes every touch so that taps on blank areas do not pass through to the views
     * underneath.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }



}
