/*
 * Shows the logged-in doctor's patients in a paged list, with a header listing patient groups
 * above it, and handles the title-bar actions: search, invite by QR code, managing or adding
 * groups, and batch messaging. initUI finds the views, and initData then wires the adapters and
 * listeners, reads the member id and audit record, and starts an auto refresh. A refresh resets
 * pageNo to 1 and clears both lists; requestList then fetches the groups first and the patient
 * page after, whether the group call succeeds or fails, while later pages fetch patients only.
 * handlerList appends each page of 15 and decides when load-more stops, and setEmptyVisible shows
 * the empty view only while both lists are empty. Event-bus messages trigger a full refresh, a
 * group-only reload or an in-place update of one patient row.
 */
package com.selnovio.doctor.fragment.patient;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.base.BaseFragment;
import com.app.http.callback.JsonCallback;
import com.app.http.model.LzyResponse;
import com.app.im.db.DBManager;
import com.app.im.db.model.ChatFriend;
import com.app.im.db.model.audit.Audit;
import com.app.im.db.model.login.LoginManager;
import com.app.im.db.model.reception.InquiryStatusManager;
import com.app.im.db.model.reception.InquiryStatusModel;
import com.app.im.manager.BaseMsgManager;
import com.app.im.net.InquiryStatusRepository;
import com.app.im.notify.ChatNotifyEmitter;
import com.app.im.view.ChatMsgActivity;
import com.app.library.eventbus.EventBusContent;
import com.app.library.utils.StringUtil;
import com.app.library.widget.dialog.MDialog;
import com.app.library.widget.titlebar.TitleBar;
import com.app.mylibrary.utils.TagObserver;
import com.selnovio.doctor.R;
import com.selnovio.doctor.activity.PatientInformationActivity;
import com.selnovio.doctor.activity.PatientSearchActivity;
import com.selnovio.doctor.activity.QrCodeActivity;
import com.selnovio.doctor.activity.patient.PatientGroupListActivity;
import com.selnovio.doctor.activity.patient.PatientManageGroupActivity;
import com.selnovio.doctor.activity.patient.PatientMassListActivity;
import com.selnovio.doctor.activity.team.manager.ServiceTeamManager;
import com.selnovio.doctor.adapter.patient.PatientGroupAdapter;
import com.selnovio.doctor.adapter.patient.PatientNewAdapter;
import com.selnovio.doctor.beans.Patient;
import com.selnovio.doctor.beans.patient.PatientCanSendBatchMessageResponseBean;
import com.selnovio.doctor.beans.patient.PatientDoctorGroupNameBean;
import com.selnovio.doctor.beans.patient.PatientDoctorGroupResponseBean;
import com.selnovio.doctor.beans.patient.PatientGroupHomeListResponseBean;
import com.selnovio.doctor.beans.user.MyPatientsBeans;
import com.selnovio.doctor.enums.CertificateEnum;
import com.selnovio.doctor.events.PatientGroupRefreshEvent;
import com.selnovio.doctor.events.PatientItemRefreshEvent;
import com.selnovio.doctor.events.PatientListRefreshEvent;
import com.selnovio.doctor.manager.CabinetManager;
import com.selnovio.doctor.netinstances.PatientNetInstance;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @desc: 我的患者新页面
 */
public class PatientNewFragment extends BaseFragment {

    private TitleBar titleBar;
    private View titleLeftView;
    private View titleRightView;
    /**
     * Lives inside headerView, not in the fragment layout, so its rows appear only after addHeader
     * attaches headerView to the patient adapter.
     */
    private RecyclerView rcv_patient_group;
    private RecyclerView rcv;
    private SmartRefreshLayout srl_refresh;
    private ImageView ivNoData;
    private TextView tvNoData;
    private LinearLayout comm_no_data;

    /**
     * Backing list of mPatientAdapter; it is mutated in place and followed by a notify call, so it
     * must stay the same instance the adapter was built with.
     */
    private List<Patient> mPatientList = new ArrayList<>();
    private PatientNewAdapter mPatientAdapter;
    private boolean isAddedHeader;//是否已经添加了头部，如果没有添加，则添加，如果添加了，则不能再添加了

