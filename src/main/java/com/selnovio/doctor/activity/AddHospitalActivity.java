/*
 * Lets the user add a hospital by picking an area from up to three cascading lists, typing a name,
 * and then either choosing among matching hospitals or creating a new one. showDialog loads the
 * top level, and each click at a level clears the deeper names and fetches that area's children
 * into the next list through getAreas. The choice ends when a level returns no children or a
 * third-level item is clicked, and closeDialog(true) then copies mPendingAreaId into mAreaId and
 * fills tvAreaName. Tapping confirm runs isExists, then searchHospital. That leads either to
 * SureAddHospitalActivity with the matches, or to createHospital and saveHospitalName, which
 * stores the new hospital in the local audit row and closes this screen together with
 * HospitalActivity.
 */
package com.selnovio.doctor.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.base.BaseActivity;
import com.app.http.callback.JsonCallback;
import com.app.http.model.ErrRecorder;
import com.app.http.model.LzyResponse;
import com.app.im.db.DBManager;
import com.app.im.db.model.audit.Audit;
import com.app.im.db.model.login.Login;
import com.app.im.db.model.login.LoginManager;
import com.app.library.utils.ActUtil;
import com.app.library.utils.KeyBoardUtil;
import com.app.library.utils.StringUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selnovio.doctor.R;
import com.selnovio.doctor.adapter.AddHospitalAdapter;
import com.selnovio.doctor.beans.Area;
import com.selnovio.doctor.beans.Hospital;
import com.selnovio.doctor.beans.HospitalNewResponse;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Screen built on the BaseActivity hooks getLayoutId, initUI, initData and onClick; all picker
 * state lives in the fields below and is shared by the click handlers and network callbacks.
 */
public class AddHospitalActivity extends BaseActivity {

