/*
 * Composes a mood post from typed text and a three-column grid of images, then hands both to a
 * presenter for sending. initView builds the views, the input panel around the bottom bar, edit
 * text and adapter, reads the login info and creates the presenter. initEevnt attaches listeners
 * to those fields, so it must run after initView. Picker results return through onActivityResult
 * and replace the grid's data, and unBind releases the panel and presenter.
 */
package com.app.knowledge.ui.editmood;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.app.base.BaseCommonActivity;
import com.app.base.utils.ActivityOpenUtils;
import com.app.base.utils.RvHelper;
import com.app.im.db.model.login.Login;
import com.app.im.db.model.login.LoginManager;
import com.app.imagepicker.model.ImageItem;
import com.app.knowledge.R;
import com.app.knowledge.adapter.EditMoodAdapter;
import com.app.knowledge.ui.input.ImputMoodPanel;

import java.util.ArrayList;

/**
 * 编辑心情界面
 */
public class EditMoodActivity extends BaseCommonActivity implements View.OnClickListener, EditMoodContract.View {
    private AppCompatTextView mTvCancel;
    private AppCompatTextView mTvTitle;
    private AppCompatEditText mEtMood;
    private RecyclerView mRecycler;
    private LinearLayout mLlBottom;
    private EditMoodAdapter mEditMoodAdapter;
    EditMoodContract.Presenter mPresenter;
    ImputMoodPanel mImputMoodPanel;
    Login mLogin;

    /**
     * Opens with a bottom-in animation, which backPendingTransition's top-out exit mirrors.
     */
    public static void open(Context context) {
        ActivityOpenUtils.openBottomIn(context, new Intent(context, EditMoodActivity.class));
    }

    @Override
    public void initView() {
        mTvCancel = findViewById(R.id.tv_cancel);
        mTvTitle = findViewById(R.id.tv_title);
        mEtMood = findViewById(R.id.et_mood);
        mRecycler = findViewById(R.id.recycler);
        mLlBottom = findViewById(R.id.ll_bottom);
        mEditMoodAdapter = new EditMoodAdapter();
        mImputMoodPanel = new ImputMoodPanel(mLlBottom, null, mEtMood, mEditMoodAdapter);
        RvHelper.setGridLayoutManager(mRecycler,mEditMoodAdapter,3);
        // Read once here; sending later takes memberId and nickName from this snapshot.
        mLogin=LoginManager.getInstance().getLoginInfo();
        mPresenter = new EditMoodPresenter(new EditMoodModel(this), this);

    }

    @Override
    protected void initEevnt() {
        super.initEevnt();
        mTvCancel.setOnClickListener(this);
        mImputMoodPanel.setOnImputPanelListener(new ImputMoodPanel.OnImputPanelListener() {
            @Override
            public void onClickSend(ImputMoodPanel imputMoodPanel) {
                // Sends the adapter's current images with the trimmed text, so text of only spaces
                // arrives as an empty string.
                mPresenter.sendMood(mEditMoodAdapter.getDatas(), mEtMood.getText().toString().trim(),mLogin.memberId,mLogin.nickName);
            }

            @Override
            public void onClickEmoji(ImputMoodPanel imputMoodPanel, boolean isShow) {

            }

            @Override
            public void onClickKeyboard(ImputMoodPanel imputMoodPanel) {

            }
        });
    }

    @Override
    public int getResLayoutId() {
        return R.layout.knowledge_activity_edit_mood;
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // Turns on keyboard handling so the layout adjusts when the soft keyboard opens over the
        // bottom panel.
        mImmersionBar.keyboardEnable(true).init();
    }

    @Override
    public void onClick(View v) {
        if (v == mTvCancel) {
            killSelf();
        }
    }

    @Override
    protected void backPendingTransition() {
        overridePendingTransition(R.anim.base_no_anim, R.anim.base_top_out);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both result code and request code must match: 1004 with 1001 reads "extra_result_items",
        // 1005 with 1002 reads "extra_image_items". A result of 1004 for request 1002 is ignored.
        if (resultCode == 1004) {
            if (data != null && requestCode == 1001) {
                ArrayList<ImageItem> result = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                if (result == null) {
                    // A missing list leaves the current grid unchanged instead of clearing it.
                    return;
                }
                mEditMoodAdapter.refreshDatas(result);
            }
        } else if (resultCode == 1005) {
            if (data != null && requestCode == 1002) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_image_items");
                if (images != null) mEditMoodAdapter.refreshDatas(images);
            }
        }
    }

    @Override
    protected void unBind() {
        super.unBind();
        // Runs after the base class teardown, releasing the panel before detaching the presenter.
        mImputMoodPanel.onDestroy();
        mPresenter.unBind();
    }

}
