/*
 * Hosts the drug search screen, whose extras carry the recipe type, business id and target user
 * id. The extras bundle is handed unchanged to SearchDrugFragment. initView gets the
 * activity-scoped SearchDrugViewModel, which is the same instance the result rows look up. It then
 * observes that model's load state, showing or hiding a loading dialog, and a navigation value
 * that opens GoodsEditActivity.
 */
package com.selnovio.doctor.activity.recommenddrug.search;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.app.http.model.error.NetworkState;
import com.selnovio.doctor.activity.edit.GoodsEditActivity;
import com.selnovio.doctor.activity.search.BaseSearchActivity;

public class SearchDrugActivity extends BaseSearchActivity {

    public static final String EXTRAS_RECIPETYPE = "extras_recipetype";
    public static final String EXTRAS_BUSINESSID = "extras_businessid";
    public static final String EXTRAS_TOUSERID = "extras_touserid";
    SearchDrugViewModel mViewModel;

    /**
     * Puts all three values into one bundle under the EXTRAS_ keys, which the result fragment
     * reads from the forwarded extras.
     */
    public static void open(Context context, String toUserId, String businessId, int recipeType) {
        Intent intent = new Intent(context, SearchDrugActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRAS_RECIPETYPE, recipeType);
        bundle.putString(EXTRAS_BUSINESSID, businessId);
        bundle.putString(EXTRAS_TOUSERID, toUserId);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected Fragment getResultFragment() {
        // The whole extras bundle is passed on, so the fragment sees exactly the keys that open
        // wrote.
        return SearchDrugFragment.newInstance(getIntent().getExtras());
    }

    @Override
    public void initView() {
        super.initView();

        // Scoped to this activity, so any fragment or row that looks it up through the activity
        // gets this same instance.
        mViewModel = ViewModelProviders.of(this).get(SearchDrugViewModel.class);

        // RUNNING shows the dialog, SUCCESS hides it, and FAILED shows the message and then hides
        // it; any other status is ignored.
        mViewModel.getmGetDefaultBusinessLoad().observe(this, network -> {
            if (network.getStatus() == NetworkState.Status.RUNNING) {
                this.showLoadingDialog("请稍后...", true);
            } else if (network.getStatus() == NetworkState.Status.SUCCESS) {
                this.hideLoadingDialog();
            } else if (network.getStatus() == NetworkState.Status.FAILED) {
                this.showToast(network.getMsg());
                this.hideLoadingDialog();
            }
        });

        // Each value emitted by the view model opens the goods edit screen for that drug.
        mViewModel.mGetGoToDrugEdit().observe(this, data -> {
            GoodsEditActivity.Companion.goTo(this, data);
        });

    }
}
