/*
 * The app's main screen. It first checks for first use, a stored login and a header token, sending
 * the user to the guide, login or logout-tips screen when one is missing. Otherwise it hosts four
 * tab fragments that are swapped by hiding and showing them under a bottom navigation bar. When
 * online, it loads patients, doctor info, the app version, the service team and IM setup. Event
 * bus codes toggle the bar, set the unread badge, open logout screens and start QR scans. The
 * version check runs getAPPVersion, then checkAndUpdate, then versionUpdate.
 */
package com.selnovio.doctor.activity;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.app.base.BaseActivity;
import com.app.http.OkGoManager;
import com.app.http.callback.JsonCallback;
import com.app.http.model.ErrRecorder;
import com.app.http.model.LzyResponse;
import com.app.im.db.DBManager;
import com.app.im.db.model.ChatFriend;
import com.app.im.db.model.audit.Audit;
import com.app.im.db.model.login.Login;
import com.app.im.db.model.login.LoginManager;
import com.app.im.manager.BaseMsgTask;
import com.app.im.manager.NeteaseChatManager;
import com.app.im.notify.ChatNotifyEmitter;
import com.app.im.utils.ImagePickerUtil;
import com.app.imagepicker.model.ImageItem;
import com.app.library.eventbus.EventBusConstant;
import com.app.library.eventbus.EventBusContent;
import com.app.library.throwable.BuglyManager;
import com.app.library.update.util.UpdateAppReceiver;
import com.app.library.update.util.UpdateAppUtils;
import com.app.library.utils.AppUtil;
import com.app.library.utils.DoctorKVUtil;
import com.app.library.utils.NetworkUtil;
import com.app.library.utils.RuntimeRationale;
import com.app.library.utils.SoundPlayUtil;
import com.app.library.utils.StringUtil;
import com.app.library.utils.ToastUtil;
import com.app.library.widget.sortList.model.Contact;
import com.app.library.widget.sortList.utils.LetterUtil;
import com.app.library.widget.tabbar.ahbottomnavigation.AHBottomNavigation;
import com.app.library.widget.tabbar.ahbottomnavigation.AHBottomNavigationAdapter;
import com.app.mylibrary.utils.TagObserver;
import com.app.qrcode.QrCodeHelper;
import com.app.sharesdk.WXLaunchMiniUtil;
import com.selnovio.doctor.R;
import com.selnovio.doctor.activity.main.MainModel;
import com.selnovio.doctor.activity.team.manager.ServiceTeamManager;
import com.selnovio.doctor.beans.APPVersion;
import com.selnovio.doctor.beans.Patient;
import com.selnovio.doctor.fragment.HomeFragment;
import com.selnovio.doctor.fragment.MeFragment;
import com.selnovio.doctor.fragment.medicinecabinet.MedicineCabinetFragment;
import com.selnovio.doctor.fragment.patient.PatientNewFragment;
import com.selnovio.doctor.manager.AccountManager;
import com.selnovio.doctor.manager.CabinetManager;
import com.selnovio.doctor.manager.GuideManager;
import com.selnovio.doctor.manager.repository.UserRepository;
import com.google.zxing.Result;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 主页
 */
public class MainActivity extends BaseActivity {
  /**
   * Assigned in initUI; the event handler, tab listener, badge helpers and LiveData observer all
   * act on it.
   */
  AHBottomNavigation bottomNavigation;
  /**
   * Holds each tab fragment once it has been added, so hideFragment can hide every existing tab
   * before one is shown.
   */
  ArrayList<Fragment> mFragments = new ArrayList<>();
  Fragment mHomeFragment;
  Fragment mPatientFragment;
  Fragment mCabinetFragment;
  Fragment mMeFragment;
  Login mLogin;
  String mOpenId;
  /**
   * Set only after refresh passes its network check, so a later INTERNET_CONNECTED event reloads
   * data only if the first attempt ran offline.
   */
  boolean mIsLoaded;
  /**
   * True while GONE_BOTTOM_BAR has hidden the bar; onKeyDown then resets the chat UI instead of
   * handling back normally.
   */
  boolean mIsEdit;
  boolean mIsForce;
  /**
   * Last version payload from the server, read later by versionUpdate and its negative callback.
   */
  APPVersion mAppVersion;
  UpdateAppReceiver mUpdateAppReceiver;

