// Stand-in for ShareSDK (MobTech, not served by any registry; sharing needs the platforms' apps and
// servers); only the members this app calls. Nothing is shared: every share or login reports an
// error, as on a phone without the platforms' apps.
package cn.sharesdk.framework;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

/**
 * A sharing platform. Its app is not installed here, so share and showUser report an error
 * (named like "WechatClientNotExistException") to the listener, on the main thread.
 */
public class Platform {
    /** 分享类型：网页 */
    public static final int SHARE_WEBPAGE = 4;

    private static final int ACTION_USER_INFOR = 8;
    private static final int ACTION_SHARE = 9;

    private final String client;
    private PlatformActionListener listener;

    /**
     * client: the name of the platform's app, which the error names.
     */
    protected Platform(String client) {
        this.client = client;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void SSOSetting(boolean disable) {
    }

    /** no account has been authorised on this phone */
    public boolean isAuthValid() {
        return false;
    }

    /**
     * Does nothing in this stub; ShareSDK drops the stored authorisation.
     */
    public void removeAccount(boolean removeCookie) {
    }

    /**
     * Fetches the profile of the account (null: the user's own) through the platform's app.
     */
    public void showUser(String account) {
        reportMissingClient(ACTION_USER_INFOR);
    }

    public void share(ShareParams params) {
        reportMissingClient(ACTION_SHARE);
    }

    private void reportMissingClient(final int action) {
        final PlatformActionListener l = listener;
        if (l == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                l.onError(Platform.this, action, new Throwable(client + "ClientNotExistException"));
            }
        });
    }

    /**
     * What to share.
     */
    public static class ShareParams {
        private String title;
        private String titleUrl;
        private String text;
        private String imageUrl;
        private Bitmap imageData;
        private String url;
        private int shareType;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setImageData(Bitmap imageData) {
            this.imageData = imageData;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }
    }
}
