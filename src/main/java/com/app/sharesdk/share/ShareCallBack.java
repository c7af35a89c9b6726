/*
 * Tells the caller which target the user picked, before ShareDialog starts that share.
 */
package com.app.sharesdk.share;

import com.app.sharesdk.model.ShareType;

public interface ShareCallBack {

    /**
     * 返回分享的第三方
     *
     * @param shareType
     */
    void callBack(ShareType shareType);


}
