/*
 * One share-grid entry: icon drawable id, label text and target ShareType.
 */
package com.app.sharesdk.model;

public class ShareDto {

    public int icon;
    public String name;
    public ShareType shareType;

    public ShareDto(int icon, String name, ShareType shareType) {
        this.icon = icon;
        this.name = name;
        this.shareType = shareType;
    }
}