  @Override protected int getLayoutId() {
    return R.layout.activity_main;
  }

  @Override protected boolean isHideStatusBar() {
    return true;
  }

  @Override protected boolean isBindEventBus() {
    return true;
  }

  /**
   * Unhandled event codes, and the connection codes listed without actions, fall through with no
   * effect.
   */
  @Override protected void onEventComing(EventBusContent eventBusContent) {
    switch (eventBusContent.getEventCode()) {
      case EventBusConstant.INTERNET_CONNECTED:
        if (!mIsLoaded) {
          refresh();
        }
        break;
      case EventBusConstant.INTERNET_DISCONNECTED:
        break;
      case EventBusConstant.CHECK_VERSION_UPDATE:
        getAPPVersion();
        break;
      case EventBusConstant.INTERNET_IM_CONNECTED:
      case EventBusConstant.INTERNET_IM_DISCONNECTED:
        break;
      case EventBusConstant.VISIBLE_BOTTOM_BAR:
        bottomNavigation.setVisibility(View.VISIBLE);
        mIsEdit = false;
        break;
      case EventBusConstant.GONE_BOTTOM_BAR:
        bottomNavigation.setVisibility(View.GONE);
        mIsEdit = true;
        break;
      case EventBusConstant.USER_LOGOUT_TIMEOUT:
        LogOutTipsActivity.goToLogOutTipsActivityByTimeout(this);
        break;
      case EventBusConstant.USER_LOGOUT_RETREAT:
        LogOutTipsActivity.goToLogOutTipsActivityByRetreat(this);
        break;
      case EventBusConstant.USER_LOGOUT_STOP:
        LogOutTipsActivity.goToLogOutTipsActivityByStop(this);
        break;
      case EventBusConstant.REFRESH_NO_READ_MSG_NUM: //提示收到消息
        // The payload must be a map whose "num" entry is an Integer; an empty map skips the
        // update. For num = 3 the first tab shows a "3" badge, and for 0 the badge is cleared.
        Map<String, Object> map = (Map<String, Object>) eventBusContent.getData();
        if (StringUtil.isEmpty(map)) break;
        int num = (int) map.get("num");
        if (num > 0) {
          showRedPoint(num);
        } else {
          hideRedPoint();
        }
        break;
      case EventBusConstant.SCAN_REQUEST:
        QrCodeHelper.goToQrCodeScanActivity(mActivity);
        break;
      case EventBusConstant.SCAN_LOCAL_PICTURE:
        ImagePickerUtil.getInstance().selectSingleImage(mActivity, false);
        break;
      case EventBusConstant.REFRESH_DOCTOR_INFO:
        getDoctorInfo();
        break;
    }
  }

  @Override protected void onRestart() {
    super.onRestart();
    // The go-home flag is consumed once: it is reset before the bar jumps to the first tab, so
    // later restarts keep the current tab.
    if (AccountManager.getInstance().isGoHome(mActivity)) {
      AccountManager.getInstance().setIsGoHome(mActivity, false);
      bottomNavigation.setCurrentItem(0);
    }

    initImmersionBar();
  }

  @Override protected void afterOnCreate(Bundle savedInstanceState) {
    // On first use the guide replaces this screen, and no login check runs.
    if (GuideManager.getInstance().isFirstUseApp(this)) {
      setIsFinish(true);
      startActivity(new Intent(this, GuideActivity.class));
      finish();
    } else {
      mLogin = LoginManager.getInstance().getLoginInfo();
      mOpenId = LoginManager.getInstance().getOpenId(this);
      // Both the stored login record and the openId must be non-empty; otherwise the login screen
      // replaces this one.
      if (!StringUtil.isEmpty(mLogin) && !StringUtil.isEmpty(mOpenId)) {
        // An empty stored header token sends the user to the logout-tips screen. A present token
        // is installed on the HTTP client so later requests carry it.
        if (TextUtils.isEmpty(DoctorKVUtil.getHeadToken())) {
          LogOutTipsActivity.goToLogOutTipsActivityByNoToken(this);
        } else {
          OkGoManager.getInstance().setHeadersToken(DoctorKVUtil.getHeadToken());
          // 绑定bugly信息
          recordUserInformation("memberId", mLogin.memberId);
          setTheme(R.style.NoActionBar);
        }
      } else {
        setIsFinish(true);
        startActivity(new Intent(this, LoginActivity.class));
        finish();
      }
    }
  }

