/*
 * Runs the patient tab: a title bar, a PatientLayout list, and handling of list actions. initData
 * loads the stored audit record, adds a search button and an invite button to the title bar, then
 * starts the outer refresh. That refresh calls getPatientData, which sets up PatientLayout with a
 * listener for empty/non-empty switching, row clicks, remark, delete and settings. Reloads go
 * through refreshData, which only emits ChatNotifyEmitter.refreshPatientList. Tapping a patient
 * fetches that user's latest inquiry status, saves it locally under the chat session id, and opens
 * the chat screen.
 */
package com.selnovio.doctor.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.base.BaseFragment;
import com.app.http.callback.JsonCallback;
import com.app.http.model.LzyResponse;
import com.app.im.db.DBManager;
import com.app.im.db.model.audit.Audit;
import com.app.im.db.model.login.LoginManager;
import com.app.im.db.model.reception.InquiryStatusManager;
import com.app.im.db.model.reception.InquiryStatusModel;
import com.app.im.manager.BaseMsgManager;
import com.app.im.net.InquiryStatusRepository;
import com.app.im.notify.ChatNotifyEmitter;
import com.app.im.view.ChatMsgActivity;
import com.app.library.eventbus.EventBusContent;
import com.app.library.utils.NetworkUtil;
import com.app.library.utils.StringUtil;
import com.app.library.widget.refresh.RefreshLayout;
import com.app.library.widget.titlebar.TitleBar;
import com.app.mylibrary.utils.TagObserver;
import com.selnovio.doctor.R;
import com.selnovio.doctor.activity.MainActivity;
import com.selnovio.doctor.activity.PatientInformationActivity;
import com.selnovio.doctor.activity.PatientSearchActivity;
import com.selnovio.doctor.activity.QrCodeActivity;
import com.selnovio.doctor.beans.Patient;
import com.selnovio.doctor.enums.CertificateEnum;
import com.selnovio.doctor.manager.CabinetManager;
import com.selnovio.doctor.widget.PatientLayout;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.base.Request;

import java.util.HashMap;
import java.util.Map;

public class PatientFragment extends BaseFragment {
  TitleBar titleBar;
  TextView tvTip;
  TextView titleRightView;
  RefreshLayout refreshLayout;
  PatientLayout patientLayout;
  ImageView ivNoData;
  TextView tvNoData;
  /**
   * Cached invite QR address; filled by the first successful fetch and reused by later taps once
   * the audit state allows it.
   */
  String mQRUrl;
  /**
   * Loaded once in initData and never reloaded, so audit changes made later are not seen by the
   * invite button.
   */
  Audit mAudit;
  String mMemberId;

  @Override
  protected int setLayoutViewId() {
    return R.layout.fragment_patient;
  }

  @Override
  protected boolean isBindEventBus() {
    return true;
  }

  @Override
  protected void onEventComing(EventBusContent eventContent) {
    int code = eventContent.getEventCode();
    if (code == 1001) {
      if (tvTip.getVisibility() == View.VISIBLE) {
        tvTip.setVisibility(View.GONE);
      }
      // Reloads only when the list is still empty, so existing rows are not refetched for this
      // code.
      if (StringUtil.isEmpty(patientLayout.mContactList)) {
        refreshData();
      }
    } else if (code == 1002) {
      if (tvTip.getVisibility() == View.GONE) {
        tvTip.setVisibility(View.VISIBLE);
      }
    } else if (code == 1024) {
      refreshData();
    }
  }

  @Override
  protected void initUI() {
    titleBar = (TitleBar) findView(R.id.title_bar);
    tvTip = (TextView) findView(R.id.tv_tip);
    patientLayout = (PatientLayout) findView(R.id.patientLayout);
    refreshLayout = (RefreshLayout) findView(R.id.refresh_patient);
    ivNoData = (ImageView) findView(R.id.iv_no_data);
    ivNoData.setImageResource(R.mipmap.no_patient_data_icon);
    tvNoData = (TextView) findView(R.id.tv_no_data);
    tvNoData.setText("暂时没有添加患者");
  }

