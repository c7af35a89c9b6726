/*
 * Hosts the first step of a contribution: the user enters a title and body and attaches images. A
 * shared ImputMoodPanel handles the input widgets, and an EditMoodAdapter grid shows the chosen
 * images. Image picker and preview results flow back through onActivityResult into that adapter.
 * The Next menu item checks that the title and body are not blank, then passes the trimmed text
 * and a copy of the image list to the commit step.
 */
package com.app.knowledge.ui.contribute.begin;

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
import com.app.base.utils.SpanStringUtil;
import com.app.imagepicker.model.ImageItem;
import com.app.knowledge.R;
import com.app.knowledge.adapter.EditMoodAdapter;
import com.app.knowledge.ui.contribute.commit.ContributeCommitActivity;
import com.app.knowledge.ui.input.ImputMoodPanel;

import java.util.ArrayList;

/**
 * 投稿第一步：编辑标题、正文和图片，下一步选择原创/转载和收费
 */
public class ContributeBeginActivity extends BaseCommonActivity implements View.OnClickListener {

    private AppCompatTextView mTvCancel;
    private AppCompatTextView mTvTitle;
    private LinearLayout mLlBottom;
    private EditText mEtMood;
    private EditText mEtMoodTitle;
    private RecyclerView mRecycler;

    private EditMoodAdapter mEditMoodAdapter;
    ImputMoodPanel mImputMoodPanel;

    /**
     * Opens with a bottom-in animation; backPendingTransition supplies the matching exit
     * animation.
     */
    public static void open(Context context) {
        ActivityOpenUtils.openBottomIn(context, new Intent(context, ContributeBeginActivity.class));
    }

    @Override
    public int getResLayoutId() {
        // 与提问的编辑界面相同
        return R.layout.knowledge_activity_edit_question;
    }

    @Override
    public void initView() {
        mTvCancel = (AppCompatTextView) findViewById(R.id.tv_cancel);
        mTvTitle = (AppCompatTextView) findViewById(R.id.tv_title);
        mEtMood = (EditText) findViewById(R.id.et_mood);
        mEtMoodTitle = (EditText) findViewById(R.id.et_mood_title);
        mRecycler = (RecyclerView) findViewById(R.id.recycler);
        mLlBottom = (LinearLayout) findViewById(R.id.ll_bottom);
        mTvTitle.setText(R.string.knowledge_contribute_title);

        // Creates the adapter before the panel because the panel receives it; the same adapter
        // then backs the three-column grid.
        mEditMoodAdapter = new EditMoodAdapter();
        mImputMoodPanel = new ImputMoodPanel(mLlBottom, mEtMoodTitle, mEtMood, mEditMoodAdapter);
        // Passes false to the panel's send-button check, since this screen moves on through the
        // Next menu item instead.
        mImputMoodPanel.setCheckSendButtonEnable(false);
        RvHelper.setGridLayoutManager(mRecycler, mEditMoodAdapter, 3);
    }

    @Override
    protected void initEevnt() {
        super.initEevnt();
        mTvCancel.setOnClickListener(this);
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // keyboardEnable(true) makes the immersion bar adjust the layout for the soft keyboard, so
        // the bottom input area stays visible while typing.
        mImmersionBar.keyboardEnable(true).init();
    }

    @Override
    public void onClick(View view) {
        if (view == mTvCancel) {
            // Cancel closes the screen without saving anything entered so far.
            killSelf();
        }
    }

    @Override
    protected void backPendingTransition() {
        // Leaves the screen underneath unanimated and slides this one out with base_top_out as it
        // closes.
        overridePendingTransition(R.anim.base_no_anim, R.anim.base_top_out);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1004/1001为选择图片返回，1005/1002为预览编辑后返回
        if (resultCode == 1004) {
            // A result is used only when the result code and its matching request code both match;
            // any other pair is ignored.
            if (data != null && requestCode == 1001) {
                // The picker returns its list under extra_result_items, while the preview branch
                // below reads extra_image_items; each key must match what the sending screen
                // writes.
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                if (images != null) {
                    // refreshDatas hands the whole returned list to the adapter, replacing the
                    // grid's images in one step.
                    mEditMoodAdapter.refreshDatas(images);
                }
            }
        } else if (resultCode == 1005) {
            if (data != null && requestCode == 1002) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_image_items");
                if (images != null) {
                    mEditMoodAdapter.refreshDatas(images);
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.next_menu, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Recolours the first item of next_menu by rebuilding its title as a coloured span, so
        // next_menu must define at least one item.
        menu.getItem(0).setTitle(SpanStringUtil.addColor(getText(R.string.knowledge_question_contribute_commit_next), getResources().getColor(R.color.knowledge_color_4b97fa)));
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_next) {
            // The title is checked before the body, so when both are blank only the missing-title
            // toast appears.
            if (TextUtils.isEmpty(mEtMoodTitle.getText().toString().trim())) {
                showToast(R.string.knowledge_my_circle_toast_no_title);
            } else if (TextUtils.isEmpty(mEtMood.getText().toString().trim())) {
                showToast(R.string.knowledge_contribute_toast_no_content);
            } else {
                // Passes a new ArrayList of the adapter's images, so later changes to the adapter
                // cannot reach the list handed to the next screen.
                ContributeCommitActivity.open(this, mEtMoodTitle.getText().toString().trim(), mEtMood.getText().toString().trim(),
                        new ArrayList<>(mEditMoodAdapter.getDatas()));
            }
            // Returns true even when validation fails, so the event is never passed on to the
            // superclass.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void unBind() {
        super.unBind();
        // Lets the panel release whatever it holds before the activity goes away.
        mImputMoodPanel.onDestroy();
    }
}