  @Override protected void initUI() {
    // Listens on the local "app.update" action. onActivityResult broadcasts to the same action,
    // and onDestroy unregisters the receiver.
    mUpdateAppReceiver = new UpdateAppReceiver();
    LocalBroadcastManager.getInstance(this)
        .registerReceiver(mUpdateAppReceiver, new IntentFilter("app.update"));
    MainModel mainModel = ViewModelProviders.of(this).get(MainModel.class);
    mTitleBar.setVisibility(View.GONE);
    bottomNavigation = (AHBottomNavigation) findViewById(R.id.bottom_navigation);
    bottomNavigation.setTitleState(AHBottomNavigation.TitleState.ALWAYS_SHOW); // 设置标题样式
    bottomNavigation.setDefaultBackgroundColor(ContextCompat.getColor(this, R.color.white));
    bottomNavigation.setTitleTextSizeInSp(12f, 12);
    AHBottomNavigationAdapter navigationAdapter =
        new AHBottomNavigationAdapter(this, R.menu.bottom_navigation_menu);
    navigationAdapter.setupWithBottomNavigation(bottomNavigation);
    // Hides the bar while the medicine-edit LiveData is true; unlike the GONE_BOTTOM_BAR event,
    // this path leaves mIsEdit unchanged.
    mainModel.getIsMedicineEditLiveData().observe(this, isEdit -> {
      bottomNavigation.setVisibility((isEdit) ? View.GONE : View.VISIBLE);
    });

    //底部icon切换事件监听
    bottomNavigation.setOnTabSelectedListener((position, wasSelected) -> {
      // Reselecting the current tab does nothing. Choosing position 2 also runs the certificate
      // check before the switch. Returning true accepts the selection.
      if (!wasSelected) {
        if (position == 2) {
          CabinetManager.getInstance().checkDoctorCertificateInfo(mActivity);
        }
        setTabSelected(position);
      }
      return true;
    });

    // Builds the fragment for the bar's current item, so the container has content from the start.
    bottomNavigation.setCurrentItem(bottomNavigation.getCurrentItem());
    setTabSelected(bottomNavigation.getCurrentItem());
    // 跳转微信小程序
    mainModel.goToWeiXunApp.observe(this, code -> {
      // Sends the received code together with the logged-in memberId as a query string.
      new WXLaunchMiniUtil(this).sendReq("?code=" + code + "&memberId=" + mLogin.memberId);
    });
    mainModel.mToastMessage.observe(this, this::showMessage);
  }

  @Override protected void initData() {
    SoundPlayUtil.getInstance().init(mActivity);
    refresh();
  }

  private void refresh() {
    // Returns offline without setting mIsLoaded, so the INTERNET_CONNECTED event can retry the
    // whole load later.
    if (!NetworkUtil.isConnected(mActivity)) return;
    mIsLoaded = true;
    // 获取患者信息
    getPatientsInfo();
    // 获取个人信息
    getDoctorInfo();
    // 获取app最新版本
    getAPPVersion();
    // 获获取服务团队
    getServiceTeamInfo();
    // 获取云信token
    configureIM();
    // configureIM runs first, so the IM task has the member id, name and avatar before the token
    // request.
    getNeteaseToken();
  }

  /**
   * 配置IM，绑定用户id
   */
  private void configureIM() {
    // Without a login record, IM is left unconfigured.
    if (StringUtil.isEmpty(mLogin)) return;
    String memberId = mLogin.memberId;
    String nickName = mLogin.nickName;
    String avatarUrl = mLogin.avatar;
    Audit audit =
        DBManager.getInstance().mAuditDao.queryForFirst(null, "_id", true); //自己的信息
    // A stored Audit name or headImg overrides the login nickname or avatar only when non-empty.
    // For example, an empty headImg keeps the login avatar, while the Audit name still replaces
    // the nickname.
    if (!StringUtil.isEmpty(audit)) {
      if (!StringUtil.isEmpty(audit.name)) nickName = audit.name;
      if (!StringUtil.isEmpty(audit.headImg)) avatarUrl = audit.headImg;
    }
    BaseMsgTask.configure(memberId, nickName, avatarUrl);
  }

  /**
   * Hides every fragment added so far, whether or not it is visible.
   */
  private void hideFragment(FragmentTransaction transaction) {
    for (Fragment fragment : mFragments) {
      transaction.hide(fragment);
    }
  }