    TextView         tvAreaName;
    EditText         edtHospitalName;
    LinearLayout     layArrowDown;
    LinearLayout     layArea;
    TextView         tvChooseContent;
    /**
     * One list per area level: rcv1 is the top level, rcv2 its children and rcv3 their children.
     */
    RecyclerView     rcv1, rcv2, rcv3;
    View             emptyView1, emptyView2, emptyView3;
    ImageView        ivNoData1, ivNoData2, ivNoData3;
    TextView         tvNoData1, tvNoData2, tvNoData3;
    AddHospitalAdapter    mAdapter1, mAdapter2, mAdapter3;
    /**
     * Kept as fields because smoothMoveToPosition needs the managers of rcv2 and rcv3 to read
     * visible positions; rcv1 gets an unnamed manager, since it is never scrolled from code.
     */
    LinearLayoutManager LinearLayoutManager2, LinearLayoutManager3;
    /**
     * Name of the item picked at each level; a click at one level empties the names of every
     * deeper level.
     */
    String mAreaName1, mAreaName2, mAreaName3;
    /**
     * Area code sent with the search and create requests; isExists refuses to search while it is
     * empty, and only closeDialog(true) sets it.
     */
    String mAreaId;
    String mPendingAreaId;
    /**
     * Only memberId is read from it, as the userId for creating a hospital and for the next
     * screen.
     */
    Login  mLogin;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_hospital;
    }

    @Override
    protected void initUI() {
        tvAreaName = (TextView) findView(R.id.tv_area_name);
        edtHospitalName = (EditText) findView(R.id.edt_hospital_name);
        layArrowDown = (LinearLayout) findView(R.id.lay_arrow_down);
        layArea = (LinearLayout) findView(R.id.lay_area);
        tvChooseContent = (TextView) findView(R.id.tv_choose_content);
        rcv1 = (RecyclerView) findView(R.id.rcv_1);
        rcv2 = (RecyclerView) findView(R.id.rcv_2);
        rcv3 = (RecyclerView) findView(R.id.rcv_3);

        // These ids are delivered to onClick below.
        addClick(R.id.lay_area_address);
        addClick(R.id.tv_sure);
        addClick(R.id.lay_arrow_down);
    }

    @Override
    protected void initData() {
        setTitle("添加医院");
        // Read once when the screen starts, so later changes to the stored login are not seen
        // here.
        mLogin = LoginManager.getInstance().getLoginInfo();
        initRcv1();
        initRcv2();
        initRcv3();
    }

    @Override
    protected void onClick(int id, View view) {
        // The area row opens the picker, confirm starts validation, and the arrow closes the
        // picker with false, so the earlier mAreaId and tvAreaName stay as they were.
        switch (id) {
            case R.id.lay_area_address:
                showDialog();
                break;
            case R.id.tv_sure:
                isExists();
                break;
            case R.id.lay_arrow_down:
                closeDialog(false);
                break;
        }
    }


    /**
     * The layout animation runs on the children of the group when it is next laid out, here when
     * layArea becomes visible; ORDER_NORMAL animates the children in their index order.
     */
    private void setIntAnimation(ViewGroup mViewGroup) {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.animate_down_in);//使用XML格式的动画文件创建一个Animation
        LayoutAnimationController lac = new LayoutAnimationController(animation);//用Animation作为参数构造一个LayoutAnimationController
        lac.setOrder(LayoutAnimationController.ORDER_NORMAL);//设置控件显示的顺序
        mViewGroup.setLayoutAnimation(lac);//为ViewGroup设置LayoutAnimationController
    }

    private void setOutAnimation(ViewGroup mViewGroup) {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.animate_down_in);//使用XML格式的动画文件创建一个Animation
        LayoutAnimationController lac = new LayoutAnimationController(animation);//用Animation作为参数构造一个LayoutAnimationController
        lac.setOrder(LayoutAnimationController.ORDER_NORMAL);//设置控件显示的顺序
        mViewGroup.setLayoutAnimation(lac);//为ViewGroup设置LayoutAnimationController
    }

    /**
     * Sets up the top-level list; its click handler resets the path below level one and loads
     * level two.
     */
    private void initRcv1() {
        emptyView1 = LayoutInflater.from(mActivity).inflate(R.layout.comm_no_data, null);
        ivNoData1 = (ImageView) emptyView1.findViewById(R.id.iv_no_data);
        ivNoData1.setImageResource(R.mipmap.no_content_data_icon);
        tvNoData1 = (TextView) emptyView1.findViewById(R.id.tv_no_data);
        tvNoData1.setText("没有找到相关记录");
        mAdapter1 = new AddHospitalAdapter();
        mAdapter1.setEmptyView(emptyView1);
        mAdapter1.openLoadAnimation();
        mAdapter1.openLoadAnimation(BaseQuickAdapter.SCALEIN);
        // The listener completes at once, because areas come back in one response and are never
        // paged.
        mAdapter1.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                mAdapter1.loadMoreComplete();
            }
        }, rcv1);
        mAdapter1.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Area mArea = (Area) adapter.getItem(position);
                if (StringUtil.isEmpty(mArea)) {
                    return;
                }
                // mPendingAreaId is overwritten at each level, and the code of the deepest level
                // clicked becomes mAreaId only when the choice is finished.
                mPendingAreaId = mArea.code;
                // Clearing levels two and three keeps labels from an earlier, different branch out
                // of the preview and out of tvAreaName.
                mAreaName1 = StringUtil.isEmpty(mArea.name) ? "" : mArea.name;
                mAreaName2 = "";
                mAreaName3 = "";
                tvChooseContent.setText(mAreaName1);
                // rcv3 is hidden because a third column left over from an earlier branch would
                // show children of the wrong area.
                rcv2.setVisibility(View.VISIBLE);
                rcv3.setVisibility(View.GONE);
                getAreas(mAdapter2, mArea.code, new AreaCallBack() {
                    @Override
                    public void onSuccess(List<Area> areas) {
                        // A level with no children ends the choice here and writes the chosen path
                        // to tvAreaName; closeDialog then takes this level's code as mAreaId.
                        if (areas.size() == 0) {
                            closeDialog(true);
                            return;
                        }
                        // replaceData swaps in the new children, and the list is then scrolled to
                        // item 0, so a list scrolled down in an earlier branch starts at its top.
                        mAdapter2.replaceData(areas);
                        smoothMoveToPosition(rcv2, LinearLayoutManager2, 0);
                    }
                });
            }
        });
        rcv1.setLayoutManager(new LinearLayoutManager(mActivity));
        rcv1.setAdapter(mAdapter1);
        setOverScrollMode(rcv1);
    }

    private void initRcv2() {
        emptyView2 = LayoutInflater.from(mActivity).inflate(R.layout.comm_no_data, null);
        ivNoData2 = (ImageView) emptyView2.findViewById(R.id.iv_no_data);
        ivNoData2.setImageResource(R.mipmap.no_content_data_icon);
        tvNoData2 = (TextView) emptyView2.findViewById(R.id.tv_no_data);
        tvNoData2.setText("没有找到相关记录");
        mAdapter2 = new AddHospitalAdapter();
        mAdapter2.setEmptyView(emptyView2);
        mAdapter2.openLoadAnimation();
        mAdapter2.openLoadAnimation(BaseQuickAdapter.SCALEIN);
        mAdapter2.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                mAdapter2.loadMoreComplete();
            }
        }, rcv2);
        // Same as the level-one handler one level deeper: it clears the third name and fetches the
        // third level.
        mAdapter2.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Area mArea = (Area) adapter.getItem(position);
                if (StringUtil.isEmpty(mArea)) {
                    return;
                }
                mPendingAreaId = mArea.code;
                mAreaName2 = StringUtil.isEmpty(mArea.name) ? "" : mArea.name;
                mAreaName3 = "";
                // The preview separates names with a tab, while tvAreaName joins them with
                // nothing; for names A and B the preview shows "A\tB" and tvAreaName shows "AB".
                tvChooseContent.setText(mAreaName1 + "\t" + mAreaName2);
                // rcv3 is shown before its data arrives, so until the request answers it shows
                // whatever the adapter last held.
                rcv3.setVisibility(View.VISIBLE);
                getAreas(mAdapter3, mArea.code, new AreaCallBack() {
                    @Override
                    public void onSuccess(List<Area> areas) {
                        if (areas.size() == 0) {
                            closeDialog(true);
                            return;
                        }
                        mAdapter3.replaceData(areas);
                        smoothMoveToPosition(rcv3, LinearLayoutManager3, 0);
                    }
                });
            }
        });
        LinearLayoutManager2 = new LinearLayoutManager(mActivity);
        rcv2.setLayoutManager(LinearLayoutManager2);
        rcv2.setAdapter(mAdapter2);
        setOverScrollMode(rcv2);
    }

    private void initRcv3() {
        emptyView3 = LayoutInflater.from(mActivity).inflate(R.layout.comm_no_data, null);
        ivNoData3 = (ImageView) emptyView3.findViewById(R.id.iv_no_data);
        ivNoData3.setImageResource(R.mipmap.no_content_data_icon);
        tvNoData3 = (TextView) emptyView3.findViewById(R.id.tv_no_data);
        tvNoData3.setText("没有找到相关记录");
        mAdapter3 = new AddHospitalAdapter();
        mAdapter3.setEmptyView(emptyView3);
        mAdapter3.openLoadAnimation();
        mAdapter3.openLoadAnimation(BaseQuickAdapter.SCALEIN);
        mAdapter3.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                mAdapter3.loadMoreComplete();
            }
        }, rcv3);
        mAdapter3.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Area mArea = (Area) adapter.getItem(position);
                if (StringUtil.isEmpty(mArea)) {
                    return;
                }
                mPendingAreaId = mArea.code;
                mAreaName3 = StringUtil.isEmpty(mArea.name) ? "" : mArea.name;
                // Appends to the preview text set by the level-two click instead of rebuilding it
                // from the three names.
                tvChooseContent.setText(tvChooseContent.getText().toString() + "\t" + mAreaName3);
                // Level three is the last one, so any click on it ends the choice.
                closeDialog(true);
            }
        });
        LinearLayoutManager3 = new LinearLayoutManager(mActivity);
        rcv3.setLayoutManager(LinearLayoutManager3);
        rcv3.setAdapter(mAdapter3);
        setOverScrollMode(rcv3);
    }

    /**
     * Hides the whole picker; only with isUpdate true are the pending code and the names
     * committed. For example, names "X", "Y" and "" give tvAreaName "XY" and mAreaId the code of
     * "Y".
     */
    private void closeDialog(boolean isUpdate) {
        setOutAnimation(layArea);
        layArrowDown.setVisibility(View.GONE);
        layArea.setVisibility(View.GONE);
        rcv1.setVisibility(View.GONE);
        rcv2.setVisibility(View.GONE);
        rcv3.setVisibility(View.GONE);
        if (isUpdate) {
            mAreaId = mPendingAreaId;

            String infoStr = "";
            infoStr += StringUtil.isEmpty(mAreaName1) ? "" : mAreaName1;
            infoStr += StringUtil.isEmpty(mAreaName2) ? "" : mAreaName2;
            infoStr += StringUtil.isEmpty(mAreaName3) ? "" : mAreaName3;
            tvAreaName.setText(infoStr);
        }
    }

    /**
     * Resets only the names and the preview; mPendingAreaId and mAreaId keep their old values, so
     * closing again with the arrow leaves the earlier committed area in place.
     */
    private void showDialog() {
        setIntAnimation(layArea);
        mAreaName1 = "";
        mAreaName2 = "";
        mAreaName3 = "";
        tvChooseContent.setText("");
        layArrowDown.setVisibility(View.VISIBLE);
        layArea.setVisibility(View.VISIBLE);
        rcv1.setVisibility(View.VISIBLE);
        // "0" is sent as the parent id to fetch the top level; unlike the deeper levels, an empty
        // answer here does not close the picker.
        getAreas(mAdapter1, "0", new AreaCallBack() {
            @Override
            public void onSuccess(List<Area> areas) {
                mAdapter1.replaceData(areas);
            }
        });
    }


    /**
     * 按上级地区编号获取下级地区
     */
    public void getAreas(AddHospitalAdapter mAdapter, String id, AreaCallBack callBack) {
        // Marks loading as ended before the request starts, and onFinish sets it again once the
        // request is done.
        mAdapter.loadMoreEnd(false);
        // The parent code is appended to the path; tagging with the activity groups the request
        // under this screen.
        OkGo.<LzyResponse<List<Area>>>get("https://gateway.medapp.example/ms/api/users/areas/getAreaByParentId/" + id)
                .tag(mActivity)
                .execute(new JsonCallback<LzyResponse<List<Area>>>() {
                    @Override
                    public void onStart(Request<LzyResponse<List<Area>>, ? extends Request> request) {
                        super.onStart(request);
                        mActivity.showRequestMessage();
                    }

                    @Override
                    public void onSuccess(Response<LzyResponse<List<Area>>> response) {
                        // The result is replaced by a fresh empty list when StringUtil.isEmpty
                        // reports it empty, so callers can call size() on it; the level-one and
                        // level-two handlers treat size 0 as the end of the choice.
                        List<Area> result = response.body().result;
                        if (StringUtil.isEmpty(result)) {
                            result = new ArrayList<>();
                        }
                        // With no callback the data is fetched but shown nowhere, because only the
                        // callback fills an adapter.
                        if (StringUtil.isEmpty(callBack)) {
                            return;
                        }
                        callBack.onSuccess(result);
                    }

                    @Override
                    public void onError(Response<LzyResponse<List<Area>>> response) {
                        super.onError(response);
                        // On failure the target list is emptied so its empty view appears; the
                        // callback is not called, so the picker stays open and mPendingAreaId
                        // keeps the clicked code without committing it.
                        mAdapter.getData().clear();
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        mActivity.closeRequestMessage();
                        mAdapter.loadMoreComplete();
                        mAdapter.loadMoreEnd(true);
                    }
                });
    }

    private void isExists() {
        // The name is checked before the area; when it is missing the caret moves to the end of
        // the field and the keyboard opens so the user can type right away.
        if (TextUtils.isEmpty(edtHospitalName.getText())) {
            Editable etext = edtHospitalName.getText();
            Selection.setSelection(etext, etext.length());
            KeyBoardUtil.showSoftInput(mActivity, edtHospitalName);
            showMessage("请填写医院名称");
            return;
        }
        if (TextUtils.isEmpty(mAreaId)) {
            showMessage("请选择医院地址");
            return;
        }
        // The name is trimmed here, while the empty check above uses the untrimmed text.
        searchHospital(mAreaId, edtHospitalName.getText().toString().trim());
    }

    // 搜索医院
    public void searchHospital(String areaId, String hospitalName) {
        // Both the loading dialog and the request message are shown, and onFinish closes both
        // whether the request succeeded or failed.
        showLoadingDialog("请稍后...");
        HttpParams params = new HttpParams();
        params.put("name", hospitalName);
        OkGo.<LzyResponse<List<HospitalNewResponse.Item>>>get("https://gateway.medapp.example/ms/api/users/hospital/getHospitalByName/")
                .tag(mClassName)
                .params(params)
                .execute(new JsonCallback<LzyResponse<List<HospitalNewResponse.Item>>>() {
                    @Override
                    public void onStart(Request<LzyResponse<List<HospitalNewResponse.Item>>, ? extends Request> request) {
                        super.onStart(request);
                        mActivity.showRequestMessage();
                    }

                    @Override
                    public void onSuccess(Response<LzyResponse<List<HospitalNewResponse.Item>>> response) {
                        // The name is read again from the field when the answer arrives, so text
                        // edited during the request is what gets created or passed on.
                        String inputHospitalName = edtHospitalName.getText().toString().trim();
                        // No match creates the hospital straight away; one or more matches let the
                        // user choose on SureAddHospitalActivity.
                        if (StringUtil.isEmpty(response.body().result) || response.body().result.size() == 0) {
                            /** 没有查找到该医院信息 则添加该医院名*/
                            createHospital(mLogin.memberId, areaId, inputHospitalName);
                        } else {
                            /** 找到医院 则让用户选择*/
                            HospitalNewResponse mHospitalNewResponse = new HospitalNewResponse();
                            // The result list is wrapped in HospitalNewResponse.rows so it can go
                            // into the Bundle as a single Parcelable.
                            mHospitalNewResponse.rows = response.body().result;
                            Bundle mBundle = new Bundle();
                            mBundle.putString("userId", mLogin.memberId);
                            mBundle.putString("AreaId", mAreaId);
                            mBundle.putString("HospitalName", inputHospitalName);
                            mBundle.putParcelable("HOSPITALS", mHospitalNewResponse);
                            openActivity(SureAddHospitalActivity.class, mBundle);
                        }
                    }

                    @Override
                    public void onError(Response<LzyResponse<List<HospitalNewResponse.Item>>> response) {
                        super.onError(response);
                        // Shows whatever message ErrRecorder holds at this point; nothing here
                        // writes to it.
                        String errMsg = ErrRecorder.getInstance().getErrorMsg();
                        mActivity.showMessage(errMsg);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        mActivity.closeRequestMessage();
                        mActivity.closeLoadingDialog();
                    }
                });
    }

    // 添加医院
    private void createHospital(String userId, String areaId, String hospitalName) {
        showLoadingDialog("请稍后...");
        HashMap<String, String> hospital = new HashMap<>();
        hospital.put("userId", userId);
        hospital.put("areaId", areaId);
        hospital.put("name", hospitalName);
        JSONObject json = new JSONObject(hospital);
        OkGo.<LzyResponse<Hospital.Item>>post("https://gateway.medapp.example/ms/api/users/hospital/addAppHospital")
                .tag(mClassName)
                .upJson(json)
                .execute(new JsonCallback<LzyResponse<Hospital.Item>>() {
                    @Override
                    public void onStart(Request<LzyResponse<Hospital.Item>, ? extends Request> request) {
                        super.onStart(request);
                        mActivity.showRequestMessage();
                    }

                    @Override
                    public void onSuccess(Response<LzyResponse<Hospital.Item>> response) {
                        Hospital.Item item = response.body().result;
                        // The result is passed on even when it is empty; saveHospitalName then
                        // skips the database but still closes the screens.
                        saveHospitalName(item);
                    }

                    @Override
                    public void onError(Response<LzyResponse<Hospital.Item>> response) {
                        super.onError(response);
                        String errMsg = ErrRecorder.getInstance().getErrorMsg();
                        mActivity.showMessage(errMsg);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        mActivity.closeRequestMessage();
                        mActivity.closeLoadingDialog();
                    }
                });
    }


    /**
     * 保存返回的医院信息并关闭页面
     */
    private void saveHospitalName(Hospital.Item result) {
        if (!StringUtil.isEmpty(result)) {
            Audit mAudit = DBManager.getInstance().mAuditDao.queryForFirst(null, "_id", true);
            if (StringUtil.isEmpty(mAudit)) {
                mAudit = new Audit();
            }

            mAudit.hospitalId = result.id;//返回的医院ID
            mAudit.hospitalName = result.name;
            DBManager.getInstance().mAuditDao.saveOrUpdate(mAudit);
        }

        /** 结束医院页面和当前页面*/
        ActUtil.getInstance().finishActivity(HospitalActivity.class);
        mActivity.finish();
    }


    /**
     * 平滑滚动到指定位置，位置已可见时将其滚到顶部
     */
    public static void smoothMoveToPosition(RecyclerView mRecyclerView, LinearLayoutManager mLayoutManager, final int n) {
        // Stopping a running fling first keeps the visible positions read below from going stale
        // before the scroll starts.
        mRecyclerView.stopScroll();
        int firstItem = mLayoutManager.findFirstVisibleItemPosition();//第一个可见位置
        int lastItem = mLayoutManager.findLastVisibleItemPosition();//最后一个可见位置
        if (n <= firstItem) {
            //当要置顶的项在当前显示的第一个项的前面时
            mRecyclerView.smoothScrollToPosition(n);
        } else if (n <= lastItem) {
            //当要置顶的项已经在屏幕上显示时
            int top = mRecyclerView.getChildAt(n - firstItem).getTop();
            mRecyclerView.smoothScrollBy(0, top);
        } else {
            //当要置顶的项在当前显示的最后一项的后面时
            mRecyclerView.smoothScrollToPosition(n);
        }
    }

    /**
     * Called only from getAreas on success, with a list that is never null.
     */
    public interface AreaCallBack {
        void onSuccess(List<Area> area);
    }
}
