package com.selnovio.doctor.activity.search.drug;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.selnovio.doctor.activity.search.BaseSearchActivity;

@Deprecated
public class DrugSearchActivity extends BaseSearchActivity {

    /**
     * Starts the search screen for a target user. The id travels in the extras under
     * "arguments_userid".
     */
    public static void open(Context context, String userId) {
        Intent intent = new Intent(context, DrugSearchActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("arguments_userid", userId);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Puts an empty string rather than leaving the key out, which the fragment treats as having no
     * target user.
     */
    public static void open(Context context) {
        Intent intent = new Intent(context, DrugSearchActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("arguments_userid", "");
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected Fragment getResultFragment() {
        // The intent's extras are passed straight through as the fragment's arguments.
        return DrugSearchFragment.newInstance(getIntent().getExtras());
    }

}
