/*
 * Collects a delivery address for one patient and writes it into that patient's stored record
 * before closing the screen. The address is a recipient name, a phone number, a region and a
 * street address, and the region is picked from a three-level cascading list loaded from the
 * server. initData looks up the patient for mToUserId and pre-fills the form. Tapping the area
 * field opens a panel where each level's click requests the children of the clicked area into the
 * next list. Choosing an area with no children, or any third-level area, closes the panel and
 * writes the joined names into the area field. Save runs checkData, which stops at the first bad
 * field or calls saveAddress.
 */
package com.selnovio.doctor.activity;

import android.graphics.Color;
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
import com.app.http.model.LzyResponse;
import com.app.im.db.DBManager;
import com.app.im.db.dao.PatientDao;
import com.app.im.db.model.drug.Patient;
import com.app.im.db.model.login.Login;
import com.app.im.db.model.login.LoginManager;
import com.app.im.manager.DrugManager;
import com.app.im.notify.ChatNotifyEmitter;
import com.app.library.utils.KeyBoardUtil;
import com.app.library.utils.RegexpUtil;
import com.app.library.utils.StringUtil;
import com.app.library.widget.dialog.MDialog;
import com.app.library.widget.titlebar.TitleBar;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selnovio.doctor.R;
import com.selnovio.doctor.adapter.AddHospitalAdapter;
import com.selnovio.doctor.beans.Area;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.util.ArrayList;
import java.util.List;

public class ChooseReceivingMethodActivity extends BaseActivity {

    DrugManager mDrugManager;
    PatientDao mPatientDao;
    Login mLogin;
    Patient mPatient;

    /**
     * Patient id read from the incoming bundle; it is both the key for looking up the stored
     * Patient and the patientId given to a newly created one.
     */
    String mToUserId;
    boolean mIsCollection;
    /**
     * When true, initData disables all four inputs and hides the save button, so the stored
     * address is shown read-only.
     */
    boolean isContinueDrug;// 是否续开

    @Override
    protected void beforeInitUI(Bundle savedInstanceState) {
        super.beforeInitUI(savedInstanceState);
        mToUserId = savedInstanceState.getString("toUserId");
        mIsCollection = savedInstanceState.getBoolean("isCollection");
        isContinueDrug = savedInstanceState.getBoolean("isContinueDrug");
    }

    TitleBar titleBar;
    TextView titleLeftView;

    EditText editName;
    TextView tvErrName;
    EditText editPhone;
    TextView tvErrPhone;

    TextView tvAreaName;
    TextView tvErrAreaName;
    EditText editDetailed;
    TextView tvErrDetailed;
    TextView tvSave;

    LinearLayout layArrowDown;
    LinearLayout layArea;
    TextView tvChooseContent;
    RecyclerView rcv1;
    RecyclerView rcv2;
    RecyclerView rcv3;
    /**
     * Kept as fields, unlike rcv1's manager, because smoothMoveToPosition needs them to read the
     * visible rows after a level is reloaded.
     */
    LinearLayoutManager LinearLayoutManager2;
    LinearLayoutManager LinearLayoutManager3;

    View emptyView1;
    ImageView ivNoData1;
    TextView tvNoData1;
    AddHospitalAdapter mAdapter1;
    /**
     * mAreaName1 to mAreaName3 hold the name picked at each level; closeDialog(true) concatenates
     * them into the area field.
     */
    String mAreaName1;
    View emptyView2;
    ImageView ivNoData2;
    TextView tvNoData2;
    AddHospitalAdapter mAdapter2;
    String mAreaName2;
    View emptyView3;
    ImageView ivNoData3;
    TextView tvNoData3;
    AddHospitalAdapter mAdapter3;
    String mAreaName3;

