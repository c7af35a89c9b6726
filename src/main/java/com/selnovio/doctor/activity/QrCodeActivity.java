/*
 * Shows a single QR code image, loaded from a URL string through the shared Glide image helper.
 */
package com.selnovio.doctor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.app.base.BaseActivity;
import com.app.library.glide.GlideUtil;
import com.selnovio.doctor.R;

public class QrCodeActivity extends BaseActivity {
    private static final String QR_URL = "QR_URL";
    ImageView ivQrCode;
    private String qrUrl;

    /**
     * Puts the given string into the launch intent's extras under QR_URL.
     */
    public static void open(Context context, String qrCode) {
        Intent intent = new Intent(context, QrCodeActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(QR_URL, qrCode);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void initUI() {
        ivQrCode = findView(R.id.iv_qr_code);
    }

    @Override
    protected void beforeInitUI(Bundle savedInstanceState) {
        super.beforeInitUI(savedInstanceState);
        qrUrl = savedInstanceState.getString(QR_URL);
    }

    @Override
    protected void initData() {
        setTitle("二维码");
        // Loads qrUrl into the image view found in initUI, using the helper's large-photo display.
        GlideUtil.getInstance().getImageDisplayer().displayBigPhoto(mActivity, ivQrCode, qrUrl);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_qrcode;
    }
}