  @Override
  protected void initData() {
    titleBar.setCenterTitleColor(getResources().getColor(R.color.color_title_text));
    titleBar.setCenterTitle(R.string.tab_patient);
    mMemberId = LoginManager.getInstance().getLoginInfo().memberId;
    // Takes the first stored audit row. If there is none, an empty Audit is used, so the state
    // checks in the invite click never dereference null.
    mAudit = DBManager.getInstance().mAuditDao.queryForFirst(null, "_id", true);
    if (StringUtil.isEmpty(mAudit)) {
      mAudit = new Audit();
    }
    View leftView = LayoutInflater.from(mActivity).inflate(R.layout.query_left_view, null);
    leftView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        PatientSearchActivity.open(v.getContext());
      }
    });
    titleBar.addLeftView(leftView);
    titleRightView = (TextView) LayoutInflater.from(mActivity).inflate(R.layout.title_right_view, null);
    titleBar.addRightView(titleRightView);
    titleRightView.setText("邀请患者");
    titleRightView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The cached QR opens directly only when the audit passed, or a temporary pass exists
        // while the main check is still in progress, and a URL is already cached. Otherwise the
        // certificate check runs and the QR is fetched.
        if ((mAudit.checkState == CertificateEnum.CHECK_SUCCESS.getCode() ||
            (mAudit.tempState == CertificateEnum.CHECK_SUCCESS.getCode() && mAudit.checkState == CertificateEnum.CHECK_IN.getCode())) &&
                !StringUtil.isEmpty(mQRUrl)) {
          QrCodeActivity.open(mActivity, mQRUrl);
        } else {
          if (CabinetManager.getInstance().checkDoctorCertificateInfo(mActivity)) {
            // The doctor's member id is appended as the last path segment of the QR request.
            GetRequest<LzyResponse<String>> getRequest = OkGo.<LzyResponse<String>>get("https://gateway.clinic.example/ms/api/users/qrCoderSpreads/getQrCoderByDocId/" + mMemberId).tag(getClass().getSimpleName());
            getRequest.execute(new JsonCallback<LzyResponse<String>>() {
              @Override
              public void onStart(Request<LzyResponse<String>, ? extends Request> request) {
                super.onStart(request);
                mActivity.showLoadingDialog("");
                mActivity.showRequestMessage();
              }

              @Override
              public void onSuccess(Response<LzyResponse<String>> response) {
                // An empty result shows a failure message and leaves mQRUrl unchanged, so the next
                // tap requests it again.
                if (StringUtil.isEmpty(response.body().result)) {
                  mActivity.showMessage("生成二维码失败");
                  return;
                }
                // Caching here lets a later tap skip the request when the audit condition above
                // holds.
                mQRUrl = response.body().result;
                QrCodeActivity.open(mActivity, mQRUrl);
              }

              @Override
              public void onError(Response<LzyResponse<String>> response) {
                // Only the base error handling runs here; onFinish still closes the dialogs.
                super.onError(response);
              }

              @Override
              public void onFinish() {
                super.onFinish();
                mActivity.closeRequestMessage();
                mActivity.closeLoadingDialog();
              }
            });
          }
        }
      }
    });
    refreshLayout.setRefreshListener(new RefreshLayout.RefreshListener() {
      @Override
      public void onRefresh(RefreshLayout refreshLayout) {
        // Each outer refresh sets up PatientLayout again through getPatientData.
        getPatientData();
      }
    });
    if (!NetworkUtil.isConnected(mActivity)) {
      tvTip.setVisibility(View.VISIBLE);
    }
    // Starts the outer refresh at the end of setup; its listener above answers it by calling
    // getPatientData.
    refreshLayout.startRefresh();
  }

  private void getPatientData() {
    // Passes in the activity, the request tag and the outer refresh layout before init, which the
    // layout can use while loading.
    patientLayout.setBaseActivity(mActivity, mClassName, refreshLayout);
    patientLayout.init(new PatientLayout.ItemClickListener() {
      @Override
      public void empty() {
        // With no patients the list is hidden and the outer refresh layout, which holds the
        // no-data image and text, is shown; noEmpty does the reverse.
        patientLayout.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.VISIBLE);
      }

      @Override
      public void noEmpty() {
        patientLayout.setVisibility(View.VISIBLE);
        refreshLayout.setVisibility(View.GONE);
      }

      @Override
      public void onRefresh(RefreshLayout refreshLayout) {
        // Gives the layout the refresh view that started this reload before refreshData emits the
        // reload notification.
        patientLayout.setCRefreshLayout(refreshLayout);
        refreshData();
      }

      @Override
      public void OnItemClickListener(Patient patient) {
        if (CabinetManager.getInstance().checkDoctorCertificateInfo(mActivity)) {
          // The dialogs are opened before subscribing and closed in both onComplete and onError,
          // so either ending clears them.
          mActivity.showLoadingDialog("");
          mActivity.showRequestMessage();
          InquiryStatusRepository.fetchUserLatestOrderStatus(patient.memberId).subscribe(new TagObserver<InquiryStatusModel>(this) {
            @Override
            public void onNext(InquiryStatusModel inquiryStatusModel) {
              // The session id is built from the doctor's member id and the patient's user id; the
              // same pair gives the same id used by the delete handler.
              String sessionId = BaseMsgManager.createSessionId(mMemberId,
                  inquiryStatusModel.userId);
              Map<String, Object> queryMap = new HashMap<>();
              queryMap.put("sessionId", sessionId);
              InquiryStatusModel storedModel = InquiryStatusManager.getInstance().getInquiryStatusDao()
                  .queryForFirst(queryMap, "id", false);
              // A stored record with this session id is updated field by field and keeps its own
              // key. Otherwise a new record is built with the session id set explicitly, and both
              // paths save through saveOrUpdate.
              if (storedModel != null) {
                storedModel.isReplay = inquiryStatusModel.isReplay;
                storedModel.nickName = inquiryStatusModel.nickName;
                storedModel.orderCode = inquiryStatusModel.orderCode;
                storedModel.orderId = inquiryStatusModel.orderId;
                storedModel.status = inquiryStatusModel.status;
                storedModel.userHead = inquiryStatusModel.userHead;
                storedModel.userId = inquiryStatusModel.userId;
                storedModel.surplusTime = inquiryStatusModel.surplusTime;
                storedModel.sessionKey = inquiryStatusModel.sessionKey;
                DBManager.getInstance().mInquiryStatusDao.saveOrUpdate(storedModel);
              } else {
                InquiryStatusModel newModel = new InquiryStatusModel();
                newModel.isReplay = inquiryStatusModel.isReplay;
                newModel.nickName = inquiryStatusModel.nickName;
                newModel.orderCode = inquiryStatusModel.orderCode;
                newModel.orderId = inquiryStatusModel.orderId;
                newModel.status = inquiryStatusModel.status;
                newModel.userHead = inquiryStatusModel.userHead;
                newModel.userId = inquiryStatusModel.userId;
                newModel.surplusTime = inquiryStatusModel.surplusTime;
                newModel.sessionId = BaseMsgManager.createSessionId(mMemberId,
                    inquiryStatusModel.userId);
                newModel.sessionKey = inquiryStatusModel.sessionKey;
                DBManager.getInstance().mInquiryStatusDao.saveOrUpdate(newModel);
              }
              // The chat opens only after the local inquiry record is saved.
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
      }

      @Override
      public void OnRemarkClickListener(Patient patient) {
        Bundle bundle = new Bundle();
        bundle.putString("toUserId", patient.memberId);
        mActivity.openActivity(PatientInformationActivity.class, bundle);
      }

      @Override
      public void OnDeleteMsgClickListener(Patient patient) {
        // Clears all local traces of this chat session: its messages are deleted, unread counts
        // are zeroed in the notify and inquiry status tables, and the session is marked as
        // deleted. Emitting 1017 then notifies listeners.
        String sessionId = BaseMsgManager.createSessionId(LoginManager.getInstance().getLoginInfo().memberId, patient.memberId);
        String[] columns = new String[]{"sessionId"};
        Object[] values = new Object[]{sessionId};
        DBManager.getInstance().mChatMsgDao.deleteByColumn(columns, values);
        DBManager.getInstance().mChatNotifyDao.setNoReadNumToZero(0, sessionId);
        InquiryStatusManager.getInstance().getInquiryStatusDao().setNoReadNumToZero(sessionId);
        DBManager.getInstance().mChatOperationDao.setClickDelete(sessionId, true);
        ChatNotifyEmitter.sendInternetStatus(1017);
      }

      @Override
      public void OnPatienSetClickListener(Patient patient) {
        ((MainActivity) getActivity()).patientSet(patient.memberId);
      }
    });
  }

  private void refreshData() {
    // Does not load data itself; it only emits the patient-list refresh notification that other
    // parts of the app receive.
    ChatNotifyEmitter.refreshPatientList();
  }

  @Override
  public void onDestroy() {
    // PatientLayout is destroyed before the base fragment's own teardown runs.
    if (!StringUtil.isEmpty(patientLayout)) {
      patientLayout.destroy();
    }
    super.onDestroy();
  }
}
