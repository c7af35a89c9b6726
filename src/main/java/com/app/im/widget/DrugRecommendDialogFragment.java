/*
 * Shows a dialog with two ways to recommend drugs to the user held in mToUserId: a direct choice
 * and a collection choice, each with a count badge, plus cancel. The caller sets the user id with
 * setToUserId before showing, and onSaveInstanceState and onCreate carry it across recreation.
 * onCreateView binds the views, and onViewCreated wires the clicks and fills the counts from
 * DrugManager. onClick dismisses the dialog first, then launches an activity named by a path built
 * from the app's package name.
 */
package com.app.im.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.app.im.R;
import com.app.im.manager.DrugManager;
import com.app.im.manager.SPManager;
import com.app.im.utils.PrefsAgentUitls;
import com.app.library.utils.ActUtil;

public class DrugRecommendDialogFragment extends DialogFragment implements View.OnClickListener{

    private LinearLayout mLlDirect;
    private AppCompatImageView mIvDirect;
    private AppCompatTextView mTvCount;
    private FrameLayout mFlCollection;
    private LinearLayout mLlCollection;
    private AppCompatImageView mIvCollection;
    private AppCompatTextView mTvCancel;
    private AppCompatTextView mTvCollectionCount;

    /**
     * Recipient user id, passed both to DrugManager for the counts and to the launched activity as
     * an extra. It stays null if neither setToUserId nor saved state supplied it.
     */
    private String mToUserId;

    /**
     * Not kept in arguments; it is carried in the saved instance state across recreation.
     */
    public void setToUserId(String toUserId) {
        mToUserId = toUserId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The saved bundle is null on first creation, so the value from setToUserId is kept then.
        // The id is restored only on recreation.
        if (savedInstanceState != null) {
            mToUserId = savedInstanceState.getString("toUserId");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("toUserId", mToUserId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_drug_recommend, container, false);
        mLlDirect = (LinearLayout) view.findViewById(R.id.ll_direct);
        mIvDirect = (AppCompatImageView) view.findViewById(R.id.iv_direct);
        mTvCount = (AppCompatTextView) view.findViewById(R.id.tv_count);
        mFlCollection = (FrameLayout) view.findViewById(R.id.fl_collection);
        mLlCollection = (LinearLayout) view.findViewById(R.id.ll_collection);
        mIvCollection = (AppCompatImageView) view.findViewById(R.id.iv_collection);
        mTvCancel = (AppCompatTextView) view.findViewById(R.id.tv_cancel);
        mTvCollectionCount = (AppCompatTextView) view.findViewById(R.id.tv_collection_count);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mLlDirect.setOnClickListener(this);
        mLlCollection.setOnClickListener(this);
        mTvCancel.setOnClickListener(this);
        // When PrefsAgentUitls reports the agent feature closed, the whole collection entry is
        // hidden, not just its count.
        mFlCollection.setVisibility(PrefsAgentUitls.getAgentIsOpen(getContext()) ? View.VISIBLE : View.GONE);
        // Each badge shows a DrugManager count and is hidden at zero; false selects the direct
        // count and true the collection count. For example, a direct count of 3 shows "3", while a
        // count of 0 hides the badge.
        mTvCount.setText(String.valueOf(DrugManager.getInstance().getCount(mToUserId, false)));
        mTvCount.setVisibility(DrugManager.getInstance().getCount(mToUserId, false) == 0 ? View.GONE : View.VISIBLE);
        mTvCollectionCount.setText(String.valueOf(DrugManager.getInstance().getCount(mToUserId, true)));
        mTvCollectionCount.setVisibility(DrugManager.getInstance().getCount(mToUserId, true) == 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // A window feature must be requested before content is added. Asking here, in
        // onCreateDialog, removes the title bar so only the inflated layout shows.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onClick(View v) {
        // Dismissing first means every choice, cancel included, closes the dialog before any
        // activity is launched.
        dismiss();
        if (v == mTvCancel) {
            // cancel only dismisses the dialog
        } else if (mLlDirect == v) {
            final Context context = v.getContext();
            final String contextPkg = context.getPackageName();
            // The target is named by package and class-name strings that ActUtil resolves, not by
            // a class reference.
            String activiyPath = contextPkg + ".activity.recommenddrug.SelectRecommendDrugActivity";
            final Bundle bundle = new Bundle();
            // The two launch branches use different extra keys for the same user id:
            // "extras_touserid" here and "toUserId" in the collection branch.
            bundle.putString("extras_touserid", mToUserId);
            bundle.putBoolean("isCollection", false);
            ActUtil.launchActivity(context, contextPkg, activiyPath, bundle);
        } else if (mLlCollection == v) {
            final Context context = v.getContext();
            final String contextPkg = context.getPackageName();
            String activiyPath = contextPkg + ".activity.agent.drug.DoctorDrugAgentListActivity";
            // Users who have not yet used the feature, according to SPManager, are sent to
            // NewFeaturesActivity instead, with the same extras.
            if (!SPManager.getInstance().isAlreadyUsed(context)) {
                activiyPath = contextPkg + ".activity.NewFeaturesActivity";
            }
            final Bundle bundle = new Bundle();
            bundle.putString("toUserId", mToUserId);
            bundle.putBoolean("isCollection", true);
            ActUtil.launchActivity(context, contextPkg, activiyPath, bundle);
        }
    }
}
