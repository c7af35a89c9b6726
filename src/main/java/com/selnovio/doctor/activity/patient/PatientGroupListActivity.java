/*
 * Shows the patients of one group as a pull-to-refresh list loaded 15 at a time. open() puts the
 * group id, name and patient count into the extras, which beforeInitUI reads. initUI builds the
 * views, and initData then wires the adapter callbacks and refresh listeners and ends with
 * autoRefresh. The refresh listener resets the page to 1 and calls requestList. Each response goes
 * through handlerList, which decides whether more pages remain and appends rows.
 * formatDataToPatient also stores a chat-friend record for each patient in the local database.
 * Event-bus messages either refresh the whole list or update one patient's name and remark in
 * place.
 */
package com.selnovio.doctor.activity.patient;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.base.BaseActivity;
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
import com.app.mylibrary.utils.TagObserver;
import com.selnovio.doctor.R;
import com.selnovio.doctor.activity.PatientInformationActivity;
import com.selnovio.doctor.activity.PatientSearchActivity;
import com.selnovio.doctor.activity.team.manager.ServiceTeamManager;
import com.selnovio.doctor.adapter.patient.PatientNewAdapter;
import com.selnovio.doctor.beans.Patient;
import com.selnovio.doctor.beans.patient.PatientGetGroupPatientPageBean;
import com.selnovio.doctor.beans.patient.PatientGetGroupPatientPageResponseBean;
import com.selnovio.doctor.events.PatientItemRefreshEvent;
import com.selnovio.doctor.events.PatientListRefreshEvent;
import com.selnovio.doctor.manager.CabinetManager;
import com.selnovio.doctor.netinstances.PatientNetInstance;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PatientGroupListActivity extends BaseActivity {
    /**
     * 分组id
     */
    public static final String GROUP_ID = "GROUP_ID";
    /**
     * 分组名称
     */
    public static final String GROUP_NAME = "GROUP_NAME";
    /**
     * 患者数量
     */
    public static final String PATIENT_NUMBER = "PATIENT_NUMBER";
    /**
     * Header view added to the title bar. A click on it opens patient search.
     */
    private View titleRightView;
    private SmartRefreshLayout srl_refresh;
    private RecyclerView rcv;
    private String mGroupId;
    private String mGroupName;
    private int mPatientNumber;
    /**
     * The list handed to the adapter. The code mutates it and then calls a notify method, relying
     * on the adapter to read this same list.
     */
    private List<Patient> mPatientList = new ArrayList<>();
    private PatientNewAdapter mPatientAdapter;
    /**
     * Next page to request, starting at 1. handlerList advances it only after a full page of 15.
     */
    private int pageNo = 1;
    /**
     * True on pull-to-refresh and false on load-more. handlerList finishes the refresh animation
     * only when it is true.
     */
    private boolean isNeedResetData;
    private String mMemberId;
    private Audit mAudit;
    private View emptyView;

    /**
     * Builds the extras that beforeInitUI reads back under the same three keys.
     */
    public static void open(Context context, String groupId, String groupName, int patientNumber) {
        Intent intent = new Intent(context, PatientGroupListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(GROUP_ID, groupId);
        bundle.putString(GROUP_NAME, groupName);
        bundle.putInt(PATIENT_NUMBER, patientNumber);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void beforeInitUI(Bundle bundle) {
        mGroupId = bundle.getString(GROUP_ID);
        mGroupName = bundle.getString(GROUP_NAME);
        // getInt yields 0 when the extra is missing, so the title would then show "(0)".
        mPatientNumber = bundle.getInt(PATIENT_NUMBER);
    }

    @Override
    protected void initUI() {
        titleRightView = LayoutInflater.from(mActivity).inflate(R.layout.query_right_view, null);
        mTitleBar.addRightView(titleRightView);
        srl_refresh = findView(R.id.srl_refresh);
        rcv = findView(R.id.rcv);
        setupEmptyView();
    }

    @Override
    protected void initData() {
        // Produces a title such as "Cardiology(12)" from the launch extras. The count is not
        // updated when the list changes.
        setTitle(mGroupName + "(" + mPatientNumber + ")");
        mPatientAdapter = new PatientNewAdapter(mPatientList, false);
        mPatientAdapter.setEmptyView(emptyView);
        rcv.setLayoutManager(new LinearLayoutManager(mActivity));
        rcv.setAdapter(mPatientAdapter);
        mPatientAdapter.setupCallBack(new PatientNewAdapter.Callback() {
            @Override
            public void deleteClick(Patient patientOverview, int mGroupPosition) {
                // The session id is built from the logged-in member and the patient. The steps
                // below clear that session's local messages and unread counts and mark it as
                // deleted.
                String sessionId = BaseMsgManager.createSessionId(LoginManager.getInstance().getLoginInfo().memberId, patientOverview.memberId);
                //删除消息记录
                DBManager.getInstance().mChatMsgDao.deleteByColumn(new String[]{"sessionId"}, new Object[]{sessionId});
                //清除未读消息数
                DBManager.getInstance().mChatNotifyDao.setNoReadNumToZero(0, sessionId);
                //清除问诊状态的未读数
                InquiryStatusManager.getInstance().getInquiryStatusDao().setNoReadNumToZero(sessionId);
                //点击删除状态
                DBManager.getInstance().mChatOperationDao.setClickDelete(sessionId, true);
                //通知聊天界面更新数据
                ChatNotifyEmitter.sendInternetStatus(1017);
            }

            /**
             * 编辑患者备注名
             */
            @Override
            public void remarkClick(Patient patientOverview, int mGroupPosition) {
                // Opens the patient information screen keyed by the "toUserId" extra, and name or
                // remark changes come back through PatientItemRefreshEvent.
                Bundle bundle = new Bundle();
                bundle.putString("toUserId", patientOverview.memberId);
                mActivity.openActivity(PatientInformationActivity.class, bundle);
            }

            @Override
            public void itemClick(Patient patientOverview, int mGroupPosition) {
                // Returns without fetching when the certificate check fails, so no loading dialog
                // is left open.
                if (!CabinetManager.getInstance().checkDoctorCertificateInfo(mActivity)) {
                    return;
                }
                // The dialog and request message are closed in both onComplete and onError, so
                // they close on either outcome.
                mActivity.showLoadingDialog("");
                mActivity.showRequestMessage();
                InquiryStatusRepository.fetchUserLatestOrderStatus(patientOverview.memberId)
                        .subscribe(new TagObserver<InquiryStatusModel>(this) {
                            @Override
                            public void onNext(InquiryStatusModel model) {
                                // Uses mMemberId, which initData assigns before autoRefresh, so it
                                // is set before any row can be clicked.
                                String sessionId = BaseMsgManager.createSessionId(mMemberId, model.userId);
                                Map<String, Object> map = new HashMap<>();
                                map.put("sessionId", sessionId);
                                //查询得到，则更新
                                InquiryStatusModel inquiryStatusModel = InquiryStatusManager.getInstance().getInquiryStatusDao().queryForFirst(map, "id", false);
                                // An existing row keeps its id and sessionId and has every other
                                // field overwritten. A new row needs sessionId set explicitly
                                // because it was not matched on one.
                                if (inquiryStatusModel != null) {
                                    inquiryStatusModel.isReplay = model.isReplay;
                                    inquiryStatusModel.nickName = model.nickName;
                                    inquiryStatusModel.orderCode = model.orderCode;
                                    inquiryStatusModel.orderId = model.orderId;
                                    inquiryStatusModel.status = model.status;
                                    inquiryStatusModel.userHead = model.userHead;
                                    inquiryStatusModel.userId = model.userId;
                                    inquiryStatusModel.surplusTime = model.surplusTime;
                                    inquiryStatusModel.sessionKey = model.sessionKey;
                                    DBManager.getInstance().mInquiryStatusDao.saveOrUpdate(inquiryStatusModel);
                                } else {//没有查到，则创建
                                    inquiryStatusModel = new InquiryStatusModel();
                                    inquiryStatusModel.isReplay = model.isReplay;
                                    inquiryStatusModel.nickName = model.nickName;
                                    inquiryStatusModel.orderCode = model.orderCode;
                                    inquiryStatusModel.orderId = model.orderId;
                                    inquiryStatusModel.status = model.status;
                                    inquiryStatusModel.userHead = model.userHead;
                                    inquiryStatusModel.userId = model.userId;
                                    inquiryStatusModel.surplusTime = model.surplusTime;
                                    inquiryStatusModel.sessionId = BaseMsgManager.createSessionId(mMemberId, model.userId);
                                    inquiryStatusModel.sessionKey = model.sessionKey;
                                    DBManager.getInstance().mInquiryStatusDao.saveOrUpdate(inquiryStatusModel);
                                }
                                // Opens the chat only after the status row is saved, so the chat
                                // screen can read the fresh order status.
                                ChatMsgActivity.openActivity(mActivity, model.userId, model.nickName, model.surplusTime);
                            }

                            @Override
                            public void onComplete() {
                                mActivity.closeLoadingDialog();
                                mActivity.closeRequestMessage();
                            }

                            @Override
                            public void onError(Throwable t) {
                                super.onError(t);
                                mActivity.closeLoadingDialog();
                                mActivity.closeRequestMessage();
                            }
                        });
            }
        });
        // Clears the list and notifies the adapter before the request, so the empty view shows
        // while the first page loads.
        srl_refresh.setOnRefreshListener(refreshlayout -> {
            //刷新
            isNeedResetData = true;
            pageNo = 1;
            mPatientList.clear();
            mPatientAdapter.notifyDataSetChanged();
            requestList();
        });
        // Requests the current pageNo, which handlerList has already advanced past the last full
        // page.
        srl_refresh.setOnLoadMoreListener(refreshlayout -> {
            //加载更多
            isNeedResetData = false;
            requestList();
        });
        //查询过滤
        titleRightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PatientSearchActivity.open(v.getContext());
            }
        });
        mMemberId = LoginManager.getInstance().getLoginInfo().memberId;
        mAudit = DBManager.getInstance().mAuditDao.queryForFirst(null, "_id", true);
        // Falls back to a new Audit when the table has no row, so mAudit is never null afterwards.
        if (StringUtil.isEmpty(mAudit)) {
            mAudit = new Audit();
        }
        // Called last, so mMemberId, the adapter and both listeners are ready before the first
        // request runs.
        srl_refresh.autoRefresh();
    }

    /**
     * 设置空列表view
     */
    private void setupEmptyView() {
        // Inflated without a parent. initUI calls this before initData so the view exists when it
        // is handed to the adapter.
        emptyView = LayoutInflater.from(mActivity).inflate(R.layout.comm_no_data, null);
        ImageView iv_no_data = emptyView.findViewById(R.id.iv_no_data);
        TextView tv_no_data = emptyView.findViewById(R.id.tv_no_data);
        iv_no_data.setImageResource(R.mipmap.no_patient_data_icon);
        tv_no_data.setText("暂时没有添加患者");
    }

    private void requestList() {
        // The page size of 15 must match the 15 that handlerList uses to tell a full page from the
        // last one.
        PatientNetInstance.INSTANCE
                .getGroupPatientPage(mGroupId, pageNo, 15)
                .subscribe(new TagObserver<PatientGetGroupPatientPageResponseBean>(mClassName) {
                    @Override
                    public void onNext(PatientGetGroupPatientPageResponseBean pageResponseBean) {
                        // A null result stops both indicators as successful and leaves the list
                        // and pageNo unchanged.
                        if (pageResponseBean.getResult()!=null) {
                            handlerList(pageResponseBean.getResult());
                        }else{
                            srl_refresh.finishRefresh(true);
                            srl_refresh.finishLoadMore(true);
                        }
                    }

                    // Nothing is done here because the indicators are already finished in onNext
                    // or handlerList.
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        // Both indicators end as failed. pageNo is not advanced, so the next
                        // attempt asks for the same page.
                        srl_refresh.finishRefresh(false);
                        srl_refresh.finishLoadMore(false);
                    }
                });
    }

    private void handlerList(PatientGetGroupPatientPageResponseBean.ResultBean pageResponseBean) {
        // Only a pull-to-refresh needs its animation closed here. The branches below close
        // load-more themselves.
        if (isNeedResetData) {
            srl_refresh.finishRefresh(true);
        }
        //如果患者列表为空
        if (pageResponseBean.getTotal() == 0 || pageResponseBean.getRows().size() == 0) {
            srl_refresh.finishLoadMoreWithNoMoreData();
            //第一页时需要清空状态
            if (pageNo == 1) {
                mPatientList.clear();
                //更新列表即可
                mPatientAdapter.notifyDataSetChanged();
            }
        } else if (pageResponseBean.getRows().size() == 15) {
            // Example: the list holds 15, a page brings 15 and the total is 30, so 30 equals 30
            // and no more data is shown. With a total of 45, load-more stays open and pageNo
            // becomes 3.
            if ((mPatientList.size() + pageResponseBean.getRows().size()) == pageResponseBean.getTotal()) {
                srl_refresh.finishLoadMoreWithNoMoreData();
            } else {
                srl_refresh.finishLoadMore(true);
            }
            pageNo += 1;
            mPatientList.addAll(formatDataToPatient(pageResponseBean.getRows()));
            //更新列表即可
            mPatientAdapter.notifyDataSetChanged();
        } else { // 最后一页
            srl_refresh.finishLoadMoreWithNoMoreData();
            if (mPatientList.size() != pageResponseBean.getTotal()) {
                mPatientList.addAll(formatDataToPatient(pageResponseBean.getRows()));
                //更新列表即可
                mPatientAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Converts the rows to Patient and, as a side effect, saves a ChatFriend per patient so chat
     * screens can show names and avatars.
     */
    private List<Patient> formatDataToPatient(List<PatientGetGroupPatientPageBean> list) {
        List<Patient> patientList = new ArrayList<>();
        if (!StringUtil.isEmpty(list)) {
            for (PatientGetGroupPatientPageBean pgp : list) {
                Patient patient = new Patient();
                patient.avatarUrl = pgp.getAvatarUrl();
                patient.birthday = pgp.getBirthday();
                patient.memberId = pgp.getMemberId();
                patient.name = pgp.getName();
                patient.patientName = pgp.getPatientName();
                patient.remark = pgp.getRemark();
                patient.sex = pgp.getSex();
                patient.tel = pgp.getTel();
                patientList.add(patient);
            }
        }
        List<ChatFriend> chatFriendList = new LinkedList<>();
        for (Patient patient : patientList) {
            String memberId = patient.memberId;
            // Reuses the stored friend record when one exists, so fields not set here keep their
            // values. patientName is preferred over name whenever it is non-empty.
            ChatFriend friendInfo = ServiceTeamManager.getFriendInfo(memberId);
            if (friendInfo == null) {
                friendInfo = new ChatFriend();
            }
            if (StringUtil.isEmpty(patient.patientName)) {
                friendInfo.name = patient.name;
            } else {
                friendInfo.name = patient.patientName;
            }
            friendInfo.avatarUrl = patient.avatarUrl;
            friendInfo.memberId = memberId;
            chatFriendList.add(friendInfo);
        }
        // Skips the database write when the page produced no patients.
        if (!chatFriendList.isEmpty()) {
            DBManager.getInstance().mChatFriendDao.saveOrUpdateList(chatFriendList);
        }
        return patientList;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_patient_group_list;
    }

    @Override
    protected boolean isBindEventBus() {
        return true;
    }

    @Override
    protected void onEventComing(EventBusContent eventBusContent) {
        // Event code 1024 triggers the same full reload as pull-to-refresh.
        if (eventBusContent.getEventCode() == 1024) {
            srl_refresh.autoRefresh();
        }

    }

    /**
     * 接收到刷新的广播
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveRefreshPatientListEvent(PatientListRefreshEvent patientListRefreshEvent) {
        srl_refresh.autoRefresh();
    }

    /**
     * 修改用户信息后
     * 1.处理此页面的数据源中的相应对象的名称和备注
     * 通知adapter刷新
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveRefreshPatientListItemEvent(PatientItemRefreshEvent patientItemRefreshEvent) {
        // -1 means no matching patient. Only the first patient whose memberId matches is updated.
        int resultIndex = -1;
        String receiveMemberId = patientItemRefreshEvent.getMemberId();
        String receiveName = patientItemRefreshEvent.getName();
        String receiveRemark = patientItemRefreshEvent.getRemark();
        //根据memberId 找到需要修改的item
        if (!StringUtil.isEmpty(mPatientList)) {
            for (int i = 0; i < mPatientList.size(); i++) {
                Patient patient = mPatientList.get(i);
                String memberId = patient.memberId;
                if (memberId.equals(receiveMemberId)) {
                    //找到，更新
                    patient.patientName = receiveName;
                    patient.remark = receiveRemark;
                    resultIndex = i;
                    break;
                }
            }
        }
        // A patient not in the loaded pages, for example one beyond the current page, causes a
        // full reload instead.
        if (resultIndex == -1) {
            srl_refresh.autoRefresh();
        } else {
            // Adds the adapter's header count to turn a list index into an adapter position. For
            // example, index 3 with one header becomes position 4.
            int i = resultIndex + mPatientAdapter.getHeaderLayoutCount();
            //找到了，同步adapter
            mPatientAdapter.notifyItemChanged(i);
        }
    }

}