    private View headerView;//头部View

    /**
     * Backing list of mGroupAdapter: cleared on pull-to-refresh, replaced by
     * requestPatientGroupList and appended to by addGroupClicked.
     */
    private List<PatientDoctorGroupNameBean> mGroupList = new ArrayList<>();
    private PatientGroupAdapter mGroupAdapter;

    /**
     * Set once in initData from the login info; used to build chat session ids and the QR-code
     * request path.
     */
    private String mMemberId;//用户id
    /**
     * Next page to request. It is reset to 1 on pull-to-refresh and advanced only when a full page
     * of 15 arrives; page 1 also makes requestList fetch the groups first.
     */
    private int pageNo = 1;//分页请求的页号

    /**
     * True for pull-to-refresh and false for load-more; handlerList finishes the refresh animation
     * only when it is true.
     */
    private boolean isNeedResetData;//是否需要重置数据

    /**
     * First stored audit row, or a new Audit when the query finds none, so invitePatientClicked
     * can read its states directly.
     */
    private Audit mAudit;

    /**
     * QR-code address from the last successful request; once set, and if the audit states allow,
     * invite opens it without asking the server again.
     */
    private String mQRUrl;

    @Override
    protected int setLayoutViewId() {
        return R.layout.fragment_patient_new;
    }

    @Override
    protected boolean isBindEventBus() {
        // Returning true registers the fragment with the event bus, which the @Subscribe methods
        // at the end depend on.
        return true;
    }

