/*
 * Opens a drug search screen whose result pane is a SearchDrugFragment built from the launching
 * intent's extras.
 */
package com.selnovio.doctor.activity.combination.comm.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.selnovio.doctor.activity.search.BaseSearchActivity;

import java.util.ArrayList;

public class SearchDrugActivity extends BaseSearchActivity {
    public static final String EXTRAS_RECIPETYPE = "extras_recipetype";//订单类型
    public static final String EXTRAS_BUSINESSID = "extras_businessid";//商家id
    public static final String EXTRAS_TOUSERID = "extras_touserid";//用户id
    /**
     * Key for the list of goods ids passed in by open.
     */
    public static final String EXTRAS_ARRAYLIST = "extras_arraylist";

    /**
     * Packs the recipe type, business id, patient id and the already selected ids into one bundle
     * under the EXTRAS_ keys. The result fragment receives the intent's extras built from that
     * bundle.
     */
    public static void open(Context context, String touserid, String businessid, int recipeType, ArrayList<String> arrayList) {
        Intent intent = new Intent(context, SearchDrugActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRAS_RECIPETYPE, recipeType);
        bundle.putString(EXTRAS_BUSINESSID, businessid);
        bundle.putString(EXTRAS_TOUSERID, touserid);
        bundle.putStringArrayList(EXTRAS_ARRAYLIST, arrayList);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected Fragment getResultFragment() {
        return SearchDrugFragment.newInstance(getIntent().getExtras());
    }
}
