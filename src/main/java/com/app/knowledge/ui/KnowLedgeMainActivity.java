/*
 * Hosts the knowledge section: open() starts this activity, and initUI hides the base title bar
 * and places a KnowLedgeMainFragment in fl_content, which sets up its own toolbar.
 */
package com.app.knowledge.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.app.base.BaseActivity;
import com.app.knowledge.R;

public class KnowLedgeMainActivity extends BaseActivity {

    /**
     * No FLAG_ACTIVITY_NEW_TASK is added, so callers are expected to pass an Activity context.
     */
    public static void open(Context context) {
        Intent intent = new Intent(context, KnowLedgeMainActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.knowledge_activity_main;
    }

    @Override
    protected void initUI() {
        // Hidden because the fragment installs its own Toolbar as the action bar.
        mTitleBar.setVisibility(View.GONE);

        getSupportFragmentManager().beginTransaction().replace(R.id.fl_content,
                new KnowLedgeMainFragment()).commit();
    }
}
