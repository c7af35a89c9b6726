// Stand-in for ShareSDK (MobTech, not served by any registry; sharing needs the platforms' apps and
// servers); only the members this app calls. Nothing is shared: every share or login reports an
// error, as on a phone without the platforms' apps.
package cn.sharesdk.framework;

import java.util.HashMap;

/**
 * Result of a share or a login on a platform.
 */
public interface PlatformActionListener {
    void onComplete(Platform platform, int action, HashMap<String, Object> res);

    void onError(Platform platform, int action, Throwable t);

    void onCancel(Platform platform, int action);
}