    @Override
    protected void initUI() {
        titleBar = findView(R.id.title_bar);
        // titleBar must be assigned before this call, since setupTitleBar dereferences it.
        setupTitleBar();
        srl_refresh = findView(R.id.srl_refresh);
        rcv = findView(R.id.rcv);
        // Must run here, before initData, which sets the group adapter on rcv_patient_group found
        // inside the header.
        setupHeaderView();//初始化头部视图

        comm_no_data = findView(R.id.comm_no_data);
        comm_no_data.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.white));
        ivNoData = findView(R.id.iv_no_data);
        ivNoData.setImageResource(R.mipmap.no_patient_data_icon);
        tvNoData = findView(R.id.tv_no_data);
        tvNoData.setText("暂时没有添加患者");
        // The empty view starts hidden; setEmptyVisible decides its visibility after each request.
        comm_no_data.setVisibility(View.GONE);
    }

    private void setupTitleBar() {
        titleBar.setCenterTitleColor(getResources().getColor(R.color.color_title_text));
        titleBar.setCenterTitle("我的患者");

        // Both title views are kept in fields so initData can attach click listeners to them
        // later.
        titleLeftView = LayoutInflater.from(mActivity).inflate(R.layout.query_left_view, null);
        titleBar.addLeftView(titleLeftView);

        titleRightView = LayoutInflater.from(mActivity).inflate(R.layout.title_right_image_view, null);
        ImageView ivMore = titleRightView.findViewById(R.id.title_item_view);
        ivMore.setImageResource(R.mipmap.icon_patient_more);
        titleBar.addRightView(titleRightView);
    }

    private void setupHeaderView() {
        // Inflated without a parent and attached to the patient adapter only through addHeader.
        headerView = LayoutInflater.from(mActivity).inflate(R.layout.layout_patient_group_header, null);
        rcv_patient_group = headerView.findViewById(R.id.rcv_patient_group);
    }

    @Override
    protected void initData() {
        // Adapters are created here, after initUI has found the RecyclerViews they are set on.
        mGroupAdapter = new PatientGroupAdapter(mGroupList);
        rcv_patient_group.setLayoutManager(new LinearLayoutManager(mActivity));
        rcv_patient_group.setAdapter(mGroupAdapter);

        mPatientAdapter = new PatientNewAdapter(mPatientList, true);
        rcv.setLayoutManager(new LinearLayoutManager(mActivity));
        rcv.setAdapter(mPatientAdapter);
        mPatientAdapter.setupCallBack(new PatientNewAdapter.Callback() {
            @Override
            public void deleteClick(Patient patient, int i) {
                // The session id is built from the doctor's member id and the patient's; the steps
                // clear this session's stored messages, zero its unread counts in both tables,
                // mark it deleted and then emit a status code. The patient row itself stays in
                // mPatientList.
                String sessionId = BaseMsgManager.createSessionId(LoginManager.getInstance().getLoginInfo().memberId, patient.memberId);
                DBManager.getInstance().mChatMsgDao.deleteByColumn(new String[]{"sessionId"}, new Object[]{sessionId});
                DBManager.getInstance().mChatNotifyDao.setNoReadNumToZero(0, sessionId);
                InquiryStatusManager.getInstance().getInquiryStatusDao().setNoReadNumToZero(sessionId);
                DBManager.getInstance().mChatOperationDao.setClickDelete(sessionId, true);
                ChatNotifyEmitter.sendInternetStatus(1017);
            }

            @Override
            public void remarkClick(Patient patient, int i) {
                Bundle bundle = new Bundle();
                bundle.putString("toUserId", patient.memberId);
                mActivity.openActivity(PatientInformationActivity.class, bundle);
            }

            @Override
            public void itemClick(Patient patient, int i) {

                // Returns before any loading UI or request when the certificate check fails.
                if (!CabinetManager.getInstance().checkDoctorCertificateInfo(mActivity)) {
                    return;
                }

                // Both indicators opened here are closed again in onComplete or onError.
                mActivity.showLoadingDialog("");
                mActivity.showRequestMessage();
                InquiryStatusRepository.fetchUserLatestOrderStatus(patient.memberId).subscribe(new TagObserver<InquiryStatusModel>(this) {
                    @Override
                    public void onNext(InquiryStatusModel inquiryStatusModel) {
                        // The session id uses the userId from the server response, not the clicked
                        // patient's memberId.
                        String sessionId = BaseMsgManager.createSessionId(mMemberId, inquiryStatusModel.userId);
                        Map<String, Object> queryMap = new HashMap<>();
                        queryMap.put("sessionId", sessionId);
                        // Looks up a stored status row for this session so an existing row is
                        // updated in place instead of a second one being saved.
                        InquiryStatusModel inquiryStatus = InquiryStatusManager.getInstance().getInquiryStatusDao().queryForFirst(queryMap, "id", false);
                        if (inquiryStatus != null) {
                            inquiryStatus.isReplay = inquiryStatusModel.isReplay;
                            inquiryStatus.nickName = inquiryStatusModel.nickName;
                            inquiryStatus.orderCode = inquiryStatusModel.orderCode;
                            inquiryStatus.orderId = inquiryStatusModel.orderId;
                            inquiryStatus.status = inquiryStatusModel.status;
                            inquiryStatus.userHead = inquiryStatusModel.userHead;
                            inquiryStatus.userId = inquiryStatusModel.userId;
                            inquiryStatus.surplusTime = inquiryStatusModel.surplusTime;
                            inquiryStatus.sessionKey = inquiryStatusModel.sessionKey;
                            DBManager.getInstance().mInquiryStatusDao.saveOrUpdate(inquiryStatus);
                        } else {
                            InquiryStatusModel model = new InquiryStatusModel();
                            model.isReplay = inquiryStatusModel.isReplay;
                            model.nickName = inquiryStatusModel.nickName;
                            model.orderCode = inquiryStatusModel.orderCode;
                            model.orderId = inquiryStatusModel.orderId;
                            model.status = inquiryStatusModel.status;
                            model.userHead = inquiryStatusModel.userHead;
                            model.userId = inquiryStatusModel.userId;
                            model.surplusTime = inquiryStatusModel.surplusTime;
                            model.sessionId = BaseMsgManager.createSessionId(mMemberId, inquiryStatusModel.userId);
                            model.sessionKey = inquiryStatusModel.sessionKey;
                            DBManager.getInstance().mInquiryStatusDao.saveOrUpdate(model);
                        }

                        // The chat screen opens only after the status has been saved locally.
                        ChatMsgActivity.openActivity(mActivity, inquiryStatusModel.userId, inquiryStatusModel.nickName, inquiryStatusModel.surplusTime);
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

        // Opens the tapped group's own patient list, passing its id, name and patient count.
        mGroupAdapter.setOnItemClickListener((adapter, view, i) -> {
            PatientDoctorGroupNameBean model = (PatientDoctorGroupNameBean) adapter.getItem(i);
            PatientGroupListActivity.open(mActivity, model.getDoctorGroupId(), model.getGroupName(), model.getPatientNumber());
        });

        // Both lists are cleared and notified before the request, so the old rows disappear at
        // once; pageNo = 1 makes requestList fetch groups first.
        srl_refresh.setOnRefreshListener(refreshLayout -> {
            //下拉刷新
            isNeedResetData = true;
            pageNo = 1;
            mPatientList.clear();
            mGroupList.clear();
            mPatientAdapter.notifyDataSetChanged();
            mGroupAdapter.notifyDataSetChanged();
            requestList();
        });
        // Load-more keeps pageNo as handlerList last advanced it and requests that page only.
        srl_refresh.setOnLoadMoreListener(refreshLayout -> {
            //上拉加载
            isNeedResetData = false;
            requestList();
        });

        titleLeftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PatientSearchActivity.open(v.getContext());
            }
        });

        titleRightView.setOnClickListener(v -> {
            showMenu(v);
        });

        // Read once here; the request methods below read the login info again for their own
        // memberId argument.
        mMemberId = LoginManager.getInstance().getLoginInfo().memberId;
        mAudit = DBManager.getInstance().mAuditDao.queryForFirst(null, "_id", true);
        // Replaces the queried record with a fresh Audit when StringUtil.isEmpty reports it empty.
        if (StringUtil.isEmpty(mAudit)) {
            mAudit = new Audit();
        }

        // autoRefresh fires the refresh listener above, so the first load takes the same path as a
        // pull-down.
        srl_refresh.autoRefresh();//刷新
    }

    /**
     * 添加分组头部视图（只添加一次）
     */
    private void addHeader() {
        // Guards against adding headerView twice; it is called before every group request and
        // after a group is added.
        if (isAddedHeader) {
            return;
        }
        isAddedHeader = true;
        mPatientAdapter.addHeaderView(headerView);
    }

    /**
     * 移除分组头部视图
     */
    private void removeHeader() {
        // Clears isAddedHeader together with removing the view, so the flag keeps matching whether
        // the header is attached; receiveRefreshPatientListItemEvent relies on it for position
        // offsets.
        if (!isAddedHeader) {
            return;
        }
        isAddedHeader = false;
        mPatientAdapter.removeHeaderView(headerView);
    }

    /**
     * Lets callers chain work after the group request; onNext runs only after mGroupList and its
     * adapter have been updated.
     */
    private interface PatientGroupInterface {
        void onNext(PatientGroupHomeListResponseBean o);

        void onError(Throwable e);
    }

    /**
     * 请求分组列表
     */
    private void requestPatientGroupList(PatientGroupInterface groupInterface) {
        // The header is attached before the request starts, whatever its outcome.
        addHeader();//添加分组头部
        PatientNetInstance.INSTANCE.getPatientHomeDoctorGroup().subscribe(new TagObserver<PatientGroupHomeListResponseBean>(this.mClassName) {
            @Override
            public void onNext(PatientGroupHomeListResponseBean o) {
                // Replaces the whole group list; an empty result leaves it empty.
                mGroupList.clear();
                if (!StringUtil.isEmpty(o.getResult())) {
                    mGroupList.addAll(o.getResult());
                }
                mGroupAdapter.notifyDataSetChanged();
                // groupInterface may be null, and then nothing is chained after the update.
                if (groupInterface != null) {
                    groupInterface.onNext(o);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (groupInterface != null) {
                    groupInterface.onError(e);
                }
                // Recomputed after the callback, which in requestList only starts the patient
                // request, so this check sees the lists as they are at that moment.
                setEmptyVisible();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 拉取数据
     */
    private void requestList() {
        // On page 1 the patient request starts only from the group callback, on success or on
        // error, so the two never run in parallel and the patients always load after a group
        // attempt.
        if (pageNo == 1) {
            //第一页：首先请求分组列表，再请求患者列表
            requestPatientGroupList(new PatientGroupInterface() {
                @Override
                public void onNext(PatientGroupHomeListResponseBean o) {
                    requestPatientList();
                }

                @Override
                public void onError(Throwable e) {
                    requestPatientList();
                }
            });
        } else {
            // Later pages skip the group request entirely.
            requestPatientList();
        }
    }

    /**
     * 请求患者列表
     */
    private void requestPatientList() {
        // The page size is fixed at 15, which handlerList's checks of getRows().size() depend on.
        PatientNetInstance.INSTANCE.getMyPatients(LoginManager.getInstance().getLoginInfo().memberId, pageNo, 15).subscribe(new TagObserver<MyPatientsBeans>(mClassName) {
            @Override
            public void onNext(MyPatientsBeans myPatientsBeans) {
                if (myPatientsBeans.getResult() != null) {
                    handlerList(myPatientsBeans.getResult());
                    // Set once the page is applied: shown only while neither patients nor groups
                    // are listed, so a later refresh that brings patients hides it again.
                    setEmptyVisible();
                } else {
                    // A null result counts as empty only on page 1; both finish calls then stop
                    // whichever animation is running.
                    if (pageNo == 1) {
                        setEmptyVisible();
                    }
                    srl_refresh.finishRefresh(true);
                    srl_refresh.finishLoadMore(true);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Failures finish both animations with false; the empty view is recomputed only
                // for the first page.
                if (pageNo == 1) {
                    setEmptyVisible();
                }
                srl_refresh.finishRefresh(false);
                srl_refresh.finishLoadMore(false);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Applies one page of patients: it finishes the right animation, decides whether more pages
     * remain, appends the rows and advances pageNo.
     */
    private void handlerList(MyPatientsBeans.ResultBean resultBean) {
        // Only a pull-to-refresh finishes the refresh animation here; load-more animations are
        // finished in the branches below.
        if (isNeedResetData) {
            srl_refresh.finishRefresh(true);
        }
        // An empty page ends loading. On page 1 the list is also cleared, which covers an auto
        // refresh where the total has dropped to 0.
        if (resultBean.getTotal() == 0 || resultBean.getRows().size() == 0) {
            srl_refresh.finishLoadMoreWithNoMoreData();
            if (pageNo == 1) {//第一页就为空
                mPatientList.clear();
                mPatientAdapter.notifyDataSetChanged();
            }
            return;
        }


        //getRows().size() == 15：没有到最后一页，或者刚好是最后一页
        //getRows().size() < 15：到最后一页了；如果已有数据条数等于总数，则不再添加
        if (resultBean.getRows().size() == 15) {
            if (mPatientList.size() + resultBean.getRows().size() == resultBean.getTotal()) {
                srl_refresh.finishLoadMoreWithNoMoreData();
            } else {
                srl_refresh.finishLoadMore(true);
            }

            pageNo++;
            mPatientList.addAll(formatDataToPatient(resultBean.getRows()));
            mPatientAdapter.notifyDataSetChanged();
        } else {
            srl_refresh.finishLoadMoreWithNoMoreData();

            // Example: total 40, 30 held, page 3 returns 10, so 30 ≠ 40 and the rows are appended.
            // Once the list size already equals the total, nothing is appended.
            if (mPatientList.size() != resultBean.getTotal()) {
                mPatientList.addAll(formatDataToPatient(resultBean.getRows()));
                mPatientAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 格式化数据为 Patient, 并且存入数据库
     */
    private List<Patient> formatDataToPatient(List<MyPatientsBeans.ResultBean.RowsBean> rowsBeans) {
        // Copies each server row into a Patient; empty input gives an empty list, and nothing is
        // then saved below.
        List<Patient> list = new ArrayList<>();
        if (!StringUtil.isEmpty(rowsBeans)) {
            for (MyPatientsBeans.ResultBean.RowsBean r : rowsBeans) {
                Patient patient = new Patient();
                patient.avatarUrl = r.getAvatarUrl();
                patient.birthday = r.getBirthday();
                patient.memberId = r.getMemberId();
                patient.name = r.getName();
                patient.patientName = r.getPatientName();
                patient.remark = r.getRemark();
                patient.sex = r.getSex();
                patient.tel = r.getTel();
                list.add(patient);
            }
        }
        List<ChatFriend> chatFriendList = new LinkedList<>();
        // Each patient updates an existing ChatFriend from ServiceTeamManager or a new one. Its
        // name is patientName, or name when patientName is empty: an empty patientName with name
        // "A" stores "A".
        for (Patient friend : list) {
            String memberId = friend.memberId;
            ChatFriend chatFriend = ServiceTeamManager.getFriendInfo(memberId);
            if (chatFriend == null) {
                chatFriend = new ChatFriend();
            }
            chatFriend.name = StringUtil.isEmpty(friend.patientName) ? friend.name : friend.patientName;
            chatFriend.avatarUrl = friend.avatarUrl;
            chatFriend.memberId = memberId;
            chatFriendList.add(chatFriend);
        }
        // The database write is skipped when the page produced no patients.
        if (!chatFriendList.isEmpty()) {
            DBManager.getInstance().mChatFriendDao.saveOrUpdateList(chatFriendList);
        }

        return list;
    }

    /**
     * 显示 PopupMenu
     */
    private void showMenu(View view) {
        PopupMenu popupMenu = new PopupMenu(mActivity, view);
        popupMenuSetIconEnable(popupMenu);
        popupMenu.getMenuInflater().inflate(R.menu.menu_popup_patient_more, popupMenu.getMenu());
        // The item listener is attached only when the menu is a MenuBuilder; otherwise the menu
        // still shows but its items do nothing.
        if (popupMenu.getMenu() instanceof MenuBuilder) {
            popupMenu.setOnMenuItemClickListener(item -> {
                if (item.getItemId() == R.id.item_invite) {
                    //邀请患者
                    invitePatientClicked();
                } else if (item.getItemId() == R.id.item_manage_group) {
                    //管理分组
                    manageGroupClicked();
                } else if (item.getItemId() == R.id.item_add_group) {
                    //新增分组
                    addGroupClicked();
                } else if (item.getItemId() == R.id.item_mass_group) {
                    //群发
                    massGroupClicked();
                }
                // Returning true marks the click as handled for every item, matched or not.
                return true;
            });
        }
        popupMenu.show();
    }

    private void manageGroupClicked() {
        PatientManageGroupActivity.open(mActivity);
    }

    private void addGroupClicked() {
        MDialog.getInstance().showSingleInputDialog(mActivity, "新增分组", null, "分组名",
                "确定", "取消", true, 10, new MDialog.ResultInputSingleListener() {
                    @Override
                    public void onPositive(String content) {
                        // An empty name is rejected with a message before any request is made.
                        if (StringUtil.isEmpty(content)) {
                            mActivity.showMessage("请输入分组名");
                            return;
                        }
                        // The loading dialog opens in onSubscribe and is closed in onNext, onError
                        // and onComplete alike.
                        PatientNetInstance.INSTANCE.addDoctorGroup(content).subscribe(new TagObserver<PatientDoctorGroupResponseBean>(mClassName) {

                            @Override
                            public void onSubscribe(Disposable d) {
                                super.onSubscribe(d);
                                mActivity.showLoadingDialog("");
                            }

                            @Override
                            public void onNext(PatientDoctorGroupResponseBean patientDoctorGroupResponseBean) {
                                mActivity.closeLoadingDialog();
                                // A null result is treated as failure and only shows a message.
                                if (patientDoctorGroupResponseBean.getResult() == null) {
                                    mActivity.showMessage("添加分组失败，请重试！");
                                } else {
                                    // The new group is appended locally with a patient count of 0
                                    // instead of reloading the list; addHeader runs first so the
                                    // group shows even if the header was not attached yet.
                                    PatientDoctorGroupNameBean model = new PatientDoctorGroupNameBean();
                                    model.setDoctorGroupId(patientDoctorGroupResponseBean.getResult().getDoctorGroupId());
                                    model.setGroupName(patientDoctorGroupResponseBean.getResult().getGroupName());
                                    model.setPatientNumber(0);
                                    addHeader();
                                    mGroupList.add(model);//更新分组
                                    mGroupAdapter.notifyDataSetChanged();
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                mActivity.closeLoadingDialog();
                            }

                            @Override
                            public void onComplete() {
                                mActivity.closeLoadingDialog();
                            }
                        });
                    }

                    @Override
                    public void onNegative() {

                    }
                }, false);
    }

    /**
     * 群发按钮，防止重复点击
     */
    private void massGroupClicked() {
        // A repeated quick tap returns here before any check or request.
        if (isFastDoubleClick()) {
            return;
        }

        // The send-count request is made only after the base certificate check passes; otherwise a
        // dialog asks for base certification.
        if (CabinetManager.getInstance().checkDoctorBaseCertificateInfo(mActivity)) {
            PatientNetInstance.INSTANCE.getCanSendBatchMessage(LoginManager.getInstance().getLoginInfo().memberId).subscribe(new TagObserver<PatientCanSendBatchMessageResponseBean>(mClassName) {
                @Override
                public void onSubscribe(Disposable d) {
                    super.onSubscribe(d);
                    mActivity.showLoadingDialog("");
                }

                @Override
                public void onNext(PatientCanSendBatchMessageResponseBean patientCanSendBatchMessageResponseBean) {
                    mActivity.closeLoadingDialog();
                    // The mass-message screen opens only when the response succeeds, has models,
                    // and sendCount is below maxSendCount; with sendCount 3 and maxSendCount 3 the
                    // limit message is shown instead, quoting the max count.
                    if (patientCanSendBatchMessageResponseBean.isSuccess()) {
                        if (patientCanSendBatchMessageResponseBean.getModels() == null) {
                            mActivity.showMessage("获取发送权限失败，请重试");
                        } else if (patientCanSendBatchMessageResponseBean.getModels().getSendCount() < patientCanSendBatchMessageResponseBean.getModels().getMaxSendCount()) {
                            PatientMassListActivity.open(mActivity);
                        } else {
                            mActivity.showMessage("抱歉，您在24小时内只能使用" + patientCanSendBatchMessageResponseBean.getModels().getMaxSendCount() + "次群发功能！");
                        }
                    } else {
                        mActivity.showMessage("获取发送权限失败，请重试");
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    mActivity.closeLoadingDialog();
                }

                @Override
                public void onComplete() {
                    mActivity.closeLoadingDialog();
                }
            });
        } else {
            MDialog.getInstance().showCardPicDialog(mActivity, false, null, "请您先完成基础认证，才进行该操作", "确定", null, null, false);
        }
    }

    private void invitePatientClicked() {
        // Shortcut: opens the cached QR code when the audit checkState is success, or tempState is
        // success while checkState is in-check, and mQRUrl is not empty. Otherwise it falls
        // through to the certificate check and a fresh request.
        if ((mAudit.checkState == CertificateEnum.CHECK_SUCCESS.getCode()
                || (mAudit.tempState == CertificateEnum.CHECK_SUCCESS.getCode() && mAudit.checkState == CertificateEnum.CHECK_IN.getCode()))
                && !StringUtil.isEmpty(mQRUrl)) {
            QrCodeActivity.open(mActivity, mQRUrl);
            return;
        }

        if (!CabinetManager.getInstance().checkDoctorCertificateInfo(mActivity)) {
            return;
        }

        // The request path ends with mMemberId, and the request is tagged with the class's simple
        // name.
        OkGo.<LzyResponse<String>>get("https://gateway.app.example/ms/api/users/qrCoderSpreads/getQrCoderByDocId/" + mMemberId)//
                .tag(getClass().getSimpleName())
                .execute(new JsonCallback<LzyResponse<String>>() {

                    @Override
                    public void onStart(Request<LzyResponse<String>, ? extends Request> request) {
                        super.onStart(request);
                        mActivity.showLoadingDialog("");
                        mActivity.showRequestMessage();
                    }

                    @Override
                    public void onSuccess(Response<LzyResponse<String>> response) {
                        // An empty result shows a message and leaves any cached mQRUrl unchanged.
                        if (StringUtil.isEmpty(response.body().result)) {
                            mActivity.showMessage("生成二维码失败");
                            return;
                        }
                        // Caching the address lets later invites take the shortcut at the top of
                        // this method.
                        mQRUrl = response.body().result;
                        QrCodeActivity.open(mActivity, mQRUrl);
                    }

                    @Override
                    public void onError(Response<LzyResponse<String>> response) {
                        super.onError(response);
                    }

                    @Override
                    public void onFinish() {
                        // Runs after success and error alike, closing both indicators opened in
                        // onStart.
                        super.onFinish();
                        mActivity.closeRequestMessage();
                        mActivity.closeLoadingDialog();
                    }
                });
    }

    @Override
    protected void onEventComing(EventBusContent eventBusContent) {
        // Only event code 1024 triggers a refresh; every other code is ignored here.
        if (eventBusContent.getEventCode() == 1024) {
            srl_refresh.autoRefresh();//刷新
        }
    }

    /**
     * 接收刷新患者列表的通知事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveRefreshPatientListEvent(PatientListRefreshEvent event) {
        // Runs on the main thread and takes the same full path as a pull-to-refresh.
        srl_refresh.autoRefresh();//刷新
    }

    /**
     * 接收刷新分组列表的通知事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receivePatientGroupRefreshEvent(PatientGroupRefreshEvent event) {
        // Group-only reload: the patient list and pageNo are untouched, and the dialog is closed
        // in both callbacks. requestPatientGroupList also attaches the header and, on error,
        // recomputes the empty view.
        mActivity.showLoadingDialog("");
        requestPatientGroupList(new PatientGroupInterface() {
            @Override
            public void onNext(PatientGroupHomeListResponseBean o) {
                mActivity.closeLoadingDialog();
            }

            @Override
            public void onError(Throwable e) {
                mActivity.closeLoadingDialog();
            }
        });//刷新分组
    }

    /**
     * 接收刷新列表项的通知事件，更新对应患者的名称和备注；找不到该患者时刷新整个列表
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveRefreshPatientListItemEvent(PatientItemRefreshEvent event) {
        String memberId = event.getMemberId();
        String name = event.getName();
        String remark = event.getRemark();
        // Stays -1 when no loaded patient has the event's memberId.
        int index = -1;
        if (!StringUtil.isEmpty(mPatientList)) {
            for (int i = 0; i < mPatientList.size(); i++) {
                Patient patient = mPatientList.get(i);
                if (patient.memberId.equals(memberId)) {
                    index = i;
                    patient.patientName = name;
                    patient.remark = remark;
                    break;
                }
            }
        }
        // A patient not yet loaded cannot be patched in place, so the whole list is refreshed
        // instead.
        if (index == -1) {
            srl_refresh.autoRefresh();//刷新
        } else {
            // Adapter positions include header rows, so the index is shifted while the header is
            // attached: with one header, the patient at index 2 is position 3.
            if (isAddedHeader) {
                mPatientAdapter.notifyItemChanged(index + mPatientAdapter.getHeaderLayoutCount());
            } else {
                mPatientAdapter.notifyItemChanged(index);
            }
        }
    }

    private void setEmptyVisible() {
        // The empty view is shown only when both patients and groups are empty; a single group is
        // enough to hide it.
        if (mPatientList.size() == 0 && mGroupList.size() == 0) {
            comm_no_data.setVisibility(View.VISIBLE);
        } else {
            comm_no_data.setVisibility(View.GONE);
        }
    }
}
