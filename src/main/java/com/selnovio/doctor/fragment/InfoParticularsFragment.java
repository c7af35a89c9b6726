/*
 * Shows the web page for a given URL inside an X5WebViewLayout. getInstance stores the URL under
 * URL, beforeInitUI reads it back from its bundle, initUI loads it, and onDestroy releases the web
 * view.
 */
package com.selnovio.doctor.fragment;

import android.os.Bundle;

import com.app.base.BaseFragment;
import com.app.library.widget.webview.X5WebViewLayout;
import com.selnovio.doctor.R;

public class InfoParticularsFragment extends BaseFragment {

    static final String URL = "url";
    String url;
    X5WebViewLayout webViewLayout;

    public static InfoParticularsFragment getInstance(String url) {
        InfoParticularsFragment fragment = new InfoParticularsFragment();
        Bundle bundle = new Bundle();
        bundle.putString(URL, url);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void beforeInitUI(Bundle savedInstanceState) {
        super.beforeInitUI(savedInstanceState);
        url = savedInstanceState.getString(URL);
    }

    @Override
    protected int setLayoutViewId() {
        return R.layout.fragment_info_particulars_fragment;
    }

    @Override
    protected void initUI() {
        webViewLayout = findView(R.id.x5WebViewLayout);
        webViewLayout.loadUrl(url);
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Any Throwable is caught and only printed, so a failure while tearing down the web
            // view does not escape onDestroy. That includes a NullPointerException if initUI never
            // assigned the layout.
            webViewLayout.destroy();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }
}
