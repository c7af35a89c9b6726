/*
 * Bottom sheet that lists items from an adapter supplied by the caller, with loading, retry,
 * select-all and cancel controls backed by a MechanicListContract presenter. setPresenter and
 * setAdapter return this for chaining and may be called before the dialog exists. The adapter is
 * kept and attached once onCreateDialog builds the views, and the show/hide methods skip views
 * that are still null. Retry shows the spinner and asks the presenter to refresh everything.
 * Select-all closes the sheet, puts the host activity into its refreshing state and refreshes.
 */
package com.selnovio.doctor.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.app.base.utils.RvHelper;
import com.selnovio.doctor.R;
import com.selnovio.doctor.activity.mechanic.MechanicListActivity;
import com.selnovio.doctor.activity.mechanic.MechanicListContract;

public class ClassSelectBottomSheetDialog extends BottomSheetDialogFragment implements View.OnClickListener {


    private RecyclerView mRecycler;
    private BottomSheetBehavior mBehavior;
    private RecyclerView.Adapter mAdapter;
    private ProgressBar mProgressBar;
    private AppCompatTextView mTvCancel;
    private AppCompatTextView mTvRetry;
    private AppCompatTextView mTvSelectAll;
    private MechanicListContract.Presenter mPresenter;

    public ClassSelectBottomSheetDialog setPresenter(MechanicListContract.Presenter presenter) {
        mPresenter = presenter;
        return this;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        View view = View.inflate(getContext(), R.layout.dialog_class_select, null);
        mProgressBar = view.findViewById(R.id.progress_bar);

        mRecycler = view.findViewById(R.id.recycler);


        mTvCancel = view.findViewById(R.id.tv_cancel);
        mTvRetry = view.findViewById(R.id.tv_retry);
        mTvSelectAll = view.findViewById(R.id.tv_select_all);


        mTvCancel.setOnClickListener(this);
        mTvSelectAll.setOnClickListener(this);
        mTvRetry.setOnClickListener(this);


        dialog.setContentView(view);

        // Must follow setContentView, because the behavior is taken from the container the sheet
        // wraps the content in, and that parent only exists after the content is set.
        mBehavior = BottomSheetBehavior.from((View) view.getParent());

        mBehavior.setPeekHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        // An adapter passed in before the dialog was built is attached now that the RecyclerView
        // exists.
        if (null != mAdapter) {
            setAdapter(mAdapter);

        }

        mBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {

            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // Dragging the sheet fully away dismisses the fragment so it does not linger as an
                // invisible dialog.
                if (BottomSheetBehavior.STATE_HIDDEN == newState) {
                    dismiss();
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }
        });

        return dialog;
    }


    public void hideLoading() {

        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.GONE);
        }
    }

    public void showLoading() {
        // Spinner and retry text are kept exclusive: showing loading hides the retry text, and
        // showError hides the spinner.
        hideError();
        if (mProgressBar != null) {

            mProgressBar.setVisibility(View.VISIBLE);
        }
    }


    public void showError() {
        hideLoading();
        if (mTvRetry != null)
            mTvRetry.setVisibility(View.VISIBLE);
    }

    public void hideError() {
        if (mTvRetry != null)
            mTvRetry.setVisibility(View.GONE);
    }

    public ClassSelectBottomSheetDialog setAdapter(RecyclerView.Adapter adapter) {
        mAdapter = adapter;
        if (mRecycler != null) {
            // Only runs once the views exist; before that the adapter is only stored.
            RvHelper.setLinearLayoutManagerBottomLine(mRecycler, adapter, R.dimen.y1,
                    getResources().getColor(R.color.color_gray_line));
            // The spinner is hidden only when the adapter already has items. An empty adapter
            // leaves the loading state unchanged, so showError or hideLoading must end it.
            if (adapter.getItemCount() > 0) {
                hideLoading();
            }
        }

        return this;
    }


    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.tv_retry: {

                // Without a presenter, retry does nothing, not even show the spinner.
                if (mPresenter != null) {
                    showLoading();
                    mPresenter.refreshAll();
                }
                break;
            }
            case R.id.tv_select_all: {

                if (mPresenter != null) {
                    // The sheet is dismissed before the refresh starts. The host activity must be
                    // a MechanicListActivity, or the cast throws.
                    dismiss();
                    ((MechanicListActivity) requireActivity()).showRefreshing();
                    mPresenter.refreshAll();
                }
                break;
            }
            case R.id.tv_cancel: {
                dismiss();
                break;
            }

            default:

                break;
        }
    }
}
