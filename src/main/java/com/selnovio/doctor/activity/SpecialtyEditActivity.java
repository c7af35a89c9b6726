/*
 * Edits the doctor's specialty text held on the first Audit row of the local database and sends it
 * to the server. initData loads that row into the box, or creates an empty Audit when there is
 * none, while the watcher shows the length against 200. Both the bottom button and the title-bar
 * action copy the trimmed text into mAudit and call setBeGoodAt. Only after the server responds
 * with a result is the row saved locally, listeners notified and the screen closed; on error both
 * progress indicators are closed and the screen stays open.
 */
package com.selnovio.doctor.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.base.BaseActivity;
import com.app.im.db.DBManager;
import com.app.im.db.model.audit.Audit;
import com.app.im.db.model.login.Login;
import com.app.im.db.model.login.LoginManager;
import com.app.im.notify.ChatNotifyEmitter;
import com.app.im.notify.type.IEvent;
import com.app.library.eventbus.EventBusHelper;
import com.app.library.utils.StringUtil;
import com.app.library.widget.titlebar.TitleBar;
import com.app.mylibrary.NewResponeBean;
import com.app.mylibrary.utils.TagObserver;
import com.selnovio.doctor.R;
import com.selnovio.doctor.manager.repository.UserRepository;

/**
 * 擅长
 */
public class SpecialtyEditActivity extends BaseActivity {
    /**
     * Launch-bundle flag; in initData it only changes the title and the button text.
     */
    public static final String IS_MODIFY = "isModify";

    EditText edtContent;
    TextView tvNum;
    TextView tvSure;

    boolean mIsModify;
    Login mLogin;
    Audit mAudit;

    @Override
    protected void beforeInitUI(Bundle savedInstanceState) {
        super.beforeInitUI(savedInstanceState);
        mIsModify = savedInstanceState.getBoolean(IS_MODIFY);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_specialty;
    }

    @Override
    protected void initUI() {
        edtContent = (EditText) findView(R.id.edt_content);
        tvNum = (TextView) findView(R.id.tv_num);
        tvSure = (TextView) findView(R.id.tv_sure);

        edtContent.addTextChangedListener(mTextWatcher);

        //添加点击事件
        addClick(R.id.tv_sure);
    }

    /**
     * The counter shows the raw length, including spaces the save trims; for example "  abc "
     * shows 6/200. It does not itself limit input to 200.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            if (s.length() == 0) {
                tvNum.setText("0/200");
            } else {
                tvNum.setText(s.length() + "/200");
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
    };

    @Override
    protected void initData() {
        // Replaced by the title set in either branch below.
        setTitle("擅长编辑");
        if (mIsModify) {
            setTitle("擅长");
            tvSure.setText("确定修改");
        } else {
            setTitle("擅长编辑");
            tvSure.setText("确定");
        }

        TextView rightView = (TextView) LayoutInflater.from(mActivity).inflate(R.layout.title_right_view, null);
        TitleBar titleBar = (TitleBar) findView(R.id.title_bar);
        titleBar.addRightView(rightView);
        rightView.setText("确定");
        rightView.setTextColor(ContextCompat.getColor(this, R.color.base_4B97FA));
        // Does the same as the tv_sure case in onClick.
        rightView.setOnClickListener(v -> {
            String goodAt = TextUtils.isEmpty(edtContent.getText()) ? "" : edtContent.getText().toString().trim();
            mAudit.beGoodAt = goodAt;
            setBeGoodAt();
        });

        mLogin = LoginManager.getInstance().getLoginInfo();
        // mAudit is assigned here, after this listener is set; the listener reads it only when
        // clicked.
        mAudit = DBManager.getInstance().mAuditDao.queryForFirst(null, "_id", true);
        // With no row, a new Audit is kept so the save handlers have an object to write beGoodAt
        // into, and the box stays empty.
        if (StringUtil.isEmpty(mAudit)) {
            mAudit = new Audit();
            return;
        }
        String goodAt = StringUtil.isEmpty(mAudit.beGoodAt) ? "" : mAudit.beGoodAt;
        edtContent.setText(goodAt);
        // Puts the cursor after the loaded text.
        if (goodAt.length() > 0) {
            Editable editable = edtContent.getText();
            Selection.setSelection(editable, editable.length());
        }
    }

    @Override
    protected void onClick(int viewId, View view) {
        switch (viewId) {
            case R.id.tv_sure:
                String goodAt = TextUtils.isEmpty(edtContent.getText()) ? "" : edtContent.getText().toString().trim();
                mAudit.beGoodAt = goodAt;
                setBeGoodAt();
                break;
        }
    }

    private void setBeGoodAt() {
        // Both indicators opened here are closed together in onError and onNext; onComplete closes
        // neither.
        showLoadingDialog("请稍后...");
        mActivity.showRequestMessage();
        UserRepository.changeGoodAt(mLogin.memberId, mAudit.beGoodAt).subscribe(new TagObserver<NewResponeBean>(this) {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                mActivity.closeRequestMessage();
                mActivity.closeLoadingDialog();
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onNext(NewResponeBean newResponeBean) {
                // The database row is written only after the server call succeeds; on error mAudit
                // keeps the new text in memory only.
                DBManager.getInstance().mAuditDao.saveOrUpdate(mAudit);
                mActivity.closeRequestMessage();
                mActivity.closeLoadingDialog();
                // Notifies EventBus subscribers and the Me fragment so they reload the specialty.
                EventBusHelper.getInstance().post(new IEvent.ReceptionEvent());
                ChatNotifyEmitter.refreshMeFragment();
                showMessage("编辑成功");
                mActivity.finish();
            }
        });
    }
}
