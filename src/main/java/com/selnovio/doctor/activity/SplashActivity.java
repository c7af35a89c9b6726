/*
 * Shows a splash screen with a skip countdown, then routes to the guide, login or main screen.
 * delayStart runs a CountTimeUtils counter whose progress updates the skip label and whose end
 * calls goToPage; tapping the label calls goToPage at once, and onDestroy stops the counter.
 */
package com.selnovio.doctor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.app.http.interceptor.Attribute;
import com.app.im.db.model.login.Login;
import com.app.im.db.model.login.LoginManager;
import com.app.library.utils.CountTimeUtils;
import com.app.library.utils.StringUtil;
import com.selnovio.doctor.R;
import com.selnovio.doctor.manager.GuideManager;

public class SplashActivity extends AppCompatActivity {
    CountTimeUtils mCountTimeUtils;
    TextView tvTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        tvTime = (TextView) findViewById(R.id.tv_date);
        tvTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToPage();
            }
        });
        delayStart(0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guards the case where the counter was never created.
        if (StringUtil.isEmpty(mCountTimeUtils)) {
            return;
        }
        mCountTimeUtils.stop();
    }


    private void delayStart(int time) {
        mCountTimeUtils = new CountTimeUtils(time);
        mCountTimeUtils.start(new CountTimeUtils.CallBack() {
            @Override
            public void onProgress(long value) {
                tvTime.setText("跳过 " + value + "秒");
            }

            @Override
            public void onFinishCount() {
                goToPage();
            }
        });
    }

    private void goToPage() {
        // Navigation is posted to the UI thread since goToPage is reached both from a click and
        // from the counter's finish callback.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                overridePendingTransition(R.anim.animate_right_out, R.anim.animate_right_in);
                // A first launch goes to the guide and returns before any login check.
                if (GuideManager.getInstance().isFirstUseApp(SplashActivity.this)) {
                    startActivity(new Intent(SplashActivity.this, GuideActivity.class));
                    finish();
                    return;
                }
                Login mLogin = LoginManager.getInstance().getLoginInfo();
                // A stored token is set on Attribute.token before the main screen opens; a missing
                // login or empty token opens the login screen instead.
                String token = mLogin == null ? null : mLogin.token;
                if (StringUtil.isEmpty(token)) {
                    startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                } else {
                    Attribute.token = token;
                    startActivity(new Intent(SplashActivity.this, MainActivity.class));
                }
                // The splash is finished in every branch so Back does not return to it.
                finish();
            }
        });
    }
}