  /**
   * Each tab fragment is created and added on its first visit and only shown afterwards, so tab
   * state survives switching. An index outside 0–3 leaves every tab hidden.
   */
  private void setTabSelected(int index) {
    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    hideFragment(transaction);
    switch (index) {
      case 0://首页
        if (mHomeFragment == null) {
          mHomeFragment = new HomeFragment();
          transaction.add(R.id.fragmentContainer, mHomeFragment);
          mFragments.add(mHomeFragment);
        } else {
          transaction.show(mHomeFragment);
        }
        break;
      case 1://随访
        if (mPatientFragment == null) {
          mPatientFragment = new PatientNewFragment();
          transaction.add(R.id.fragmentContainer, mPatientFragment);
          mFragments.add(mPatientFragment);
        } else {
          transaction.show(mPatientFragment);
        }
        break;
      case 2://药柜
        if (mCabinetFragment == null) {
          mCabinetFragment = new MedicineCabinetFragment();
          transaction.add(R.id.fragmentContainer, mCabinetFragment);
          mFragments.add(mCabinetFragment);
        } else {
          transaction.show(mCabinetFragment);
        }
        break;
      case 3://我的
        if (mMeFragment == null) {
          mMeFragment = new MeFragment();
          transaction.add(R.id.fragmentContainer, mMeFragment);
          mFragments.add(mMeFragment);
        } else {
          transaction.show(mMeFragment);
        }
        break;
    }
    // 提交事务
    transaction.commitAllowingStateLoss();
  }

  /**
   * 获取医生信息
   */
  private void getDoctorInfo() {
    // The loading dialog is closed on both error and completion, so it never stays open after the
    // request ends.
    showRequestMessage(); //显示正在加载对话框
    UserRepository.getByMemberId(LoginManager.getInstance().getLoginInfo().memberId)
        .subscribe(new TagObserver<Audit>(this) {
          @Override public void onNext(Audit audit) {
            // Re-runs configureIM, so the name and avatar given to IM come from the latest stored
            // Audit row.
            configureIM();
          }

          @Override public void onError(Throwable e) {
            closeRequestMessage();
          }

          @Override public void onComplete() {
            closeRequestMessage();
          }
        });
  }

  /**
   * 获取所有患者
   */
  private void getPatientsInfo() {
    UserRepository.getMyPatients(LoginManager.getInstance().getLoginInfo().memberId, 0, 10000)
        .subscribe(new TagObserver<List<Patient>>(mActivity) {
          @Override public void onNext(List<Patient> patients) {
            // An empty result leaves the stored friends untouched.
            if (StringUtil.isEmpty(patients)) return;
            List<Contact> contacts = new ArrayList<>();
            // 全部
            for (Patient patient : patients) {
              // Falls back to the plain name when patientName is empty.
              String name = StringUtil.isEmpty(patient.patientName)
                  ? patient.name
                  : patient.patientName;
              Contact contact = new Contact(name);
              contact.setId(patient.memberId);
              contact.setAvatar(patient.avatarUrl);
              contact.setSex(patient.sex);
              contact.setRemark(patient.remark);
              LetterUtil.setFirstLetter(contact);
              contacts.add(contact);
            }

            // 同步患者信息
            List<ChatFriend> friends = new LinkedList<>();
            for (Contact contact : contacts) {
              String memberId = contact.getId();
              // Reuses an existing friend record when one is found, overwriting only its name,
              // avatar and memberId, so other stored fields are kept.
              ChatFriend friend = ServiceTeamManager.getFriendInfo(memberId);
              if (friend == null) {
                friend = new ChatFriend();
              }
              friend.name = contact.getUserName();
              friend.avatarUrl = contact.getAvatar();
              friend.memberId = memberId;
              friends.add(friend);
            }

            if (!friends.isEmpty()) {
              // Saves all friends in one batch call.
              DBManager.getInstance().mChatFriendDao.saveOrUpdateList(friends);
            }
          }

          // Errors and completion are ignored; patient sync failures stay silent.
          @Override public void onError(Throwable e) {
          }

          @Override public void onComplete() {
          }
        });
  }

  /*
   *获取 网易云信 token 和 id
   */
  public void getNeteaseToken() {
    NeteaseChatManager.getInstance().connect().getNeteaseToken(this, mLogin.memberId);
  }