    @Override
    protected void initUI() {
        setTitle("收货地址");
        hiddenNavigationIcon();
        titleBar = (TitleBar) findView(R.id.title_bar);
        LayoutInflater inflater = LayoutInflater.from(this.mActivity);
        titleLeftView = (TextView) inflater.inflate(R.layout.title_left_view, null);
        titleBar.addLeftView(titleLeftView);
        titleLeftView.setText("取消");
        titleLeftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel leaves without asking when the form is completely blank or all four
                // fields have text; only a partly filled form raises the warning. Text that would
                // fail validation still counts as filled here.
                if (TextUtils.isEmpty(editName.getText()) && TextUtils.isEmpty(editPhone.getText())
                        && TextUtils.isEmpty(tvAreaName.getText()) && TextUtils.isEmpty(editDetailed.getText())) {
                    ChooseReceivingMethodActivity.this.mActivity.finish();
                } else if (!TextUtils.isEmpty(editName.getText()) && !TextUtils.isEmpty(editPhone.getText())
                        && !TextUtils.isEmpty(tvAreaName.getText()) && !TextUtils.isEmpty(editDetailed.getText())) {
                    ChooseReceivingMethodActivity.this.mActivity.finish();
                } else {
                    showWarningDialog();
                }
            }
        });
        // The cancel listener reads these fields only when clicked, so looking them up after
        // registering it is enough.
        editName = (EditText) findView(R.id.edit_name);
        tvErrName = (TextView) findView(R.id.tv_err_name);
        editPhone = (EditText) findView(R.id.edit_phone);
        tvErrPhone = (TextView) findView(R.id.tv_err_phone);
        tvAreaName = (TextView) findView(R.id.tv_area_name);
        tvErrAreaName = (TextView) findView(R.id.tv_err_area_name);
        editDetailed = (EditText) findView(R.id.edit_detailed);
        tvErrDetailed = (TextView) findView(R.id.tv_err_detailed);
        tvSave = (TextView) findView(R.id.tv_save);

        layArrowDown = (LinearLayout) findView(R.id.lay_arrow_down);
        layArea = (LinearLayout) findView(R.id.lay_area);
        tvChooseContent = (TextView) findView(R.id.tv_choose_content);
        rcv1 = (RecyclerView) findView(R.id.rcv_1);
        rcv2 = (RecyclerView) findView(R.id.rcv_2);
        rcv3 = (RecyclerView) findView(R.id.rcv_3);

        // All three lists must exist before showDialog runs, since a click in one level fills the
        // next level's adapter and scrolls its manager.
        initRcv1();
        initRcv2();
        initRcv3();

        addClick(R.id.tv_area_name);
        addClick(R.id.lay_arrow_down);
        addClick(R.id.tv_save);
    }

    @Override
    protected void initData() {
        mLogin = LoginManager.getInstance().getLoginInfo();
        mDrugManager = DrugManager.getInstance();
        mPatientDao = DBManager.getInstance().mPatientDao;
        // May find no patient; the pre-fill below is then skipped and saveAddress creates a new
        // Patient later.
        mPatient = mPatientDao.queryByPatientId(mToUserId);

        // Locking comes before pre-fill, and setText still works on disabled views, so a read-only
        // form still shows the stored address.
        if (isContinueDrug) {
            setNoEnabled(editName);
            setNoEnabled(editPhone);
            setNoEnabled(tvAreaName);
            setNoEnabled(editDetailed);
        }
        // Pre-fill needs a stored phone. mAreaId is restored from the numeric areaId so checkData
        // can parse it even if the picker is never opened.
        if (!StringUtil.isEmpty(mPatient) && !StringUtil.isEmpty(mPatient.phone)) {
            editName.setText(mPatient.deliveryName);
            editPhone.setText(mPatient.phone);
            mAreaId = String.valueOf(mPatient.areaId);
            tvAreaName.setText(mPatient.areaName);
            editDetailed.setText(mPatient.detailAddress);
        }
    }

    @Override
    protected void onClick(int resId, View view) {
        switch (resId) {
            // The arrow closes the panel without touching the area field, although mAreaId already
            // holds the code of the last clicked level.
            case R.id.lay_arrow_down:
                closeDialog(false);
                break;
            case R.id.tv_area_name:
                showDialog();
                break;
            case R.id.tv_save:
		checkData();
                break;
            default:
                break;
        }
    }

    /**
     * Null views are ignored; each call also hides the save button, so calling it for four views
     * just repeats that.
     */
    public void setNoEnabled(View v) {
        if (v != null) {
            v.setEnabled(false);
            v.setFocusable(false);
            v.setFocusableInTouchMode(false);
            tvSave.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_choose_receiving_metho;
    }

    /**
     * Sets a layout animation on the group so its children animate on the next layout pass;
     * setOutAnimation loads the same animation resource.
     */
    private void setIntAnimation(ViewGroup vg) {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.animate_down_in);
        LayoutAnimationController lac = new LayoutAnimationController(animation);
        lac.setOrder(LayoutAnimationController.ORDER_NORMAL);
        vg.setLayoutAnimation(lac);
    }

    private void setOutAnimation(ViewGroup vg) {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.animate_down_in);
        LayoutAnimationController lac = new LayoutAnimationController(animation);
        lac.setOrder(LayoutAnimationController.ORDER_NORMAL);
        vg.setLayoutAnimation(lac);
    }

    /**
     * Scrolls so that position ends at the top when it is on screen. Example: first visible 3,
     * last 8, position 5 gives child index 5 - 3 = 2, and the list scrolls by that child's top
     * offset. For a row at or above the first visible one, or below the last, it uses
     * smoothScrollToPosition. On an empty list both lookups return -1, so position 0 takes the
     * last branch.
     */
    public static void smoothMoveToPosition(RecyclerView recyclerView, LinearLayoutManager layoutManager, int position) {
        // Stopping a running fling first keeps the visible range read below from shifting while
        // the offset is computed.
        recyclerView.stopScroll();
        int firstItem = layoutManager.findFirstVisibleItemPosition();
        int lastItem = layoutManager.findLastVisibleItemPosition();
        if (position <= firstItem) {
            recyclerView.smoothScrollToPosition(position);
        } else if (position <= lastItem) {
            int top = recyclerView.getChildAt(position - firstItem).getTop();
            recyclerView.smoothScrollBy(0, top);
        } else {
            recyclerView.smoothScrollToPosition(position);
        }
    }

    /**
     * Code of the deepest area clicked so far, or the stored areaId after pre-fill. checkData
     * parses it with Integer.parseInt, which throws NumberFormatException for null or non-numeric
     * text.
     */
    String mAreaId;

    private void initRcv1() {
        // Shown by the adapter when a level has no rows, including after a failed request has
        // cleared it.
        emptyView1 = LayoutInflater.from(this.mActivity).inflate(R.layout.comm_no_data, null);
        ivNoData1 = (ImageView) emptyView1.findViewById(R.id.iv_no_data);
        ivNoData1.setImageResource(R.mipmap.no_content_data_icon);
        tvNoData1 = (TextView) emptyView1.findViewById(R.id.tv_no_data);
        tvNoData1.setText("没有找到相关记录");

        mAdapter1 = new AddHospitalAdapter();
        mAdapter1.setEmptyView(emptyView1);
        mAdapter1.openLoadAnimation();
        mAdapter1.openLoadAnimation(2);

        // Areas arrive in one response, so any load-more request is answered at once with
        // loadMoreComplete and nothing more is fetched.
        mAdapter1.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                mAdapter1.loadMoreComplete();
            }
        }, rcv1);

        mAdapter1.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Area area = (Area) adapter.getItem(position);
                // Ignores clicks that resolve to no item.
                if (StringUtil.isEmpty(area)) {
                    return;
                }
                // A first-level click clears the lower names, shows level two and hides level
                // three, then loads the children of the clicked code into mAdapter2.
                mAreaId = area.code;
                mAreaName1 = StringUtil.isEmpty(area.name) ? "" : area.name;
                mAreaName2 = "";
                mAreaName3 = "";

                tvChooseContent.setText(mAreaName1);
                // rcv2 turns visible before the request returns, so it shows its previous rows or
                // empty view until replaceData runs.
                rcv2.setVisibility(View.VISIBLE);
                rcv3.setVisibility(View.GONE);
                getAreas(mAdapter2, area.code, new AreaCallBack() {
                    @Override
                    public void onSuccess(List<Area> data) {
                        // No children means this area is a complete region: the panel closes with
                        // only the first-level name. Otherwise level two is refilled and scrolled
                        // back to its first row.
                        if (data.size() == 0) {
                            closeDialog(true);
                            return;
                        }
                        mAdapter2.replaceData(data);
                        smoothMoveToPosition(rcv2, LinearLayoutManager2, 0);
                    }
                });
            }
        });

        rcv1.setLayoutManager(new LinearLayoutManager(this.mActivity));
        rcv1.setAdapter(mAdapter1);
        setOverScrollMode(rcv1);
    }

    private void initRcv2() {
        emptyView2 = LayoutInflater.from(this.mActivity).inflate(R.layout.comm_no_data, null);
        ivNoData2 = (ImageView) emptyView2.findViewById(R.id.iv_no_data);
        ivNoData2.setImageResource(R.mipmap.no_content_data_icon);
        tvNoData2 = (TextView) emptyView2.findViewById(R.id.tv_no_data);
        tvNoData2.setText("没有找到相关记录");

        mAdapter2 = new AddHospitalAdapter();
        mAdapter2.setEmptyView(emptyView2);
        mAdapter2.openLoadAnimation();
        mAdapter2.openLoadAnimation(2);

        mAdapter2.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                mAdapter2.loadMoreComplete();
            }
        }, rcv2);

        mAdapter2.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Area area = (Area) adapter.getItem(position);
                if (StringUtil.isEmpty(area)) {
                    return;
                }
                // Same steps as level one, one level down; an empty child list closes the panel
                // with two names.
                mAreaId = area.code;
                mAreaName2 = StringUtil.isEmpty(area.name) ? "" : area.name;
                mAreaName3 = "";

                // The header separates names with a tab, while closeDialog joins them directly;
                // names "A" and "B" show "A\tB" here but "AB" in the area field.
                tvChooseContent.setText(mAreaName1 + "\t" + mAreaName2);
                rcv3.setVisibility(View.VISIBLE);
                getAreas(mAdapter3, area.code, new AreaCallBack() {
                    @Override
                    public void onSuccess(List<Area> data) {
                        if (data.size() == 0) {
                            closeDialog(true);
                            return;
                        }
                        mAdapter3.replaceData(data);
                        smoothMoveToPosition(rcv3, LinearLayoutManager3, 0);
                    }
                });
            }
        });

        LinearLayoutManager2 = new LinearLayoutManager(this.mActivity);
        rcv2.setLayoutManager(LinearLayoutManager2);
        rcv2.setAdapter(mAdapter2);
        setOverScrollMode(rcv2);
    }

    private void initRcv3() {
        emptyView3 = LayoutInflater.from(this.mActivity).inflate(R.layout.comm_no_data, null);
        ivNoData3 = (ImageView) emptyView3.findViewById(R.id.iv_no_data);
        ivNoData3.setImageResource(R.mipmap.no_content_data_icon);
        tvNoData3 = (TextView) emptyView3.findViewById(R.id.tv_no_data);
        tvNoData3.setText("没有找到相关记录");

        mAdapter3 = new AddHospitalAdapter();
        mAdapter3.setEmptyView(emptyView3);
        mAdapter3.openLoadAnimation();
        mAdapter3.openLoadAnimation(2);

        mAdapter3.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                mAdapter3.loadMoreComplete();
            }
        }, rcv3);

        mAdapter3.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Area area = (Area) adapter.getItem(position);
                if (StringUtil.isEmpty(area)) {
                    return;
                }
                mAreaId = area.code;
                mAreaName3 = StringUtil.isEmpty(area.name) ? "" : area.name;

                // Appends to the current header, which after a level-two click reads name1\tname2,
                // so the result is name1\tname2\tname3.
                tvChooseContent.setText(tvChooseContent.getText().toString() + "\t" + mAreaName3);
                // Any third-level click completes the selection.
                closeDialog(true);
            }
        });

        LinearLayoutManager3 = new LinearLayoutManager(this.mActivity);
        rcv3.setLayoutManager(LinearLayoutManager3);
        rcv3.setAdapter(mAdapter3);
        setOverScrollMode(rcv3);
    }

    /**
     * Hides the panel and all three levels. Only when isFullAddress is true is the area field
     * overwritten, with null names counted as empty: "A", "B", null gives "AB".
     */
    private void closeDialog(boolean isFullAddress) {
        setOutAnimation(layArea);
        layArrowDown.setVisibility(View.GONE);
        layArea.setVisibility(View.GONE);
        rcv1.setVisibility(View.GONE);
        rcv2.setVisibility(View.GONE);
        rcv3.setVisibility(View.GONE);

        if (isFullAddress) {
            String areaName = StringUtil.isEmpty(mAreaName1) ? "" : mAreaName1;
            areaName += StringUtil.isEmpty(mAreaName2) ? "" : mAreaName2;
            areaName += StringUtil.isEmpty(mAreaName3) ? "" : mAreaName3;
            tvAreaName.setText(areaName);
        }
    }

    private void showDialog() {
        setIntAnimation(layArea);
        // Clearing the names makes each opening start a new pick. rcv2 and rcv3 stay hidden from
        // the last closeDialog until a level-one click shows them.
        mAreaName1 = mAreaName2 = mAreaName3 = "";

        tvChooseContent.setText("");
        layArrowDown.setVisibility(View.VISIBLE);
        layArea.setVisibility(View.VISIBLE);
        rcv1.setVisibility(View.VISIBLE);

        // "0" is the parent id sent for the top level. Unlike the lower levels, an empty result
        // here leaves the panel open on the empty view.
        getAreas(mAdapter1, "0", new AreaCallBack() {
            @Override
            public void onSuccess(List<Area> data) {
                mAdapter1.replaceData(data);
            }
        });
    }

    /**
     * Requests the child areas of areasId with a GET tagged with the activity and hands the list
     * to callBack. The adapter is touched here only for its load-more state and, on error, to
     * clear its rows.
     */
    public void getAreas(final AddHospitalAdapter adapter, String areasId, final AreaCallBack callBack) {
        // Load-more is switched off for the request; onFinish completes and ends it again once the
        // response is handled.
        adapter.loadMoreEnd(false);
        OkGo.<LzyResponse<List<Area>>>get("https://gateway.example/ms/api/users/areas/getAreaByParentId/" + areasId).tag(mActivity).execute(new JsonCallback<LzyResponse<List<Area>>>() {
            @Override
            public void onStart(Request<LzyResponse<List<Area>>, ? extends Request> request) {
                super.onStart(request);
                mActivity.showRequestMessage();
            }

            @Override
            public void onSuccess(Response<LzyResponse<List<Area>>> response) {
                List<Area> data = response.body().result;
                // A null or empty result becomes an empty list, so callbacks can call size()
                // without a null check.
                if (StringUtil.isEmpty(data)) {
                    data = new ArrayList<>();
                }

                // Without a callback the result is dropped.
                if (StringUtil.isEmpty(callBack)) {
                    return;
                }
                callBack.onSuccess(data);
            }

            @Override
            public void onError(Response<LzyResponse<List<Area>>> response) {
                super.onError(response);

                // A failed request empties this level, so areas from an earlier parent cannot be
                // clicked; the empty view then shows.
                adapter.getData().clear();
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // onFinish runs after both success and error, so the progress message shown in
                // onStart is closed in either case.
                mActivity.closeRequestMessage();
                adapter.loadMoreComplete();
                adapter.loadMoreEnd(true);
            }
        });
    }

    /**
     * Receives the area list from one getAreas call; getAreas never passes null.
     */
    public interface AreaCallBack {
        public void onSuccess(List<Area> data);
    }

    private void checkData() {
        // Each check first restores normal styles and hides all error texts, so errors from a
        // previous attempt do not linger.
        editName.setBackgroundResource(R.drawable.shape_rectangle_gray_edit);
        editPhone.setTextColor(Color.parseColor("#FF142133"));
        editPhone.setBackgroundResource(R.drawable.shape_rectangle_gray_edit);
        tvAreaName.setBackgroundResource(R.drawable.shape_rectangle_gray_edit);
        editDetailed.setBackgroundResource(R.drawable.shape_rectangle_gray_edit);

        tvErrName.setVisibility(View.GONE);
        tvErrPhone.setVisibility(View.GONE);
        tvErrAreaName.setVisibility(View.GONE);
        tvErrDetailed.setVisibility(View.GONE);

        // 0 means all four fields are blank and 1 means at least one has text; despite the name, a
        // nonzero value is what runs the checks below.
        int isEmpty = TextUtils.isEmpty(editName.getText()) && TextUtils.isEmpty(editPhone.getText())
                && TextUtils.isEmpty(tvAreaName.getText()) && TextUtils.isEmpty(editDetailed.getText()) ? 0 : 1;

        // With a blank form these stay null and -1, so saveAddress writes an empty address over
        // any stored one.
        String deliveryName = null;
        String phone = null;
        int areaId = -1;
        String areaName = null;
        String detailAddress = null;

        if (isEmpty != 0) {
            // Checks run in form order and stop at the first failure, opening the keyboard on that
            // field. The blank tests use the raw text, so whitespace-only input passes and is then
            // trimmed to "".
            if (TextUtils.isEmpty(editName.getText())) {
                tvErrName.setText("收件人不能为空");
                tvErrName.setVisibility(View.VISIBLE);
                KeyBoardUtil.showSoftInput(this.mActivity, editName);
                editName.setBackgroundResource(R.drawable.shape_rectangle_pink_edit);
                return;
            }
            deliveryName = editName.getText().toString().trim();

            if (TextUtils.isEmpty(editPhone.getText())) {
                tvErrPhone.setText("手机号不能为空");
                tvErrPhone.setVisibility(View.VISIBLE);
                KeyBoardUtil.showSoftInput(this.mActivity, editPhone);
                editPhone.setBackgroundResource(R.drawable.shape_rectangle_pink_edit);
                return;
            }
            phone = editPhone.getText().toString().trim();
            // The pattern asks for a 1 followed by ten digits: "12345678901" matches, while
            // "1234567890" is one digit short and fails.
            if (!RegexpUtil.validate(phone, "[1]\\d{10}")) {
                editPhone.setTextColor(Color.parseColor("#FFF34637"));
                tvErrPhone.setText("手机号码填写错误");
                tvErrPhone.setVisibility(View.VISIBLE);
                KeyBoardUtil.showSoftInput(this.mActivity, editPhone);
                // Puts the cursor after the last character of the rejected number so it can be
                // corrected directly.
                Editable etext = editPhone.getText();
                Selection.setSelection(etext, etext.length());
                editPhone.setBackgroundResource(R.drawable.shape_rectangle_pink_edit);
                return;
            }

            if (TextUtils.isEmpty(tvAreaName.getText())) {
                tvErrAreaName.setText("收货地址不能为空");
                tvErrAreaName.setVisibility(View.VISIBLE);
                tvAreaName.setBackgroundResource(R.drawable.shape_rectangle_pink_edit);
                // A missing area reopens the picker instead of the keyboard.
                showDialog();
                return;
            }
            // Parses the code that was stored along with the current area name, either by pre-fill
            // or by the last picker click.
            areaId = Integer.parseInt(mAreaId);
            areaName = tvAreaName.getText().toString().trim();

            if (TextUtils.isEmpty(editDetailed.getText())) {
                tvErrDetailed.setText("详细地址不能为空");
                tvErrDetailed.setVisibility(View.VISIBLE);
                KeyBoardUtil.showSoftInput(this.mActivity, editDetailed);
                editDetailed.setBackgroundResource(R.drawable.shape_rectangle_pink_edit);
                return;
            }
            detailAddress = editDetailed.getText().toString().trim();
        }
        saveAddress(deliveryName, phone, areaId, areaName, detailAddress);
    }

    private void saveAddress(String deliveryName, String phone, int areaId, String areaName, String detailAddress) {
        // Without a stored patient a new Patient for mToUserId is created. In both cases every
        // address field is overwritten before saveOrUpdatePatient writes the record.
        if (StringUtil.isEmpty(mPatient)) {
            mPatient = new Patient();
        }
        mPatient.patientId = mToUserId;
        mPatient.deliveryName = deliveryName;
        mPatient.phone = phone;
        mPatient.areaId = areaId;
        mPatient.areaName = areaName;
        mPatient.detailAddress = detailAddress;

        mPatientDao.saveOrUpdatePatient(mPatient);
        // Emits the recipe refresh notification after the record is written, then closes the
        // screen.
        ChatNotifyEmitter.refreshRecipe();
        mActivity.finish();
    }

    private void showWarningDialog() {
        // The negative callback finishes the activity and drops the input; the positive one does
        // nothing, leaving the form open for more editing.
        MDialog.getInstance().showWarningDialog(mActivity,
                "提示",
                "收货信息尚未填写完整。",
                "继续填写",
                "我知道了",
                new MDialog.ResultBack() {
                    @Override
                    public void onNegative() {
                        ChooseReceivingMethodActivity.this.mActivity.finish();
                    }

                    @Override
                    public void onPositive() {
                    }
                }, false);
    }

}
