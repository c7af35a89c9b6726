/*
 * Presents a frameless dialog of shortcuts. Each clickable area launches a different screen and
 * then dismisses the dialog. The layout is inflated in onCreateView. onViewCreated then looks up
 * the areas and routes all their clicks, plus clicks on the root view, to the single onClick
 * method. onClick matches the clicked view by id, so it depends on the fields having been assigned
 * in onViewCreated first.
 */
package com.app.knowledge.ui.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.app.knowledge.R;
import com.app.knowledge.ui.contribute.begin.ContributeBeginActivity;
import com.app.knowledge.ui.draftlist.DraftListActivity;
import com.app.knowledge.ui.editmood.EditMoodActivity;
import com.app.knowledge.ui.editquestion.EditQuestionActivity;

public class CircleEditDialog extends DialogFragment implements View.OnClickListener {
    private FrameLayout mFlMessage;
    private AppCompatTextView mTvMessage;
    private View mFlWriteMood;
    private View mFlArticleSubmission;
    private View mFlAskAuestions;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_FRAME drops the default dialog frame, so the DialogLight theme and the layout
        // define the whole look.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.DialogLight);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.knowledge_dialog_circle_edit, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mFlMessage = view.findViewById(R.id.fl_message);
        mTvMessage = view.findViewById(R.id.tv_message);
        mFlWriteMood = view.findViewById(R.id.fl_write_mood);
        mFlArticleSubmission = view.findViewById(R.id.fl_article_submission);
        mFlAskAuestions = view.findViewById(R.id.fl_ask_questions);
        // This is the same view as mFlMessage; it gets its listener through a second lookup.
        view.findViewById(R.id.fl_message).setOnClickListener(this);
        mFlWriteMood.setOnClickListener(this);
        mFlArticleSubmission.setOnClickListener(this);
        mFlAskAuestions.setOnClickListener(this);
        // The root view also reports to onClick, where it only dismisses the dialog if its id is
        // R.id.fl_view.
        view.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each branch starts its activity with the dialog's context and then dismisses; a view
        // whose id matches none of the branches is ignored.
        if (v.getId() == mFlMessage.getId()) {
            DraftListActivity.open(getContext());
            dismiss();
        }else if (v.getId() == mFlWriteMood.getId()) {
            EditMoodActivity.open(getContext());
            dismiss();
        }else if (v.getId() == mFlArticleSubmission.getId()) {
            ContributeBeginActivity.open(getContext());
            dismiss();
        }else if (v.getId() == mFlAskAuestions.getId()) {
            EditQuestionActivity.open(getContext());
            dismiss();
        }else if (v.getId() == R.id.fl_view) {
            dismiss();
        }
    }
}
