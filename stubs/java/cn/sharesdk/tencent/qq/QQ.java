// Stand-in for ShareSDK (MobTech, not served by any registry; sharing needs the platforms' apps and
// servers); only the members this app calls. Nothing is shared: every share or login reports an
// error, as on a phone without the platforms' apps.
package cn.sharesdk.tencent.qq;

import cn.sharesdk.framework.Platform;

public class QQ extends Platform {
    public static final String NAME = "QQ";

    public QQ() {
        super("QQ");
    }

    public static class ShareParams extends Platform.ShareParams {
    }
}