  private void showRedPoint(int num) {
    bottomNavigation.setNotification(String.valueOf(num), 0);
  }

  private void hideRedPoint() {
    // An empty string clears the badge on the first tab.
    bottomNavigation.setNotification("", 0);
  }

  /**
   * 获取app最新版本号
   */
  private void getAPPVersion() {
    String localVersionName = AppUtil.getAppVersionName(mActivity);
    HttpParams params = new HttpParams();
    params.put("appSystemName", "Android");
    params.put("appName", "Doctor");
    params.put("internalVersion", localVersionName);
    params.put("userId", mLogin.memberId);
    OkGo.<LzyResponse<APPVersion>>get("https://gateway.clinic-app.example/ms/api/yunying/public/getAppVersionInfo").tag(mClassName)
        .params(params)
        .execute(new JsonCallback<LzyResponse<APPVersion>>() {
          @Override public void onStart(Request<LzyResponse<APPVersion>, ? extends Request> request) {
            super.onStart(request);
          }

          @Override public void onSuccess(Response<LzyResponse<APPVersion>> response) {
            mAppVersion = response.body().result;
            // A missing result returns before the login record is touched.
            if (mAppVersion == null) return;
            mLogin.localVersionName = localVersionName;
            mLogin.serverVersionName = mAppVersion.showVersion;
            mIsForce = (mAppVersion.curForce != 0);
            LoginManager.getInstance().getLoginDao().saveOrUpdate(mLogin);
            String serverVersion = mLogin.serverVersionName.replaceAll("\\.", "");
            // 补全4位
            if (serverVersion.length() < 4) {
              for (int i = 0, pad = 4 - serverVersion.length(); i < pad; i++) {
                serverVersion += "0";
              }
            }
            // Returns when compareVersion gives zero or more for the local and server names, so
            // the update path runs only for a negative result.
            if (MeFragment.compareVersion(mLogin.localVersionName, mLogin.serverVersionName) >= 0) return;
            //有新版本可更新
            if (!GuideManager.getInstance().isShowUpdateDialog(mActivity, serverVersion)) return;
            // 判断权限
            checkAndUpdate();
          }

          @Override public void onError(Response<LzyResponse<APPVersion>> response) {
            super.onError(response);
            // On failure, the server version is recorded as equal to the local one, so the stored
            // record shows no pending update.
            mLogin.localVersionName = localVersionName;
            mLogin.serverVersionName = localVersionName;
            LoginManager.getInstance().getLoginDao().saveOrUpdate(mLogin);
          }

          @Override public void onFinish() {
            super.onFinish();
          }
        });
  }

  private void checkAndUpdate() {
    // 判断权限
    AndPermission.with(this)
        .runtime()
        .permission(Permission.Group.STORAGE)
        .rationale(new RuntimeRationale())
        .onGranted(new Action<List<String>>() {
          @Override public void onAction(List<String> permissions) {
            versionUpdate();
          }
        })
        .onDenied(new Action<List<String>>() {
          @Override public void onAction(List<String> permissions) {
            // Only a permanent denial opens the settings dialog; a plain denial does nothing, and
            // granting proceeds straight to versionUpdate.
            if (AndPermission.hasAlwaysDeniedPermission(MainActivity.this, permissions)) {
              RuntimeRationale.showSettingDialog(MainActivity.this, permissions);
            }
          }
        })
        .start();
  }

  /**
   * 更新版本
   */
  private void versionUpdate() {
    // Without a version payload or download address, no update dialog is built.
    if (StringUtil.isEmpty(mAppVersion) || StringUtil.isEmpty(mAppVersion.downloadAddress)) return;
    UpdateAppUtils.from(mActivity).checkBy(1001)
        .serverVersionCode(1)
        .serverVersionName(mAppVersion.showVersion)
        .apkPath(mAppVersion.downloadAddress)
        .showNotification(true)
        .updateInfo(mAppVersion.updateDescribe)
        .downloadBy(1003)
        .isForce(mAppVersion.curForce != 0)
        .setSelectCallBack(new UpdateAppUtils.SelectCallBack() {
          @Override public void positive() {
          }

          // Declining records the dot-stripped showVersion with false through setUpdateDialog;
          // this key is not padded to four digits.
          @Override public void negative() {
            String version = mAppVersion.showVersion.replaceAll("\\.", "");
            GuideManager.getInstance().setUpdateDialog(mActivity, version, false);
          }
        })
        .update();
  }

