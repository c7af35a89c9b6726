/*
 * Shows the logged-in member's patients as a letter-sorted contact list and turns user actions on
 * it into Patient callbacks. The host must call setBaseActivity (and optionally setCRefreshLayout)
 * before init, because init returns without loading when no activity is set. init requests the
 * patients, and fillData converts them into Contacts, writes matching ChatFriend rows to the local
 * database, sorts them and hands them to the ContactLayout. Row taps and ContactLayout actions are
 * converted back into Patient objects and passed to the ItemClickListener. The view registers on
 * the event bus when built, reloads on event code 1025, and destroy() unregisters it.
 */
package com.selnovio.doctor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.app.base.BaseActivity;
import com.app.im.db.DBManager;
import com.app.im.db.model.ChatFriend;
import com.app.im.db.model.login.LoginManager;
import com.app.library.eventbus.EventBusContent;
import com.app.library.eventbus.EventBusHelper;
import com.app.library.utils.StringUtil;
import com.app.library.widget.refresh.RefreshLayout;
import com.app.library.widget.sortList.model.Contact;
import com.app.library.widget.sortList.utils.LetterUtil;
import com.app.library.widget.sortList.widget.ContactLayout;
import com.app.mylibrary.utils.TagObserver;
import com.selnovio.doctor.R;
import com.selnovio.doctor.activity.team.manager.ServiceTeamManager;
import com.selnovio.doctor.beans.Patient;
import com.selnovio.doctor.manager.repository.UserRepository;
import com.lzy.okgo.db.CacheManager;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PatientLayout extends LinearLayout {
    /**
     * Rebuilt by each successful load; the plain list click looks a row up here by its clicked
     * position.
     */
    public List<Contact> mContactList = new ArrayList<>();


    ContactLayout mContactLayout;
    View mView;
    BaseActivity mBaseActivity;
    int mPageNo = 1;
    int mPageSie = 1000;
    ItemClickListener mItemClickListener;
    /**
     * Refresh views whose spinners are stopped when a request ends, whether it succeeded or
     * failed.
     */
    RefreshLayout mPRefreshLayout;
    RefreshLayout mCRefreshLayout;
    /**
     * Key of the OkGo cache entry that reload() removes before fetching again.
     */
    String mClassName;

    public PatientLayout(Context context) {
        super(context);
        initView(context, null);
    }

    public PatientLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public PatientLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        mView = LayoutInflater.from(context).inflate(R.layout.layout_patient, this);
        mContactLayout = (ContactLayout) mView.findViewById(R.id.contact_list);
        mContactLayout.getListView().setOnItemClickListener(onItemClickListener);
        mContactLayout.setCallBack(callBack);
        // Paired with destroy(); until that is called the event bus keeps delivering events to
        // this view.
        EventBusHelper.getInstance().register(this);
    }


    public void setCRefreshLayout(RefreshLayout mCRefreshLayout) {
        this.mCRefreshLayout = mCRefreshLayout;
    }

    /**
     * Must come before init(), which does nothing while the activity is null; the activity also
     * supplies the request dialog.
     */
    public void setBaseActivity(BaseActivity baseActivity, String className, RefreshLayout pRefreshLayout) {
        mBaseActivity = baseActivity;
        mPRefreshLayout = pRefreshLayout;
        mClassName = className;
    }

    public BaseActivity getBaseActivity() {
        return mBaseActivity;
    }

    /**
     * Stores the listener and requests the logged-in member's patients; the result, or null on
     * error, goes through fillData.
     */
    public void init(ItemClickListener itemClick) {
        if (mBaseActivity == null) {
            return;
        }
        mItemClickListener = itemClick;

        String memberId = LoginManager.getInstance().getLoginInfo().memberId;
        UserRepository.getMyPatients(memberId,0,10000).subscribe(new TagObserver<List<Patient>>(mBaseActivity) {
            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                mBaseActivity.showRequestMessage();
            }

            @Override
            public void onNext(List<Patient> patients) {

                fillData(patients);

            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Passing null takes the empty branch of fillData, so a failed request keeps
                // whatever contacts an earlier load produced.
                fillData(null);
                mBaseActivity.closeRequestMessage();
                // Both refresh views are completed on error as well as on success, so neither
                // spinner is left running.
                if (mCRefreshLayout != null) {
                    mCRefreshLayout.refreshComplete(true);
                }
                if (mPRefreshLayout != null) {
                    mPRefreshLayout.refreshComplete(true);
                }
            }

            @Override
            public void onComplete() {
                mBaseActivity.closeLoadingDialog();
                if (mCRefreshLayout != null) {
                    mCRefreshLayout.refreshComplete(true);
                }
                if (mPRefreshLayout != null) {
                    mPRefreshLayout.refreshComplete(true);
                }

            }
        });
    }


    public void reload() {
        // Dropping the cached entry before init keeps the next load from reusing the stored
        // response.
        CacheManager.getInstance().remove(mClassName);
        init(mItemClickListener);
    }

    //填充数据
    private void fillData(List<Patient> patients) {
        // On an empty result the old list is kept and only the listener is told its state, e.g. a
        // failed refresh after 5 loaded patients reports noEmpty and still shows them, while a
        // first load with no patients reports empty.
        if (StringUtil.isEmpty(patients)) {
            if (mContactList != null && mContactList.size() > 0) {
                mItemClickListener.noEmpty();
            } else {
                mItemClickListener.empty();
            }

            return;
        }
        mItemClickListener.noEmpty();
        // Cleared before rebuilding so repeated loads do not duplicate rows.
        mContactList.clear();
        for (Patient patient : patients) {
            //patientName 优先于name
            String patientName = StringUtil.isEmpty(patient.patientName)?patient.name:patient.patientName;
            Contact contact = new Contact(patientName);
            contact.setId(patient.memberId);
            contact.setAvatar(patient.avatarUrl);
            contact.setSex(patient.sex);
            contact.setRemark(patient.remark);
            // Sets the index letter the sort below groups by.
            LetterUtil.setFirstLetter(contact);
            mContactList.add(contact);
        }

        // Reuses any stored friend record for each patient so its other fields survive, overwrites
        // name, avatar and id from the fresh data, and saves the whole batch in one call.
        List<ChatFriend> chatFriends = new LinkedList<>();
        for (Contact contact : mContactList) {
            String id = contact.getId();
            ChatFriend friendInfo = ServiceTeamManager.getFriendInfo(id);
            if (friendInfo == null) {
                friendInfo = new ChatFriend();
            }
            friendInfo.name = contact.getUserName();
            friendInfo.avatarUrl = contact.getAvatar();
            friendInfo.memberId = id;
            chatFriends.add(friendInfo);
        }

        if (!chatFriends.isEmpty()) {
            DBManager.getInstance().mChatFriendDao.saveOrUpdateList(chatFriends);
        }
        // Contacts sharing a first letter are ordered by nickname; otherwise "#" sorts after every
        // letter and letters compare normally, e.g. first letters B, #, A end up as A, B, #.
        Collections.sort(mContactList, new Comparator<Contact>() {
            @Override
            public int compare(Contact lhs, Contact rhs) {
                if (lhs.getFirstLetter().equals(rhs.getFirstLetter())) {
                    return lhs.getNickName().compareTo(rhs.getNickName());
                } else {
                    if ("#".equals(lhs.getFirstLetter())) {
                        return 1;
                    } else if ("#".equals(rhs.getFirstLetter())) {
                        return -1;
                    }
                    return lhs.getFirstLetter().compareTo(rhs.getFirstLetter());
                }
            }
        });
        // The sorted list is handed over and then redrawn so the view shows the new order.
        mContactLayout.init(mContactList);
        mContactLayout.refresh();
    }

    /**
     * Builds a Patient from the tapped row's id, name, avatar and sex; the remark is not copied.
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (mItemClickListener == null) {
                return;
            }
            Contact contact = mContactList.get(position);
            Patient patient = new Patient();
            patient.memberId = contact.getId();
            patient.name = contact.getUserName();
            patient.avatarUrl = contact.getAvatar();
            patient.sex = contact.getSex();
            mItemClickListener.OnItemClickListener(patient);

        }
    };


    /**
     * Each ContactLayout action copies the same four fields into a new Patient and forwards it to
     * the matching listener method.
     */
    private ContactLayout.CallBack callBack = new ContactLayout.CallBack() {
        @Override
        public void onItemClick(Contact contact, int position) {
            if (mItemClickListener == null) {
                return;
            }

            Patient patient = new Patient();
            patient.memberId = contact.getId();
            patient.name = contact.getUserName();
            patient.avatarUrl = contact.getAvatar();
            patient.sex = contact.getSex();
            mItemClickListener.OnItemClickListener(patient);
        }

        @Override
        public void onDeleteMsgClick(Contact contact, int position) {

            if (mItemClickListener == null) {
                return;
            }
            Patient patient = new Patient();
            patient.memberId = contact.getId();
            patient.name = contact.getUserName();
            patient.avatarUrl = contact.getAvatar();
            patient.sex = contact.getSex();
            mItemClickListener.OnDeleteMsgClickListener(patient);
        }

        @Override
        public void onRemarkClick(Contact contact, int position) {
            if (mItemClickListener == null) {
                return;
            }
            Patient patient = new Patient();
            patient.memberId = contact.getId();
            patient.name = contact.getUserName();
            patient.avatarUrl = contact.getAvatar();
            patient.sex = contact.getSex();
            mItemClickListener.OnRemarkClickListener(patient);
        }

        @Override
        public void onRefresh(RefreshLayout refreshLayout) {
            mItemClickListener.onRefresh(refreshLayout);
        }

        @Override
        public void patienSet(Contact contact) {
            if (mItemClickListener == null) {
                return;
            }
            Patient patient = new Patient();
            patient.memberId = contact.getId();
            patient.name = contact.getUserName();
            patient.avatarUrl = contact.getAvatar();
            patient.sex = contact.getSex();
            mItemClickListener.OnPatienSetClickListener(patient);
        }


    };


    /**
     * Callbacks for the host; empty() and noEmpty() report after each load whether the list has
     * anything to show.
     */
    public interface ItemClickListener {
        void OnItemClickListener(Patient patient);

        void OnDeleteMsgClickListener(Patient patient);

        void OnRemarkClickListener(Patient patient);

        void onRefresh(RefreshLayout refreshLayout);
        void empty();
        void noEmpty();
        void OnPatienSetClickListener(Patient patient);

    }


    /**
     * Delivered on the main thread so reload can touch the views; codes other than 1025 are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventBusContent content) {
        if (content == null) {
            return;
        }
        switch (content.getEventCode()) {
            case 1025:
                reload();
                break;
        }
    }

    /**
     * Call when the host is finished with this view so the event bus stops reaching it.
     */
    public void destroy() {
        EventBusHelper.getInstance().unRegister(this);
    }
}
