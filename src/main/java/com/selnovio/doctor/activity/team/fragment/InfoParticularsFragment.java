/*
 * Displays a product's detail content in an X5WebViewLayout. getInstance stores the content string
 * in the arguments, beforeInitUI reads it back, and initUI loads it into the layout as soon as the
 * view is bound. onDestroy releases the web view.
 */
package com.selnovio.doctor.activity.team.fragment;

import android.os.Bundle;

import com.app.base.BaseFragment;
import com.app.library.widget.webview.X5WebViewLayout;
import com.selnovio.doctor.R;

/**
 * D : #服务-产品信息详情页 产品详情
 */
public class InfoParticularsFragment extends BaseFragment {

    X5WebViewLayout webViewLayout;

    String content;

    final static String CONTENT = "CONTENT";

    public static InfoParticularsFragment getInstance(String content) {
        InfoParticularsFragment fragment = new InfoParticularsFragment();

        Bundle bundle = new Bundle();
        bundle.putString(CONTENT, content);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void beforeInitUI(Bundle savedInstanceState) {
        super.beforeInitUI(savedInstanceState);

        content = savedInstanceState.getString(CONTENT);
    }

    @Override
    protected int setLayoutViewId() {
        return R.layout.fragment_info_particulars_fragment;
    }

    @Override
    protected void initUI() {
        webViewLayout = (X5WebViewLayout) findView(R.id.x5WebViewLayout);
        webViewLayout.loadContent(content);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Any Throwable from destroy is printed and swallowed so the fragment's teardown still
            // completes.
            webViewLayout.destroy();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
