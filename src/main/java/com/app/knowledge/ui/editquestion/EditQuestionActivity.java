/*
 * Runs a screen for writing a question with a title, a body and a three-column grid of picked
 * images. ImputMoodPanel drives the emoji, picture and keyboard controls under the two fields and
 * shares EditMoodAdapter with the grid. Images chosen elsewhere come back through onActivityResult
 * and are put into that adapter. The send menu item checks the title and then opens
 * SendQuestionActivity with the title, the body and the adapter's image list. The screen slides in
 * from the bottom and leaves by sliding out the top.
 */
package com.app.knowledge.ui.editquestion;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.app.base.BaseCommonActivity;
import com.app.base.utils.ActivityOpenUtils;
import com.app.base.utils.RvHelper;
import com.app.knowledge.R;
import com.app.knowledge.adapter.EditMoodAdapter;
import com.app.knowledge.ui.input.ImputMoodPanel;
import com.app.knowledge.ui.sendquestion.SendQuestionActivity;

import java.util.ArrayList;

public class EditQuestionActivity extends BaseCommonActivity implements View.OnClickListener {

    private AppCompatTextView mTvCancel;
    private AppCompatTextView mTvTitle;
    private LinearLayout mLlBottom;
    private EditText mEtMood;
    private EditText mEtMoodTitle;
    private RecyclerView mRecycler;

    private EditMoodAdapter mEditMoodAdapter;
    ImputMoodPanel mImputMoodPanel;

    /**
     * Uses ActivityOpenUtils.openBottomIn for the entry, which backPendingTransition mirrors with
     * its top-out exit.
     */
    public static void open(Context context) {
        Intent intent = new Intent(context, EditQuestionActivity.class);
        ActivityOpenUtils.openBottomIn(context, intent);
    }

    @Override
    public void initView() {
        mTvCancel = (AppCompatTextView) findViewById(R.id.tv_cancel);
        mTvTitle = (AppCompatTextView) findViewById(R.id.tv_title);
        mEtMood = (EditText) findViewById(R.id.et_mood);
        mEtMoodTitle = (EditText) findViewById(R.id.et_mood_title);
        mRecycler = (RecyclerView) findViewById(R.id.recycler);
        mLlBottom = (LinearLayout) findViewById(R.id.ll_bottom);

        // The adapter has to exist before the panel is built, because the panel passes its data to
        // the image picker as the current selection.
        mEditMoodAdapter = new EditMoodAdapter();
        mImputMoodPanel = new ImputMoodPanel(mLlBottom, mEtMoodTitle, mEtMood, mEditMoodAdapter);
        // Sending goes through the menu item, so the panel's own send button is set to GONE and
        // its visibility checks are turned off.
        mImputMoodPanel.setCheckSendButtonEnable(false);
        RvHelper.setGridLayoutManager(mRecycler, mEditMoodAdapter, 3);
    }

    @Override
    protected void initEevnt() {
        super.initEevnt();
        mTvCancel.setOnClickListener(this);
    }

    @Override
    public int getResLayoutId() {
        return R.layout.knowledge_activity_edit_question;
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // Turns on the immersion bar's keyboard handling so the bottom input bar can work with the
        // soft keyboard open.
        mImmersionBar.keyboardEnable(true).init();
    }

    @Override
    public void onClick(View view) {
        if (view == mTvCancel) {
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
        // Each result code is honoured only with its matching request code: 1004 with 1001 reads
        // "extra_result_items", and 1005 with 1002 reads "extra_image_items". A null intent or a
        // missing list leaves the grid unchanged.
        if (resultCode == 1004) {
            if (data != null && requestCode == 1001) {
                ArrayList images = (ArrayList) data.getSerializableExtra("extra_result_items");
                if (images == null) {
                    return;
                }
                mEditMoodAdapter.refreshDatas(images);
            }
        } else if (resultCode == 1005) {
            if (data == null || requestCode != 1002) {
                return;
            }
            ArrayList images = (ArrayList) data.getSerializableExtra("extra_image_items");
            if (images != null) {
                mEditMoodAdapter.refreshDatas(images);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.edit_question_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_send) {
            // On a failed check nothing opens and the toast from checkQuestion is the only
            // feedback. The event is still consumed below.
            if (checkQuestion()) {
                SendQuestionActivity.open(this, mEtMoodTitle.getText().toString(), mEtMood.getText().toString(), (ArrayList) mEditMoodAdapter.getDatas());
            }

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private boolean checkQuestion() {
        // Only the title is required, so an empty body and an empty image list both pass. A title
        // of spaces only is not empty by TextUtils and also passes.
        if (TextUtils.isEmpty(mEtMoodTitle.getText().toString())) {
            showToast(R.string.knowledge_my_circle_toast_no_title);
            return false;
        }

        return true;
    }

    @Override
    protected void unBind() {
        super.unBind();
        // Releases the panel's keyboard listener, which it registered on this activity.
        mImputMoodPanel.onDestroy();
    }
}