  /**
   * 获取服务团队
   */
  private void getServiceTeamInfo() {
    ServiceTeamManager.requestData(mClassName, null);
  }

  /**
   * 随访接口
   */
  public void patientSet(String userId) {
    // Both the loading dialog and the request message are shown, and onFinish closes both whatever
    // the outcome.
    mActivity.showLoadingDialog("请稍后...");
    OkGo.<LzyResponse<String>>post("https://api.clinic-app.example/"
        + "api/services/app/patient/PatienSet?DocUserId="
        + mLogin.memberId
        + "&PatUserId="
        + userId).tag(mClassName).execute(new JsonCallback<LzyResponse<String>>() {
      @Override public void onStart(Request<LzyResponse<String>, ? extends Request> request) {
        super.onStart(request);
        mActivity.showRequestMessage();
      }

      @Override public void onSuccess(Response<LzyResponse<String>> response) {
        ToastUtil.showLongToast(mActivity, "已成功登记");
      }

      // The shown error text is whatever ErrRecorder last recorded.
      @Override public void onError(Response<LzyResponse<String>> response) {
        super.onError(response);
        String errorMsg = ErrRecorder.getInstance().getErrorMsg();
        mActivity.showMessage(errorMsg);
      }

      @Override public void onFinish() {
        super.onFinish();
        mActivity.closeRequestMessage();
        mActivity.closeLoadingDialog();
      }
    });
  }

  /**
   * bugly 绑定用户信息
   */
  private void recordUserInformation(String key, String value) {
    // Sets the crash reporter's user id, then posts the same key and value as custom data.
    BuglyManager.getInstance().setUserId(value);
    // 这里实现自定义的上报
    BuglyManager.getInstance().postData(mActivity, key, value);
  }

  @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      // While editing, back only resets the chat UI and returns false without calling super.
      if (mIsEdit) {
        ChatNotifyEmitter.resetUI();
        return false;
      }
      // 位于任务栈根部时退到后台，不结束页面
      if (isTaskRoot()) {
        moveTaskToBack(false);
        return true;
      }
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override protected void onDestroy() {
    // Releases the sound player, disconnects IM and unregisters the update receiver set up in
    // initUI.
    super.onDestroy();
    SoundPlayUtil.getInstance().destroy();
    // 云信断开连接
    NeteaseChatManager.getInstance().disConnect();
    LocalBroadcastManager.getInstance(this).unregisterReceiver(mUpdateAppReceiver);
  }

  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Any result code of 1004 returns here. Only request 1001 decodes the first picked image; it
    // must have a "extra_result_items" list.
    if (resultCode == 1004) { // 图片选择返回
      if (requestCode == 1001) {
        ImagePickerUtil.getInstance().curSelImages =
            (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
        if (ImagePickerUtil.getInstance().curSelImages == null) return;
        ImageItem selImageItem = ImagePickerUtil.getInstance().curSelImages.get(0);
        showLoadingDialog("扫描中...");
        // Decoding runs on a new thread so the UI stays responsive; the result is posted back with
        // runOnUiThread, where the dialog is closed.
        new Thread(new Runnable() {
          @Override public void run() {
            //识别图片中的二维码
            Result result = QrCodeHelper.parseQRCode(selImageItem.path);
            runOnUiThread(new Runnable() {
              @Override public void run() {
                //扫描完成通知
                ChatNotifyEmitter.scanComplete(result != null ? result.getText() : "");
                closeLoadingDialog();
              }
            });
          }
        }).start();
      }
      return;
    }

    // Reopens the single-image picker. Since 222 differs from RESULT_OK (-1), the method then
    // returns at the next check.
    if (resultCode == 222) ImagePickerUtil.getInstance().selectSingleImage(mActivity, false);

    if (resultCode != RESULT_OK) return;
    if (requestCode == 111) {
      //扫描完成通知
      ChatNotifyEmitter.scanComplete(data.getExtras().getString("qrContent"));
    }

    if (requestCode == 10086 && resultCode == RESULT_OK) {
      // Tells the receiver registered in initUI that the download reached 100 percent.
      Intent intent = new Intent("app.update");
      intent.putExtra("title", "下载完成");
      intent.putExtra("progress", 100);
      LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
  }
}
