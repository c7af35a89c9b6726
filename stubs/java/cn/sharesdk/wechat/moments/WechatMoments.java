// Stand-in for ShareSDK (MobTech, not served by any registry; sharing needs the platforms' apps and
// servers); only the members this app calls. Nothing is shared: every share or login reports an
// error, as on a phone without the platforms' apps.
package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;

public class WechatMoments extends Platform {
    public static final String NAME = "WechatMoments";

    public WechatMoments() {
        super("Wechat");
    }
}
